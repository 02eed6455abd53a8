package com.project.aimotech.basiclib.http;

public class ServerRepository {

    public static final String API_VERSION = "v1";
    /**
     * Ends with '/', as Retrofit requires for a base URL.
     */
    public static final String HOST_MAIN = "https://api.labelapp.example/";
    /**
     * Base of every API call, read once from the system property label.server
     * (e.g. -Dlabel.server=http://127.0.0.1:8080/); without it the code's own address stays.
     */
    public static final String HOST = System.getProperty("label.server", "https://api.label-service.example/");
}
