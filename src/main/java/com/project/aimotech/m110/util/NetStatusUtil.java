package com.project.aimotech.m110.util;

import com.project.aimotech.basiclib.http.ServerRepository;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态工具类
 */
public class NetStatusUtil {
    private static final int TIMEOUT = 3000;

    /**
     * Whether the resource server answers at all: any HTTP status counts as reachable, a failed
     * connection or a timeout does not. Blocks for up to a few seconds, so call it off the main
     * thread.
     */
    public static boolean ping() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerRepository.HOST).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.getResponseCode();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
