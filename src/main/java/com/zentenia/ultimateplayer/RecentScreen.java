/*
 * Lists every row of the recent table, which PlayingActivity appends to each time a song starts,
 * and reopens the player on a tapped entry. Titles and paths go into parallel lists, so a tap
 * hands the player the whole history as its queue, starting at the tapped index. The database is
 * closed once loaded, and the activity finishes when paused.
 */
package com.zentenia.ultimateplayer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class RecentScreen extends Activity implements OnItemClickListener{

	SQLiteDatabase db;
	ListView lv;
	ArrayList name,path;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_songs_screen);
		db=openOrCreateDatabase("playlist", MODE_PRIVATE, null);
		// Created here too, so the query below works before any song has been played.
		db.execSQL("create table if not exists recent(sname VARCHAR,path VARCHAR);");
		lv=(ListView)findViewById(R.id.listView1);
		name=new ArrayList();
		path=new ArrayList();
		Cursor c=db.rawQuery("select * from recent", null);
		// A song played several times appears once per play, since every start inserts a new row.
		if(c.getCount()!=0)
		{
			while(c.moveToNext())
			{
				name.add(c.getString(0));
				path.add(c.getString(1));
			}
			ArrayAdapter ad=new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, name);
			lv.setAdapter(ad);
			lv.setOnItemClickListener(this);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "NO Recent Played", Toast.LENGTH_LONG).show();
		}
		c.close();
		// Safe to close here because taps only read the in-memory lists.
		db.close();
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i=new Intent(getApplicationContext(),
				PlayingActivity.class);
		i.putExtra("name", ""+name.get(position));
		i.putExtra("path", ""+path.get(position));
		i.putExtra("postion", ""+position);
		i.putCharSequenceArrayListExtra("aname", name);
		i.putCharSequenceArrayListExtra("apath", path);
		startActivity(i);
	}
	protected void onPause() {
		super.onPause();
		finish();
	}
}
