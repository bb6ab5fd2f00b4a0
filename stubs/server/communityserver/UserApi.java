/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users and the start chain: the categories (seed "category", ids 1..6 in order), sign-in by SMS
 * code (the code last sent to that mobile by user/sendCode) or by WeChat openid, the user's page
 * with counts from the stored posts ("question"), comments ("comment") and collections
 * ("collect"), the doctor binding ("bind" {pid, uid}) and the version check (seed "version").
 * A user row: {pid, mobile, openid, nickName, photo, sex, birthday, level, score, createTime}.
 */
final class UserApi {
    private UserApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(CommunityServer s) {
        Store st = s.store();
        s.route("category/queryList", r -> Reply.ok(categories(st)));
        s.route("user/loginByCode", r -> {
            String mobile = r.param("mobile", "").trim();
            String code = r.param("code", "").trim();
            String sent = null;
            synchronized (st.sms()) {
                for (Map<String, Object> m : st.sms()) {
                    if (mobile.equals(m.get("mobile")) && m.get("code") != null) sent = (String) m.get("code");
                }
            }
            if (sent == null || !sent.equals(code)) return Reply.fail("验证码错误");
            Map<String, Object> u = find(st, "mobile", mobile);
            if (u == null) {
                u = newUser(st);
                u.put("mobile", mobile);
                u.put("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            }
            return Reply.ok(login(u));
        });
        s.route("user/login", r -> {
            String openid = r.param("openid", "");
            if (openid.isEmpty()) return Reply.fail("登录失败");
            Map<String, Object> u = find(st, "openid", openid);
            if (u == null) {
                u = newUser(st);
                u.put("openid", openid);
                u.put("nickName", r.param("nickname", "微信用户"));
                u.put("photo", r.param("headimgurl", ""));
                u.put("sex", "2".equals(r.param("sex")) ? "0" : "1");
            }
            return Reply.ok(login(u));
        });
        s.route("user/saveBind", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            String uid = r.param("uid", "");
            if (uid.isEmpty()) return Reply.fail("医生不存在");
            if (PostApi.find(st.table("bind"), "pid", r.pid(), "uid", uid).isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("pid", r.pid());
                row.put("uid", uid);
                row.put("createTime", st.now());
                st.insert("bind", row);
            }
            return Reply.ok(null, "绑定成功");
        });
        s.route("user/queryIndex", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return Reply.fail("请先登录");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("user", u.get("pid"));
            user.put("nickName", u.get("nickName"));
            user.put("photo", u.get("photo"));
            user.put("sex", "1".equals(u.get("sex")) ? "男" : "0".equals(u.get("sex")) ? "女" : "");
            user.put("birthday", u.get("birthday"));
            user.put("mobile", u.get("mobile"));
            user.put("level", u.getOrDefault("level", 1));
            user.put("levelName", "lv" + u.getOrDefault("level", 1));
            user.put("score", u.getOrDefault("score", 0));
            user.put("isAdmin", false);
            user.put("questionCount", PostApi.find(st.table("question"), "pid", r.pid(), null, null).size());
            user.put("commentCount", PostApi.find(st.table("comment"), "pid", r.pid(), null, null).size());
            user.put("collectCount", PostApi.find(st.table("collect"), "pid", r.pid(), null, null).size());
            Object links = st.seed().get("userLinks");
            if (links instanceof Map) user.putAll((Map<String, Object>) links);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", user);
            data.put("categoryList", categories(st));
            return Reply.ok(data);
        });
        s.route("version/queryIsUpdate", r -> {
            Map<String, Object> latest = (Map<String, Object>) st.seed().get("version");
            if (latest == null) return Reply.fail("没有版本信息");
            boolean newer = compare(String.valueOf(latest.get("version")), r.param("version", "")) > 0;
            boolean force = newer && Boolean.TRUE.equals(latest.get("isForce"));
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version", newer ? latest.get("version") : r.param("version", ""));
            version.put("isRemind", newer && !force);
            version.put("isForce", force);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("downloadUrl", latest.get("downloadUrl"));
            data.put("version", version);
            return Reply.ok(data, newer ? "发现新版本" : "已是最新版本");
        });
    }

    static List<Map<String, Object>> categories(Store st) {
        List<Map<String, Object>> out = new ArrayList<>(st.seedList("category"));
        out.sort((a, b) -> ((Number) a.get("id")).intValue() - ((Number) b.get("id")).intValue());
        return out;
    }

    private static Map<String, Object> find(Store st, String key, String value) {
        List<Map<String, Object>> l = PostApi.find(st.table("user"), key, value, null, null);
        return l.isEmpty() ? null : l.get(0);
    }

    private static Map<String, Object> newUser(Store st) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("pid", UUID.randomUUID().toString().replace("-", ""));
        u.put("photo", "");
        u.put("sex", "1");
        u.put("birthday", "");
        u.put("level", 1);
        u.put("score", 0);
        u.put("createTime", st.now());
        return st.insert("user", u);
    }

    private static Map<String, Object> login(Map<String, Object> u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nickName", u.get("nickName"));
        d.put("pid", u.get("pid"));
        d.put("photo", u.get("photo"));
        return d;
    }

    /** Dotted version names compared part by part as numbers: 1.10 is newer than 1.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p - q;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
