/*
 * Shows the songs of the playlist named by the "name" extra by selecting its rows from the songs
 * table and listing each file's name. Paths and display names sit in parallel lists, and a tap
 * starts PlayingActivity at that index with both lists, so next and previous stay within this
 * playlist. The database is closed once loaded, and the activity finishes when paused.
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class SeprateScreenForPlayList extends Activity implements OnItemClickListener {
	
	SQLiteDatabase db;
	ListView lv;
	TextView tv;
	ArrayList aname,apath;
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_list_septate_layout);
		String name=getIntent().getStringExtra("name");
		// Creates the songs table too, so a playlist opens even if AllSongsScreen has never run.
		db=openOrCreateDatabase("playlist", MODE_PRIVATE, null);
		db.execSQL("create table if not exists songs(playlistname VARCHAR,path VARCHAR)");
		aname=new ArrayList();
		apath=new ArrayList();
		tv=(TextView)findViewById(R.id.seprate_textview);
		lv=(ListView)findViewById(R.id.septate_list_view);
		tv.setText(name);
		// Only rows whose playlistname equals the passed name exactly are returned.
		Cursor c=db.rawQuery("select * from songs where playlistname=?", new String[]{""+name});
		if(c.getCount()!=0)
		{
			while(c.moveToNext())
			{
				// Column 1 is the path; column 0 holds the playlist name, which is already known.
				apath.add(c.getString(1));
				// The display name is the last path segment, e.g. /sdcard/Music/song.mp3 becomes
				// song.mp3.
				File f=new File(c.getString(1)+"");
				aname.add(f.getName());
			}
			ArrayAdapter ad=new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1
					, aname);
			lv.setAdapter(ad);
			lv.setOnItemClickListener(this);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "There is no Songs in Play List ", Toast.LENGTH_LONG).show();
		}
		c.close();
		// Closing here is fine because taps only use the in-memory lists.
		db.close();
	}
	protected void onPause() {
		super.onPause();
		finish();
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		Intent i=new Intent(getApplicationContext(),
				PlayingActivity.class);
		i.putExtra("name", ""+aname.get(position));
		i.putExtra("path", ""+apath.get(position));
		i.putExtra("postion", ""+position);
		i.putCharSequenceArrayListExtra("aname", aname);
		i.putCharSequenceArrayListExtra("apath", apath);
		startActivity(i);
	}

}
