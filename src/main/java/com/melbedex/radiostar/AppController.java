/*
 * Holds the stream server address and the service URLs and endpoint paths built from it, plus the
 * UI language and website URL. The server value is read once, when the class loads, from the
 * radiostar.server system property, or from the default when the property is unset.
 */
package com.melbedex.radiostar;

/**
 * App base URL configuration.
 */
public class AppController {
    /**
     * The stream server. The system property radiostar.server points runs and tests at this machine.
     */
    private static final String SERVER_URL = System.getProperty("radiostar.server", "http://203.0.113.10:8000/");
    /**
     * Built by plain concatenation, so SERVER_URL must end with a slash for this path to join
     * correctly.
     */
    public static final String STREAMING_URL = SERVER_URL + "stream";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "";
    public static final String GET_PREVIOUS_PROGRAMS_SERVICE_BASE_URL = SERVER_URL;
    /**
     * The endpoint is appended to its base URL as a path with a query string, and asks for the
     * played list as JSON.
     */
    public static final String GET_PREVIOUS_PROGRAMS_SERVICE_ENDPOINT = "played?sid=1&pass=YOUR_PASSWORD&type=json";
    public static final String GET_CURRENT_PROGRAMS_SERVICE_BASE_URL = SERVER_URL;
    public static final String GET_CURRENT_SONG_ENDPOINT = "currentsong?sid=1";
    public static final String GET_SCHEDULE_SERVICE_BASE_URL = "";
    public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "";
    public static final String GET_STREAMING_URL_SERVICE_BASE_URL = "";
    public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "";
    public static final String LANGUAGE = "en";
    public static final String WEBSITE_URL = "";
}
