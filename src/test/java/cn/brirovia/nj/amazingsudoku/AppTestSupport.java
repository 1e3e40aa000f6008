package cn.brirovia.nj.amazingsudoku;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Shared set-up for the game's tests: Robolectric keeps the app's classes, and so their static
 * singletons, from one test to the next, while each test gets a fresh Application. Every test
 * starts from a new app the way a fresh start would.
 */
public final class AppTestSupport {

	/** The players the app created in this test, newest last. */
	public static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	private AppTestSupport() {
	}

	public static void freshApp() throws Exception {
		// Robolectric's MediaPlayer only prepares data sources it knows; the app's sounds are
		// placeholders, so every source is known as a short clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		clear(GameStatus.class, "instance");
		clear(SudokuBoard.class, "instance");
		clear(Board.class, "instance");
		clear(AchievementManager.class, "instance");
		clear(IndexActivity.class, "preferences");
		clear(IndexActivity.class, "progress");
		GameStatus.scoreChanged = false;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The launcher intent that the manifest declares for this package. */
	public static Intent launcherIntent() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** The texts of every TextView (buttons and boxes included) below root, in layout order. */
	public static List<String> texts(View root) {
		List<String> result = new ArrayList<String>();
		if (root instanceof TextView) {
			result.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				result.addAll(texts(group.getChildAt(i)));
			}
		}
		return result;
	}
}
