/*
 * Tests sharing a photo and the asset provider behind it. The first test picks the group 3 menu
 * item of the second thumbnail. It checks that the chooser wraps an image/jpeg send, and that its
 * stream URI is typed image/jpeg and reads back as the asset's exact bytes. The second test checks
 * that a URI naming no asset throws FileNotFoundException.
 */
package com.dranoto.wallpapers.sea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

  @Test
  public void shareSendsAStreamThatReadsAsThePhoto() throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    gallery.onContextItemSelected(Screens.menuItem(gallery, 1, 3));
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The real send intent travels inside the chooser as its EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The resolver's type for the stream must agree with the type set on the intent.
    assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
    assertArrayEquals(Screens.photoBytes(1),
        Screens.readAll(gallery.getContentResolver().openInputStream(stream)));
  }

  @Test(expected = FileNotFoundException.class)
  public void aUriNamingNoAssetIsAMissingFile() throws Exception {
    // The authority and folder are real; only the file name none.jpg names no asset.
    RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
        "content://com.dranoto.wallpapers.sea.provider.FileAssetProvider/Gallery81100/gallery_0/none.jpg"));
  }
}
