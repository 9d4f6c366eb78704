package com.jalvodex.btsringtone.allsongmusic;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalvodex.btsringtone.allsongmusic";
  public static final String BUILD_TYPE = "release";
  public static final String ApiDefault = "https://media-host.example/ringtone/";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "22.6.1.4";
}
