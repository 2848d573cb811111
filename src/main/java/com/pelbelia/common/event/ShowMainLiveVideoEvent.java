package com.pelbelia.common.event;

/**
 * EventBus event. Asks the main screen to show its live/video tab.
 */
public class ShowMainLiveVideoEvent {
    /**
     * Carries no data; subscribers react to the event type alone.
     */
    public ShowMainLiveVideoEvent() {
    }
}
