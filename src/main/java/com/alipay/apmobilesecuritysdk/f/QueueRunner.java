package com.alipay.apmobilesecuritysdk.f;

import android.os.Process;

final class QueueRunner implements Runnable {
    final TaskQueue owner;

    QueueRunner(TaskQueue taskQueue) {
        this.owner = taskQueue;
    }

    // Runs queued tasks in order, then clears the worker so the next task starts a new thread.
    public final void run() {
        try {
            // Exceptions end the loop quietly; the finally still clears the thread so later adds
            // can start a new worker.
            Process.setThreadPriority(0);
            while (!this.owner.tasks.isEmpty()) {
                Runnable runnable = (Runnable) this.owner.tasks.get(0);
                this.owner.tasks.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception th) {
        } finally {
            this.owner.thread = null;
        }
    }
}
