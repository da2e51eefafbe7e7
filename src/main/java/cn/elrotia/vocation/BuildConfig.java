package cn.elrotia.vocation;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "cn.elrotia.vocation";
  public static final String buildType = "release";
  public static final String flavor = "tengxunStore";
  public static final int versionCode = 2000000;
  public static final String versionName = "2.0.0";
  public static final String careerUrl = "https://portal.example/career/";
  public static final String baseUrl = "https://portal.example/base/";
  public static final String courseUrl = "https://portal.example/course/";
  public static final String evaluateUrl = "https://portal.example/evaluate/";
  public static final String orderUrl = "https://portal.example/order/";
  public static final String buildTime = "2022.10.17 10:23:51";
  public static final String authUrl = "https://portal.example/auth/";
  public static final String baseApiUrl = "https://portal.example/base/";
  public static final String imageUrl = "http://img.example/";
  public static final boolean enableDebugTools = false;
  public static final String privacyAgreementUrl = "https://static.example/user-agreement/privacyAgreement.html";
}
