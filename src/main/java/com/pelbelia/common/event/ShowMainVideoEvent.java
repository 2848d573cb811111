package com.pelbelia.common.event;

/**
 * EventBus event. Asks the main screen to switch to its home (video) tab.
 */
public class ShowMainVideoEvent {
    /**
     * Carries no data; only its type tells subscribers what to do.
     */
    public ShowMainVideoEvent() {
    }
}
