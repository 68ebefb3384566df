/*
 * Lists every audio file in the device's external media store by title, keeping each row's title,
 * file path and artist at the same index of parallel lists. A tap opens PlayingActivity with the
 * chosen index and the full title and path lists, so the player steps through this same order. A
 * long press remembers the index and shows a dialog of playlist names from the local "playlist"
 * database. Picking one inserts a row pairing that playlist name with the song's path.
 */
package com.zentenia.ultimateplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class AllSongsScreen extends Activity implements OnItemClickListener,OnItemLongClickListener {
	
	ListView lv;
	/**
	 * Index i of name, path and subname holds the title, file path and artist of the same media
	 * row.
	 */
	ArrayList name, path,subname,all;
	SQLiteDatabase db;
	/**
	 * Long-pressed index, kept in a field so the dialog's click listener, whose own position
	 * parameter refers to the playlist list, can find the song path.
	 */
	int selectedPosition;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_songs_screen);
		lv=(ListView)findViewById(R.id.listView1);
		
		name=new ArrayList();
		path=new ArrayList();
		subname=new ArrayList();
		all=new ArrayList();
		// Both tables are created here so the long-press dialog and its insert work on a first
		// run. The songs table has no uniqueness rule, so adding the same song to a playlist twice
		// stores two rows.
		db=openOrCreateDatabase("playlist", MODE_PRIVATE, null);
		db.execSQL("create table if not exists playlist(playlistname VARCHAR)");
		db.execSQL("create table if not exists songs(playlistname VARCHAR,path VARCHAR)");
		// The order of this projection fixes the column indexes read below: 0 is the title, 1 the
		// file path, 2 the artist.
		String data[]={MediaStore.Audio.AudioColumns.TITLE,MediaStore.Audio.AudioColumns.DATA,MediaStore.Audio.AudioColumns.ARTIST};
		Cursor c=managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data, null, null, null);
		// With no media, only a toast is shown and the adapter below is still set on the empty
		// list.
		if(c.getCount()!=0)
		{
			while(c.moveToNext())
			{
				name.add(c.getString(0));
				path.add(c.getString(1));
				subname.add(c.getString(2));
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Media Found in Device", Toast.LENGTH_LONG).show();
		}
		ArrayAdapter ad=new ArrayAdapter(getApplicationContext(),android.R.layout.simple_list_item_1,name);
		lv.setAdapter(ad);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
	}
	protected void onPause() {
		super.onPause();
		finish();
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i=new Intent(getApplicationContext(),
				PlayingActivity.class);
		i.putExtra("name", ""+name.get(position));
		i.putExtra("path", ""+path.get(position));
		// PlayingActivity reads the "postion" key as a string and parses it with Integer.parseInt,
		// so the index is sent as text.
		i.putExtra("postion", ""+position);
		i.putCharSequenceArrayListExtra("aname", name);
		i.putCharSequenceArrayListExtra("apath", path);
		startActivity(i);
		
		
	}
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		Cursor c=db.rawQuery("select * from playlist", null);
		selectedPosition=position;
		
		final Dialog d=new Dialog(AllSongsScreen.this);
		d.setTitle("Add To Play List");
		d.setContentView(R.layout.dialog_layout);
		
		ListView l=(ListView)d.findViewById(R.id.listView1);
		if(c.getCount()!=0)
		{
			// This local list shadows the name field, so the song titles shown in the main list
			// stay untouched.
			ArrayList name=new ArrayList();
			while(c.moveToNext())
			{
				name.add(c.getString(0));
			}
			ArrayAdapter a=new ArrayAdapter(getApplicationContext(), 
					android.R.layout.simple_list_item_1, name);
			l.setAdapter(a);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Play List in database", Toast.LENGTH_LONG).show();
		}
		c.close();
		
		// Set even with no playlists; without an adapter the dialog list has no items to click.
		l.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Pairs the clicked playlist name with the path at selectedPosition.
				db.execSQL("insert into songs values(?,?)",
						new Object[]{""+parent.getItemAtPosition(position), ""+path.get(selectedPosition)});
				Toast.makeText(getApplicationContext(), "Song Added in "+parent.getItemAtPosition(position),2000).show();
				d.dismiss();
			}
		});
		d.setCancelable(true);
		d.show();
		// Returning true marks the long press as handled, so a normal item click is not also
		// delivered.
		return true;
	}

}
