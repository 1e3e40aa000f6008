package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;
import cn.brirovia.nj.amazingsudoku.activities.MissonActivity;
import cn.brirovia.nj.amazingsudoku.activities.SudokuActivity;
import cn.brirovia.nj.amazingsudoku.views.ChessBoardView;
import cn.brirovia.nj.amazingsudoku.views.SuccessView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the game the way a player does: the screens through their buttons and the intents they
 * send, the board view through touches at the positions it computes and frames drawn on a canvas.
 */
final class GameDriver {

	static final int[] LEVEL_BUTTONS = { R.id.mission_easy_button, R.id.mission_normal_button,
			R.id.mission_hard_button, R.id.mission_hardcore_button };

	final ActivityController<SudokuActivity> controller;
	final SudokuActivity activity;
	final ChessBoardView view;
	final Game game;
	final Bitmap bitmap;
	final Canvas canvas;

	GameDriver(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(SudokuActivity.class, intent).setup();
		activity = controller.get();
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.gameLayout);
		view = (ChessBoardView) layout.getChildAt(layout.getChildCount() - 1);
		game = (Game) get(activity, "game");
		// Android calls this once the surface exists: it starts the render thread.
		view.surfaceCreated(view.getHolder());
		bitmap = Bitmap.createBitmap((Integer) get(view, "screenWidth"),
				(Integer) get(view, "screenHeight"), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		frames();
	}

	static IndexActivity mainMenu() {
		return Robolectric.buildActivity(IndexActivity.class, AppTestSupport.launcherIntent())
				.setup().get();
	}

	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Main menu, new game, the level's button: the game screen it opens. */
	static GameDriver startLevel(int level) throws Exception {
		Intent mission = click(mainMenu(), R.id.index_newGame);
		Activity missions = Robolectric.buildActivity(MissonActivity.class, mission).setup().get();
		return new GameDriver(click(missions, LEVEL_BUTTONS[level]));
	}

	SudokuBoard board() {
		return game.getSudokuBoard();
	}

	int firstEmpty(int from) {
		for (int i = from; i < 81; i++) {
			if (board().getCellAt(i).getValue() == 0) {
				return i;
			}
		}
		return -1;
	}

	void touchCell(int index) throws Exception {
		touch(MotionEvent.ACTION_DOWN, f("boardOffsetX") + (index % 9 + 0.5f) * f("cellWidth"),
				f("boardOffsetY") + (index / 9 + 0.5f) * f("cellHeight"));
	}

	/** Taps the digit on the number panel and draws frames until its flight lands. */
	void tapDigit(int digit) throws Exception {
		touch(MotionEvent.ACTION_UP, f("panelMarginX") + (digit - 0.5f) * f("cellWidth"),
				f("panelOffsetY") + f("cellHeight") / 2);
		frames();
	}

	void tapBulb() throws Exception {
		tapCentre("hintOffsetX", "hintOffsetY", (Integer) get(view, "bulbWidth"),
				(Integer) get(view, "bulbHeight"));
		frames();
	}

	void tapPencil() throws Exception {
		tapCentre("pencilX", "pencilY", f("pencilWidth"), f("pencilHeight"));
	}

	void tapMenu() throws Exception {
		tapCentre("menuX", "menuY", f("menuButtonWidth"), f("menuButtonHeight"));
	}

	void fill(int index) throws Exception {
		touchCell(index);
		tapDigit(Board.getSolutionCell(index));
	}

	/** A digit that is not the cell's solution but is still on the panel. */
	int wrongDigit(int index) {
		for (int digit = 1; ; digit++) {
			if (digit != Board.getSolutionCell(index) && board().getRemainingCounts()[digit - 1] > 0) {
				return digit;
			}
		}
	}

	/** Fills every empty cell from the panel and waits (bounded) for the result dialog. */
	SuccessView win() throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		for (int i = firstEmpty(0); i >= 0; i = firstEmpty(i)) {
			fill(i);
		}
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return SuccessView.getInstance();
	}

	/** Hashes of the last frame's pixels where score, time, hints, errors and the cell are drawn. */
	int[] areas(int cell) throws Exception {
		float[] xy = { f("scoreOffsetX"), f("scoreOffsetY"), f("statusOffsetX"), f("statusOffsetY"),
				f("hintOffsetX"), f("hintOffsetY"), f("errorOffsetX"), f("errorOffsetY"),
				f("boardOffsetX") + cell % 9 * f("cellWidth"), f("boardOffsetY") + cell / 9 * f("cellHeight") };
		int[] hashes = new int[5];
		int[] pixels = new int[900];
		for (int i = 0; i < 5; i++) {
			bitmap.getPixels(pixels, 0, 30, (int) xy[2 * i], (int) xy[2 * i + 1], 30, 30);
			hashes[i] = Arrays.hashCode(pixels);
		}
		return hashes;
	}

	/** Record n (from 1) of a raw puzzle or answer file: 81 cells after the 5-byte header. */
	static String record(int raw, int n) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(raw);
		byte[] bytes = new byte[Board.recordLength];
		in.skip((long) Board.recordLength * (n - 1));
		in.read(bytes);
		in.close();
		return new String(bytes, Board.dataOffset, 81, "US-ASCII");
	}

	/** Draws frames until no animation runs and no digit is in flight (bounded). */
	void frames() throws Exception {
		for (int i = 0; i < 200; i++) {
			view.onDraw(canvas);
			if (!GameStatus.timeChanged && !GameStatus.unlockChanged
					&& (Integer) get(view, "selectedNumber") <= 0) {
				return;
			}
		}
		throw new AssertionError("the board kept animating");
	}

	private void tapCentre(String x, String y, float width, float height) throws Exception {
		touch(MotionEvent.ACTION_UP, f(x) + width / 2, f(y) + height / 2);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	private float f(String name) throws Exception {
		return (Float) get(view, name);
	}

	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
