package com.pelbelia.common.mob;

/**
 * Result of a third-party login or share: one of onSuccess / onError / onCancel, then onFinish.
 */
public interface MobCallback {
    /** Login: a {@link LoginData}; share: the {@link ShareData} that was shared. */
    void onSuccess(Object data);

    /**
     * Carries no reason; MobLoginUtil logs the cause before calling this.
     */
    void onError();

    void onCancel();

    void onFinish();
}
