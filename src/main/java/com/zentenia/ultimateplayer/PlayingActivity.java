package com.zentenia.ultimateplayer;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays entries from the aname/apath lists passed in the Intent. position is the index of the
 * loaded track and is used by next, previous and completion.
 */
public class PlayingActivity extends Activity implements OnSeekBarChangeListener,OnCompletionListener {

	String name, path;
	private ImageButton btnForward, btnBackward,btnNext,btnPrevious;
	private Handler mHandler = new Handler();
	private Utilities utils;
	private int seekForwardTime = 5000; // 5000 milliseconds
	private int seekBackwardTime = 5000; // 5000 milliseconds
	ImageButton btnPlay,btnPlaylist;
	TextView songCurrentDurationLabel, songTotalDurationLabel,songTitleLabel;
	SeekBar songProgressBar;
	MediaPlayer mp;
	SQLiteDatabase db;
	ArrayList aname,apath;
	MediaMetadataRetriever metadataRetriever;
	ImageView img_music;
	private ImageButton btnRepeat,btnShuffle;
	private boolean isShuffle=false;
	private boolean isRepeat=false;
	byte pictureData[];
	int count=0;
	int position=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		// Ad setup failures are swallowed so playback still starts.
		try {
			iad=new InterstitialAd(PlayingActivity.this);
			iad.setAdUnitId("YOUR_AD_UNIT_ID");
			AdRequest ad=new AdRequest.Builder().build();
			iad.loadAd(ad);
			iad.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					displayInterstial();
				}
				@Override
				public void onAdClosed() {
					// The next ad loads under a listener that does not show it, so closing an ad
					// does not open another.
					iad.loadAd(new AdRequest.Builder().build());
					iad.setAdListener(new AdListener() {});
				}
			});
		} catch (Exception e) {
		}
		
		name=getIntent().getStringExtra("name");
		
		path=getIntent().getStringExtra("path");
		aname=getIntent().getCharSequenceArrayListExtra("aname");
		apath=getIntent().getCharSequenceArrayListExtra("apath");
		
		// Throws if the "postion" extra is missing or not an integer. Every caller passes it as a
		// decimal string.
		position=Integer.parseInt(getIntent().getStringExtra("postion"));

		db=openOrCreateDatabase("playlist", MODE_PRIVATE, null);
		// The recent table lives in the same "playlist" database that the list screens open.
		db.execSQL("create table if not exists recent(sname VARCHAR,path VARCHAR);");
		// All player buttons
		btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
		btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
		img_music=(ImageView)findViewById(R.id.img_music);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		

		utils = new Utilities();

		// Listeners
		songProgressBar.setOnSeekBarChangeListener(this);
		

		// Mediaplayer
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		metadataRetriever=new MediaMetadataRetriever();
		btnPlaylist=(ImageButton)findViewById(R.id.btnPlaylist);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		songTitleLabel = (TextView) findViewById(R.id.songTitle);
		// Starts playback before the button listeners are attached. The pause image is set inside
		// playSong.
		playSong(position);
		btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check for already playing
				if (mp.isPlaying()) {
					
					if (mp != null) {
						mp.pause();
						// Changing button image to play button
						btnPlay.setImageResource(R.drawable.btn_play);
					}
				} else {
					// Resume song
					if (mp != null) {
						mp.start();
						// Changing button image to pause button
						btnPlay.setImageResource(R.drawable.btn_pause);
					}
				}
				
			}
		});
		
		btnPlaylist.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Setting count to 1 stops the progress updater, which checks count, before
				// leaving for the song list. onRestart sets it back to 0.
				count=1;
				Intent i=new Intent(getApplicationContext(),
						AllSongsScreen.class);
				startActivity(i);
			}
		});

		/**
		 * Forward button click event Forwards song specified seconds
		 * */
		btnForward.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// get current song position
				int currentPosition = mp.getCurrentPosition();
				// check if seekForward time is lesser than song duration
				if (currentPosition + seekForwardTime <= mp.getDuration()) {
					// forward song
					mp.seekTo(currentPosition + seekForwardTime);
				} else {
					// forward to end position
					mp.seekTo(mp.getDuration());
				}
			}
		});

		/**
		 * Backward button click event Backward song to specified seconds
		 * */
		btnBackward.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// get current song position
				int currentPosition = mp.getCurrentPosition();
				// check if seekBackward time is greater than 0 sec
				if (currentPosition - seekBackwardTime >= 0) {
					// backward song
					mp.seekTo(currentPosition - seekBackwardTime);
				} else {
					// backward to starting position
					mp.seekTo(0);
				}
			}
		});

		/**
		 * Next button click event Plays next song by taking currentSongIndex +
		 * 1
		 * */
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// check if next song is there or not
				if (position < (apath.size() - 1)) {
					playSong(position + 1);
					position = position + 1;
				} else {
					// play first song
					playSong(0);
					position = 0;
				}

			}
		});

		/**
		 * Back button click event Plays previous song by currentSongIndex - 1
		 * */
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Wraps around, so from index 0 previous plays the last track.
				if (position > 0) {
					playSong(position - 1);
					position = position - 1;
				} else {
					// play last song
					playSong(apath.size() - 1);
					position = apath.size() - 1;
				}

			}
		});

		/**
		 * Button Click event for Repeat button Enables repeat flag to true
		 * */
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Repeat and shuffle exclude each other: turning one on turns the other off.
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(), "Repeat is OFF",
							Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.btn_repeat);
				} else {
					// make repeat to true
					isRepeat = true;
					Toast.makeText(getApplicationContext(), "Repeat is ON",
							Toast.LENGTH_SHORT).show();
					// make shuffle to false
					isShuffle = false;
					btnRepeat.setImageResource(R.drawable.btn_repeat_focused);
					btnShuffle.setImageResource(R.drawable.btn_shuffle);
				}
			}
		});

		/**
		 * Button Click event for Shuffle button Enables shuffle flag to true
		 * */
		btnShuffle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isShuffle) {
					isShuffle = false;
					Toast.makeText(getApplicationContext(), "Shuffle is OFF",
							Toast.LENGTH_SHORT).show();
					btnShuffle.setImageResource(R.drawable.btn_shuffle);
				} else {
					// make shuffle to true
					isShuffle = true;
					Toast.makeText(getApplicationContext(), "Shuffle is ON",
							Toast.LENGTH_SHORT).show();
					// make repeat to false
					isRepeat = false;
					btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
					btnRepeat.setImageResource(R.drawable.btn_repeat);
				}
			}
		});
	}
	
	private InterstitialAd iad;
	public void displayInterstial()
	{
		// Shows the ad only once it has loaded. This is called from onAdLoaded.
		if(iad.isLoaded())
			iad.show();
	}
	/**
	 * Function to play a song
	 * 
	 * @param songIndex
	 *            - index of song
	 * */
	public void playSong(int songIndex) {
		// Play song
		try {
			// reset() returns the player to idle so a new data source can be set on every call,
			// including the first.
			mp.reset();
			mp.setDataSource(apath.get(songIndex)+"");
			mp.prepare();
			mp.start();
			// Every successful start appends a row to recent, so replays and repeats add duplicate
			// rows.
			db.execSQL("insert into recent values(?,?)",
					new Object[]{""+aname.get(songIndex), ""+apath.get(songIndex)});
			// Artwork is optional. Without an embedded picture, pictureData is null, reading its
			// length throws, and the default image is used.
			try {
				metadataRetriever.setDataSource(apath.get(songIndex)+"");
				pictureData = metadataRetriever.getEmbeddedPicture();
				Bitmap bit = BitmapFactory.decodeByteArray(pictureData, 0,
						pictureData.length);
				img_music.setImageBitmap(bit);
			}catch (Exception e) 
			{
				img_music.setImageResource(R.drawable.adele);
			}
			// Displaying Song title
			songTitleLabel.setText(aname.get(songIndex)+"");
			// Changing Button Image to pause image
			btnPlay.setImageResource(R.drawable.btn_pause);
			// set Progress bar values
			songProgressBar.setProgress(0);
			// Progress is kept as 0–100 rather than milliseconds, so the seek bar does not depend
			// on track length.
			songProgressBar.setMax(100);
			// Updating progress bar
			updateProgressBar();
		} catch (Exception e) {
			// Any failure to load or start is only logged, and the previous screen state stays.
			e.printStackTrace();
		}

	}
	protected void onRestart() {
		super.onRestart();
		// Back from the song list: restarts the progress updater that the playlist button stopped.
		count=0;
		mHandler.removeCallbacks(mUpdateTimeTask);
		updateProgressBar();
	}
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mp.release();
		try {
			metadataRetriever.release();
		} catch (Exception e) {
		}
		
	}
	/**
	 * Only a playing player is stopped, released and finished, after its progress task is removed.
	 * If the user has paused playback, leaving the screen keeps the activity alive.
	 */
	protected void onPause() {
		super.onPause();
		if(mp.isPlaying())
		{
			mHandler.removeCallbacks(mUpdateTimeTask);
			mp.stop();
			mp.release();
			finish();
		}
	}
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Schedules the first tick only while count is 0. Once count is 1, no new updates start.
		if(count==0)
		{
		mHandler.postDelayed(mUpdateTimeTask, 100);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops updates while the user drags, so the timer does not move the thumb under the
		// finger.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}


	/**
	 * When user stops moving the progress hanlder
	 * */
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Removing again ensures no task is still pending before a new one is scheduled.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		// Converts the 0–100 thumb value back to milliseconds of this track.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		mp.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}

	/**
	 * Refreshes the labels and seek bar every 100 ms and reposts itself. It stops rescheduling
	 * once count is not 0.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if(count==0)
			{
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			// Displaying Total Duration time
			songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration, totalDuration);
			
			songProgressBar.setProgress(progress);
			
			// Running this task again after 100 milliseconds
			mHandler.postDelayed(this, 100);
			}
		}
	};
	@Override
	public void onBackPressed() {
		// Back only works while count is 0. After a first back press sets count to 1, back presses
		// do nothing here; onRestart sets it back to 0 after the playlist button.
		if(count==0)
		{
			count=1;
			super.onBackPressed();
		}
		
	}
	/**
	 * Called when a track ends. Repeat is checked before shuffle, although the buttons keep at
	 * most one of them on.
	 */
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (isRepeat) {
			// repeat is on play same song again
			playSong(position);
		} else if (isShuffle) {
			// shuffle is on - play a random song
			Random rand = new Random();
			// Picks an index from 0 to size-1 inclusive; for example, 10 tracks give 0–9. The same
			// track can be picked again.
			position = rand.nextInt(apath.size());
			playSong(position);
		} else {
			// no repeat or shuffle ON - play next song
			if (position < apath.size() - 1) {
				playSong(position + 1);
				position = position + 1;
			} else {
				// play first song
				playSong(0);
				position = 0;
			}
		}
	}
}
