package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

/**
 * Single worker queue: tasks run one at a time, in the order added, on a thread started only when
 * none is running.
 */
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

    public final synchronized void addTask(Runnable obj) {
        this.tasks.add(obj);
        // The thread field is cleared by next() when the queue drains, under this lock, so the next
        // add starts a fresh worker.
        if (this.thread == null) {
            this.thread = new Thread(new QueueRunner(this));
            this.thread.start();
        }
    }

    /** The next task, or null once the queue is empty, clearing the worker in the same step. */
    final synchronized Runnable next() {
        while (!this.tasks.isEmpty()) {
            Runnable runnable = this.tasks.remove(0);
            if (runnable != null) {
                return runnable;
            }
        }
        this.thread = null;
        return null;
    }
}
