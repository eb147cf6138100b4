package com.example.fortuneface;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lifeadvisorquark";
  public static final String BUILD_TYPE = "release";
  public static final String INTERTITIAL = "inter";
  public static final String REWARD = "video";
  public static final String BANNER = "banner";
  public static final String GameID = "YOUR_UNITY_GAME_ID";
  public static final String admob_native="YOUR_ADMOB_NATIVE_UNIT_ID";
  public static final String admob_interstial="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
  public static final String admob_reward="YOUR_ADMOB_REWARD_UNIT_ID";
  public static final Boolean testads=false;
  public static final String admob_smart_banner="YOUR_ADMOB_BANNER_UNIT_ID";
  public static final String ADMOB_APP_ID="YOUR_ADMOB_APP_ID";
  // Field from default config.
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "2.7";
}
