/*
 * Fetches a URL with a plain GET and returns the body as a UTF-8 string. The connection always
 * uses 10-second connect and read timeouts, and any status other than 200 becomes an IOException
 * that names the code and the URL.
 */
package com.elnorex.ad.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以GET方式下载文本。
 */
public class HttpTextLoader {

    /**
     * Applied separately to connecting and to each read, so a slow but steady response can take
     * longer than 10 seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Returns the body as UTF-8 text; throws IOException when the request fails or the answer is not 200.
     */
    public String loadText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            // getResponseCode sends the request and waits for the status line; network failures
            // surface here as IOException.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Decodes as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // disconnect runs on success, on a non-200 status and on read errors alike.
            connection.disconnect();
        }
    }
}
