// Stand-in for the ad service, which is not rebuilt here: it shows no ad.
package com.dranoto.wallpapers.sea;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
  private AdHelper() {
  }

  public static void loadAd(Activity activity, LinearLayout adLayout) {
  }
}
