package com.dranoto.wallpapers.sea;

import android.os.Build;

/** Whether this device lets the app set wallpapers at all. */
public final class WallpaperSupport {
  private WallpaperSupport() {
  }

  /** WallpaperManager, which every wallpaper path uses, exists only from API level 5. */
  public static boolean isRestricted() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }
}
