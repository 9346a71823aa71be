package com.zendador.cloud.platform.strategy.core.config;

/** Project-wide UI options: whether web pages show a progress bar while loading. */
public class ProjectExtensionConfig {

    private boolean webViewProgressBar;

    private ProjectExtensionConfig() {
    }

    public boolean isWebViewProgressBar() {
        return webViewProgressBar;
    }

    public static final class Builder {

        private final ProjectExtensionConfig config = new ProjectExtensionConfig();

        public Builder setWebViewProgressBar(boolean webViewProgressBar) {
            config.webViewProgressBar = webViewProgressBar;
            return this;
        }

        public ProjectExtensionConfig create() {
            return config;
        }
    }
}
