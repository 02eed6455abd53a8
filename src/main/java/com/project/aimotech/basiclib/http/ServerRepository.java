package com.project.aimotech.basiclib.http;

public class ServerRepository {

    public static final String API_VERSION = "v1";
    /**
     * Ends with '/', as Retrofit requires for a base URL.
     */
    public static final String HOST_MAIN = "https://api.labelapp.example/";
}
