package com.alipay.apmobilesecuritysdk.f;

import android.os.Process;

final class QueueRunner implements Runnable {
    final TaskQueue owner;

    QueueRunner(TaskQueue taskQueue) {
        this.owner = taskQueue;
    }

    // Runs queued tasks in order; next() clears the worker as the queue drains, so the next task
    // starts a new thread.
    public final void run() {
        try {
            // Exceptions end the loop quietly; the finally still clears the thread so later adds
            // can start a new worker.
            Process.setThreadPriority(0);
            Runnable runnable;
            while ((runnable = this.owner.next()) != null) {
                runnable.run();
            }
        } catch (Exception th) {
        } finally {
            synchronized (this.owner) {
                if (this.owner.thread == Thread.currentThread()) {
                    this.owner.thread = null;
                }
            }
        }
    }
}
