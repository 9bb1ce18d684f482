package com.dranoto.wallpapers.sea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in Robolectric, its host here: mvn -q test -Dtest=Start. Prints the screen's
 * title and how many thumbnails show, and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    Gallery81100 gallery = Screens.startGallery();
    int shown = 0;
    for (int i = 0; i < gallery.recyclerView.getChildCount(); i++) {
      if (Screens.thumbnail(gallery, i).getDrawable() != null) {
        shown++;
      }
    }
    System.out.println("Title: " + gallery.getTitle());
    System.out.println("Thumbnails shown: " + shown);
    View screen = gallery.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved to target/start.png");
  }
}
