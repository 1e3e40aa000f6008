/*
 * Stand-in for the portal app's user table (the app cn.brirovia.puzzlebox.sdk, a host program, not
 * rebuilt here): the content provider of content://cn.brirovia.puzzlebox.sdk/userInfo, holding
 * the rows of UserInfoColumns.QUERY_COLUMNS in memory. Tests register it with Robolectric.
 */
package cn.brirovia.puzzlebox.sdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.brirovia.puzzlebox.sdk.api.UserInfoColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserInfoProvider extends ContentProvider {

	public static final String AUTHORITY = "cn.brirovia.puzzlebox.sdk";

	private final List<Object[]> rows = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(UserInfoColumns.QUERY_COLUMNS);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// as in a SQLite table, the new id follows the last one, starting at 1
		long id = rows.isEmpty() ? 1 : (Long) rows.get(rows.size() - 1)[0] + 1;
		rows.add(new Object[] {id, null, null, null});
		put(rows.get(rows.size() - 1), values);
		return ContentUris.withAppendedId(uri, id);
	}

	/** Updates the row of the id at the end of the uri, or every row without one. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		for (Object[] row : rows) {
			if (uri.getPathSegments().size() < 2 || row[0].equals(ContentUris.parseId(uri))) {
				put(row, values);
				count++;
			}
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = rows.size();
		rows.clear();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static void put(Object[] row, ContentValues values) {
		for (String key : values.keySet()) {
			int column = Arrays.asList(UserInfoColumns.QUERY_COLUMNS).indexOf(key);
			if (column > 0) {
				row[column] = values.get(key);
			}
		}
	}
}
