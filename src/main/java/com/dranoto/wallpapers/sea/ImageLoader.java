package com.dranoto.wallpapers.sea;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Decodes photos from the assets off the main thread and keeps them in a memory cache. */
public final class ImageLoader {
  private static ImageLoader instance;

  private final Resources resources;
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final LruCache<String, BitmapDrawable> cache =
      new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
          return value.getBitmap().getByteCount();
        }
      };

  private ImageLoader(Context context) {
    resources = context.getApplicationContext().getResources();
  }

  public static synchronized ImageLoader getInstance(Context context) {
    if (instance == null) {
      instance = new ImageLoader(context);
    }
    return instance;
  }

  /**
   * Returns the cached drawable of the asset, or null after starting to load it; the callback is
   * then called on the main thread with the drawable, or with null when the asset can't be read.
   */
  public BitmapDrawable load(final String assetPath, final ThumbnailLoadCallback callback) {
    BitmapDrawable cached = cache.get(assetPath);
    if (cached != null) {
      return cached;
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        BitmapDrawable drawable = null;
        try (InputStream in = resources.getAssets().open(assetPath)) {
          drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
          cache.put(assetPath, drawable);
        } catch (IOException e) {
          e.printStackTrace();
        }
        final BitmapDrawable result = drawable;
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            callback.onLoaded(result);
          }
        });
      }
    });
    return null;
  }
}
