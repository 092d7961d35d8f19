package fr.zenberel.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /**
   * The client/site id on the content backend
   */
  public static final Integer APP_ID = 5984;
  /**
   * The client/site parent id on the content backend
   */
  public static final Integer PARENT_APP_ID = 0;
  public static final String CMS_BUILD = "LIVE";
  public static final String CMS_ROOT_URL = "https://cms.example/";
  public static final String ZENBEREL_ROOT_URL = "https://cms.example/client/api";
  public static final String API = "/api";
  public static final String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=5984";
  public static final String CUSTOMER_TYPE = "CITY";
  public static final String SKI_PLUS_ROOT_URL_FR = "http://ski-fr.example:8080/ski-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_US = "http://ski-us.example:8080/ski-ws/ws";
  /**
   * The resort ID on the ski service
   */
  public static final Integer SKIPLUS_RESORT_ID = BuildConfig.PARENT_APP_ID;
  /**
   * The resort area on the ski service
   */
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final boolean KIOSK = false;
  public static final Integer UNIT_MEASUREMENT = 1;
  public static final Integer UNIT_TEMPERATURE = BuildConfig.UNIT_MEASUREMENT;
  public static final String SEASON_SUMMER_START = "12-17";
  public static final String SEASON_SUMMER_END = "12-17";
  public static final boolean SELECT_LANGUAGE_ENABLED = false;
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final String APPLICATION_ID = "com.example.cityapp";
  public static final int VERSION_CODE = 2019121709;
  public static final String VERSION_NAME = "1.6";
  public static final String FLAVOR = "";
  public static final boolean DEBUG = false;
  public static final boolean FULL_DEBUG = false;
}
