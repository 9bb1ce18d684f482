/*
 * Robolectric tests of the photo grid and the single-photo screen. Each test starts the launcher
 * activity through Screens, which waits until every thumbnail has loaded. What is drawn is checked
 * by comparing the pixel at (8, 8) with the same pixel decoded straight from the asset. The tests
 * cover the title and thumbnail count, and the column count and cell size for two screen sizes.
 * They also cover the tag check of ThumbnailLoadCallback, and a tap that opens
 * Gallery81100_Content on the tapped photo. Native graphics mode makes bitmaps hold real pixels,
 * so pixel compares mean something.
 */
package com.dranoto.wallpapers.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

  @Test
  public void everyThumbnailShowsItsPhoto() throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    assertEquals("Sea Wallpapers", gallery.getTitle().toString());
    // At the default screen size all six photos are laid out as child views.
    assertEquals(6, gallery.recyclerView.getChildCount());
    for (int i = 0; i < 6; i++) {
      Bitmap photo = ((BitmapDrawable) Screens.thumbnail(gallery, i).getDrawable()).getBitmap();
      // Matching each position's own asset pixel shows that every thumbnail has its own photo, not
      // merely some photo.
      assertEquals(Screens.photoColour(i), photo.getPixel(8, 8));
    }
  }

  @Test
  public void columnsRoundUpToFillTheWidth() throws Exception {
    // 320x470: 320 / 106 = 3.02 columns round up to 4 of 80 px.
    Gallery81100 gallery = Screens.startGallery();
    assertEquals(4, ((GridLayoutManager) gallery.layoutManager).getSpanCount());
    assertEquals(80, Screens.thumbnail(gallery, 0).getLayoutParams().width);
    // 300x600: 300 / 100 columns divide evenly, so there are 3 of 100 px.
    RuntimeEnvironment.setQualifiers("w300dp-h600dp");
    gallery = Screens.startGallery();
    assertEquals(3, ((GridLayoutManager) gallery.layoutManager).getSpanCount());
    assertEquals(100, Screens.thumbnail(gallery, 0).getLayoutParams().height);
  }

  @Test
  public void aLoadReachesItsViewOnlyWhileTheViewStillWaitsForIt() {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    BitmapDrawable photo = new BitmapDrawable(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    view.setTag("Gallery81100/gallery_0/sea_02.jpg");
    // The view's tag names sea_02, so this sea_01 result is dropped and the view stays empty.
    new ThumbnailLoadCallback(view, "Gallery81100/gallery_0/sea_01.jpg").onLoaded(photo);
    assertNull(view.getDrawable());
    new ThumbnailLoadCallback(view, "Gallery81100/gallery_0/sea_02.jpg").onLoaded(photo);
    assertSame(photo, view.getDrawable());
    assertNull(view.getTag());
  }

  @Test
  public void tapOpensThatPhoto() throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    gallery.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent intent = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery81100_Content.class.getName(), intent.getComponent().getClassName());
    assertEquals(1, intent.getIntExtra("index_position", -1));
    // Only the CLEAR_TOP bit is masked out and checked; other flags may also be set.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

    Gallery81100_Content content =
        Robolectric.buildActivity(Gallery81100_Content.class, intent).setup().get();
    // The content screen loads its photo in the background too, so the test waits for the bitmap.
    Bitmap photo = Screens.waitForPhoto((ImageView) content.findViewById(R.id.photo));
    assertEquals(Screens.photoColour(1), photo.getPixel(8, 8));
    // Ruling out photo 0 shows the extra was read, since a lost extra would fall back to index 0.
    assertNotEquals(Screens.photoColour(0), photo.getPixel(8, 8));
  }
}
