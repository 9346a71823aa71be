package com.welvivik.serviceexpert.utils;

/**
 * Subclasses receive download progress and, at the end, the path of the finished file.
 */
public abstract  class  DownLoadCallback  {

    /**
     * 下载进度
     * @param fileSize
     * @param totalSize
     */
    protected abstract void onLoading(Long fileSize,Long totalSize);

    /**
     * 下载完成
     * @param filePath
     */
    protected abstract void onFinish(String filePath);
}
