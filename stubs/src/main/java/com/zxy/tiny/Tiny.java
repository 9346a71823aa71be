// Stand-in for the Tiny image compressor (com.zxy.tiny, not served): the entry point.
package com.zxy.tiny;

import com.zxy.tiny.core.BatchCompressEngine;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BatchCompressEngine source(String[] paths) {
        return new BatchCompressEngine(paths);
    }

    public static class FileCompressOptions {
    }
}
