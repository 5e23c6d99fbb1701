/*
 * Runs HTTP GET or POST requests, each on a new thread, and hands the result to a NetworkListener
 * from that thread. A request id is registered in running before its thread starts. The worker
 * stores its connection there so cancel can disconnect it, and removes the id when finished. A
 * successful body sits in responses only while the listener is called, which is when
 * getResponseBuffer can fetch it. An id removed by cancel makes the worker return at either of its
 * checks, so no event follows.
 */
package com.pelvavik.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Sends each request over HttpURLConnection on its own worker thread and reports the outcome to
 * the request's NetworkListener on that thread: 120 when a 2xx answer was read, 130 otherwise.
 */
public class NetworkManager {
    public static final int EVENT_DONE = 120;
    public static final int EVENT_FAILED = 130;

    private static NetworkManager instance;

    /**
     * Ids start at 1 and are handed out under the object's lock; -1 stays free as sendRequest's
     * failure value.
     */
    private int nextRequestId = 1;
    // Requests in flight; cancel removes the id so that no event is reported for it.
    private final HashMap<Integer, HttpURLConnection> running = new HashMap<Integer, HttpURLConnection>();
    // Bodies of finished requests, held only while their 120 event is being delivered.
    private final HashMap<Integer, ByteArrayBuffer> responses = new HashMap<Integer, ByteArrayBuffer>();

    /**
     * Lazily creates the single instance; the class lock makes concurrent first callers share one
     * object.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Returns the request id (from 1 up), or -1 when the url can't be sent; then no event follows.
     */
    public int sendRequest(String url, final boolean useGet, final byte[] body, final NetworkListener listener,
            final HashMap<String, String> headers) {
        final URL target;
        try {
            // Encoding first lets raw JSON or spaces in a query survive new URL. A URL that still
            // can't be parsed, such as one with an unknown protocol, returns -1 before any id is
            // taken.
            target = new URL(encodeIllegalChars(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return -1;
        }
        final int requestId;
        synchronized (this) {
            requestId = nextRequestId++;
            // The null entry marks the id as live before the thread exists. A cancel that arrives
            // before the connection opens then still removes it, and the worker sees that.
            running.put(requestId, null);
        }
        new Thread(new Runnable() {
            public void run() {
                execute(requestId, target, useGet, body, listener, headers);
            }
        }).start();
        return requestId;
    }

    /**
     * Unknown or finished ids are ignored.
     */
    public void cancel(int requestId) {
        HttpURLConnection connection;
        synchronized (this) {
            if (!running.containsKey(requestId)) {
                return;
            }
            // remove returns null when the worker hasn't stored its connection yet; the worker
            // then returns at its own check after opening.
            connection = running.remove(requestId);
        }
        if (connection != null) {
            // Called outside the lock, so other requests' bookkeeping isn't held up while this
            // connection closes.
            connection.disconnect();
        }
    }

    public synchronized ByteArrayBuffer getResponseBuffer(int requestId) {
        return responses.get(requestId);
    }

    private void execute(int requestId, URL url, boolean useGet, byte[] body, NetworkListener listener,
            HashMap<String, String> headers) {
        ByteArrayBuffer buffer = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Checked after openConnection. A request cancelled in the meantime returns here, and
            // the finally still disconnects the unused connection.
            synchronized (this) {
                if (!running.containsKey(requestId)) {
                    return;
                }
                running.put(requestId, connection);
            }
            connection.setRequestMethod(useGet ? "GET" : "POST");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Header entries with a null key or value are skipped.
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (!useGet) {
                // Any non-GET request is a POST; a null body still opens and closes the output,
                // sending an empty body.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            int status = connection.getResponseCode();
            // Only 2xx codes read the body. Any other code leaves buffer null and reports 130.
            if (status >= 200 && status < 300) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int count;
                while ((count = in.read(chunk)) != -1) {
                    data.write(chunk, 0, count);
                }
                in.close();
                // A 2xx answer with an empty body still gives a non-null buffer, so it reports 120
                // with zero bytes.
                buffer = new ByteArrayBuffer(Math.max(data.size(), 1));
                buffer.append(data.toByteArray(), 0, data.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception at any step, including partway through reading the body, discards
            // partial data so the request reports 130.
            buffer = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        synchronized (this) {
            // A cancelled request reports nothing.
            if (!running.containsKey(requestId)) {
                return;
            }
            running.remove(requestId);
            if (buffer != null) {
                responses.put(requestId, buffer);
            }
        }
        try {
            // The listener runs outside the lock. The finally drops the body even when the
            // listener throws, so getResponseBuffer returns it only during this call.
            listener.onNetworkEvent(requestId, buffer != null ? EVENT_DONE : EVENT_FAILED, new NetworkResponse());
        } finally {
            synchronized (this) {
                responses.remove(requestId);
            }
        }
    }

    /**
     * The app puts raw JSON and QR text into query strings. Characters a URI can't hold (quotes,
     * braces, spaces, '#', non-ASCII, a '%' that starts no escape) are percent-encoded as UTF-8;
     * everything else is kept as it is.
     */
    static String encodeIllegalChars(String url) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Letters, digits and the RFC 2396 unreserved and reserved marks pass through
            // unchanged.
            boolean legal = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-_.!~*'();/?:@&=+$,".indexOf(c) >= 0;
            // A '%' followed by two hex digits is kept as an existing escape, so encoded text
            // isn't encoded twice: "%2F" stays, while "%zz" becomes "%25zz".
            if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
                legal = true;
            }
            if (legal) {
                result.append(c);
            } else {
                // A surrogate pair is encoded as one code point. U+1F600 becomes %F0%9F%98%80, 'é'
                // becomes %C3%A9 and a space becomes %20.
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                    result.append('%').append(String.format("%02X", b & 0xff));
                }
                // Skips past the low surrogate that was encoded along with its pair.
                i = end - 1;
            }
        }
        return result.toString();
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
