package com.zendador.cloud.platform.strategy.core.config;

/** Per-project switches of the framework's screens: whether web pages show a progress bar while loading (else a loading spinner). */
public class ProjectExtensionConfig {

    private final boolean webViewProgressBar;

    private ProjectExtensionConfig(Builder builder) {
        webViewProgressBar = builder.webViewProgressBar;
    }

    public boolean isWebViewProgressBar() {
        return webViewProgressBar;
    }

    public static final class Builder {
        private boolean webViewProgressBar = true;

        public Builder setWebViewProgressBar(boolean webViewProgressBar) {
            this.webViewProgressBar = webViewProgressBar;
            return this;
        }

        public ProjectExtensionConfig create() {
            return new ProjectExtensionConfig(this);
        }
    }
}
