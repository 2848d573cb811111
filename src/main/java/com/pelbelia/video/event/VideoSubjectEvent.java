package com.pelbelia.video.event;

/**
 * A video was published (VideoRecordActivity); an open subject page reloads its videos.
 */
public class VideoSubjectEvent {

    /**
     * Carries no data; only its arrival matters to whoever listens for it.
     */
    public VideoSubjectEvent() {
    }
}
