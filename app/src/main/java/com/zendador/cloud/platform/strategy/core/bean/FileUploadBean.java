package com.zendador.cloud.platform.strategy.core.bean;

/** A file the server took in: its id, name and size. */
public class FileUploadBean {
    private String id;
    private String fileName;
    private long size;
}
