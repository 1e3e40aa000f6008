package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	@After
	public void tearDown() {
		GameStatus.scoreChanged = false;
	}

	/**
	 * The board holds a record of the chosen level; touches select, the panel places the
	 * solution or counts an error once, the pencil toggles notes, the bulb fills three cells, and
	 * each frame draws score, time, hints, errors and the board.
	 */
	@Test
	public void touchesPanelPencilAndBulbPlayTheChosenPuzzle() throws Exception {
		GameDriver d = GameDriver.startLevel(Board.DIFFICULTY_EASY);
		assertHintCountReads(d);
		String record = GameDriver.record(R.raw.easy, Board.instance.puzzleIndex);
		for (int i = 0; i < 81; i++) {
			int value = d.board().getCellAt(i).getValue();
			assertEquals(record.charAt(i) == '.', value == 0);
			assertEquals(value == 0 ? 0 : Board.getSolutionCell(i), value);
		}
		GameStatus status = IndexActivity.getProgress();
		int cell = d.firstEmpty(0);
		int[] drawn = d.areas(cell);

		d.touchCell(cell);
		assertEquals(cell, d.board().getSelectedIndex());
		d.tapDigit(d.wrongDigit(cell));
		d.tapDigit(d.wrongDigit(cell));
		assertEquals(0, d.board().getCellAt(cell).getValue());
		assertEquals(1, status.getFailedTimes());
		assertEquals(-50, ScoreCalculator.getActionScore());
		d.tapDigit(Board.getSolutionCell(cell));
		assertEquals(Board.getSolutionCell(cell), d.board().getCellAt(cell).getValue());

		int noted = d.firstEmpty(0);
		d.tapPencil();
		d.touchCell(noted);
		d.tapDigit(Board.getSolutionCell(noted));
		assertEquals(String.valueOf(Board.getSolutionCell(noted)), d.board().getCellAt(noted).getNotesString());
		d.tapDigit(Board.getSolutionCell(noted));
		assertEquals("", d.board().getCellAt(noted).getNotesString());
		d.tapPencil();

		for (int hint = 0, i = d.firstEmpty(0); hint < 4; hint++, i = d.firstEmpty(i + 1)) {
			d.touchCell(i);
			d.tapBulb();
			assertEquals(hint < 3 ? Board.getSolutionCell(i) : 0, d.board().getCellAt(i).getValue());
			if (hint < 2) {
				assertHintCountReads(d);
			}
		}
		assertEquals(0, d.game.getRemainingHints());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
		d.frames();
		assertEquals("01:05", d.game.getTimeString());
		int[] now = d.areas(cell);
		for (int i = 0; i < now.length; i++) {
			assertNotEquals("area " + i, drawn[i], now[i]);
		}
	}

	/** On a screen of the reference size (480 x 800) the hint images need no scaling and still draw. */
	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void hintCountDrawsWhenItsImageNeedsNoScaling() throws Exception {
		assertHintCountReads(GameDriver.startLevel(Board.DIFFICULTY_EASY));
	}

	/**
	 * The bulb's middle holds the red count of hints left, with none of the bulb's word under it,
	 * and the digit fills most of its scaled image, so that it reads on a small screen.
	 */
	private static void assertHintCountReads(GameDriver d) throws Exception {
		int bulb = (Integer) GameDriver.get(d.view, "bulbWidth");
		float left = (Float) GameDriver.get(d.view, "hintOffsetX");
		float top = (Float) GameDriver.get(d.view, "hintOffsetY");
		int minX = bulb, maxX = -1, minY = bulb, maxY = -1;
		for (int x = bulb / 3; x < bulb * 2 / 3; x++) {
			for (int y = bulb / 4; y < bulb * 2 / 3; y++) {
				int pixel = d.bitmap.getPixel((int) left + x, (int) top + y);
				assertTrue(Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 200);
				if (Color.red(pixel) > 150 && Color.green(pixel) < 110) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		assertTrue(maxX - minX + 1 > (Integer) GameDriver.get(d.view, "hintWidth") / 3);
		assertTrue(maxY - minY + 1 > (Integer) GameDriver.get(d.view, "hintHeight") * 2 / 3);
	}
}
