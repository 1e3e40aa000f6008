/*
 * Holds the fixed URLs the SDK talks to, each built by appending a path to one of two base
 * addresses. Web view pages and guest registration sit under the SDK base, and the remaining JSON
 * endpoints sit under the server base. HttpApiHandler posts serialized request objects to these
 * URLs. All values are compile-time constants, so editing a base changes every URL derived from
 * it.
 */
package cn.brirovia.puzzlebox.sdk.api.constant;

public class ApiConstant {

	/**
	 * Base for the JSON API endpoints; it ends with a slash, so each suffix is appended without
	 * one.
	 */
	public static final String BOX_SERVER_DOMAIN = "http://api.box-service.example/box-api/";

	/**
	 * Base for the web view pages and for guest registration; also slash-terminated.
	 */
	public static final String BOX_SDK_DOMAIN = "http://sdk.box-service.example/";

	/**
	 * Registration uses the SDK base, unlike the endpoints from GET_GAME_ID_BY_PACKAGE onward,
	 * which use the server base.
	 */
	public static final String REGIST_GUEST = BOX_SDK_DOMAIN
			+ "user/registGuest.do";

	/** web view path **/
	public static final String WEB_GAMES_URL = BOX_SDK_DOMAIN
			+ "game/index.jsp";

	public static final String WEB_GAMES_DO_URL = BOX_SDK_DOMAIN
			+ "game/gameList.do";

	public static final String WEB_PROFILE_URL = BOX_SDK_DOMAIN
			+ "game/gameIndex.do";
	
	public static final String WEB_AWARDS_URL = BOX_SDK_DOMAIN
			+ "award/gameAward.jsp";
	
	public static final String WEB_RANKINGS_URL = BOX_SDK_DOMAIN
			+ "gameRank/forward_game_rank.jsp";

	public static final String WEB_RANKINGS_DO_URL = BOX_SDK_DOMAIN
			+ "score/getRanking.do";
	
	public static final String WEB_SETTING_URL = BOX_SDK_DOMAIN
			+ "user/setting.jsp";
	
	public static final String WEB_PROFILE_URL_GUEST = BOX_SDK_DOMAIN
			+ "user/login.jsp";
	/** web view path **/

	public static final String GET_GAME_ID_BY_PACKAGE = BOX_SERVER_DOMAIN
			+ "game/getGameId";

	/**
	 * Server endpoint paths carry no extension, while the SDK paths above end in .do or .jsp.
	 */
	public static final String SAVE_SCORE = BOX_SERVER_DOMAIN
			+ "score/saveScore";
	
	public static final String SAVE_AWARD = BOX_SERVER_DOMAIN
			+ "award/saveAward";
	
	public static final String SAVE_AWARD_BY_PACKAGE_MULTI = BOX_SERVER_DOMAIN
			+ "award/saveAwardList";

	public static final String UPLOAD_USER_HEAD = BOX_SERVER_DOMAIN
			+ "user/updateHeadImage";

	public static final String GET_USER_INFO = BOX_SERVER_DOMAIN
			+ "user/getUserInfo";
	
	public static final String GET_MY_AWARD_LIST = BOX_SERVER_DOMAIN
			+ "award/getAllAwardListByUserId";
	
	public static final String GET_GLOBAL_SOURCE_RANKING_LIST= BOX_SERVER_DOMAIN
			+ "score/getTopRanking";
	
	public static final String GET_MY_GLOBAL_SOURCE_RANKING_LIST= BOX_SERVER_DOMAIN
			+ "score/getMyRankingList";
	
	public static final String GET_MY_GLOBAL_SOURCE_RANKING= BOX_SERVER_DOMAIN
			+ "score/getMyRanking";

	public static final String GET_SYNCH_USERINFO = BOX_SERVER_DOMAIN
			+ "userShare/getUserShare";

	public static final String SAVE_SYNCH_USERINFO = BOX_SERVER_DOMAIN
			+ "userShare/putUserShare";
}
