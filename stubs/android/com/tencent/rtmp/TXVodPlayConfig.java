// Stand-in for com.tencent.rtmp.TXVodPlayConfig (Tencent LiteAV player SDK), not served by Maven Central:
// takes the settings the app gives; the TXVodPlayer stand-in uses none of them.
package com.tencent.rtmp;

public class TXVodPlayConfig {

    public void setMaxCacheItems(int maxCacheItems) {
    }

    public void setProgressInterval(int intervalMs) {
    }

    public void setCacheFolderPath(String path) {
    }
}
