package fr.zenberel.modules.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.zenberel.modules.common";
  public static final String CUSTOMER_TYPE = "CITY";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2019121709;
  public static final String VERSION_NAME = "1.6";
  public static final String CMS_BUILD = "LIVE";
  public static final String ZENBEREL_ROOT_URL = "https://cms.example/vendor/api";
  public static final boolean FULL_DEBUG = false;
  public static final Integer APP_ID = 5984;
  public static final String API = "/api";
  public static final String SKI_PLUS_ROOT_URL_FR = "http://ski-fr.example:8080/service-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_US = "http://ski-us.example:8080/service-ws/ws";
  public static final Integer PARENT_APP_ID = 0;
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final Integer SKIPLUS_RESORT_ID = PARENT_APP_ID;
  public static final String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=5984";
  public static final String SEASON_SUMMER_START = "12-17";
  public static final String SEASON_SUMMER_END = "12-17";
  public static final boolean SELECT_LANGUAGE_ENABLED = false;
  public static final String CMS_ROOT_URL = "https://cms.example/";
  public static final boolean KIOSK = false;
  public static final Integer UNIT_MEASUREMENT = 1;
  public static final Integer UNIT_TEMPERATURE = UNIT_MEASUREMENT;
}
