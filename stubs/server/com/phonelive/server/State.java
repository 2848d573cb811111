// Backend replacement (stubs/server): the in-memory state of the stand-in server, seeded from seed.json.
package com.phonelive.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory state of the stand-in for the app's backend, built from seed.json at start. Records are
 * fastjson JSONObjects (keys as in the seed); the handlers change them in place. Tests may read
 * (and arrange) it through {@link BackendServer#state()}; lock on this object when mutating.
 */
public final class State {
    public final String base;
    /** The seed as loaded (with {HOST} replaced): configuration and catalogue data. */
    public final JSONObject seed;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** "from>to" pairs. */
    public final Set<String> follows = new LinkedHashSet<>();
    public final List<JSONObject> videos = new ArrayList<>();
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> subjects = new ArrayList<>();
    public final List<JSONObject> tasks = new ArrayList<>();
    /** "uid:taskId" -> the user's status on that task (0 doing, 1 checking, 2 done, 3 expired). */
    public final Map<String, String> taskUsers = new LinkedHashMap<>();
    /** Stored reports: {uid, videoid, content, addtime}. */
    public final List<JSONObject> reports = new ArrayList<>();
    /** Uploaded files by path (/upload/...). */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every API request in arrival order: its params (with "service") and "_method" (for tests). */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** Mobile -> time (s) the last SMS code was asked. */
    final Map<String, Long> codeAsked = new LinkedHashMap<>();
    /** Mobile -> the last SMS code sent to it (a new one for each request). */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    private int nextId = 1000;

    State(String base, byte[] seedBytes) {
        this.base = base;
        String text = new String(seedBytes, StandardCharsets.UTF_8).replace("{HOST}", base);
        seed = JSON.parseObject(text, Feature.OrderedField);
        long now = now();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            u.put("addtime", now - u.getLongValue("ago"));
            if (u.containsKey("last_sign")) {
                u.put("last_sign", LocalDate.now().plusDays(u.getIntValue("last_sign")).toString());
            }
            if (u.containsKey("counters")) u.getJSONObject("counters").put("day", today());
            if (!u.containsKey("openid")) u.put("openid", new JSONObject());
            u.put("records", new JSONArray());
            users.put(u.getString("id"), u);
        }
        for (Object o : seed.getJSONArray("follows")) {
            JSONArray pair = (JSONArray) o;
            follows.add(pair.getString(0) + ">" + pair.getString(1));
        }
        for (Object o : seed.getJSONArray("videos")) {
            JSONObject v = (JSONObject) o;
            String id = v.getString("id");
            v.put("thumb", base + "/img/video_" + id + ".png");
            v.put("href", base + "/video/" + id + ".mp4");
            v.put("addtime", now - v.getLongValue("ago"));
            JSONObject likeTimes = new JSONObject(true);
            for (Object uid : v.getJSONArray("likes")) likeTimes.put((String) uid, now - v.getLongValue("ago") / 2);
            v.put("likes", likeTimes);
            v.put("status", 1);
            videos.add(v);
        }
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            c.put("id", newId());
            c.put("addtime", now - c.getLongValue("ago"));
            comments.add(c);
        }
        for (Object o : seed.getJSONArray("subjects")) subjects.add((JSONObject) o);
        for (Object o : seed.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            t.put("start_at", now + t.getLongValue("start_in"));
            tasks.add(t);
        }
        for (Object o : seed.getJSONArray("task_users")) {
            JSONObject tu = (JSONObject) o;
            taskUsers.put(tu.getString("uid") + ":" + tu.getString("task_id"), tu.getString("status"));
        }
        for (Object o : seed.getJSONArray("official")) ((JSONObject) o).put("addtime", now - ((JSONObject) o).getLongValue("ago"));
        for (Object o : seed.getJSONArray("system_notify")) ((JSONObject) o).put("addtime", now - ((JSONObject) o).getLongValue("ago"));
    }

    // ------------------------------------------------------------------ accessors (also for tests)

    public JSONObject user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public JSONObject userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (JSONObject u : users.values()) if (mobile.equals(u.getString("mobile"))) return u;
        return null;
    }

    public JSONObject userByOpenid(String type, String openid) {
        if (openid == null || openid.isEmpty()) return null;
        for (JSONObject u : users.values()) {
            JSONObject ids = u.getJSONObject("openid");
            if (openid.equals(ids.getString(type))) return u;
        }
        return null;
    }

    public JSONObject video(String id) {
        for (JSONObject v : videos) if (v.getString("id").equals(id)) return v;
        return null;
    }

    public JSONObject task(String id) {
        for (JSONObject t : tasks) if (t.getString("id").equals(id)) return t;
        return null;
    }

    public JSONObject subject(String id) {
        for (JSONObject s : subjects) if (s.getString("id").equals(id)) return s;
        return null;
    }

    public List<JSONObject> commentsOf(String videoId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments) if (c.getString("videoid").equals(videoId)) out.add(c);
        return out;
    }

    public boolean follows(String from, String to) {
        return follows.contains(from + ">" + to);
    }

    /** The user's status on a task, or null if not joined. */
    public String taskStatus(String uid, String taskId) {
        return taskUsers.get(uid + ":" + taskId);
    }

    /** Garden state of a user ({goods_id, seed, level, mix, ...}) or null when not set up. */
    public JSONObject garden(String uid) {
        JSONObject u = user(uid);
        return u == null ? null : u.getJSONObject("garden");
    }

    // ------------------------------------------------------------------ helpers for the handlers

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    static String newToken() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String fmt(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(epochSeconds * 1000));
    }

    /** Today's activity counters of a user (likes, comments, share), reset each day. */
    JSONObject counters(JSONObject u) {
        JSONObject c = u.getJSONObject("counters");
        if (c == null || !today().equals(c.getString("day"))) {
            c = new JSONObject(true);
            c.put("day", today());
            u.put("counters", c);
        }
        return c;
    }

    void count(JSONObject u, String key) {
        JSONObject c = counters(u);
        c.put(key, c.getIntValue(key) + 1);
    }

    /** Adds a garden record: type 0 drips, 1 diamonds. */
    void record(JSONObject u, int type, String action, int num) {
        JSONObject r = new JSONObject(true);
        r.put("type", type);
        r.put("action", action);
        r.put("num", (num >= 0 ? "+" : "") + num);
        r.put("addtime", fmt(now()));
        u.getJSONArray("records").add(0, r);
    }
}
