/*
 * Both requests go through open, which sets the timeouts and turns caching off, and then through
 * readBody, which checks the status and collects the whole reply in memory. Each call uses its own
 * connection and disconnects it in a finally block, so calls share no state and one helper can be
 * reused. Failures reach the caller as exceptions, not as return values.
 */
package com.renvetix.sdk.network.http;

import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection client used by SDK: GET returns the body as text, POST sends a
 * serialized MessageBody and parses the reply as one.
 */
public class HTTPHelper {

    /**
     * Applied to every connection: at most 8 seconds to connect, and at most 15 seconds of waiting
     * on any single read.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 8000;
    private static final int READ_TIMEOUT_MILLIS = 15000;

    public HTTPHelper() {
    }

    public String get(String url) throws Exception {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("GET");
            // The body is always decoded as UTF-8, whatever charset the reply declares.
            return new String(readBody(conn), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Returns null when the server answers with an empty body.
     */
    public MessageBody post(String url, byte[] body) throws Exception {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            // Fixed-length mode sends a Content-Length of body.length and streams the bytes
            // without buffering them first. Writing any other number of bytes would fail.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            byte[] rtn = readBody(conn);
            if (rtn.length == 0) {
                return null;
            }
            return MessageBody.parseFrom(rtn);
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        conn.setReadTimeout(READ_TIMEOUT_MILLIS);
        conn.setUseCaches(false);
        return conn;
    }

    /**
     * Reads the whole reply. A status outside 2xx throws, with the status in the message.
     */
    private byte[] readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Example: a 404 throws an IOException reading "HTTP 404 Not Found". A 204 passes and
        // gives an empty array, which post turns into null.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }
}
