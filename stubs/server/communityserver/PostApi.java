/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's community part: posts on the boards (question/*), their comments
 * (comment/*), likes (support/save), collected posts (collect/save) and the collection lists of
 * posts, pages (banners) and lectures, plus the activity banners (banner/queryBannerList).
 * Tables: "question" {pid, cardId, title, content, image, createTime, scanCount, isHot, isNb},
 * "comment" {pid, questionId, commentId, content, image, createTime}, "support" {pid, team,
 * teamId}, "collect" {pid, questionId}. Counts are worked out from these rows when asked.
 */
final class PostApi {
    private PostApi() {
    }

    static void register(CommunityServer s) {
        Store st = s.store();
        s.route("question/v2/queryList", r -> {
            int cardId = r.intParam("cardId", -1);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> q : newestFirst(st.table("question"))) {
                if (cardId == -1 || same(cardId, q.get("cardId"))) rows.add(row(st, q));
            }
            return Reply.ok(Store.page(rows, r.intParam("start", 0), r.intParam("pageSize", 0)));
        });
        s.route("question/save", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            String title = r.param("title", "").trim();
            String content = r.param("content", "").trim();
            if (title.isEmpty()) return Reply.fail("标题不能为空");
            if (content.isEmpty()) return Reply.fail("内容不能为空");
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("pid", r.pid());
            q.put("cardId", r.intParam("cardId", -1));
            q.put("title", title);
            q.put("content", content);
            q.put("image", r.param("image", ""));
            q.put("createTime", st.now());
            q.put("scanCount", 0);
            q.put("isHot", false);
            q.put("isNb", false);
            st.insert("question", q);
            Map<String, Object> reply = Reply.ok(null, "发帖成功");
            reply.put("id", q.get("id"));
            return reply;
        });
        s.route("question/queryDetail", r -> {
            Map<String, Object> q = st.byId("question", r.intParam("questionId", -1));
            if (q == null) return Reply.fail("帖子不存在");
            q.put("scanCount", (Integer) q.get("scanCount") + 1);
            Map<String, Object> question = row(st, q);
            question.put("content", q.get("content"));
            question.put("supportCount", supports(st, "question", (Integer) q.get("id")));
            question.put("commentCount", comments(st, (Integer) q.get("id")).size());
            question.put("team", "question");
            question.put("isPraise", praised(st, r.pid(), "question", (Integer) q.get("id")));
            question.put("shareUrl", r.base() + "question/queryDetail.shtml?questionId=" + q.get("id"));
            question.put("isBz", false);
            question.put("imageList", images((String) q.get("image")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("question", question);
            data.put("commentList", commentPage(st, r, (Integer) q.get("id"), 0));
            return Reply.ok(data);
        });
        s.route("comment/queryList", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("commentList", commentPage(st, r, r.intParam("questionId", -1), r.intParam("start", 0)));
            return Reply.ok(data);
        });
        s.route("comment/save", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            String content = r.param("content", "").trim();
            if (content.isEmpty()) return Reply.fail("内容不能为空");
            int commentId = r.intParam("commentId", -1);
            Map<String, Object> replayed = commentId == -1 ? null : st.byId("comment", commentId);
            if (commentId != -1 && replayed == null) return Reply.fail("评论不存在");
            int questionId = r.intParam("questionId", replayed == null ? -1 : (Integer) replayed.get("questionId"));
            if (st.byId("question", questionId) == null) return Reply.fail("帖子不存在");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("pid", r.pid());
            c.put("questionId", questionId);
            c.put("commentId", commentId);
            c.put("content", content);
            c.put("image", r.param("image", ""));
            c.put("createTime", st.now());
            st.insert("comment", c);
            return Reply.ok(null, "回复成功");
        });
        s.route("support/save", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            String team = r.param("team", "");
            int teamId = r.intParam("teamId", -1);
            if (team.isEmpty() || teamId == -1) return Reply.fail("参数有误");
            if (praised(st, r.pid(), team, teamId)) return Reply.fail("您已经赞过了");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", r.pid());
            row.put("team", team);
            row.put("teamId", teamId);
            st.insert("support", row);
            return Reply.ok(null, "点赞成功");
        });
        s.route("collect/save", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            int questionId = r.intParam("questionId", -1);
            if (st.byId("question", questionId) == null) return Reply.fail("帖子不存在");
            if (!find(st.table("collect"), "pid", r.pid(), "questionId", questionId).isEmpty()) {
                return Reply.fail("已收藏过此贴");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", r.pid());
            row.put("questionId", questionId);
            st.insert("collect", row);
            return Reply.ok(null, "收藏成功");
        });
        s.route("question/v2/queryMyList", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            return Reply.ok(groups(st, find(st.table("question"), "pid", r.pid(), null, null)));
        });
        s.route("question/v2/queryListByComment", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            List<Map<String, Object>> qs = new ArrayList<>();
            for (Map<String, Object> c : find(st.table("comment"), "pid", r.pid(), null, null)) {
                Map<String, Object> q = st.byId("question", (Integer) c.get("questionId"));
                if (q != null && !qs.contains(q)) qs.add(q);
            }
            return Reply.ok(groups(st, qs));
        });
        s.route("question/v2/queryCollectQuestionList", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            List<Map<String, Object>> qs = new ArrayList<>();
            for (Map<String, Object> c : find(st.table("collect"), "pid", r.pid(), null, null)) {
                Map<String, Object> q = st.byId("question", (Integer) c.get("questionId"));
                if (q != null) qs.add(q);
            }
            return Reply.ok(groups(st, qs));
        });
        s.route("banner/queryBannerList", r -> {
            String typeName = r.param("typeName", "");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> b : st.seedList("banner")) {
                if (typeName.equals(b.get("typeName"))) rows.add(banner(st, r.pid(), b));
            }
            return Reply.ok(Store.page(rows, r.intParam("start", 0), r.intParam("pageSize", 0)));
        });
        s.route("bannerCollect/queryCollectBannerList", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : find(st.table("bannerCollect"), "pid", r.pid(), null, null)) {
                for (Map<String, Object> b : st.seedList("banner")) {
                    if (same(b.get("id"), c.get("bannerId"))) rows.add(banner(st, r.pid(), b));
                }
            }
            return Reply.ok(Store.page(rows, r.intParam("start", 0), r.intParam("pageSize", 0)));
        });
        s.route("lecture/queryCollectList", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : find(st.table("lectureCollect"), "pid", r.pid(), null, null)) {
                Map<String, Object> l = LectureApi.lecture(st, LectureApi.num(c.get("lectureId")));
                if (l == null) continue;
                Map<String, Object> row = LectureApi.lectureRow(st, l, r.pid());
                row.put("nickName", l.get("author"));
                row.put("isHot", Boolean.TRUE.equals(l.get("isHot")));
                row.put("isNb", Boolean.TRUE.equals(l.get("isNb")));
                rows.add(row);
            }
            return Reply.ok(Store.page(rows, r.intParam("start", 0), r.intParam("pageSize", 0)));
        });
    }

    /** The list row of a post (QROW), with its author and counts as stored now. */
    static Map<String, Object> row(Store st, Map<String, Object> q) {
        Map<String, Object> u = st.user((String) q.get("pid"));
        int id = (Integer) q.get("id");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("cardId", q.get("cardId"));
        row.put("title", q.get("title"));
        row.put("author", q.get("pid"));
        row.put("nickName", u == null ? "" : u.get("nickName"));
        row.put("photo", u == null ? "" : u.get("photo"));
        row.put("createTime", q.get("createTime"));
        row.put("scanCount", q.get("scanCount"));
        row.put("commentCount", comments(st, id).size());
        row.put("supportCount", supports(st, "question", id));
        row.put("isHot", q.get("isHot"));
        row.put("isNb", q.get("isNb"));
        return row;
    }

    /** One page of a post's comments (CROW), oldest first; a reply carries the comment it answers. */
    static List<Object> commentPage(Store st, Request r, int questionId, int start) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : Store.page(comments(st, questionId), start, r.intParam("pageSize", 10))) {
            Map<String, Object> row = comment(st, r, c);
            Map<String, Object> replayed = st.byId("comment", (Integer) c.get("commentId"));
            if (replayed != null) row.put("replayed", comment(st, r, replayed));
            out.add(row);
        }
        return out;
    }

    static Map<String, Object> comment(Store st, Request r, Map<String, Object> c) {
        Map<String, Object> u = st.user((String) c.get("pid"));
        int id = (Integer) c.get("id");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("questionId", c.get("questionId"));
        row.put("commentId", c.get("commentId"));
        row.put("createTime", c.get("createTime"));
        row.put("supportCount", supports(st, "comment", id));
        row.put("currentUser", r.pid());
        row.put("team", "comment");
        row.put("photo", u == null ? "" : u.get("photo"));
        row.put("content", c.get("content"));
        row.put("isPraise", praised(st, r.pid(), "comment", id));
        row.put("imageList", images((String) c.get("image")));
        row.put("nickName", u == null ? "" : u.get("nickName"));
        row.put("user", c.get("pid"));
        return row;
    }

    /** "image#u1,image#u2" as the image list the screens read ({id, url, typeCode, typeName}). */
    static List<Object> images(String image) {
        List<Object> out = new ArrayList<>();
        if (image == null || image.isEmpty()) return out;
        for (String part : image.split(",")) {
            int hash = part.indexOf('#');
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("id", out.size() + 1);
            img.put("url", part.substring(hash + 1));
            img.put("typeCode", "0003");
            img.put("typeName", hash > 0 ? part.substring(0, hash) : "image");
            out.add(img);
        }
        return out;
    }

    /** Posts grouped by their board's name (GROUPS: [{name, list:[QROW]}]), newest first. */
    static List<Object> groups(Store st, List<Map<String, Object>> qs) {
        Map<String, List<Object>> byName = new LinkedHashMap<>();
        for (Map<String, Object> q : newestFirst(qs)) {
            byName.computeIfAbsent(boardName(st, q.get("cardId")), k -> new ArrayList<>()).add(row(st, q));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byName.entrySet()) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("name", e.getKey());
            g.put("list", e.getValue());
            out.add(g);
        }
        return out;
    }

    /** The name of the board (seed key "card") a post was written on. */
    static String boardName(Store st, Object cardId) {
        for (Map<String, Object> card : st.seedList("card")) {
            if (same(card.get("id"), cardId)) return (String) card.get("name");
        }
        return "社区";
    }

    static Map<String, Object> banner(Store st, String pid, Map<String, Object> b) {
        Map<String, Object> row = new LinkedHashMap<>(b);
        row.put("isCollect", !find(st.table("bannerCollect"), "pid", pid, "bannerId", b.get("id")).isEmpty());
        return row;
    }

    static List<Map<String, Object>> comments(Store st, int questionId) {
        return find(st.table("comment"), "questionId", questionId, null, null);
    }

    static int supports(Store st, String team, int teamId) {
        return find(st.table("support"), "team", team, "teamId", teamId).size();
    }

    static boolean praised(Store st, String pid, String team, int teamId) {
        for (Map<String, Object> row : find(st.table("support"), "team", team, "teamId", teamId)) {
            if (pid != null && !pid.isEmpty() && pid.equals(row.get("pid"))) return true;
        }
        return false;
    }

    /** The rows whose key k1 equals v1 (and k2 equals v2 when k2 is given), in stored order. */
    static List<Map<String, Object>> find(List<Map<String, Object>> table, String k1, Object v1, String k2, Object v2) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (table) {
            for (Map<String, Object> row : table) {
                if (same(v1, row.get(k1)) && (k2 == null || same(v2, row.get(k2)))) out.add(row);
            }
        }
        return out;
    }

    /** Equal values, numbers by value whatever their class (seed numbers may be parsed as Long). */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).longValue() == ((Number) b).longValue();
        return a != null && a.equals(b);
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out;
        synchronized (rows) {
            out = new ArrayList<>(rows);
        }
        out.sort((a, b) -> (Integer) b.get("id") - (Integer) a.get("id"));
        return out;
    }
}
