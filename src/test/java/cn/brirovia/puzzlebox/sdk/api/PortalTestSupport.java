package cn.brirovia.puzzlebox.sdk.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.brirovia.puzzlebox.sdk.UserInfoProvider;
import cn.brirovia.puzzlebox.sdk.api.http.model.GameScoreRank;
import cn.brirovia.puzzlebox.sdk.api.http.vo.AllAwardVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.MyGameScoreRankVo;
import cn.brirovia.puzzlebox.sdk.api.listener.GetGlobalGameScoreListener;
import cn.brirovia.puzzlebox.sdk.api.listener.GetMyGameAwardListener;
import cn.brirovia.puzzlebox.sdk.api.listener.GetMyGameScoreListener;
import cn.brirovia.puzzlebox.sdk.api.util.PersistenceDataUtil;
import cn.brirovia.puzzlebox.server.PortalServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Runs the portal server stand-in on a free port with the JVM's proxy settings pointing at it, and
 * resets the SDK's static state, which Robolectric keeps from one test to the next.
 */
final class PortalTestSupport {

	static final String PORTAL_APP = "cn.brirovia.puzzlebox.sdk";

	private PortalTestSupport() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static PortalServer startServer() throws Exception {
		TacotyBoxAPI.setUser(null);
		TacotyBoxAPI.launchListener = null;
		TacotyBoxAPI.submitScoreListener = null;
		TacotyBoxAPI.submitAwardListener = null;
		PortalServer server = new PortalServer(0);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	static void stopServer(PortalServer server) {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	/** Initialises the SDK and waits for its guest user and game id. */
	static int setUpGuest() throws InterruptedException {
		TacotyBoxAPI.initTacotyBoxSDK(context());
		waitFor(() -> TacotyBoxAPI.getUser(context()) != null && PersistenceDataUtil.getGameId(context()) != -1);
		return TacotyBoxAPI.getUser(context()).getId();
	}

	/** Installs the portal app; versionCode 2 or lower makes the SDK keep the app's user table. */
	static UserInfoProvider installPortalApp(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = PORTAL_APP;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PORTAL_APP;
		shadowOf(context().getPackageManager()).installPackage(info);
		return Robolectric.setupContentProvider(UserInfoProvider.class, UserInfoProvider.AUTHORITY);
	}

	/** Records each answer of the SDK's listeners: "ok", the failure code, or the parsed reply. */
	static class Answers implements TacotyBoxListener, GetGlobalGameScoreListener, GetMyGameScoreListener,
			GetMyGameAwardListener {
		final List<Object> got = new ArrayList<Object>();

		public void listenerSucceed() {
			got.add("ok");
		}

		public void launchFailed(int errorCode) {
			got.add(errorCode);
		}

		public void getGlobalGameScoreSuccess(GameScoreRank rank) {
			got.add(rank);
		}

		public void getGlobalGameScoreFailed(int requestState) {
			got.add(requestState);
		}

		public void getMyGameScoreSuccess(MyGameScoreRankVo rank) {
			got.add(rank);
		}

		public void getMyGameScoreFailed(int requestState) {
			got.add(requestState);
		}

		public void getMyGameAwardSuccess(AllAwardVo awards) {
			got.add(awards);
		}

		public void getMyGameAwardFailed(int requestState) {
			got.add(requestState);
		}
	}
}
