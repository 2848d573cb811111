// Backend replacement (stubs/server): the services of the stand-in server, each computed from State and the request.
package com.phonelive.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The services of the stand-in for the app's backend, grouped by module (Login, User, Rank, Invite,
 * Task, Subject, Home, Video, Message, tree). Each answer is computed from {@link State} and the
 * request's parameters. Error codes: 700 = uid/token not valid, 1001..1005 = refused with a message.
 */
final class Handlers {
    private static final Random RANDOM = new Random();
    private final State s;
    private final Map<String, Function<Req, JSONObject>> services = new HashMap<>();

    Handlers(State state) {
        this.s = state;
        loginServices();
        userServices();
        taskServices();
        videoServices();
        messageServices();
        gardenServices();
    }

    JSONObject call(String service, Map<String, String> params) {
        Function<Req, JSONObject> f = services.get(service.toLowerCase(Locale.ROOT));
        if (f == null) {
            JSONObject a = new JSONObject(true);
            a.put("ret", 400);
            a.put("data", null);
            a.put("msg", "接口不存在: " + service);
            return a;
        }
        try {
            return f.apply(new Req(params));
        } catch (Fail e) {
            return answer(e.code, e.getMessage(), Collections.emptyList());
        } catch (NumberFormatException e) {
            return answer(1001, "参数错误", Collections.emptyList());
        }
    }

    private void on(String service, Function<Req, JSONObject> f) {
        services.put(service.toLowerCase(Locale.ROOT), f);
    }

    // ================================================================== Login

