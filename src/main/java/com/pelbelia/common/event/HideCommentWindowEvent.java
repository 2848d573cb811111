package com.pelbelia.common.event;

/**
 * EventBus event. Posted when the follow feed wants any open comment window closed.
 */
public class HideCommentWindowEvent {
    /**
     * Carries no data; the event's type alone is the whole message.
     */
    public HideCommentWindowEvent() {
    }
}
