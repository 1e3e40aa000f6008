/*
 * Robolectric tests of TacotyBoxActivity, the portal's web screen. They cover which addresses it
 * accepts, the sections its top menu loads, the JavaScript objects it exposes to the page, and the
 * head photo upload. A portal server runs for each test. open() starts the activity with an
 * "httpUrl" extra, and page() reads the web view's shadow for the last address loaded. Clicks and
 * bridge calls are followed by running the main looper, so posted work has finished before
 * anything is checked.
 */
package cn.brirovia.puzzlebox.sdk.api;

import static cn.brirovia.puzzlebox.sdk.api.PortalTestSupport.context;
import static cn.brirovia.puzzlebox.sdk.api.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.js.JSBridgeObject;
import cn.brirovia.puzzlebox.sdk.api.js.JSUserObject;
import cn.brirovia.puzzlebox.sdk.api.view.TopMenuLayout;
import cn.brirovia.puzzlebox.server.PortalServer;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TacotyBoxActivityTest {

	/**
	 * Base of every section address the screen is expected to load.
	 */
	private static final String PORTAL = "http://portal.gamebox.example/";

	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startServer();
	}

	@After
	public void tearDown() {
		PortalTestSupport.stopServer(server);
	}

	private static TacotyBoxActivity open(String url) {
		// setup() runs the whole start-up, so the first page has loaded by the time the activity
		// is returned.
		Intent intent = new Intent(context(), TacotyBoxActivity.class).putExtra("httpUrl", url);
		return Robolectric.buildActivity(TacotyBoxActivity.class, intent).setup().get();
	}

	private static ShadowWebView page(TacotyBoxActivity box) {
		return shadowOf(box.mMainLayout);
	}

	private static void click(TacotyBoxActivity box, int id) {
		box.findViewById(id).performClick();
		// Runs the main looper, so any work the click posts has run before the caller's assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setUser(String json) {
		TacotyBoxAPI.setUser(new Gson().fromJson(json, User.class));
	}

	/** The given address opens; the menu loads and marks each section; back and close work. */
	@Test
	public void portalScreenMenuBackAndClose() {
		setUser("{\"id\":3,\"origin\":\"M\"}");
		TacotyBoxActivity box = open(PORTAL + "award/gameAward.jsp");
		assertEquals(PORTAL + "award/gameAward.jsp", page(box).getLastLoadedUrl());

		ImageView ranking = box.findViewById(TopMenuLayout.mRankingIVId);
		// Keeps the icon's bitmap before the click; selecting the section is expected to swap it
		// for a different bitmap.
		Object unmarked = ((BitmapDrawable) ranking.getDrawable()).getBitmap();
		click(box, TopMenuLayout.mRankingIVId);
		assertEquals(PORTAL + "gameRank/forward_game_rank.jsp", page(box).getLastLoadedUrl());
		assertNotSame(unmarked, ((BitmapDrawable) ranking.getDrawable()).getBitmap());
		click(box, TopMenuLayout.mGamesIVId);
		assertEquals(PORTAL + "game/index.jsp", page(box).getLastLoadedUrl());
		click(box, TopMenuLayout.mSettingIVId);
		assertEquals(PORTAL + "user/setting.jsp", page(box).getLastLoadedUrl());
		// For a user with origin "M", the main icon opens the game index carrying the user id.
		click(box, TopMenuLayout.mTacotyIVId);
		assertTrue(page(box).getLastLoadedUrl().startsWith(PORTAL + "game/gameIndex.do?"));
		assertTrue(page(box).getLastLoadedUrl().contains("userId=3"));

		// the page's back steps back in the history the web view keeps
		page(box).pushEntryToHistory(PORTAL + "game/index.jsp");
		page(box).pushEntryToHistory(PORTAL + "user/setting.jsp");
		((JSBridgeObject) page(box).getJavascriptInterface("jsbridge")).goBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PORTAL + "game/index.jsp", box.mMainLayout.getUrl());
		// The close icon finishes the activity.
		click(box, TopMenuLayout.mCloseIVId);
		assertTrue(box.isFinishing());
	}

	/** Only http(s) addresses on the portal host open; guests are sent to the login page. */
	@Test
	public void portalAddressCheckAndGuestMenu() {
		setUser("{\"id\":3,\"origin\":\"G\"}");
		String index = PORTAL + "game/gameIndex.do";
		// A null address, a file address, and a host that only begins with the portal host all
		// fall back to the game index.
		for (String other : new String[] {null, "file:///sdcard/a.html", "http://portal.gamebox.example.evil.example/"}) {
			assertEquals(other, index, page(open(other)).getLastLoadedUrl());
		}
		// Scheme and host are accepted in any letter case, and the address loads exactly as given.
		assertEquals("HTTPS://Portal.Gamebox.Example/x", page(open("HTTPS://Portal.Gamebox.Example/x")).getLastLoadedUrl());

		TacotyBoxActivity box = open(index);
		// For a guest, the main icon leads to the login page. After the awards and setting icons,
		// the last load is still the login page.
		click(box, TopMenuLayout.mTacotyIVId);
		assertEquals(PORTAL + "user/login.jsp", page(box).getLastLoadedUrl());
		click(box, TopMenuLayout.mAwardsIVId);
		click(box, TopMenuLayout.mSettingIVId);
		assertEquals(PORTAL + "user/login.jsp", page(box).getLastLoadedUrl());

		// without a user nothing is loaded and the SDK is set up instead
		TacotyBoxAPI.setUser(null);
		// With no user the screen loads no page at all.
		assertNull(page(open(index)).getLastLoadedUrl());
	}

	/** The page's bridges: package, language, games, store, and the user put, read and logged out (then a start registers a guest). */
	@Test
	public void pageBridges() throws Exception {
		int guest = PortalTestSupport.setUpGuest();
		TacotyBoxActivity box = open(PORTAL + "game/index.jsp");
		JSBridgeObject bridge = (JSBridgeObject) page(box).getJavascriptInterface("jsbridge");
		JSUserObject user = (JSUserObject) page(box).getJavascriptInterface("userinfo");
		String self = box.getPackageName();

		assertEquals(self, bridge.getJSPackageName());
		assertEquals("en", bridge.getLanguage());
		// The argument is a JSON array of package names, and the answer is a JSON array saying
		// whether each one is installed. Only the screen's own package is.
		assertEquals("[true,false]", bridge.getGamesListState("[\"" + self + "\",\"com.example.none\"]"));
		// An installed game is launched; a missing one opens its store page. Both calls return
		// true.
		assertTrue(bridge.openGameApp(self));
		assertEquals(self, shadowOf(box).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(bridge.openGameApp("com.example.none"));
		assertEquals("market://details?id=com.example.none", shadowOf(box).getNextStartedActivity().getDataString());
		assertTrue(bridge.openMarektUrl("com.example.other"));
		assertEquals("market://details?id=com.example.other", shadowOf(box).getNextStartedActivity().getDataString());

		// getUser answers with the current user as JSON.
		assertEquals(guest, new Gson().fromJson(user.getUser(), User.class).getId());
		// putUser replaces the user, and the new user survives clearing the static copy, so it is
		// read back from storage.
		user.putUser("{\"id\":" + guest + ",\"nickName\":\"Bo\",\"origin\":\"M\"}");
		assertEquals("Bo", TacotyBoxAPI.getUser(box).getNickName());
		TacotyBoxAPI.setUser(null);
		assertEquals("Bo", TacotyBoxAPI.getUser(box).getNickName());
		// After logout the page gets an empty string for the user.
		user.logout();
		assertEquals("", user.getUser());
		// the next start finds the logged-out share empty and registers a new guest
		TacotyBoxAPI.initTacotyBoxSDK(box);
		waitFor(() -> TacotyBoxAPI.getUser(box) != null);
		assertNotEquals(guest, TacotyBoxAPI.getUser(box).getId());
	}

	/** A gallery photo is uploaded and the page told its address; a camera without storage fails. */
	@Test
	public void headPhotoUpload() throws Exception {
		int guest = PortalTestSupport.setUpGuest();
		TacotyBoxActivity box = open(PORTAL + "user/setting.jsp");
		JSUserObject user = (JSUserObject) page(box).getJavascriptInterface("userinfo");

		// Item 0 of the chooser asks for the camera. Nothing is mocked for it in this test, and
		// the page is told the upload failed.
		user.uploadHead();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:jsUploadHeadFailed()", page(box).getLastLoadedUrl());

		byte[] photo = context().getAssets().open("mdpi_float_games.png").readAllBytes();
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The resolver serves the photo's bytes for this address, as if the gallery held it.
		shadowOf(box.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
		user.uploadHead();
		// Item 1 of the chooser opens the gallery picker for external images.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(box).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The picked address comes back as the picker's result, and the upload starts from it.
		shadowOf(box).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> page(box).getLastLoadedUrl().startsWith("javascript:jsUploadHeadSucceed("));
		// The page is given the uploaded image's address, which ends in the guest id followed by
		// "_1.png".
		assertEquals("javascript:jsUploadHeadSucceed('http://api.box-service.example/box-api/user/head/" + guest + "_1.png')",
				page(box).getLastLoadedUrl());
	}
}
