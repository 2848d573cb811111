// Stand-in for cn.jpush.android.service.JCommonService (JPush/JCore SDK), not served by Maven Central.
// A plain Service that receives no pushes; it records each creation (the concrete class name) in CREATED.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JCommonService extends Service {

    /** Class names of the services created, in order. */
    public static final List<String> CREATED = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onCreate() {
        super.onCreate();
        CREATED.add(getClass().getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
