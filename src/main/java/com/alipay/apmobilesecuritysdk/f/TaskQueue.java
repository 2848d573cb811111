/*
 * Runs submitted tasks one at a time, in submission order, on one background thread.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class TaskQueue {
    private static TaskQueue instance = new TaskQueue();
    LinkedList<Runnable> tasks;
    Thread thread;

    public static TaskQueue getInstance() {
        return instance;
    }

    public TaskQueue() {
        this.thread = null;
        this.tasks = new LinkedList<>();
    }

    public final synchronized void addTask(Runnable task) {
        this.tasks.add(task);
        // A null thread means no worker is draining the list, so one is started here.
        if (this.thread == null) {
            this.thread = new Thread(new QueueRunner(this));
            this.thread.start();
        }
    }
}
