/*
 * Checks under Robolectric that the manifest's launcher intent names IndexActivity and that the
 * activity built from it shows the six menu labels. It also checks that the continue box starts
 * unchecked, the sound box starts checked, and the first recorded media player is already started.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/** The manifest's launcher opens the main menu with its buttons and boxes. */
	@Test
	public void launcherOpensMainMenuWithItsControls() throws Exception {
		Intent launch = AppTestSupport.launcherIntent();
		// The target class is checked before building, so a manifest that launches another
		// activity fails here rather than on a missing view.
		assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());
		// Robolectric's setup() drives the activity through create, start and resume, so views and
		// music exist when the asserts run.
		Activity menu = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();

		assertTrue(AppTestSupport.texts(menu.findViewById(android.R.id.content)).containsAll(
				java.util.Arrays.asList("Continue", "New game", "History", "Setup", "Help", "Sound")));
		assertFalse(((CheckBox) menu.findViewById(R.id.index_continue)).isChecked());
		assertTrue(((CheckBox) menu.findViewById(R.id.index_sound)).isChecked());
		// players.get(0) is read as the menu's music; with sound on it must already be in the
		// started state.
		assertTrue(shadowOf(AppTestSupport.players.get(0)).getState()
				== org.robolectric.shadows.ShadowMediaPlayer.State.STARTED);
	}
}
