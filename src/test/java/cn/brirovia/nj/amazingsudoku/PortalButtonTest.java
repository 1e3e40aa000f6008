/*
 * Takes the portal button on SuccessView through three states by changing what the device offers
 * between checkTacotyBox calls. At first there is no portal package. Next the package is installed
 * and its user provider registered. Last, a user row is inserted into that provider. After each
 * refresh the test reads the button label and the store link or service start that a click
 * produces.
 */
package cn.brirovia.nj.amazingsudoku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;

import cn.brirovia.nj.amazingsudoku.views.SuccessView;
import cn.brirovia.puzzlebox.sdk.UserInfoProvider;
import cn.brirovia.puzzlebox.sdk.api.TacotyBoxAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PortalButtonTest {

	/**
	 * Used three ways: as the store-link id, the installed package name and the provider's
	 * authority.
	 */
	private static final String PORTAL = "cn.brirovia.puzzlebox.sdk";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshApp();
	}

	/** The result dialog's portal button reads join, login or profile and opens store, login or profile. */
	@Test
	public void portalButtonJoinsLogsInOrShowsProfile() {
		Application app = RuntimeEnvironment.getApplication();
		// A plain Activity is enough as host, because SuccessView is built directly rather than
		// through a finished game.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		SuccessView result = new SuccessView(game, 0, 2, 0, 1000, 0, 1000, 60000, 1000, 800, 3800,
				new int[] {0, -1});
		Button portal = result.findViewById(R.id.success_tacoty);

		// The test calls checkTacotyBox after each change to the device so that the label reflects
		// the new state.
		result.checkTacotyBox();
		assertEquals("Join tacoty", portal.getText().toString());
		portal.performClick();
		// The click starts activities and services on the application, so they are read from
		// shadowOf(app) rather than the host activity.
		assertEquals("market://details?id=" + PORTAL, shadowOf(app).getNextStartedActivity().getDataString());

		PackageInfo portalApp = new PackageInfo();
		portalApp.packageName = PORTAL;
		// After this call the shadow package manager reports the portal as installed, which moves
		// the button on from join.
		shadowOf(app.getPackageManager()).installPackage(portalApp);
		// Registers the provider under the portal's authority, so later queries and the insert
		// below resolve to it.
		Robolectric.buildContentProvider(UserInfoProvider.class).create(PORTAL);
		result.checkTacotyBox();
		assertEquals("Please login", portal.getText().toString());
		portal.performClick();
		// The login click sends startItemId 0; the profile click below must send 1, and -1 as
		// default catches a missing extra.
		assertEquals(0, shadowOf(app).getNextStartedService().getIntExtra("startItemId", -1));

		ContentValues user = new ContentValues();
		user.put("userId", 7);
		user.put("nickName", "Ann");
		user.put("autoKey", "key-7");
		// Inserting a row through CONTENT_URI stands for a logged-in user; the next check must
		// read it back and switch the label to profile.
		app.getContentResolver().insert(TacotyBoxAPI.CONTENT_URI, user);
		result.checkTacotyBox();
		assertEquals("profile", portal.getText().toString());
		portal.performClick();
		Intent profile = shadowOf(app).getNextStartedService();
		assertEquals(PORTAL, profile.getComponent().getPackageName());
		assertEquals(1, profile.getIntExtra("startItemId", -1));
	}
}
