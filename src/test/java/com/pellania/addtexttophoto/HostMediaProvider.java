/*
 * Stands in for the media content provider during tests. Inserted rows are kept in a static list
 * that the tests read back, and call answers with a file URI for the path it is given. Queries
 * always return null, and the remaining operations do nothing.
 */
package com.pellania.addtexttophoto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media provider, which Robolectric lacks: a scanned file stays its own file URI,
 * and inserted rows are only kept in a list.
 */
public class HostMediaProvider extends ContentProvider {
	/**
	 * Static, so the tests can read it after the activity is gone; onCreate empties it for each
	 * new provider.
	 */
	static final List<ContentValues> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		rows.clear();
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// Returns the path given in arg as a file URI under the EXTRA_STREAM key.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		// The returned URI ends in the new row count, so the first insert yields .../1.
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// With a null cursor, MainActivity.loadUri keeps the URI string as the path.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
