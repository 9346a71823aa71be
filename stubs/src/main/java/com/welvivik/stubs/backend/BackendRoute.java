package com.welvivik.stubs.backend;

/**
 * Stand-in routing for the product's servers: when the system property backend.url (for example
 * http://127.0.0.1:18080) is set, every URL the code's HTTP layers call is sent there instead, keeping
 * its path and query, so the host names written in the code stay unchanged.
 */
public final class BackendRoute {

    public static final String PROPERTY = "backend.url";

    private BackendRoute() {
    }

    /** The URL to call: url itself when no backend is set, else url with the backend's scheme, host and port. */
    public static String rewrite(String url) {
        String backend = System.getProperty(PROPERTY);
        if (backend == null || backend.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        String base = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        if (url.startsWith("ws")) {
            base = base.replaceFirst("^http", "ws");
        }
        return base + rest;
    }
}
