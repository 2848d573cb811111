package com.pelbelia.common.event;

/**
 * EventBus event. Asks the follow feed (MainFollowHomeViewHolder) to reload its data.
 */
public class RefreshDateEvent {
    /**
     * Carries no data; posting an instance is the whole request.
     */
    public RefreshDateEvent() {
    }
}
