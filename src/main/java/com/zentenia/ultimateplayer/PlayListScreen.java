/*
 * Lets the user create playlist names, stored one per row in the playlist table, and lists them.
 * Adding a name inserts it and reloads the list through getData. Tapping a name opens
 * SeprateScreenForPlayList, which reads that playlist's songs by name. The activity finishes
 * whenever paused.
 */
package com.zentenia.ultimateplayer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class PlayListScreen extends Activity implements OnClickListener,OnItemClickListener {

	EditText edtName;
	Button btnAdd;
	SQLiteDatabase db;
	ListView lv;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_list_screen);
		edtName=(EditText)findViewById(R.id.editText1);
		btnAdd=(Button)findViewById(R.id.button1);
		lv=(ListView)findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		db=openOrCreateDatabase("playlist", MODE_PRIVATE, null);
		db.execSQL("create table if not exists playlist(playlistname VARCHAR)");
		btnAdd.setOnClickListener(this);
		getData();
	}
	/**
	 * Rebuilds the whole adapter from the table on each call; an empty table only shows a toast
	 * and leaves the list without an adapter.
	 */
	public void getData()
	{
		Cursor c=db.rawQuery("select * from playlist", null);
		if(c.getCount()!=0)
		{
			ArrayList name=new ArrayList();
			while(c.moveToNext())
			{
				name.add(c.getString(0));
			}
			ArrayAdapter ad=new ArrayAdapter(getApplicationContext(),
					android.R.layout.simple_list_item_1,name);
			lv.setAdapter(ad);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Play List in database", Toast.LENGTH_LONG).show();
		}
		c.close();
		
	}
	public void onClick(View v) {
		if(v==btnAdd)
		{
			// Input that is empty or only spaces is rejected; names are stored trimmed, and
			// duplicates are allowed, so "Rock " then "Rock" give two "Rock" rows.
			if(edtName.getText().toString().trim().length()!=0)
			{
				db.execSQL("insert into playlist values(?)", new Object[]{edtName.getText().toString().trim()});
				edtName.setText("");
				Toast.makeText(getApplicationContext(), "Play List Added", Toast.LENGTH_LONG).show();
				// Reloads from the table so the new name appears in the list.
				getData();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Please Enter PlayList Name", Toast.LENGTH_LONG).show();
			}
		}
	}
	protected void onPause() {
		super.onPause();
		finish();
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i=new Intent(getApplicationContext(),
				SeprateScreenForPlayList.class);
		// The item text is the playlist name, which the next screen uses to match rows in the
		// songs table.
		i.putExtra("name", ""+parent.getItemAtPosition(position));
		startActivity(i);
	}
	
}
