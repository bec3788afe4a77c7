package com.sylato.calvanix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sylato.calvanix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhishi";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "V6.05.00.36";
  public static final boolean LOG_DEBUG = false;
  public static final String XMLY_KEY = "YOUR_XMLY_APP_KEY";
  public static final String XMLY_SECRET = "YOUR_XMLY_APP_SECRET";
}