    private void loginServices() {
        on("Login.getLoginCode", r -> {
            String mobile = r.mobile("mobile");
            Long last = s.codeAsked.get(mobile);
            if (last != null && State.now() - last < 60) {
                return fail(1005, "验证码已发送，请稍后再试（测试验证码：" + s.smsCodes.get(mobile) + "）");
            }
            s.codeAsked.put(mobile, State.now());
            s.smsCodes.put(mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
            return answer(0, "验证码已发送（测试验证码：" + s.smsCodes.get(mobile) + "）", Collections.emptyList());
        });
        on("Login.userCodeLogin", r -> {
            String mobile = r.mobile("mobile");
            r.checkCode(mobile);
            JSONObject u = s.userByMobile(mobile);
            if (u == null) u = register(mobile, "", "");
            return login(u, "登录成功");
        });
        on("Login.userLogin", r -> {
            String login = r.str("user_login");
            String pass = r.str("user_pass");
            if (login.isEmpty()) return fail(1001, "请输入手机号");
            if (pass.isEmpty()) return fail(1002, "请输入密码");
            JSONObject u = s.userByMobile(login);
            if (u == null || u.getString("user_pass").isEmpty() || !pass.equals(u.getString("user_pass"))) {
                return fail(1003, "账号或密码错误");
            }
            return login(u, "登录成功");
        });
        on("Login.userLoginByThird", r -> {
            String openid = r.str("openid");
            if (openid.isEmpty()) return fail(1001, "第三方登录失败");
            JSONObject u = s.userByOpenid(r.str("type"), openid);
            if (u == null) return fail(1004, "该账号尚未绑定手机号，请先绑定");
            return login(u, "登录成功");
        });
        on("Login.bindMobile", r -> {
            String mobile = r.mobile("mobile");
            r.checkCode(mobile);
            String openid = r.str("openid");
            JSONObject owner = s.userByMobile(mobile);
            if (openid.isEmpty()) {
                JSONObject me = r.me();
                if (owner != null && owner != me) return fail(1003, "该手机号已绑定其他账号");
                me.put("mobile", mobile);
                return answer(0, "绑定成功", List.of(loginInfo(me, 0)));
            }
            String type = r.str("type");
            if (owner == null) {
                owner = register(mobile, r.str("nicename"), r.str("avatar"));
            } else {
                String bound = owner.getJSONObject("openid").getString(type);
                if (bound != null && !bound.equals(openid)) return fail(1003, "该手机号已绑定其他" + type + "账号");
            }
            JSONObject old = s.userByOpenid(type, openid);
            if (old != null && old != owner) old.getJSONObject("openid").remove(type);
            owner.getJSONObject("openid").put(type, openid);
            return login(owner, "绑定成功");
        });
    }

    private JSONObject register(String mobile, String nick, String avatar) {
        String id = String.valueOf(users().stream().mapToInt(u -> u.getIntValue("id")).max().orElse(10000) + 1);
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("user_nicename", nick.isEmpty() ? "目瓜用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : nick);
        u.put("avatar", avatar.isEmpty() ? s.base + "/img/avatar_default.png" : avatar);
        u.put("sex", 0);
        u.put("age_part", 0);
        u.put("signature", "");
        u.put("mobile", mobile);
        u.put("user_pass", "");
        u.put("openid", new JSONObject());
        u.put("coin", 0);
        u.put("totalcoin", 0);
        u.put("drip", 0);
        u.put("isreg", 1);
        u.put("logins", 0);
        u.put("invite_code", "MG" + id);
        u.put("addtime", State.now());
        u.put("records", new JSONArray());
        s.users.put(id, u);
        return u;
    }

    /** A new token for the user; isFirstLogin is 1 on the account's first login. */
    private JSONObject login(JSONObject u, String msg) {
        u.put("token", State.newToken());
        int before = u.getIntValue("logins");
        u.put("logins", before + 1);
        return answer(0, msg, List.of(loginInfo(u, before == 0 ? 1 : 0)));
    }

    private JSONObject loginInfo(JSONObject u, int firstLogin) {
        JSONObject o = userJson(u);
        o.put("token", u.getString("token"));
        o.put("isreg", u.getIntValue("isreg"));
        o.put("isagent", u.getIntValue("isagent"));
        o.put("isFirstLogin", firstLogin);
        return o;
    }

    /** A user as UserBean reads it. */
    JSONObject userJson(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.getString("id"));
        o.put("uid", u.getString("id"));
        o.put("user_nicename", u.getString("user_nicename"));
        o.put("avatar", u.getString("avatar"));
        o.put("avatar_thumb", u.getString("avatar"));
        o.put("sex", u.getIntValue("sex"));
        o.put("signature", u.getString("signature"));
        o.put("age_part", u.getIntValue("age_part"));
        o.put("invite_code", u.getString("invite_code"));
        o.put("mobile", u.getString("mobile"));
        o.put("coin", String.valueOf(u.getIntValue("coin")));
        o.put("is_first", u.getIntValue("isreg"));
        return o;
    }

    private List<JSONObject> users() {
        return new ArrayList<>(s.users.values());
    }

    // ================================================================== User, Rank, Invite, Home

    private void userServices() {
        on("User.getBaseInfo", r -> ok(userJson(r.me())));
        on("User.updateFields", r -> {
            JSONObject me = r.me();
            JSONObject fields;
            try {
                fields = JSON.parseObject(r.str("fields"));
            } catch (RuntimeException e) {
                fields = null;
            }
            if (fields == null || fields.isEmpty()) return fail(1001, "没有要修改的信息");
            for (String key : fields.keySet()) {
                String v = fields.getString(key);
                switch (key) {
                    case "user_nicename":
                        if (v == null || v.trim().isEmpty()) return fail(1002, "昵称不能为空");
                        if (v.trim().length() > 20) return fail(1003, "昵称最多20个字");
                        if (!me.getBooleanValue("nick_changed")) {
                            me.put("nick_changed", true);
                            reward(me, dailyTask("nickname"));
                        }
                        me.put(key, v.trim());
                        break;
                    case "sex":
                    case "age_part":
                        me.put(key, Integer.parseInt(v));
                        if ("age_part".equals(key) && me.getIntValue("age_part") > 0) me.put("isreg", 0);
                        break;
                    default:
                        return fail(1004, "不支持修改的字段: " + key);
                }
            }
            return answer(0, "修改成功", List.of(userJson(me)));
        });
        on("User.getQrCard", r -> {
            JSONObject me = r.me();
            JSONObject o = new JSONObject(true);
            o.put("id", me.getString("id"));
            o.put("user_nicename", me.getString("user_nicename"));
            o.put("avatar", me.getString("avatar"));
            o.put("qr", s.base + "/img/qr_card_" + me.getString("id") + ".png");
            return ok(o);
        });
        on("User.getInviteQr", r -> {
            JSONObject me = r.me();
            JSONObject o = new JSONObject(true);
            o.put("code", me.getString("invite_code"));
            o.put("qr", s.base + "/img/qr_invite_" + me.getString("id") + ".png");
            return ok(o);
        });
        on("User.getBonus", r -> ok(bonusInfo(r.me())));
        on("User.signBonus", r -> sign(r.me()));
        on("User.getRecommend", r -> {
            JSONObject me = r.me();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : users()) {
                if (u == me || s.follows(me.getString("id"), u.getString("id")) || u.getIntValue("totalcoin") == 0) continue;
                JSONObject o = userJson(u);
                o.put("fans", fans(u.getString("id")));
                o.put("isattention", 0);
                list.add(o);
            }
            list.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("fans")));
            return okList(list.subList(0, Math.min(9, list.size())));
        });
        on("User.recommendFollow", r -> {
            JSONObject me = r.me();
            if (r.str("uids").trim().isEmpty()) return fail(1001, "请选择要关注的人");
            int n = 0;
            for (String uid : r.str("uids").split(",")) {
                uid = uid.trim();
                if (s.user(uid) != null && !uid.equals(me.getString("id")) && s.follows.add(me.getString("id") + ">" + uid)) n++;
            }
            me.put("isreg", 0);
            JSONObject o = new JSONObject(true);
            o.put("follows", n);
            return answer(0, "关注成功", List.of(o));
        });
        on("User.getUserHome", r -> {
            JSONObject me = r.me();
            JSONObject u = r.user("touid");
            JSONObject o = userJson(u);
            String id = u.getString("id");
            o.put("fans", fans(id));
            o.put("follows", s.follows.stream().filter(f -> f.startsWith(id + ">")).count());
            int likes = 0, videos = 0;
            for (JSONObject v : s.videos) {
                if (!v.getString("uid").equals(id)) continue;
                videos++;
                likes += v.getJSONObject("likes").size();
            }
            o.put("praise", likes);
            o.put("videonums", videos);
            o.put("isattention", s.follows(me.getString("id"), id) ? 1 : 0);
            return ok(o);
        });
        on("User.GetUidsInfo", r -> {
            String me = r.str("uid");
            List<JSONObject> list = new ArrayList<>();
            for (String uid : r.str("uids").split(",")) {
                JSONObject u = s.user(uid.trim());
                if (u == null) continue;
                JSONObject o = userJson(u);
                o.put("isattent", s.follows(me, u.getString("id")) ? 1 : 0);
                list.add(o);
            }
            return okList(list);
        });
        on("User.checkBlack", r -> {
            JSONObject me = r.me();
            JSONObject to = r.user("touid");
            JSONObject o = new JSONObject(true);
            o.put("u2t", blocked(me, to) ? 1 : 0);
            o.put("t2u", blocked(to, me) ? 1 : 0);
            return ok(o);
        });
        on("Rank.getDiamondTop", r -> {
            JSONObject me = r.me();
            List<JSONObject> ranked = users();
            ranked.sort(Comparator.comparingInt((JSONObject u) -> -u.getIntValue("totalcoin")));
            List<JSONObject> all = new ArrayList<>();
            JSONObject mine = null;
            for (int i = 0; i < ranked.size(); i++) {
                JSONObject u = ranked.get(i);
                JSONObject o = new JSONObject(true);
                o.put("level", String.valueOf(i + 1));
                o.put("uid", u.getString("id"));
                o.put("user_nicename", u.getString("user_nicename"));
                o.put("avatar", u.getString("avatar"));
                o.put("totalcoin", String.valueOf(u.getIntValue("totalcoin")));
                all.add(o);
                if (u == me) mine = o;
            }
            JSONObject o = new JSONObject(true);
            o.put("title", s.seed.getString("rank_title"));
            o.put("list", page(all, r.p(), 10));
            o.put("thisTop", mine);
            return ok(o);
        });
        on("Invite.getInviteList", r -> {
            String me = r.me().getString("id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : users()) {
                if (!me.equals(u.getString("agent_id"))) continue;
                JSONObject o = new JSONObject(true);
                o.put("uid", u.getString("id"));
                o.put("user_nicename", u.getString("user_nicename"));
                o.put("avatar", u.getString("avatar"));
                o.put("createtime", State.fmt(u.getLongValue("addtime")));
                o.put("sum", String.valueOf(u.getIntValue("invite_sum")));
                list.add(o);
            }
            return okList(page(list, r.p(), 10));
        });
        on("Invite.getInviteTotal", r -> {
            String me = r.me().getString("id");
            int diamonds = 0, count = 0;
            for (JSONObject u : users()) {
                if (!me.equals(u.getString("agent_id"))) continue;
                count++;
                diamonds += u.getIntValue("invite_sum");
            }
            JSONObject o = new JSONObject(true);
            o.put("diamond", String.valueOf(diamonds));
            o.put("user_sum", String.valueOf(count));
            return ok(o);
        });
        on("Home.getSlide", r -> okList(objects(s.seed.getJSONArray("banners"))));
        on("Home.getConfig", r -> ok(s.seed.getJSONObject("config")));
        on("Home.getShareMsg", r -> {
            JSONObject msg = s.seed.getJSONObject("share_msgs").getJSONObject(r.str("key"));
            if (msg == null) return fail(1001, "没有该分享信息");
            return ok(msg);
        });
    }

    private long fans(String uid) {
        return s.follows.stream().filter(f -> f.endsWith(">" + uid)).count();
    }

    private static boolean blocked(JSONObject from, JSONObject to) {
        JSONArray b = from.getJSONArray("blacks");
        return b != null && b.contains(to.getString("id"));
    }

    // ---------------------------------------------------------------- sign-in (7-day bonus)

    /** Days signed in the current 7-day run (0 when the run is broken or finished before today). */
    private int bonusDay(JSONObject u) {
        String last = u.getString("last_sign");
        int day = u.getIntValue("bonus_day");
        if (last == null) return 0;
        if (last.equals(State.today())) return day;
        if (last.equals(java.time.LocalDate.now().minusDays(1).toString()) && day < 7) return day;
        return 0;
    }

    private JSONObject bonusInfo(JSONObject u) {
        int day = bonusDay(u);
        JSONArray list = new JSONArray();
        for (JSONObject b : objects(s.seed.getJSONArray("bonus"))) {
            JSONObject o = new JSONObject(true);
            o.putAll(b);
            o.put("sign", b.getIntValue("day") <= day);
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("is_show", State.today().equals(u.getString("last_sign")) ? "1" : "0");
        o.put("bonus_day", day);
        o.put("bonus_list", list);
        return o;
    }

    private JSONObject sign(JSONObject u) {
        if (State.today().equals(u.getString("last_sign"))) return fail(1001, "今天已经签到过了");
        int day = bonusDay(u) + 1;
        int coin = objects(s.seed.getJSONArray("bonus")).get(day - 1).getIntValue("coin");
        u.put("bonus_day", day);
        u.put("last_sign", State.today());
        u.put("coin", u.getIntValue("coin") + coin);
        s.record(u, 1, "第" + day + "天签到", coin);
        JSONObject o = bonusInfo(u);
        o.put("coin", coin);
        return answer(0, "签到成功，获得" + coin + "钻石", List.of(o));
    }

    // ================================================================== Task, Subject

    private void taskServices() {
        on("Task.getTaskList", r -> {
            JSONObject me = r.me();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : s.tasks) list.add(taskJson(t, me));
            return okList(page(list, r.p(), 10));
        });
        on("Task.getMyTaskList", r -> {
            JSONObject me = r.me();
            int type = r.num("type", 1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : s.tasks) {
                String st = s.taskStatus(me.getString("id"), t.getString("id"));
                if (st == null) continue;
                boolean open = "1".equals(t.getString("status"));
                boolean doing = "0".equals(st) || "1".equals(st);
                int kind = "2".equals(st) ? 2 : "3".equals(st) || (doing && !open) ? 3 : 1;
                if (kind != type) continue;
                JSONObject o = taskJson(t, me);
                o.put("msg", kind == 1 ? "请在今天24:00前按要求完成" : kind == 2 ? "已获得" + t.getString("money") + "钻石" : "任务已过期");
                list.add(o);
            }
            return okList(page(list, r.p(), 10));
        });
        on("Task.participate", r -> {
            JSONObject me = r.me();
            JSONObject t = s.task(r.str("task_id"));
            if (t == null) return fail(1001, "任务不存在");
            JSONObject o = new JSONObject(true);
            String key = me.getString("id") + ":" + t.getString("id");
            String why = !"1".equals(t.getString("status")) ? ("2".equals(t.getString("status")) ? "任务已结束" : "任务已过期")
                    : t.getLongValue("start_at") > State.now() ? "任务还未开始"
                    : s.taskUsers.containsKey(key) ? "您已参与该任务"
                    : full(t) ? "名额已满" : null;
            if (why != null) {
                o.put("code", "1");
                o.put("msg", why);
            } else {
                s.taskUsers.put(key, "0");
                t.put("join_num", String.valueOf(t.getIntValue("join_num") + 1));
                o.put("code", "0");
                o.put("msg", "抢任务成功");
                o.put("task", taskJson(t, me));
            }
            return ok(o);
        });
        on("Task.getDailyTaskList", r -> {
            JSONObject me = r.me();
            List<JSONObject> data = new ArrayList<>();
            for (JSONObject d : objects(s.seed.getJSONArray("daily_tasks"))) {
                JSONObject o = new JSONObject(true);
                o.put("name", d.getString("name"));
                o.put("title", d.getString("title"));
                o.put("subTitle", d.getString("subTitle"));
                o.put("image", d.getString("image"));
                o.put("herf", d.getString("herf"));
                o.put("finishNum", String.valueOf(Math.min(d.getIntValue("total"), dailyDone(me, d.getString("kind")))));
                o.put("totalNum", String.valueOf(d.getIntValue("total")));
                data.add(o);
            }
            JSONObject o = new JSONObject(true);
            o.put("data", data);
            o.put("mall", s.seed.getJSONObject("mall"));
            return ok(o);
        });
        on("Subject.getSubject", r -> {
            JSONObject me = r.me();
            JSONObject sub = s.subject(r.str("id"));
            if (sub == null) return fail(1001, "活动不存在");
            JSONObject o = new JSONObject(true);
            for (String k : List.of("id", "name", "img", "user_nicename", "description", "status", "share")) o.put(k, sub.get(k));
            long views = sub.getLongValue("watch_num");
            for (JSONObject v : s.videos) if (sub.getString("id").equals(v.getString("subject_id"))) views += v.getLongValue("views");
            o.put("watch_num", String.valueOf(views));
            JSONArray prizes = new JSONArray();
            for (JSONObject p : objects(sub.getJSONArray("prize_info"))) {
                JSONObject po = new JSONObject(true);
                po.putAll(p);
                po.put("key", sub.getString("id") + "_" + p.getString("level"));
                prizes.add(po);
            }
            o.put("prize_info", prizes);
            for (JSONObject t : s.tasks) {
                if (sub.getString("id").equals(t.getString("theme_id"))) {
                    o.put("task", taskJson(t, me));
                    break;
                }
            }
            return ok(o);
        });
        on("Subject.getWinnerLevelUser", r -> {
            JSONObject me = r.meOrNull();
            String key = r.str("key");
            String sid = key.substring(0, key.indexOf('_'));
            String level = key.substring(key.indexOf('_') + 1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject sub : s.subjects) {
                if (!sid.equals(sub.getString("id"))) continue;
                JSONArray ids = sub.getJSONObject("winners").getJSONArray(level);
                if (ids == null) continue;
                String prize = "";
                for (JSONObject p : objects(sub.getJSONArray("prize_info"))) if (level.equals(p.getString("level"))) prize = p.getString("name");
                for (Object vid : ids) {
                    JSONObject v = s.video((String) vid);
                    if (v == null) continue;
                    JSONObject u = s.user(v.getString("uid"));
                    JSONObject o = new JSONObject(true);
                    o.put("avatar", u.getString("avatar"));
                    o.put("user_nicename", u.getString("user_nicename"));
                    o.put("level", level);
                    o.put("prize", prize);
                    o.put("video", videoJson(v, me));
                    list.add(o);
                }
                break;
            }
            return okList(list);
        });
    }

    private boolean full(JSONObject t) {
        int limit = t.getIntValue("limit_num");
        return limit > 0 && t.getIntValue("join_num") >= limit;
    }

    /** A task as TaskBean reads it, seen by {@code me}. */
    private JSONObject taskJson(JSONObject t, JSONObject me) {
        JSONObject o = new JSONObject(true);
        for (String k : List.of("id", "type", "theme_id", "money", "status", "limit_num", "join_num", "task_name",
                "task_img", "is_daily", "start_time", "msg")) {
            o.put(k, t.getString(k));
        }
        o.put("time", Math.max(0, t.getLongValue("start_at") - State.now()));
        o.put("rule", s.base + "/appapi/task/rule?id=" + t.getString("id"));
        String st = me == null ? null : s.taskStatus(me.getString("id"), t.getString("id"));
        o.put("participate", st == null ? "1" : "0");
        if (st != null) {
            JSONObject tu = new JSONObject(true);
            tu.put("id", me.getString("id") + "_" + t.getString("id"));
            tu.put("uid", me.getString("id"));
            tu.put("status", st);
            o.put("task_user", tu);
        }
        return o;
    }

    private JSONObject dailyTask(String kind) {
        for (JSONObject d : objects(s.seed.getJSONArray("daily_tasks"))) if (kind.equals(d.getString("kind"))) return d;
        return null;
    }

    private int dailyDone(JSONObject u, String kind) {
        switch (kind) {
            case "nickname":
                return u.getBooleanValue("nick_changed") ? 1 : 0;
            case "watch":
                return s.counters(u).getIntValue("watch");
            case "sign":
                return State.today().equals(u.getString("last_sign")) ? 1 : 0;
            case "invite":
                int n = 0;
                for (JSONObject i : users()) {
                    if (u.getString("id").equals(i.getString("agent_id"))
                            && State.fmt(i.getLongValue("addtime")).startsWith(State.today())) n++;
                }
                return n;
            default:
                return 0;
        }
    }

    private void reward(JSONObject u, JSONObject daily) {
        if (daily == null || daily.getIntValue("reward") == 0) return;
        u.put("coin", u.getIntValue("coin") + daily.getIntValue("reward"));
        s.record(u, 1, daily.getString("title"), daily.getIntValue("reward"));
    }

    // ================================================================== Video

    private void videoServices() {
        on("Video.getVideo", r -> ok(videoJson(r.video(), r.meOrNull())));
        on("Video.getAttentionVideo", r -> {
            JSONObject me = r.me();
            return videoPage(r, v -> s.follows(me.getString("id"), v.getString("uid")));
        });
        on("Video.getLocalVideo", r -> videoPage(r, v -> true));
        on("Video.getSubjectVideo", r -> {
            String sid = r.str("subject_id");
            return videoPage(r, v -> sid.equals(v.getString("subject_id")));
        });
        on("Video.getHomeVideo", r -> {
            String uid = r.user("touid").getString("id");
            return videoPage(r, v -> uid.equals(v.getString("uid")));
        });
        on("Video.addLike", r -> {
            JSONObject me = r.me();
            JSONObject v = r.video();
            JSONObject likes = v.getJSONObject("likes");
            String uid = me.getString("id");
            if (likes.remove(uid) == null) {
                likes.put(uid, State.now());
                s.count(me, "likes");
            }
            JSONObject o = new JSONObject(true);
            o.put("islike", likes.containsKey(uid) ? 1 : 0);
            o.put("likes", String.valueOf(likes.size()));
            return ok(o);
        });
        on("Video.watchStart", r -> {
            JSONObject v = r.video();
            v.put("views", v.getIntValue("views") + 1);
            JSONObject o = new JSONObject(true);
            o.put("views", String.valueOf(v.getIntValue("views")));
            return ok(o);
        });
        on("Video.watchEnd", r -> {
            JSONObject me = r.me();
            r.video();
            JSONObject daily = dailyTask("watch");
            int before = s.counters(me).getIntValue("watch");
            s.count(me, "watch");
            if (daily != null && before + 1 == daily.getIntValue("total")) reward(me, daily);
            JSONObject o = new JSONObject(true);
            o.put("watch", before + 1);
            return ok(o);
        });
        on("Video.getComments", r -> {
            JSONObject v = r.video();
            List<JSONObject> list = new ArrayList<>();
            List<JSONObject> all = s.commentsOf(v.getString("id"));
            Collections.reverse(all);
            for (JSONObject c : all) list.add(commentJson(c));
            return okList(page(list, r.p(), 20));
        });
        on("Video.setComment", r -> {
            JSONObject me = r.me();
            JSONObject v = r.video();
            String content = r.str("content").trim();
            if (content.isEmpty()) return fail(1001, "请输入评论内容");
            JSONObject c = new JSONObject(true);
            c.put("id", s.newId());
            c.put("videoid", v.getString("id"));
            c.put("uid", me.getString("id"));
            c.put("content", content);
            c.put("addtime", State.now());
            s.comments.add(c);
            s.count(me, "comments");
            JSONObject o = commentJson(c);
            o.put("comments", String.valueOf(s.commentsOf(v.getString("id")).size()));
            return answer(0, "评论成功", List.of(o));
        });
        on("Video.report", r -> {
            JSONObject me = r.me();
            JSONObject v = r.video();
            String content = r.str("content").trim();
            if (content.isEmpty()) return fail(1001, "请选择举报理由");
            JSONObject rep = new JSONObject(true);
            rep.put("id", s.newId());
            rep.put("uid", me.getString("id"));
            rep.put("videoid", v.getString("id"));
            rep.put("content", content);
            rep.put("addtime", State.now());
            s.reports.add(rep);
            return answer(0, "举报成功", List.of(rep));
        });
        on("Video.saveUploadVideo", r -> {
            JSONObject me = r.me();
            // An uploaded "file" part (served back under /upload/) replaces href.
            String href = r.str("file").isEmpty() ? r.str("href") : r.str("file");
            if (!href.startsWith("http")) return fail(1001, "请先上传视频");
            String sid = r.str("subject_id");
            if (sid.equals("0")) sid = "";
            if (!sid.isEmpty()) {
                JSONObject sub = s.subject(sid);
                if (sub == null) return fail(1002, "活动不存在");
                if (!"1".equals(sub.getString("status"))) return fail(1003, "活动已结束");
            }
            JSONObject v = new JSONObject(true);
            v.put("id", s.newId());
            v.put("uid", me.getString("id"));
            v.put("title", r.str("title"));
            v.put("thumb", s.base + "/img/video_" + v.getString("id") + ".png");
            v.put("href", href);
            v.put("music", "原创音乐 - " + me.getString("user_nicename"));
            v.put("views", 0);
            v.put("shares", 0);
            v.put("addtime", State.now());
            v.put("subject_id", sid);
            v.put("likes", new JSONObject(true));
            v.put("status", 1);
            s.videos.add(v);
            // Publishing into a subject hands in the user's task on it (doing -> checking).
            for (JSONObject t : s.tasks) {
                String key = me.getString("id") + ":" + t.getString("id");
                if (!sid.isEmpty() && sid.equals(t.getString("theme_id")) && "0".equals(s.taskUsers.get(key))) {
                    s.taskUsers.put(key, "1");
                }
            }
            return answer(0, "发布成功", List.of(videoJson(v, me)));
        });
        on("Video.del", r -> {
            JSONObject me = r.me();
            JSONObject v = r.video();
            if (!v.getString("uid").equals(me.getString("id"))) return fail(1002, "只能删除自己的视频");
            s.videos.remove(v);
            s.comments.removeIf(c -> c.getString("videoid").equals(v.getString("id")));
            return answer(0, "删除成功", Collections.emptyList());
        });
        on("Video.addShare", r -> {
            JSONObject v = r.video();
            JSONObject me = r.meOrNull();
            v.put("shares", v.getIntValue("shares") + 1);
            if (me != null) s.count(me, "share");
            JSONObject o = new JSONObject(true);
            o.put("shares", String.valueOf(v.getIntValue("shares")));
            return ok(o);
        });
    }

    private JSONObject videoPage(Req r, Predicate<JSONObject> filter) {
        JSONObject me = r.meOrNull();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : s.videos) if (filter.test(v)) list.add(v);
        list.sort(Comparator.comparingLong((JSONObject v) -> -v.getLongValue("addtime")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : page(list, r.p(), 10)) out.add(videoJson(v, me));
        return okList(out);
    }

    /** A video as VideoBean reads it, seen by {@code me} (may be null). */
    JSONObject videoJson(JSONObject v, JSONObject me) {
        JSONObject o = new JSONObject(true);
        String id = v.getString("id");
        o.put("id", id);
        o.put("uid", v.getString("uid"));
        o.put("title", v.getString("title"));
        o.put("thumb", v.getString("thumb"));
        o.put("href", v.getString("href"));
        o.put("likes", String.valueOf(v.getJSONObject("likes").size()));
        o.put("comments", String.valueOf(s.commentsOf(id).size()));
        o.put("shares", String.valueOf(v.getIntValue("shares")));
        o.put("views", String.valueOf(v.getIntValue("views")));
        o.put("islike", me != null && v.getJSONObject("likes").containsKey(me.getString("id")) ? 1 : 0);
        o.put("isattent", me != null && s.follows(me.getString("id"), v.getString("uid")) ? 1 : 0);
        o.put("addtime", State.fmt(v.getLongValue("addtime")));
        o.put("distance", v.getString("distance"));
        o.put("subject_id", v.getString("subject_id"));
        JSONObject u = s.user(v.getString("uid"));
        o.put("userinfo", u == null ? null : userJson(u));
        JSONObject music = new JSONObject(true);
        music.put("title", v.getString("music"));
        o.put("musicinfo", music);
        List<JSONObject> preview = new ArrayList<>();
        List<JSONObject> cs = s.commentsOf(id);
        for (int i = Math.max(0, cs.size() - 2); i < cs.size(); i++) preview.add(commentJson(cs.get(i)));
        o.put("comment_list", preview);
        return o;
    }

    private JSONObject commentJson(JSONObject c) {
        JSONObject u = s.user(c.getString("uid"));
        JSONObject o = new JSONObject(true);
        o.put("user_nicename", u == null ? "" : u.getString("user_nicename"));
        o.put("avatar", u == null ? "" : u.getString("avatar"));
        o.put("content", c.getString("content"));
        o.put("addtime", State.fmt(c.getLongValue("addtime")));
        return o;
    }

    // ================================================================== Message (IM lists)

    private void messageServices() {
        on("Message.officialLists", r -> okList(page(timed(objects(s.seed.getJSONArray("official"))), r.p(), 10)));
        on("Message.systemnotifyLists", r -> okList(page(timed(objects(s.seed.getJSONArray("system_notify"))), r.p(), 10)));
        on("Message.getLastTime", r -> {
            JSONObject o = new JSONObject(true);
            List<JSONObject> off = timed(objects(s.seed.getJSONArray("official")));
            List<JSONObject> sys = timed(objects(s.seed.getJSONArray("system_notify")));
            o.put("officeInfo", off.isEmpty() ? null : off.get(0));
            o.put("sysInfo", sys.isEmpty() ? null : sys.get(0));
            return ok(o);
        });
        on("Message.fansLists", r -> {
            String me = r.user("uid").getString("id");
            List<JSONObject> list = new ArrayList<>();
            for (String f : s.follows) {
                if (!f.endsWith(">" + me)) continue;
                JSONObject o = userJson(s.user(f.substring(0, f.indexOf('>'))));
                o.put("isattention", s.follows(me, o.getString("id")) ? 1 : 0);
                list.add(o);
            }
            Collections.reverse(list);
            return okList(page(list, r.p(), 10));
        });
        on("Message.praiseLists", r -> {
            String me = r.user("uid").getString("id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject v : s.videos) {
                if (!me.equals(v.getString("uid"))) continue;
                for (Map.Entry<String, Object> like : v.getJSONObject("likes").entrySet()) {
                    if (like.getKey().equals(me)) continue;
                    JSONObject o = userJson(s.user(like.getKey()));
                    o.put("videoid", v.getString("id"));
                    o.put("video_title", v.getString("title"));
                    o.put("video_thumb", v.getString("thumb"));
                    o.put("time", ((Number) like.getValue()).longValue());
                    o.put("addtime", State.fmt(((Number) like.getValue()).longValue()));
                    list.add(o);
                }
            }
            list.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("time")));
            return okList(page(list, r.p(), 10));
        });
        on("Message.commentLists", r -> {
            String me = r.user("uid").getString("id");
            return commentMessages(r, c -> {
                JSONObject v = s.video(c.getString("videoid"));
                return v != null && me.equals(v.getString("uid")) && !me.equals(c.getString("uid"));
            });
        });
        on("Message.atLists", r -> {
            JSONObject me = r.user("uid");
            String at = "@" + me.getString("user_nicename");
            return commentMessages(r, c -> c.getString("content").contains(at));
        });
    }

    private JSONObject commentMessages(Req r, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : s.comments) {
            if (!filter.test(c)) continue;
            JSONObject o = commentJson(c);
            JSONObject v = s.video(c.getString("videoid"));
            o.put("video_title", v == null ? "" : v.getString("title"));
            o.put("video_thumb", v == null ? "" : v.getString("thumb"));
            list.add(o);
        }
        Collections.reverse(list);
        return okList(page(list, r.p(), 10));
    }

    /** Newest first, addtime formatted. */
    private List<JSONObject> timed(List<JSONObject> in) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : in) {
            JSONObject o = new JSONObject(true);
            o.putAll(m);
            o.remove("ago");
            o.put("addtime", State.fmt(m.getLongValue("addtime")));
            o.put("time", m.getLongValue("addtime"));
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("time")));
        return out;
    }

    // ================================================================== tree (garden)

    private static final List<String> GARDEN_TASKS = List.of("likes", "comments", "share");

    private void gardenServices() {
        on("tree.ifInitialize", r -> {
            JSONObject g = r.me().getJSONObject("garden");
            JSONObject o = new JSONObject(true);
            o.put("code", g == null ? 0 : 1);
            return answer(0, g == null ? "还没有种树" : "已种树", List.of(o));
        });
        on("tree.initialize", r -> {
            JSONObject me = r.me();
            JSONObject g = me.getJSONObject("garden");
            if (g != null && g.getIntValue("level") != 0) return fail(1001, "您已经种下一棵果树了");
            JSONObject goods = find(s.seed.getJSONArray("goods"), "id", r.str("goods_id"));
            if (goods == null) return fail(1002, "请先选择心愿商品");
            JSONObject seed = find(s.seed.getJSONArray("seeds"), "seed_name", r.str("seed"));
            if (seed == null) return fail(1002, "请先选择种子");
            int cost = seed.getIntValue("seed_diamond");
            if (me.getIntValue("coin") < cost) {
                return fail(1003, "钻石不足，兑换" + seed.getString("seed_name") + "需要" + cost + "钻石，您当前有" + me.getIntValue("coin") + "钻石");
            }
            me.put("coin", me.getIntValue("coin") - cost);
            s.record(me, 1, "兑换" + seed.getString("seed_name"), -cost);
            g = new JSONObject(true);
            g.put("goods_id", goods.getString("id"));
            g.put("seed", seed.getString("seed_name"));
            g.put("level", 1);
            g.put("mix", 0);
            me.put("garden", g);
            JSONObject o = new JSONObject(true);
            o.putAll(g);
            o.put("coin", String.valueOf(me.getIntValue("coin")));
            return answer(0, "兑换成功", List.of(o));
        });
        on("tree.getSort", r -> okList(page(objects(s.seed.getJSONArray("categories")), r.p(), 16)));
        on("tree.getGoodsList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : objects(s.seed.getJSONArray("goods"))) if (g.getString("sort_id").equals(r.str("sort_id"))) list.add(g);
            return okList(page(list, r.p(), 15));
        });
        on("tree.getConfig", r -> {
            Object v = s.seed.get("drip_buy".equals(r.str("key")) ? "drip_buy" : "seed".equals(r.str("key")) ? "seeds" : "-");
            if (v == null) return fail(1001, "没有该配置: " + r.str("key"));
            return okList(objects((JSONArray) v));
        });
        on("tree.getTreeUserInfo", r -> {
            JSONObject me = r.me();
            JSONObject g = r.garden(me);
            JSONObject o = new JSONObject(true);
            o.put("treeGrow", treeGrow(g));
            o.put("userinfo", gardenUser(me));
            o.put("url", s.seed.getJSONObject("garden_urls"));
            JSONObject c = s.counters(me);
            for (String key : GARDEN_TASKS) {
                JSONObject def = s.seed.getJSONObject("garden_tasks").getJSONObject(key);
                JSONObject t = new JSONObject(true);
                t.put("name", def.getString("name"));
                t.put("thumb", def.getString("thumb"));
                t.put("status", c.getBooleanValue("claimed_" + key) ? "1" : "0");
                t.put("row", Math.min(c.getIntValue(key), def.getIntValue("sum")));
                t.put("sum", def.getIntValue("sum"));
                o.put(key, t);
            }
            return ok(o);
        });
        on("tree.getTreeTop", r -> {
            List<JSONObject> tips = new ArrayList<>();
            for (JSONObject u : users()) {
                JSONArray recs = u.getJSONArray("records");
                if (recs != null && !recs.isEmpty()) {
                    JSONObject rec = recs.getJSONObject(0);
                    tips.add(tip(u.getString("user_nicename") + " " + rec.getString("action") + " " + rec.getString("num")));
                }
                JSONObject g = u.getJSONObject("garden");
                if (g != null) tips.add(tip(u.getString("user_nicename") + " 正在种 " + g.getString("seed")));
            }
            for (Object t : s.seed.getJSONArray("garden_tips")) tips.add(tip((String) t));
            return okList(tips.subList(0, Math.min(8, tips.size())));
        });
        on("tree.buyDrip", r -> {
            JSONObject me = r.me();
            JSONObject pkg = find(s.seed.getJSONArray("drip_buy"), "drip_buy", r.str("drip_buy"));
            if (pkg == null) return fail(1001, "没有该水滴套餐");
            int cost = pkg.getIntValue("diamond_buy");
            int drips = pkg.getIntValue("drip_buy");
            if (me.getIntValue("coin") < cost) {
                return fail(1002, "钻石不足，购买" + drips + "水滴需要" + cost + "钻石，您当前有" + me.getIntValue("coin") + "钻石");
            }
            me.put("coin", me.getIntValue("coin") - cost);
            me.put("drip", me.getIntValue("drip") + drips);
            s.record(me, 1, "购买水滴", -cost);
            s.record(me, 0, "购买水滴", drips);
            return answer(0, "购买成功", List.of(dripCoin(me)));
        });
        on("tree.dynamic", r -> {
            JSONObject me = r.me();
            int type = r.num("type", 0) == 0 ? 0 : 1;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject rec : objects(me.getJSONArray("records"))) {
                if (rec.getIntValue("type") != type) continue;
                JSONObject o = new JSONObject(true);
                o.put("addtime", rec.getString("addtime"));
                o.put("action", rec.getString("action"));
                o.put("num", rec.getString("num"));
                list.add(o);
            }
            JSONObject o = new JSONObject(true);
            o.put("title", type == 0 ? "当前水滴：" + me.getIntValue("drip") : "当前钻石：" + me.getIntValue("coin"));
            o.put("list", page(list, r.p(), 10));
            return ok(o);
        });
        on("tree.getDrip", r -> {
            JSONObject me = r.me();
            long wait = me.getLongValue("free_next") - State.now();
            JSONObject drip = new JSONObject(true);
            drip.put("id", 4);
            drip.put("free_status", wait > 0 ? "1" : "0");
            drip.put("free_num", wait > 0 ? "0" : s.seed.getJSONObject("free_drip").getString("num"));
            drip.put("time", wait > 0 ? String.valueOf(wait) : "");
            boolean claimed = State.today().equals(me.getString("diamond_day"));
            JSONObject diamond = new JSONObject(true);
            diamond.put("id", 5);
            diamond.put("diamond_status", claimed ? "1" : "0");
            diamond.put("diamond_num", claimed ? "0" : s.seed.getJSONObject("free_diamond").getString("num"));
            diamond.put("type", 5);
            JSONObject o = new JSONObject(true);
            o.put("free_drip", drip);
            o.put("free_diamond", diamond);
            return ok(o);
        });
        on("tree.addDrip", r -> {
            JSONObject me = r.me();
            int id = r.num("id", 0);
            if (id >= 1 && id <= 3) {
                String key = GARDEN_TASKS.get(id - 1);
                JSONObject def = s.seed.getJSONObject("garden_tasks").getJSONObject(key);
                JSONObject c = s.counters(me);
                if (c.getBooleanValue("claimed_" + key)) return fail(1001, "今天已经领取过了");
                if (c.getIntValue(key) < def.getIntValue("sum")) return fail(1002, "任务还没完成哦");
                c.put("claimed_" + key, true);
                return addDrips(me, def.getIntValue("reward"), def.getString("name") + "奖励", null);
            }
            if (id == 4) {
                long wait = me.getLongValue("free_next") - State.now();
                if (wait > 0) {
                    JSONObject o = dripCoin(me);
                    o.put("time", String.valueOf(wait));
                    return answer(1004, "还没到领取时间", List.of(o));
                }
                JSONObject free = s.seed.getJSONObject("free_drip");
                me.put("free_next", State.now() + free.getLongValue("interval"));
                return addDrips(me, free.getIntValue("num"), "免费领取", free.getString("interval"));
            }
            if (id == 5) {
                if (State.today().equals(me.getString("diamond_day"))) return fail(1001, "今天已经领取过了");
                int n = s.seed.getJSONObject("free_diamond").getIntValue("num");
                me.put("diamond_day", State.today());
                me.put("coin", me.getIntValue("coin") + n);
                s.record(me, 1, "每日领取钻石", n);
                return answer(0, "领取成功，获得" + n + "钻石", List.of(dripCoin(me)));
            }
            return fail(1003, "参数错误");
        });
        on("tree.getWishItem", r -> {
            JSONObject wish = s.seed.getJSONObject("wish");
            JSONObject o = new JSONObject(true);
            o.put("title", wish.getString("title"));
            o.put("list", page(objects(wish.getJSONArray("list")), r.p(), 10));
            return ok(o);
        });
        on("tree.watering", r -> {
            JSONObject me = r.me();
            JSONObject g = r.garden(me);
            int level = g.getIntValue("level");
            if (level == 0) return fail(1001, "果树已经成熟啦，快去收获吧");
            if (me.getIntValue("drip") <= 0) return fail(1004, "水滴不足，快去领取水滴吧");
            me.put("drip", me.getIntValue("drip") - 1);
            s.record(me, 0, "浇水", -1);
            List<JSONObject> levels = objects(s.seed.getJSONArray("tree_levels"));
            int mix = g.getIntValue("mix") + s.seed.getIntValue("grow_per_drip");
            int max = levels.get(level - 1).getIntValue("max");
            boolean up = mix >= max;
            if (up) {
                level = level == levels.size() ? 0 : level + 1;
                mix = level == 0 ? max : mix - max;
            }
            g.put("level", level);
            g.put("mix", mix);
            JSONObject o = new JSONObject(true);
            o.put("userinfo", gardenUser(me));
            o.put("treeGrow", treeGrow(g));
            return answer(up ? 1003 : 1002, level == 0 ? "果树成熟啦" : up ? "果树升级啦" : "浇水成功", List.of(o));
        });
    }

    private JSONObject addDrips(JSONObject me, int n, String action, String time) {
        me.put("drip", me.getIntValue("drip") + n);
        s.record(me, 0, action, n);
        JSONObject o = dripCoin(me);
        o.put("num", n);
        if (time != null) o.put("time", time);
        return answer(0, "领取成功，获得" + n + "水滴", List.of(o));
    }

    private static JSONObject dripCoin(JSONObject me) {
        JSONObject o = new JSONObject(true);
        o.put("drip", String.valueOf(me.getIntValue("drip")));
        o.put("coin", String.valueOf(me.getIntValue("coin")));
        return o;
    }

    private static JSONObject gardenUser(JSONObject me) {
        JSONObject o = new JSONObject(true);
        o.put("user_nicename", me.getString("user_nicename"));
        o.put("avatar", me.getString("avatar"));
        o.put("drip", String.valueOf(me.getIntValue("drip")));
        o.put("coin", String.valueOf(me.getIntValue("coin")));
        return o;
    }

    /** The tree as GardenTreeGrowBean reads it; level "0" = ripe. */
    private JSONObject treeGrow(JSONObject g) {
        int level = g.getIntValue("level");
        int mix = g.getIntValue("mix");
        List<JSONObject> levels = objects(s.seed.getJSONArray("tree_levels"));
        JSONObject def = level == 0 ? s.seed.getJSONObject("tree_ripe") : levels.get(level - 1);
        int max = level == 0 ? levels.get(levels.size() - 1).getIntValue("max") : def.getIntValue("max");
        JSONObject o = new JSONObject(true);
        o.put("level", String.valueOf(level));
        o.put("sowing", def.getString("img"));
        o.put("rise_img", def.getString("img"));
        o.put("treemsg", def.getString("treemsg"));
        o.put("mix", String.valueOf(mix));
        o.put("max", String.valueOf(max));
        o.put("percentage", (max == 0 ? 100 : mix * 100 / max) + "%");
        o.put("seed", g.getString("seed"));
        return o;
    }

    private static JSONObject tip(String text) {
        JSONObject o = new JSONObject(true);
        o.put("key", text);
        return o;
    }

    // ================================================================== plumbing

    private static JSONObject find(JSONArray arr, String key, String value) {
        for (JSONObject o : objects(arr)) if (o.getString(key).equals(value)) return o;
        return null;
    }

    private static List<JSONObject> objects(JSONArray arr) {
        List<JSONObject> out = new ArrayList<>();
        if (arr != null) for (Object o : arr) out.add((JSONObject) o);
        return out;
    }

    static <T> List<T> page(List<T> all, int p, int size) {
        int from = (Math.max(1, p) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static JSONObject answer(int code, String msg, List<?> info) {
        JSONObject data = new JSONObject(true);
        data.put("code", code);
        data.put("msg", msg);
        data.put("info", info);
        JSONObject a = new JSONObject(true);
        a.put("ret", 200);
        a.put("data", data);
        a.put("msg", "");
        return a;
    }

    static JSONObject ok(JSONObject one) {
        return answer(0, "", Arrays.asList(one));
    }

    static JSONObject okList(List<?> list) {
        return answer(0, "", list);
    }

    static JSONObject fail(int code, String msg) {
        return answer(code, msg, Collections.emptyList());
    }

    /** Thrown by the Req helpers to refuse a request. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request's parameters, with lookups that refuse (Fail) when something is missing. */
    final class Req {
        final Map<String, String> params;

        Req(Map<String, String> params) {
            this.params = params;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int p() {
            return num("p", 1);
        }

        /** The user named by uid whose token matches; else 700. */
        JSONObject me() {
            JSONObject u = s.user(str("uid"));
            if (u == null || u.getString("token") == null || !u.getString("token").equals(str("token"))) {
                throw new Fail(700, "登录状态已失效，请重新登录");
            }
            return u;
        }

        /** The logged-in user when uid+token are valid, else null (for answers that only differ a little). */
        JSONObject meOrNull() {
            JSONObject u = s.user(str("uid"));
            return u != null && u.getString("token") != null && u.getString("token").equals(str("token")) ? u : null;
        }

        JSONObject user(String key) {
            JSONObject u = s.user(str(key));
            if (u == null) throw new Fail(1001, "用户不存在");
            return u;
        }

        JSONObject video() {
            JSONObject v = s.video(str("videoid"));
            if (v == null) throw new Fail(1001, "视频不存在或已删除");
            return v;
        }

        JSONObject garden(JSONObject me) {
            JSONObject g = me.getJSONObject("garden");
            if (g == null) throw new Fail(1001, "您还没有种树，快去选一颗种子吧");
            return g;
        }

        String mobile(String key) {
            String m = str(key).trim();
            if (m.isEmpty()) throw new Fail(1001, "请输入手机号");
            if (!m.matches("1\\d{10}")) throw new Fail(1001, "请输入正确的手机号");
            return m;
        }

        /** The code must be the last one sent to this mobile. */
        void checkCode(String mobile) {
            String code = str("code").trim();
            if (code.isEmpty()) throw new Fail(1002, "请输入验证码");
            if (!code.equals(s.smsCodes.get(mobile))) throw new Fail(1002, "验证码错误");
        }
    }
}
