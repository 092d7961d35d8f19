package fr.zenberel.modules.classicsocial;

public final class BuildConfig
{
	
	public final static String APPLICATION_ID = "fr.zenberel.modules.classicsocial";
	
	public final static String BUILD_TYPE = "release";
	
	public final static String CMS_BUILD = "LIVE";
	
	public final static String ZENBEREL_ROOT_URL = "https://cms.example/vendor/api";
	
	public final static String SKI_PLUS_ROOT_URL_FR = "http://apps-fr.example:8080/resort-ws/ws";
	
	public final static String SKI_PLUS_ROOT_URL_US = "http://apps-us.example:8080/resort-ws/ws";
	
	public final static String SKIPLUS_RESORT_AREA = "EU";
	
	public final static Integer SKIPLUS_RESORT_ID = 0;
	
	public final static Integer PARENT_APP_ID = 0;
	
	public final static Integer APP_ID = 5984;
	
	public final static String API = "/api";
	
	public final static Integer UNIT_MEASUREMENT = 1;
	
	public final static Integer UNIT_TEMPERATURE = 1;
	
	public final static boolean KIOSK = false;
	
	public final static boolean SELECT_LANGUAGE_ENABLED = false;
	
    public final static boolean DEBUG = false;
	
	public final static boolean FULL_DEBUG = false;
	
	public final static int VERSION_CODE = 2019121709;
	
	public final static String VERSION_NAME = "1.6";
	
	public final static String SEASON_SUMMER_START = "12-17";
	
	public final static String SEASON_SUMMER_END = "12-17";
	
	public final static String PROMOTION_PAGE = "/passerelles/urlscheme/index.html?appId=5984";
	
	public final static String CUSTOMER_TYPE = "CITY";
	
	public final static String CMS_ROOT_URL = "https://cms.example/";
	
	public final static String FLAVOR = "";
}
