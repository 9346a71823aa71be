package com.zendador.cloud.platform.strategy.core.bean;

import java.util.Map;

/** Data of a detection menu entry: the route it opens and the parameters passed to it. */
public class DetectionMenuData {
    private String routerName;
    private Map<String, String> param;

    public String getRouterName() {
        return routerName;
    }

    public DetectionMenuData setRouterName(String routerName) {
        this.routerName = routerName;
        return this;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public DetectionMenuData setParam(Map<String, String> param) {
        this.param = param;
        return this;
    }
}
