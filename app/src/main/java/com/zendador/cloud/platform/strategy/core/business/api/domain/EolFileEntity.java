package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** An EOL file offered by the server: its shown name and its stored (system) name. */
public class EolFileEntity {
    private String fileName;
    private String sysFileName;

    public String getFileName() {
        return fileName;
    }

    public String getSysFileName() {
        return sysFileName;
    }
}
