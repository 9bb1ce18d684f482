package com.dranoto.wallpapers.sea;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Base of the app's screens: sets the content view and the title through the hooks that each
 * screen overrides.
 */
public abstract class AndromoActivity extends Activity {

  protected abstract boolean isHomeActivity();

  public abstract String[] getActivityClasses();

  protected abstract String getActivityType();

  protected abstract String getActivityTitle();

  protected abstract boolean isConfigEnabled();

  protected abstract void setActivityContentView();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActivityContentView();
    setTitle(getActivityTitle());
  }

  /** Ads are loaded by AdHelper.loadAd; there is nothing to set up before. */
  protected void initializeAd() {
  }

  public void refreshAds() {
  }

  /** Per-screen switches: a key names a boolean preference, "none" names no switch. */
  public static class ActivityConfig {
    public boolean isEnabled(Context context, String key) {
      return "none".equals(key)
          || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }
  }
}
