package com.pelbelia.phonelive;

import com.mugua.phonelive.AppContext;
import com.pelbelia.common.utils.L;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CatchExcep";
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    AppContext application;

    public UnCeHandler(AppContext application) {
        this.application = application;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true for any non-null throwable: it is logged first, and the
        // default handler (which ends the process) still runs after the pause.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Blocks the crashing thread for two seconds after logging; only the cause is
                // logged, not the stack trace.
                Thread.sleep(2000);
            } catch (InterruptedException e) {

            }
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }

    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        L.e("异常崩溃信息收集" + ex.getCause());
        return true;
    }
}
