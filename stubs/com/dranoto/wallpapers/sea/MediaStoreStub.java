// Stand-in for the device's media store (authority "media"), which Robolectric lacks: keeps rows
// of _id and _data in memory, answers a query by _data and inserts. The start and the tests
// register it in place of the device's; the app's manifest does not declare it.
package com.dranoto.wallpapers.sea;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreStub extends ContentProvider {
  private final List<String> paths = new ArrayList<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  /** Rows whose _data equals the one selection argument; the row's _id is its position + 1. */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
    for (int i = 0; i < paths.size(); i++) {
      if (paths.get(i).equals(selectionArgs[0])) {
        cursor.addRow(new Object[]{i + 1, paths.get(i)});
      }
    }
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    paths.add(values.getAsString("_data"));
    return ContentUris.withAppendedId(uri, paths.size());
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
