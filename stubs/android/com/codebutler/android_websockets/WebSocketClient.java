/*
 * Stand-in for the unserved library android-websockets (com.codebutler.android_websockets): a
 * websocket client that hands the socket work to OkHttp's websocket. Listener calls come on
 * OkHttp's reader thread. onConnect when the socket opens; onMessage for each text or binary
 * frame; onDisconnect when the server closes the socket or an open socket fails (after onError);
 * onError alone when a connection attempt fails. disconnect() closes quietly: no further calls
 * come from that socket. Only the members the app calls.
 */
package com.codebutler.android_websockets;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private final URI uri;
    private final Listener listener;
    private final List<?> extraHeaders;

    /** The socket being opened or open; null when there is none. */
    private WebSocket socket;
    private volatile boolean connected;

    public WebSocketClient(URI uri, Listener listener, List<?> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        Request.Builder request = new Request.Builder().url(httpUrl(uri));
        if (extraHeaders != null) {
            // Each header as "Name: value" (its toString()).
            for (Object header : extraHeaders) {
                String line = String.valueOf(header);
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        socket = HTTP.newWebSocket(request.build(), new SocketListener());
    }

    public synchronized void disconnect() {
        WebSocket current = socket;
        socket = null;
        connected = false;
        if (current != null) {
            current.close(1000, null);
        }
    }

    public void send(String data) {
        WebSocket current;
        synchronized (this) {
            current = connected ? socket : null;
        }
        if (current != null) {
            current.send(data);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** OkHttp opens websockets from http(s) URLs: ws maps to http, wss to https. */
    private static String httpUrl(URI uri) {
        String text = uri.toString();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.equals("ws")) {
            return "http" + text.substring(2);
        }
        if (scheme.equals("wss")) {
            return "https" + text.substring(3);
        }
        return text;
    }

    private final class SocketListener extends WebSocketListener {

        private boolean isCurrent(WebSocket webSocket) {
            synchronized (WebSocketClient.this) {
                return socket == webSocket;
            }
        }

        /** Forgets the socket if it is still the current one; true when it was. */
        private boolean drop(WebSocket webSocket) {
            synchronized (WebSocketClient.this) {
                if (socket != webSocket) {
                    return false;
                }
                socket = null;
                connected = false;
                return true;
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (WebSocketClient.this) {
                if (socket != webSocket) {
                    return;
                }
                connected = true;
            }
            listener.onConnect();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (isCurrent(webSocket)) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (isCurrent(webSocket)) {
                listener.onMessage(bytes.toByteArray());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            if (drop(webSocket)) {
                listener.onDisconnect(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            boolean wasOpen;
            synchronized (WebSocketClient.this) {
                wasOpen = connected && socket == webSocket;
            }
            if (!drop(webSocket)) {
                return;
            }
            listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
            if (wasOpen) {
                listener.onDisconnect(0, String.valueOf(t.getMessage()));
            }
        }
    }
}
