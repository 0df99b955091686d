/*
 * Holds endpoint URLs for market data and app configuration. Those ending in "index=" or "key="
 * are prefixes that callers complete by appending an index name or key, for example
 * NEW_WEB_INDICES_BASE plus an index name. The fields are public static and not final, so any code
 * can reassign them at runtime.
 */
package com.lorlerel.highlowscanner.constants;

public class Constants {
    public static String NEW_WEB_MARKET_MOVERS = "https://www.nseindia.com/api/live-analysis-variations?index=";
    public static String NEW_WEB_INDICES_BASE = "https://www.nseindia.com/api/equity-stockIndices?index=";
    public static String NEW_WEB_BEST_MOVERS = "https://www.nseindia.com/api/live-analysis-most-active-securities?index=";
    public static String OLD_WEB_NIFTY_GAINERS = "https://www1.nseindia.com/live_market/dynaContent/live_analysis/gainers/niftyGainers1.json";
    public static String OLD_WEB_NIFTY_LOSERS = "https://www1.nseindia.com/live_market/dynaContent/live_analysis/losers/niftyLosers1.json";
    public static String OLD_WEB_TOP_VALUE = "https://www1.nseindia.com/live_market/dynaContent/live_analysis/most_active/allTopValue1.json";
    public static String OLD_WEB_TOP_VOLUME = "https://www1.nseindia.com/live_market/dynaContent/live_analysis/most_active/allTopVolume1.json";

    /**
     * Points at a separate app host, not the market data site.
     */
    public static String APP_STATUS_URL = "https://app-host.example/app-json/app-status.json";
    public static String Base_URL = "https://www1.nseindia.com/live_market/dynaContent/";
    /**
     * Holds the same string as NEW_WEB_INDICES_BASE.
     */
    public static String NEW_Base_URL = "https://www.nseindia.com/api/equity-stockIndices?index=";
    /**
     * Bare API root with no query, so callers must append the full path.
     */
    public static String NEW_INDICES_URL = "https://www.nseindia.com/api/";
    public static String PRE_OPEN_URL = "https://www.nseindia.com/api/market-data-pre-open?key=";

    public static String STOCKS_LOAD = "https://app-host.example/app-json/stocks.json";
}
