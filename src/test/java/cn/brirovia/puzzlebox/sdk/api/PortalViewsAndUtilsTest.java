/*
 * Robolectric tests for the floating menu, result-code toasts, the image download and its cache,
 * the device description and query-string building. The menu test taps FloatMenuLayout inside a
 * plain host activity and reads the "httpUrl" extra of each started intent, then opens
 * TacotyBoxActivity with one of those addresses. Only the image test runs the portal server
 * through PortalTestSupport. It uploads an asset to obtain an address, then fetches that address
 * twice, the second time with the proxy broken, so the second answer must come from the cache. The
 * menu test sets the SDK's static user directly before each step that depends on it.
 */
package cn.brirovia.puzzlebox.sdk.api;

import static cn.brirovia.puzzlebox.sdk.api.PortalTestSupport.context;
import static cn.brirovia.puzzlebox.sdk.api.PortalTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import cn.brirovia.puzzlebox.sdk.api.constant.ResultCode;
import cn.brirovia.puzzlebox.sdk.api.http.HttpHandler;
import cn.brirovia.puzzlebox.sdk.api.http.HttpHandlerCallback;
import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.util.HttpUtil;
import cn.brirovia.puzzlebox.sdk.api.util.ImageCacheUtil;
import cn.brirovia.puzzlebox.sdk.api.util.MobileInfoUtil;
import cn.brirovia.puzzlebox.sdk.api.util.UploadHeadUtil;
import cn.brirovia.puzzlebox.sdk.api.view.FloatMenuLayout;
import cn.brirovia.puzzlebox.server.PortalServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalViewsAndUtilsTest {

	/**
	 * Base of every section address the menu and the portal screen are expected to produce.
	 */
	private static final String PORTAL = "http://portal.gamebox.example/";

	/** Taps the floating icon, which shows the row of buttons, then the row's button. */
	private static String opened(Activity host, int button, FloatMenuLayout menu) {
		// The first tap only swaps the icon for the button row, so no activity may have started
		// yet. The row is checked through the button's parent view.
		menu.findViewById(FloatMenuLayout.mTacotyIVId).performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals(View.GONE, menu.findViewById(FloatMenuLayout.mTacotyIVId).getVisibility());
		assertEquals(View.VISIBLE, ((View) menu.findViewById(button).getParent()).getVisibility());
		menu.findViewById(button).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call of this
		// helper sees only the start made by its own button.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(TacotyBoxActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("httpUrl");
	}

	/** The floating menu opens the portal screen at each section and folds away. */
	@Test
	public void floatMenuOpensEachSectionAndFolds() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FloatMenuLayout menu = new FloatMenuLayout(host);
		// The same profile button leads to the login page for a user with origin "G" and to the
		// game index with the user id for origin "M".
		TacotyBoxAPI.setUser(new Gson().fromJson("{\"id\":3,\"origin\":\"G\"}", User.class));
		assertEquals(PORTAL + "user/login.jsp", opened(host, FloatMenuLayout.mProfileIVId, menu));
		TacotyBoxAPI.setUser(new Gson().fromJson("{\"id\":3,\"origin\":\"M\"}", User.class));
		String profile = opened(host, FloatMenuLayout.mProfileIVId, menu);
		assertTrue(profile, profile.startsWith(PORTAL + "game/gameIndex.do?") && profile.contains("userId=3"));
		assertEquals(PORTAL + "game/index.jsp", opened(host, FloatMenuLayout.mGamesIVId, menu));
		assertEquals(PORTAL + "award/gameAward.jsp", opened(host, FloatMenuLayout.mAwardsBtnId, menu));
		// The ranking address is kept so the portal screen can be opened with it below.
		String ranking = opened(host, FloatMenuLayout.mRankingIVId, menu);
		assertEquals(PORTAL + "gameRank/forward_game_rank.jsp", ranking);

		// the portal screen opens at that section
		Intent open = new Intent(host, TacotyBoxActivity.class).putExtra("httpUrl", ranking);
		// setup() takes the activity through create, start and resume, so the web view has loaded
		// the extra's address before the assert reads it.
		TacotyBoxActivity box = Robolectric.buildActivity(TacotyBoxActivity.class, open).setup().get();
		assertEquals(ranking, shadowOf(box.mMainLayout).getLastLoadedUrl());

		// Folding hides the button row again and brings back the single icon.
		menu.findViewById(FloatMenuLayout.mFoldBtnId).performClick();
		assertEquals(View.GONE, ((View) menu.findViewById(FloatMenuLayout.mProfileIVId).getParent()).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(FloatMenuLayout.mTacotyIVId).getVisibility());
	}

	/** A failure code shows its message; success codes show nothing. */
	@Test
	public void handlerResultCodeShowsTheMessageOfAFailure() {
		// SUCCESS shows no toast. A known failure code shows its own text. 12345 matches no code
		// and falls back to "Unknown error".
		ResultCode.handlerResultCode(context(), ResultCode.SUCCESS);
		assertEquals(0, ShadowToast.shownToastCount());
		ResultCode.handlerResultCode(context(), ResultCode.REGISTER_USERNAME_EXISTS);
		assertEquals("The mail address has been registered", ShadowToast.getTextOfLatestToast());
		ResultCode.handlerResultCode(context(), 12345);
		assertEquals("Unknown error", ShadowToast.getTextOfLatestToast());
	}

	/** An image is fetched from the server once, then served from the image cache. */
	@Test
	public void puzzleBoxImageComesFromTheServerThenTheCache() throws Exception {
		// External storage is reported as mounted before any image is fetched or cached in this
		// test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PortalServer server = PortalTestSupport.startServer();
		try {
			// Uploading needs a registered user, so the guest's id is taken from the SDK's setup.
			int guest = PortalTestSupport.setUpGuest();
			byte[] image = context().getAssets().open("mdpi_float_awards.png").readAllBytes();
			// The upload reply is JSON, and its logoUrl field is the address the image is then
			// fetched from.
			String logoUrl = new Gson().fromJson(UploadHeadUtil.startUpload(image, guest), JsonObject.class)
					.get("logoUrl").getAsString();
			List<byte[]> got = new ArrayList<byte[]>();
			// A failed fetch records null, so both outcomes advance the count the waits below
			// poll.
			HttpHandlerCallback callback = new HttpHandlerCallback() {
				public void serverResponse(byte[] value) {
					got.add(value);
				}

				public void serverResponseError(int errorCode) {
					got.add(null);
				}

				public void onProgressUpdate(int percent) {
				}
			};
			HttpHandler http = new HttpHandler();
			http.getPuzzleBoxImage(logoUrl, callback);
			// Both the first answer and a cache entry under the address must exist before the
			// proxy is broken.
			waitFor(() -> got.size() == 1 && ImageCacheUtil.getFileDataByName(logoUrl) != null);
			// Nothing is expected to answer on port 1, so a second answer equal to the image shows
			// that the cache served it.
			System.setProperty("http.proxyPort", "1");
			http.getPuzzleBoxImage(logoUrl, callback);
			waitFor(() -> got.size() == 2);
			// Each recorded answer must hold the uploaded bytes exactly; an error would have put
			// null in the list.
			assertArrayEquals(image, got.get(0));
			assertArrayEquals(image, got.get(1));
		} finally {
			PortalTestSupport.stopServer(server);
		}
	}

	/** The device description and id. */
	@Test
	public void mobileInfoDescribesTheDevice() {
		// The info object is turned into a JSON tree so its fields can be read by their serialised
		// names.
		JsonObject info = new Gson().toJsonTree(MobileInfoUtil.getMobileInfo(context())).getAsJsonObject();
		DisplayMetrics screen = context().getResources().getDisplayMetrics();
		assertEquals(Build.MODEL, info.get("deviceModel").getAsString());
		assertEquals(Build.VERSION.RELEASE, info.get("osVersion").getAsString());
		// The expected language code is the one of the test environment's locale.
		assertEquals("en", info.get("hl").getAsString());
		// The size is height, then width, joined by "*". For example, a 480 x 800 portrait screen
		// gives "800*480".
		assertEquals(screen.heightPixels + "*" + screen.widthPixels, info.get("screenSize").getAsString());
		assertEquals(0.0, info.get("lat").getAsDouble(), 0);
		// The id must be non-empty and the same on a second call.
		String id = MobileInfoUtil.getDeviceId(context());
		assertTrue(id != null && !id.isEmpty());
		assertEquals(id, MobileInfoUtil.getDeviceId(context()));
	}

	/** The first parameter joins with "?", later ones with "&"; no address gives "". */
	@Test
	public void appendParameterJoinsTheQuery() {
		HashMap<String, String> one = new HashMap<String, String>();
		one.put("a", "1");
		assertEquals("http://h/x?a=1", HttpUtil.appendParameter("http://h/x", one));
		assertEquals("http://h/x?k=v&a=1", HttpUtil.appendParameter("http://h/x?k=v", one));
		one.put("b", "2");
		String two = HttpUtil.appendParameter("http://h/x", one);
		// HashMap has no fixed iteration order, so either order of the two parameters is accepted.
		assertTrue(two, two.equals("http://h/x?a=1&b=2") || two.equals("http://h/x?b=2&a=1"));
		// A null map returns the address unchanged.
		assertEquals("http://h/x", HttpUtil.appendParameter("http://h/x", null));
		// A blank or null address gives an empty string, even when parameters are given.
		assertEquals("", HttpUtil.appendParameter(" ", one));
		assertEquals("", HttpUtil.appendParameter(null, one));
	}
}
