/*
 * Stores the user info string and the game ID in two separate private SharedPreferences files,
 * each under a single key. Every save overwrites the previous value, and commit writes
 * synchronously with its result ignored.
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存少量数据工具类
 */

public class PersistenceDataUtil {
    private  static final String   SAVE_USERINFO_SP_NAME = "sp_userinfo";
    private  static final String USERINFO_KEY = "userinfo";
    private  static final String   GAME_ID_SP_NAME = "sp_gameId";
    private  static final String GAME_ID_KEY = "gameId";
		
	//保存用户信息
	@SuppressWarnings("deprecation")
	public static void saveUserinfo(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(SAVE_USERINFO_SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(USERINFO_KEY, value).commit();
	}
	
	//获得用户信息
	@SuppressWarnings("deprecation")
	public static String getUserinfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SAVE_USERINFO_SP_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved.
		return sp.getString(USERINFO_KEY, "");
	}
	
	//保存游戏ID
	@SuppressWarnings("deprecation")
	public static void saveGameId(Context context, int gameId) {
		SharedPreferences sp = context.getSharedPreferences(GAME_ID_SP_NAME,Context.MODE_PRIVATE);
		sp.edit().putInt(GAME_ID_KEY,gameId).commit();
	}
	
	//获得游戏ID
	@SuppressWarnings("deprecation")
	public static int getGameId(Context context) {
		 SharedPreferences sp = context.getSharedPreferences(GAME_ID_SP_NAME,Context.MODE_PRIVATE);
		 // -1 marks that no game ID has been saved yet.
		 return sp.getInt(GAME_ID_KEY,-1);
	}

}
