package cn.elrotia.liveview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.elrotia.liveview";
  public static final String BUILD_TYPE = "release";
}
