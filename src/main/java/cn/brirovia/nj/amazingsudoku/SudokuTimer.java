/*
 * Counts elapsed seconds with a Runnable that posts itself again every second on a Handler, and
 * saves the count as "min:sec" text in private SharedPreferences.
 */
package cn.brirovia.nj.amazingsudoku;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

public class SudokuTimer {

	private Context mContext;
	private SharedPreferences share;
	private int elapsedSeconds = 0;
	private Handler handler = new Handler();
	/**
	 * Repeats only while GameStatus.scoreChanged is true; once it is false the chain ends and
	 * start must be called again.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// tick once per second while the game is running
			if (GameStatus.scoreChanged) {

				elapsedSeconds++;

				handler.postDelayed(this, 1000);
			}
		}
	};

	public SudokuTimer(Context context) {
		mContext = context;
	}

	public void start() {
		handler.post(runnable);
	}

	public void stop() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Writes the formatted time under "game_time"; commit saves it before returning.
	 */
	public void record() {
		share = mContext.getSharedPreferences("game_shref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("game_time", format());
		editor.commit();
	}

	/**
	 * The seconds are not zero-padded: 125 seconds gives "2:5".
	 */
	public String format() {
		int sec = elapsedSeconds % 60;
		int min = elapsedSeconds / 60;

		return new StringBuilder(String.valueOf(min)).append(":").append(sec).toString();
	}
}
