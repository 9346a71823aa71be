package com.zendador.cloud.platform.strategy.core.config;

/** Per-project switches of the strategy screens, such as the web page loading bar. */
public class ProjectExtensionConfig {
    private final boolean webViewProgressBar;

    private ProjectExtensionConfig(Builder builder) {
        webViewProgressBar = builder.webViewProgressBar;
    }

    public boolean isWebViewProgressBar() {
        return webViewProgressBar;
    }

    /** Collects the switches. */
    public static final class Builder {
        private boolean webViewProgressBar;

        public Builder setWebViewProgressBar(boolean webViewProgressBar) {
            this.webViewProgressBar = webViewProgressBar;
            return this;
        }

        public ProjectExtensionConfig create() {
            return new ProjectExtensionConfig(this);
        }
    }
}
