/*
 * Routes taps on the four launcher buttons through one listener: onCreate finds each button in the
 * main_screen layout and registers this activity on it, and onClick matches the clicked view
 * against those fields to choose the activity class for an explicit Intent, so onCreate must have
 * run before any click.
 */
package com.zentenia.ultimateplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * The launcher screen. Each button opens one of the app's screens.
 */
public class MainScreen extends Activity implements OnClickListener {

	Button btnAllSongs,btnPlayLists,btnRecent,btnAboutUs;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		btnAllSongs=(Button)findViewById(R.id.btnAllSongs);
		btnPlayLists=(Button)findViewById(R.id.btnPlayLists);
		btnRecent=(Button)findViewById(R.id.btnRecent);
		btnAboutUs=(Button)findViewById(R.id.btnAboutUs);
		btnAllSongs.setOnClickListener(this);
		btnPlayLists.setOnClickListener(this);
		btnRecent.setOnClickListener(this);
		btnAboutUs.setOnClickListener(this);
	}
	public void onClick(View v) {
		// Any view that is none of the first three buttons, btnAboutUs included, falls through to
		// this default.
		Class screen=AboutUsScreen.class;
		if(v==btnAllSongs)
		{
			screen=AllSongsScreen.class;
		}
		else if(v==btnPlayLists)
		{
			screen=PlayListScreen.class;
		}
		else if(v==btnRecent)
		{
			screen=RecentScreen.class;
		}
		Intent i=new Intent(getApplicationContext(),screen);
		startActivity(i);
	}

}
