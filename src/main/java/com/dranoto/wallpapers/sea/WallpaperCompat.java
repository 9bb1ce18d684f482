package com.dranoto.wallpapers.sea;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** The wallpaper paths that depend on the API level. */
public final class WallpaperCompat {
  private WallpaperCompat() {
  }

  /** Before API level 5 there is no WallpaperManager to set a stream with. */
  public static boolean isLegacy() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }

  /**
   * The plain system picker (ACTION_SET_WALLPAPER) picks among wallpapers only before API level 19;
   * from KitKat on, the system picker wants a content URI to crop, so the stream is set directly.
   */
  public static boolean canOpenPicker() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
  }

  public static void openPicker(Activity activity) {
    activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
        activity.getTitle()));
  }
}
