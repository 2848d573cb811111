package com.pelbelia.main.utils;

import com.pelbelia.main.bean.MyInviteBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of invitee lists, keyed by the caller's key (e.g. "my_invited").
 */
public class InviteStorage {

    /**
     * Created on first call; the lock stops two threads that call getInstance at the same time
     * from each making an instance.
     */
    private static InviteStorage sInstance;
    private final Map<String, List<MyInviteBean>> mMap = new HashMap<>();

    private InviteStorage() {
    }

    public static synchronized InviteStorage getInstance() {
        if (sInstance == null) {
            sInstance = new InviteStorage();
        }
        return sInstance;
    }

    /**
     * Keeps a copy, so later changes to the caller's list do not alter the cached one.
     */
    public void put(String key, List<MyInviteBean> list) {
        // A null key stores nothing. A null list is stored as null, so the key then holds no list.
        if (key == null) {
            return;
        }
        mMap.put(key, list == null ? null : new ArrayList<>(list));
    }
}
