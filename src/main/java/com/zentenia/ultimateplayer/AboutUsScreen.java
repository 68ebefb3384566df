/*
 * Shows the about-us layout; finishing in onPause means leaving the screen always discards this
 * activity.
 */
package com.zentenia.ultimateplayer;

import android.app.Activity;
import android.os.Bundle;

public class AboutUsScreen extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_screen);
	}
	protected void onPause() {
		super.onPause();
		finish();
	}
}
