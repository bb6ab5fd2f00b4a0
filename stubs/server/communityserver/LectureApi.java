/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's lecture routes (lectures and courses, their comments and collections), the help list
 * and feedback. Lectures and courses are operator content seeded under "lecture" (a course has typeName "couse");
 * comments are kept in table "lcomment", collections in "lectureCollect" {pid, lectureId}, feedback in "feedback".
 * Likes are PostApi's (support/save keeps rows {pid, team, teamId} in "support"; team "lecture" for a lecture,
 * "lcomment" for a lecture comment): the counts shown here are counted from them.
 */
final class LectureApi {
    private LectureApi() {
    }

    static void register(CommunityServer s) {
        Store st = s.store();
        s.route("lecture/queryList", r -> {
            boolean course = "couse".equals(r.param("typeName"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> l : lectures(st)) {
                if (course == "couse".equals(l.get("typeName"))) rows.add(lectureRow(st, l, r.pid()));
            }
            return Reply.ok(Store.page(rows, r.intParam("start", 0), r.intParam("pageSize", 0)));
        });
        s.route("lecture/queryDetail", r -> {
            Map<String, Object> l = lecture(st, r.intParam("id", -1));
            if (l == null) return Reply.fail("讲堂不存在");
            l.put("scanCount", num(l.get("scanCount")) + 1);
            Map<String, Object> lecture = lectureRow(st, l, r.pid());
            lecture.put("content", l.get("content"));
            lecture.put("nickName", l.get("author"));
            lecture.put("isHot", Boolean.TRUE.equals(l.get("isHot")));
            lecture.put("isNb", Boolean.TRUE.equals(l.get("isNb")));
            lecture.put("shareUrl", l.get("webUrl") + "&share=1");
            lecture.put("list", l.containsKey("list") ? l.get("list") : new ArrayList<>());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lecture", lecture);
            data.put("commentList", comments(st, num(l.get("id")), 0, 10, r.pid()));
            return Reply.ok(data);
        });
        s.route("lcomment/queryList", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("commentList", comments(st, r.intParam("lectureId", -1),
                    r.intParam("start", 0), r.intParam("pageSize", 10), r.pid()));
            return Reply.ok(data);
        });
        s.route("lcomment/save", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            Map<String, Object> l = lecture(st, r.intParam("lectureId", -1));
            if (l == null) return Reply.fail("讲堂不存在");
            String content = r.param("content", "");
            if (content.trim().isEmpty()) return Reply.fail("内容不能为空");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("lectureId", num(l.get("id")));
            row.put("commentId", r.intParam("commentId", 0));
            row.put("pid", r.pid());
            row.put("content", content);
            row.put("image", r.param("image", ""));
            row.put("createTime", st.now());
            st.insert("lcomment", row);
            return Reply.ok(null, "已回复");
        });
        s.route("lectureCollect/save", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            Map<String, Object> l = lecture(st, r.intParam("lectureId", -1));
            if (l == null) return Reply.fail("讲堂不存在");
            int id = num(l.get("id"));
            List<Map<String, Object>> collects = st.table("lectureCollect");
            synchronized (collects) {
                for (Map<String, Object> c : collects) {
                    if (r.pid().equals(c.get("pid")) && num(c.get("lectureId")) == id) return Reply.ok(null, "已收藏");
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("pid", r.pid());
                row.put("lectureId", id);
                row.put("createTime", st.now());
                st.insert("lectureCollect", row);
            }
            return Reply.ok(null, "已收藏");
        });
        s.route("help/queryList", r -> Reply.ok(
                Store.page(new ArrayList<Object>(st.seedList("help")), r.intParam("start", 0), r.intParam("pageSize", 0))));
        s.route("feedback/save", r -> {
            String content = r.param("content", "");
            if (content.trim().isEmpty()) return Reply.fail("请输入您的意见或反馈");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", r.pid());
            row.put("toUser", r.param("toUser", ""));
            row.put("content", content);
            row.put("createTime", st.now());
            st.insert("feedback", row);
            return Reply.ok(null, "已发送");
        });
    }

    static List<Map<String, Object>> lectures(Store st) {
        return st.seedList("lecture");
    }

    static Map<String, Object> lecture(Store st, int id) {
        List<Map<String, Object>> all = lectures(st);
        synchronized (all) {
            for (Map<String, Object> l : all) {
                if (num(l.get("id")) == id) return l;
            }
        }
        return null;
    }

    /** A lecture as the lists show it; the collections screen's lecture tab reads the same fields. */
    static Map<String, Object> lectureRow(Store st, Map<String, Object> l, String pid) {
        int id = num(l.get("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", l.get("title"));
        m.put("author", l.get("author"));
        m.put("createTime", l.get("createTime"));
        m.put("img", l.get("img"));
        m.put("webUrl", l.get("webUrl"));
        m.put("team", "lecture");
        m.put("isPraise", PostApi.praised(st, pid, "lecture", id));
        m.put("commentCount", commentsOf(st, id).size());
        m.put("scanCount", num(l.get("scanCount")));
        m.put("supportCount", PostApi.supports(st, "lecture", id));
        return m;
    }

    static List<Map<String, Object>> commentsOf(Store st, int lectureId) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = st.table("lcomment");
        synchronized (all) {
            for (Map<String, Object> c : all) {
                if (num(c.get("lectureId")) == lectureId) out.add(c);
            }
        }
        return out;
    }

    static List<Object> comments(Store st, int lectureId, int start, int pageSize, String pid) {
        List<Object> out = new ArrayList<>();
        for (Object c : Store.page(new ArrayList<Object>(commentsOf(st, lectureId)), start, pageSize)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> row = (Map<String, Object>) c;
            Map<String, Object> m = comment(st, row, pid);
            Map<String, Object> replayed = st.byId("lcomment", num(row.get("commentId")));
            if (replayed != null) m.put("replayed", comment(st, replayed, pid));
            out.add(m);
        }
        return out;
    }

    static Map<String, Object> comment(Store st, Map<String, Object> c, String pid) {
        Map<String, Object> u = st.user(String.valueOf(c.get("pid")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", num(c.get("id")));
        m.put("lectureId", num(c.get("lectureId")));
        m.put("commentId", num(c.get("commentId")));
        m.put("content", c.get("content"));
        m.put("createTime", c.get("createTime"));
        m.put("supportCount", PostApi.supports(st, "lcomment", num(c.get("id"))));
        m.put("isPraise", PostApi.praised(st, pid, "lcomment", num(c.get("id"))));
        m.put("team", "lcomment");
        m.put("photo", u == null ? "" : u.get("photo"));
        m.put("nickName", u == null ? "" : u.get("nickName"));
        m.put("user", c.get("pid"));
        m.put("currentUser", pid);
        List<Object> images = new ArrayList<>();
        for (String part : String.valueOf(c.get("image")).split(",")) {
            int hash = part.indexOf('#');
            if (hash < 0) continue;
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("id", images.size() + 1);
            img.put("url", part.substring(hash + 1));
            img.put("typeCode", "0003");
            img.put("typeName", part.substring(0, hash));
            images.add(img);
        }
        m.put("imageList", images);
        return m;
    }

    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
