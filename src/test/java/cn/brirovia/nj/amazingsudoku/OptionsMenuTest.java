/*
 * Drives the main menu's options menu through Robolectric's ShadowActivity: the about dialog with
 * its version text and two store links, and the feedback dialog's mail. setUp builds a fresh
 * IndexActivity for each test. Started intents are read from its shadow in the order the clicks
 * produced them, so each read matches the click just before it.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	/**
	 * Rebuilt in setUp for each test; shadow is the handle that queues the intents this activity
	 * starts.
	 */
	private IndexActivity menu;
	private ShadowActivity shadow;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
		menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		shadow = shadowOf(menu);
	}

	/** About shows the version, its two links open the store, and it marks the about-us achievement. */
	@Test
	public void aboutShowsVersionOpensStoreLinksAndMarksAboutUsAchievement() {
		// clickMenuItem passes on what the activity's menu handler returned, so false here means
		// the item was not handled.
		assertTrue(shadow.clickMenuItem(R.id.menu_about));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.aboutProductVersion)).getText().toString());

		about.findViewById(R.id.aboutMoreProduct).performClick();
		// getNextStartedActivity pops intents in start order, so this one belongs to the
		// more-products click.
		Intent more = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:\"Example+Studio\"", more.getData().toString());
		about.findViewById(R.id.aboutRateMe).performClick();
		assertEquals(Uri.parse("market://details?id=cn.brirovia.nj.amazingsudoku"),
				shadow.getNextStartedActivity().getData());

		// The character at index 2 of the stored achievement string must be '2' once about has
		// opened; an empty stored value makes charAt throw instead of failing the assert.
		assertEquals('2', PreferenceManager.getDefaultSharedPreferences(menu)
				.getString("ALL_ACHV_DATA", "").charAt(2));
	}

	/** Feedback's send opens a mail carrying the device's make, model and version. */
	@Test
	public void feedbackSendOpensMailWithDeviceDetails() {
		// The shadowed Build fields feed the mail body, where the expected text joins make, model,
		// one further field and release with underscores.
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Phone7");
		ShadowBuild.setVersionRelease("15");
		assertTrue(shadow.clickMenuItem(R.id.menu_feedback));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work the send click posted, so the mail intent is queued
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Acme_Phone7_35_15"));
	}
}
