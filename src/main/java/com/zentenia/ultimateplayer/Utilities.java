/*
 * Stateless integer arithmetic: every division truncates rather than rounds, and no method keeps
 * anything between calls.
 */
package com.zentenia.ultimateplayer;

/**
 * Time and progress maths for the player's labels and seek bar, whose max is 100.
 */
public class Utilities {

	/**
	 * Formats a time as m:ss, or h:mm:ss from one hour on.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		// Integer division drops the fraction: 187999 ms gives 187 s, shown as 3:07.
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds % 3600 / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * The share of the track played, from 0 to 100.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		// A zero or negative total would divide by zero or give a negative share, so it reads as
		// 0.
		if (totalDuration <= 0) {
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}

	/**
	 * The position in milliseconds that a 0–100 progress value stands for.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		// Widening to long before multiplying keeps progress times a long track's duration from
		// overflowing int.
		return (int) ((long) progress * totalDuration / 100);
	}
}
