package jp.co.brilator.android.headerfootergridview;

public final class BuildConfig {
  public static final int VERSION_CODE = -1;
}
