package com.dranoto.wallpapers.sea;

import android.content.Context;

/** The photo index position saved in the app's preferences. */
public final class PhotoIndexPrefs {
  private PhotoIndexPrefs() {
  }

  /** The saved index, or -1 when none has been saved. */
  public static int getIndex(Context context) {
    return context.getSharedPreferences("PhotoIndexPrefs", Context.MODE_PRIVATE)
        .getInt("index", -1);
  }
}
