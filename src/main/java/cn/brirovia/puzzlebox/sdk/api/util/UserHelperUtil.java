/*
 * Reads, writes and clears the last logged-in user in an older hall app's content provider at
 * TacotyBoxAPI.CONTENT_URI. Reads and writes first call needSynchUserInfoToOldHall, so they do
 * nothing unless that package is installed with versionCode 2 or lower; clearUserInfo deletes
 * without that check.
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxAPI;
import cn.brirovia.puzzlebox.sdk.api.UserInfoColumns;
import cn.brirovia.puzzlebox.sdk.api.http.model.User;

/**
 * 与老版大厅用户信息进行交互的类,这里设计成无状态，在有需要的场合，可直接调用
 */
public class UserHelperUtil {
	/**
	 * True only when the package is installed and its versionCode is at most 2; a lookup failure
	 * is swallowed and yields false.
	 */
	public static boolean needSynchUserInfoToOldHall(Context context){
		boolean result = false;
		if (CheckPermissionOrAppUtil.checkApplication(context, "cn.brirovia.puzzlebox.sdk")){
			PackageInfo info;
			try {
				info = context.getPackageManager().getPackageInfo("cn.brirovia.puzzlebox.sdk", 0);
				String versionName = info.versionName;
				int versionCode = info.versionCode;
				//versionCode <= 2 的老版大厅需要同步用户信息
				if(versionCode <= 2) {
					result = true;
				}
				else {
					result = false;
				}
			} catch (Exception e) {
			}
		}
		return result;	
	}
	
	public static User getLastUserInfo(Context context) {
		User user = null;
		//根据老版大厅的版本判断是否从老版大厅获得上次的用户信息
		if(needSynchUserInfoToOldHall(context)) {
			Cursor cursor = context.getContentResolver().query(TacotyBoxAPI.CONTENT_URI, UserInfoColumns.QUERY_COLUMNS, null, null, null);
			if (cursor != null) {
				try {
					// Only the first row is read: column 0 is read and discarded, and columns 1 to
					// 3 give user ID, nickname and auto-login key. Null is returned when sync is
					// not needed, the query gives no cursor or no rows, or reading throws.
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						cursor.getInt(0);
						int lastUserId = cursor.getInt(1);
						String nickName = cursor.getString(2);
						String autoKey = cursor.getString(3);
						user = new User();
						user.setId(lastUserId);
						user.setNickName(nickName);
						user.setAutoLoginKey(autoKey);
						LogUtil.i("lastUserId:" + lastUserId + ";nickName:" + nickName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		return user;
	}
	
	public  static void saveLastUserInfo(Context context,int userId,String autoKey) {
		//根据老版大厅的版本判断是否保存用户信息到老版大厅
		if(needSynchUserInfoToOldHall(context)) {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(TacotyBoxAPI.CONTENT_URI, UserInfoColumns.QUERY_COLUMNS, null, null, null);
			try {
				ContentValues values = new ContentValues();
				values.put("userId", userId);
				values.put("autoKey", autoKey);
				// The query only checks for existing rows: if any exist, the row with ID 1 is
				// updated, otherwise a new row is inserted.
				if (cursor != null && cursor.getCount() > 0) {
					Uri uri = ContentUris.withAppendedId(TacotyBoxAPI.CONTENT_URI, 1);
					context.getContentResolver().update(uri,values,null,null);
				}
				else {
					resolver.insert(TacotyBoxAPI.CONTENT_URI, values);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}
	
    public  static void clearUserInfo(Context context) {
		// A null selection removes every row the provider matches.
		context.getContentResolver().delete(TacotyBoxAPI.CONTENT_URI,null,null);
	}
}
