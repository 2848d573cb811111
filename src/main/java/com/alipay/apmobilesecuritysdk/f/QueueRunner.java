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
            // A task's exception is dropped and the next task runs. The list is read, and the thread
            // cleared once it is empty, under the queue's lock, so a task added meanwhile is never
            // stranded.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            while (true) {
                Runnable runnable;
                synchronized (this.owner) {
                    if (this.owner.tasks.isEmpty()) {
                        this.owner.thread = null;
                        return;
                    }
                    runnable = this.owner.tasks.get(0);
                    this.owner.tasks.remove(0);
                }
                if (runnable != null) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            synchronized (this.owner) {
                if (this.owner.thread == Thread.currentThread()) {
                    this.owner.thread = null;
                }
            }
        }
    }
}
