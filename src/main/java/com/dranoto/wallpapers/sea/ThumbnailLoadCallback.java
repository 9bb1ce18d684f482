package com.dranoto.wallpapers.sea;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Puts a loaded photo on its view, unless the view has been bound to another photo meanwhile. */
public final class ThumbnailLoadCallback {
  private final ImageView view;
  private final String assetPath;

  public ThumbnailLoadCallback(ImageView view, String assetPath) {
    this.view = view;
    this.assetPath = assetPath;
  }

  public void onLoaded(BitmapDrawable drawable) {
    if (drawable != null && assetPath.equals(view.getTag())) {
      view.setImageDrawable(drawable);
      view.setTag(null);
    }
  }
}
