package com.pelbelia.video.interfaces;

import com.pelbelia.common.http.HttpCallback;

/**
 * Loads a page of the list the player was opened with, so the player can page on past the end.
 */
public interface VideoScrollDataHelper {

    /**
     * Requests page p (from 1) and answers through callback, whose info holds one video object
     * per element.
     */
    void loadData(int p, HttpCallback callback);
}
