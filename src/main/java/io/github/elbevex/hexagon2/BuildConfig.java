package io.github.elbevex.hexagon2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cf.charly1811.android.charlyvideoplayer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lollipop";
  public static final int VERSION_CODE = 1500000225;
  public static final String VERSION_NAME = "2.0.5";
}
