/*
 * Starts the given intent from the given activity; the private constructor leaves only this static
 * call.
 */
package com.dranoto.wallpapers.sea;

import android.app.Activity;
import android.content.Intent;

/** Opens the app's screens. */
public final class ActivityNavigator {
  private ActivityNavigator() {
  }

  public static void navigate(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
