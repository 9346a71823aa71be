// Stand-in for Tiny's batch file callback (com.zxy.tiny, not served).
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
