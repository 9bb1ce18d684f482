/*
 * Shows one full-size photo. It takes the grid position from the launching intent and builds that
 * photo's asset path from the photo file list. It then asks the shared ImageLoader for it. A
 * cached bitmap goes on the view at once; otherwise a ThumbnailLoadCallback sets it later, matched
 * by the view's tag. The other methods fill the hooks that AndromoActivity's onCreate calls for
 * the layout and title.
 */
package com.dranoto.wallpapers.sea;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo at the grid position given in the extra "index_position". */
public class Gallery81100_Content extends AndromoActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The base onCreate sets the content view, so it must run before findViewById below.
    super.onCreate(savedInstanceState);
    // Without the extra, position 0 is shown.
    int index = getIntent().getIntExtra("index_position", 0);
    // The same path as Gallery81100.getPhotoPath builds.
    String assetPath = "Gallery81100/gallery_0/"
        + getResources().getStringArray(R.array.Gallery81100_photo_files)[index];
    ImageView photo = findViewById(R.id.photo);
    // The tag is set before load, so a callback posted later still matches this path.
    photo.setTag(assetPath);
    BitmapDrawable cachedDrawable = ImageLoader.getInstance(this)
        .load(assetPath, new ThumbnailLoadCallback(photo, assetPath));
    if (cachedDrawable != null) {
      photo.setImageDrawable(cachedDrawable);
      // Clearing the tag means no later callback for this path replaces the drawable.
      photo.setTag(null);
    }
  }

  @Override
  protected final boolean isHomeActivity() {
    return false;
  }

  @Override
  public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityType() {
    return "Photo";
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery81100_activity_title);
  }

  @Override
  protected final boolean isConfigEnabled() {
    return true;
  }

  @Override
  protected final void setActivityContentView() {
    setContentView(R.layout.photo_content_main);
  }
}
