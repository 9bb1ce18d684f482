package com.dranoto.wallpapers.sea;

/** Whether this device lets the app set wallpapers at all. */
public final class WallpaperSupport {
  private WallpaperSupport() {
  }

  /** Every wallpaper path uses WallpaperManager, which legacy devices lack. */
  public static boolean isRestricted() {
    return WallpaperCompat.isLegacy();
  }
}
