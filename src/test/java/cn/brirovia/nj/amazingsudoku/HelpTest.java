package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import cn.brirovia.nj.amazingsudoku.activities.HelpActivity;
import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;
import cn.brirovia.nj.amazingsudoku.views.HelpView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/** The help button opens the help screen, which draws its title and six help texts. */
	@Test
	public void helpScreenDrawsTitleAndSixTexts() throws Exception {
		Activity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		menu.findViewById(R.id.index_help).performClick();
		Activity help = Robolectric.buildActivity(HelpActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		View view = ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(HelpView.class, view.getClass());

		// The view lays itself out on a 480x800 grid scaled to the display: the title's band
		// starts at row 200, the six texts' bands at these rows, with these heights.
		int[] top = {200, 288, 362, 428, 518, 580, 630};
		int[] height = {48, 46, 44, 72, 46, 38, 60};
		Display display = help.getWindowManager().getDefaultDisplay();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		float scale = display.getHeight() / 800f;
		for (int band = 0; band < top.length; band++) {
			int ink = band == 0 ? Color.BLACK : 0xFF572200;
			int inked = 0;
			for (int y = (int) (top[band] * scale); y < (top[band] + height[band]) * scale; y++) {
				for (int x = 0; x < bitmap.getWidth(); x++) {
					inked += bitmap.getPixel(x, y) == ink ? 1 : 0;
				}
			}
			assertTrue("no text in band " + band, inked > 0);
		}
	}
}
