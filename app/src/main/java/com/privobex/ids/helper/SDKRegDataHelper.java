package com.privobex.ids.helper;

/** What the backend's registration of this app answered: the app type requests then carry. */
public final class SDKRegDataHelper {

    private static final SDKRegDataHelper INSTANCE = new SDKRegDataHelper();

    private volatile String appType;

    private SDKRegDataHelper() {
    }

    public static SDKRegDataHelper getInstance() {
        return INSTANCE;
    }

    public String getAppType() {
        return appType;
    }

    public void save(String appType) {
        this.appType = appType;
    }
}
