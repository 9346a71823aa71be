package com.privobex.fawjf.ids.bean;

/** An EOL rewrite file kept on the device for an application. */
public class EolRewriteCacheEntity {
    public String fileName;
    public String filePath;
}
