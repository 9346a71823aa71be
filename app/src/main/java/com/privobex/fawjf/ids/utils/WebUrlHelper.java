package com.privobex.fawjf.ids.utils;

import com.zendador.cloud.platform.sdk.core.bridge.ServerConfig;

/** The addresses of the SDK's H5 pages, served under the platform server's "h5/". */
public class WebUrlHelper {
    public static final String KNOWLEDGE = "knowledge";
    public static final String DIAGNOSTIC_REPORT = "diagnostic_report";
    private static final WebUrlHelper INSTANCE = new WebUrlHelper();

    public static WebUrlHelper getInstance() {
        return INSTANCE;
    }

    public String getWebUrl(String page) {
        return new ServerConfig().gainBaseUrl() + "h5/" + page;
    }

    public String getDiagnosticReportUrl() {
        return getWebUrl(DIAGNOSTIC_REPORT);
    }
}
