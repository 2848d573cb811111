package com.pelbelia.common.interfaces;

/**
 * A one-shot result callback.
 */
public abstract class CommonCallback<T> {
    /**
     * getConfig calls this on the main thread, and only after a successful answer.
     */
    public abstract void callback(T bean);
}
