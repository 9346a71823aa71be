package com.zendador.cloud.platform.strategy.core.bridge;

/** Route names the remote-assistance screens share. */
public class RouterControllerBridge {

    public static class RouterNameHelper {
        /** The page a remote session opens first: the vehicle diagnosis home. */
        public static String get_remote_default_page() {
            return "app$home";
        }
    }
}
