// Stand-in for com.tencent.rtmp.TXVodPlayConfig (Tencent LiteAV player SDK), not served by Maven Central:
// keeps the settings it is given so a test can read them.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private int mMaxCacheItems;
    private int mProgressInterval;
    private String mCacheFolderPath;

    public void setMaxCacheItems(int maxCacheItems) {
        mMaxCacheItems = maxCacheItems;
    }

    public int getMaxCacheItems() {
        return mMaxCacheItems;
    }

    public void setProgressInterval(int intervalMs) {
        mProgressInterval = intervalMs;
    }

    public int getProgressInterval() {
        return mProgressInterval;
    }

    public void setCacheFolderPath(String path) {
        mCacheFolderPath = path;
    }

    public String getCacheFolderPath() {
        return mCacheFolderPath;
    }
}
