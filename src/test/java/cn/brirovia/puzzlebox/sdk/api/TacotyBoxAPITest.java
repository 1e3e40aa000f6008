/*
 * Robolectric tests of TacotyBoxAPI's static entry points against a portal server that is started
 * before each test and stopped after it. Starting the server also clears the static user and the
 * three result listeners, and the proxy properties send the SDK's HTTP requests to that server.
 * Most calls answer asynchronously. The tests therefore record answers in
 * PortalTestSupport.Answers and use waitFor, which runs the main looper until the list, the stored
 * user or the game id shows the outcome. The cases cover guest registration and reuse, the
 * fallback when the server cannot be reached, score and award submission, ranking queries, the
 * path through the installed portal app and the result broadcast receiver.
 */
package cn.brirovia.puzzlebox.sdk.api;

import static cn.brirovia.puzzlebox.sdk.api.PortalTestSupport.context;
import static cn.brirovia.puzzlebox.sdk.api.PortalTestSupport.setUpGuest;
import static cn.brirovia.puzzlebox.sdk.api.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import cn.brirovia.nj.amazingsudoku.views.SuccessView;
import cn.brirovia.puzzlebox.sdk.api.PortalTestSupport.Answers;
import cn.brirovia.puzzlebox.sdk.api.http.model.GameScoreRank;
import cn.brirovia.puzzlebox.sdk.api.http.model.MyGameScoreAllRank;
import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.http.vo.AllAwardVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.MyGameScoreRankVo;
import cn.brirovia.puzzlebox.sdk.api.util.PersistenceDataUtil;
import cn.brirovia.puzzlebox.server.PortalServer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TacotyBoxAPITest {

	/**
	 * A fresh server for each test, so submitted scores and awards don't carry from one test to
	 * the next.
	 */
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = PortalTestSupport.startServer();
	}

	@After
	public void tearDown() {
		PortalTestSupport.stopServer(server);
	}

	/**
	 * Builds a mutable ArrayList, the type that is compared with the service intent's awardList
	 * extra.
	 */
	private static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	/** A guest is registered and shared once; a later start takes the shared user. */
	@Test
	public void initRegistersAGuestThenTakesTheSharedUser() throws Exception {
		// The first start registers a guest, whose origin is "G".
		int guest = setUpGuest();
		assertEquals("G", TacotyBoxAPI.getUser(context()).getOrigin());
		int gameId = PersistenceDataUtil.getGameId(context());

		// With the stored user info emptied and the static user cleared, the next start must find
		// the user elsewhere. Getting the same id and game id back shows the shared user was
		// taken, not a new guest registered.
		PersistenceDataUtil.saveUserinfo(context(), "");
		TacotyBoxAPI.setUser(null);
		TacotyBoxAPI.initTacotyBoxSDK(context());
		waitFor(() -> !PersistenceDataUtil.getUserinfo(context()).equals(""));
		assertEquals(guest, TacotyBoxAPI.getUser(context()).getId());
		assertEquals(gameId, PersistenceDataUtil.getGameId(context()));
	}

	/** With the server out of reach the stored user becomes the SDK's user. */
	@Test
	public void initFailureKeepsTheStoredUser() throws Exception {
		// The stored user 7 differs from the static user 9. With the proxy pointed at port 1, the
		// start cannot reach the server and ends with the stored user in place of the static one.
		PersistenceDataUtil.saveUserinfo(context(), "{\"id\":7,\"nickName\":\"Ann\"}");
		TacotyBoxAPI.setUser(new Gson().fromJson("{\"id\":9}", User.class));
		System.setProperty("http.proxyPort", "1");
		TacotyBoxAPI.initTacotyBoxSDK(context());
		waitFor(() -> TacotyBoxAPI.getUser(context()).getId() == 7);
	}

	/** A first submission sets the user up; then score and awards reach the server. */
	@Test
	public void submitScoreAndAwardsForTheCurrentUser() throws Exception {
		Answers answers = new Answers();
		// With no user yet, the first submission only sets the user up and gives the listener no
		// answer, so the score must be sent again.
		TacotyBoxAPI.submitScore(context(), 120, answers);
		waitFor(() -> TacotyBoxAPI.getUser(context()) != null);
		assertTrue(answers.got.isEmpty());

		TacotyBoxAPI.submitScore(context(), 120, answers);
		waitFor(() -> answers.got.size() == 1);
		TacotyBoxAPI.submitAward(context(), list("arch_1", "arch_2"), answers);
		waitFor(() -> answers.got.size() == 2);
		assertEquals(Arrays.asList("ok", "ok"), answers.got);
	}

	/** The server's failure code reaches the listener; refused inputs reach neither listener nor server. */
	@Test
	public void submitFailuresAndRefusedInputs() throws Exception {
		// The server does not know id 999, so both the score and the award are answered with the
		// failure code -2002.
		TacotyBoxAPI.setUser(new Gson().fromJson("{\"id\":999}", User.class));
		Answers answers = new Answers();
		TacotyBoxAPI.submitScore(context(), 50, answers);
		waitFor(() -> answers.got.size() == 1);
		TacotyBoxAPI.submitAward(context(), list("arch_3"), answers);
		waitFor(() -> answers.got.size() == 2);
		assertEquals(Arrays.asList(-2002, -2002), answers.got);

		TacotyBoxAPI.setUser(null);
		// A real guest, so that any refusal below comes from the inputs and not from the user.
		setUpGuest();
		Answers refused = new Answers();
		// A score of 0, a null listener, an empty or null award list, and an award with a null
		// listener are all refused.
		TacotyBoxAPI.submitScore(context(), 0, refused);
		TacotyBoxAPI.submitScore(context(), 50, null);
		TacotyBoxAPI.submitAward(context(), list(), refused);
		TacotyBoxAPI.submitAward(context(), null, refused);
		TacotyBoxAPI.submitAward(context(), list("arch_3"), null);
		Answers top = new Answers(), awards = new Answers();
		// Empty server results prove that neither the score of 50 nor the award arch_3 sent with a
		// null listener was stored.
		TacotyBoxAPI.getGlobalGameScore(context(), top);
		TacotyBoxAPI.getMyGameAwardList(context(), awards);
		waitFor(() -> top.got.size() + awards.got.size() == 2);
		assertEquals(0, ((GameScoreRank) top.got.get(0)).getRowCount());
		assertTrue(((AllAwardVo) awards.got.get(0)).getAwardList().isEmpty());
		assertTrue(refused.got.isEmpty());
	}

	/** The ranking, the user's rank and awards come from what the server holds. */
	@Test
	public void rankingQueriesReturnWhatWasSubmitted() throws Exception {
		int first = setUpGuest();
		Answers answers = new Answers();
		TacotyBoxAPI.submitScore(context(), 100, answers);
		waitFor(() -> answers.got.size() == 1);
		// a second guest, as registered when the device shares no user
		TacotyBoxAPI.genGuestUser();
		waitFor(() -> {
			TacotyBoxAPI.setUser(null);
			return TacotyBoxAPI.getUser(context()).getId() != first;
		});
		int second = TacotyBoxAPI.getUser(context()).getId();
		TacotyBoxAPI.submitScore(context(), 300, answers);
		waitFor(() -> answers.got.size() == 2);
		TacotyBoxAPI.submitAward(context(), list("arch_5"), answers);
		waitFor(() -> answers.got.size() == 3);

		Answers top = new Answers(), mine = new Answers(), awards = new Answers();
		TacotyBoxAPI.getGlobalGameScore(context(), top);
		TacotyBoxAPI.getMyGameScoreRankList(context(), mine);
		TacotyBoxAPI.getMyGameAwardList(context(), awards);
		waitFor(() -> top.got.size() + mine.got.size() + awards.got.size() == 3);
		GameScoreRank rank = (GameScoreRank) top.got.get(0);
		// Two users are ranked: the second guest with 300 is first, and the first guest with 100
		// is second.
		assertEquals(2, rank.getRowCount());
		MyGameScoreAllRank best = rank.getTopRankAll().get(0);
		assertEquals(Arrays.asList(second, 1, 300), Arrays.asList(best.getUserId(), best.getGameRank(), best.getHighestScore()));
		assertEquals(first, rank.getTopRankAll().get(1).getUserId());
		assertEquals(2, rank.getTopRankAll().get(1).getGameRank());
		MyGameScoreRankVo my = (MyGameScoreRankVo) mine.got.get(0);
		// The user's own rank is the second guest's, since that guest is now the SDK's user.
		assertEquals(1, my.getMyGameScoreRank().getGameRank());
		assertEquals(300, my.getMyGameScoreRank().getHighestScore());
		AllAwardVo all = (AllAwardVo) awards.got.get(0);
		// Only the second guest submitted an award, so the list holds just arch_5.
		assertEquals(1, all.getAwardList().size());
		assertEquals("arch_5", all.getAwardList().get(0).getAwardKey());
	}

	/**
	 * A won game's result dialog sends its score and awards; the first one sets up
	 * the SDK's user, the next one reaches the server, whose queries then return them.
	 */
	@Test
	public void wonGameResultReachesTheServer() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The first result dialog only sets up the user and game id, like the first submitScore
		// above. The second dialog is the one whose score and awards reach the server.
		new SuccessView(game, 0, 2, 0, 1000, 0, 1000, 60000, 1000, 800, 3800, new int[] {0});
		waitFor(() -> TacotyBoxAPI.getUser(context()) != null && PersistenceDataUtil.getGameId(context()) != -1);
		new SuccessView(game, 0, 2, 0, 1000, 0, 1000, 60000, 1000, 800, 3800, new int[] {0, 4});
		Object[] seen = new Object[2];
		// Each poll sends fresh queries and runs the looper for up to 40 × 25 ms for both answers.
		// Answers are kept only once two awards are listed, because the submission arrives
		// asynchronously and an earlier query may see none of it. An interrupt counts as a failed
		// poll.
		waitFor(() -> {
			Answers top = new Answers(), awards = new Answers();
			TacotyBoxAPI.getGlobalGameScore(context(), top);
			TacotyBoxAPI.getMyGameAwardList(context(), awards);
			for (int i = 0; i < 40 && (top.got.isEmpty() || awards.got.isEmpty()); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					return false;
				}
			}
			if (!awards.got.isEmpty() && awards.got.get(0) instanceof AllAwardVo
					&& ((AllAwardVo) awards.got.get(0)).getAwardList().size() == 2) {
				seen[0] = top.got.get(0);
				seen[1] = awards.got.get(0);
			}
			return seen[1] != null;
		});
		// The dialog's score heads the ranking, and the second award carries the key built for the
		// game.
		assertEquals(3800, ((GameScoreRank) seen[0]).getTopRankAll().get(0).getHighestScore());
		assertEquals("cn.brirovia.nj.amazingsudoku_5",
				((AllAwardVo) seen[1]).getAwardList().get(1).getAwardKey());
	}

	/** -2001 without a game id, then -2002 without a user. */
	@Test
	public void rankingQueriesNeedAGameIdAndAUser() {
		// No start has run, so there is no game id: all three queries answer -2001. With a game id
		// saved but no user, the two per-user queries answer -2002. The list is read without
		// running the looper, so these answers come within the calls themselves.
		Answers answers = new Answers();
		TacotyBoxAPI.getGlobalGameScore(context(), answers);
		TacotyBoxAPI.getMyGameScoreRankList(context(), answers);
		TacotyBoxAPI.getMyGameAwardList(context(), answers);
		PersistenceDataUtil.saveGameId(context(), 4);
		TacotyBoxAPI.getMyGameScoreRankList(context(), answers);
		TacotyBoxAPI.getMyGameAwardList(context(), answers);
		assertEquals(Arrays.asList(-2001, -2001, -2001, -2002, -2002), answers.got);
	}

	/** Login state from the portal app's table; launch starts its service or the store. */
	@Test
	public void isLogedInAndLaunch() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		Answers answers = new Answers();
		// Without the portal app no one is logged in, and launching opens the store page of the
		// portal package.
		assertFalse(TacotyBoxAPI.isLogedIn(app));
		TacotyBoxAPI.launchTacotyBox(app, answers);
		assertEquals("market://details?id=cn.brirovia.puzzlebox.sdk", shadowOf(app).getNextStartedActivity().getDataString());

		// With portal app version 3 and an empty user table, the profile page starts the app's
		// service with startItemId 0.
		android.content.ContentProvider table = PortalTestSupport.installPortalApp(3);
		assertFalse(TacotyBoxAPI.isLogedIn(app));
		TacotyBoxAPI.launchTacotyBoxProfilePage(app, answers);
		assertEquals(0, shadowOf(app).getNextStartedService().getIntExtra("startItemId", -1));

		// A row with a userId and an autoKey counts as logged in, and the profile page then starts
		// with item 1.
		ContentValues row = new ContentValues();
		row.put("userId", 5);
		row.put("autoKey", "key5");
		table.insert(TacotyBoxAPI.CONTENT_URI, row);
		assertTrue(TacotyBoxAPI.isLogedIn(app));
		TacotyBoxAPI.launchTacotyBoxProfilePage(app, answers);
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("startItemId", -1));
		// Launching with a score and awards sends them and the caller's package to the portal
		// service. The listener is kept in the static launchListener for the result broadcast.
		TacotyBoxAPI.launchTacotyBox(app, 500, list("arch_1"), answers);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("cn.brirovia.puzzlebox.sdk.service.PuzzleboxForClientService", service.getComponent().getClassName());
		assertEquals(app.getPackageName(), service.getStringExtra("packageName"));
		assertEquals(500, service.getIntExtra("highestScore", 0));
		assertEquals(list("arch_1"), service.getStringArrayListExtra("awardList"));
		assertTrue(answers == TacotyBoxAPI.launchListener);
	}

	/** With an old portal app (version 2 or lower): its last user is refreshed and kept. */
	@Test
	public void oldPortalAppUserIsRefreshedFromTheServer() throws Exception {
		// The guest's id and auto-login key are written into an old portal app's table, version 2.
		int guest = setUpGuest();
		String key = TacotyBoxAPI.getUser(context()).getAutoLoginKey();
		android.content.ContentProvider table = PortalTestSupport.installPortalApp(2);
		ContentValues row = new ContentValues();
		row.put("userId", guest);
		row.put("autoKey", key);
		table.insert(TacotyBoxAPI.CONTENT_URI, row);

		// With the local user cleared, the start takes the app's row and refreshes it from the
		// server.
		PersistenceDataUtil.saveUserinfo(context(), "");
		TacotyBoxAPI.setUser(null);
		TacotyBoxAPI.initTacotyBoxSDK(context());
		waitFor(() -> !PersistenceDataUtil.getUserinfo(context()).equals(""));
		assertEquals(guest, TacotyBoxAPI.getUser(context()).getId());
		// The row holds only the id and key, so the nickname must come from the server's reply.
		assertEquals("Guest" + guest, TacotyBoxAPI.getUser(context()).getNickName());
	}

	/** A result broadcast for this package reaches the listener of its action. */
	@Test
	public void receiverCallsTheListenerOfTheAction() {
		// The action name is built from the package name, and actionType picks the listener. Code
		// 1 calls listenerSucceed ("ok"). Code 0 is passed to launchFailed as 0. A missing code
		// arrives as -1.
		Answers launch = new Answers(), score = new Answers(), award = new Answers();
		TacotyBoxAPI.launchListener = launch;
		TacotyBoxAPI.submitScoreListener = score;
		TacotyBoxAPI.submitAwardListener = award;
		String action = context().getPackageName() + ".action.STATE_RECEIVE";
		context().sendBroadcast(new Intent(action).putExtra("actionType", "cn.brirovia.puzzlebox.action.SAVE_SCORE")
				.putExtra("puzzleBoxResultCode", 1));
		context().sendBroadcast(new Intent(action).putExtra("actionType", "cn.brirovia.puzzlebox.action.START")
				.putExtra("puzzleBoxResultCode", 0));
		context().sendBroadcast(new Intent(action).putExtra("actionType", "cn.brirovia.puzzlebox.action.SAVE_AWARD"));
		// The broadcasts are delivered only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("ok"), score.got);
		assertEquals(Arrays.asList(0), launch.got);
		assertEquals(Arrays.asList(-1), award.got);
	}
}
