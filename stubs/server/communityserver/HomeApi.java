/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tabs: the home page (main/queryIndex), the community page (community/v2/queryIndex) with
 * joining and leaving boards (table "relation" {pid, cardId}), the doctor page (doctor/queryIndex)
 * and a pushed page (banner/queryBannerDetail). Banners are seed "banner" rows, placed by their
 * typeName ("top", "mid", "community", "doctor", "guide") and categoryId (absent: every category);
 * boards are seed "card" rows; posts are table "question" (PostApi); the review reminder counts
 * from the user's latest doctor check (CheckApi's "doctortesting") by the category's seed "remind".
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(CommunityServer s) {
        Store st = s.store();
        s.route("main/queryIndex", r -> {
            int cid = r.intParam("categoryId", 1);
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("topBanner", banners(st, "top", cid));
            banner.put("midBanner", banners(st, "mid", cid));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("questionList", posts(st, cid, false, 5));
            data.put("remind", remind(st, r, cid));
            data.put("banner", banner);
            return Reply.ok(data);
        });
        s.route("community/v2/queryIndex", r -> {
            int cid = r.intParam("categoryId", 1);
            List<Object> all = new ArrayList<>(), mine = new ArrayList<>();
            for (Map<String, Object> card : st.seedList("card")) {
                if (card.get("categoryId") != null && !PostApi.same(card.get("categoryId"), cid)) continue;
                Map<String, Object> b = board(st, r.pid(), card);
                all.add(b);
                if (Boolean.TRUE.equals(b.get("isMember"))) mine.add(b);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("recommendList", posts(st, cid, true, 3));
            data.put("questionList", all);
            data.put("myQuestionList", mine);
            data.put("banner", banners(st, "community", cid));
            return Reply.ok(data);
        });
        s.route("relation/v2/save", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            int cardId = r.intParam("cardId", -1);
            if (card(st, cardId) == null) return Reply.fail("板块不存在");
            if (!PostApi.find(st.table("relation"), "pid", r.pid(), "cardId", cardId).isEmpty()) return Reply.fail("已加入该板块");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", r.pid());
            row.put("cardId", cardId);
            row.put("createTime", st.now());
            st.insert("relation", row);
            return Reply.ok(null, "加入成功");
        });
        s.route("relation/v2/delete", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            List<Map<String, Object>> l = PostApi.find(st.table("relation"), "pid", r.pid(), "cardId", r.intParam("cardId", -1));
            if (l.isEmpty()) return Reply.fail("未加入该板块");
            st.table("relation").removeAll(l);
            return Reply.ok(null, "已退出");
        });
        s.route("doctor/queryIndex", r -> {
            int cid = r.intParam("categoryId", 1);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("findDoctor", true);
            data.put("topBanner", banners(st, "doctor", cid));
            data.put("gbaBanner", banners(st, "guide", cid));
            return Reply.ok(data);
        });
        s.route("banner/queryBannerDetail", r -> {
            for (Map<String, Object> b : st.seedList("banner")) {
                if (PostApi.same(b.get("id"), r.intParam("id", -1))) {
                    Map<String, Object> d = new LinkedHashMap<>(b);
                    d.put("isCollect", !PostApi.find(st.table("bannerCollect"), "pid", r.pid(), "bannerId", b.get("id")).isEmpty());
                    return Reply.ok(d);
                }
            }
            return Reply.fail("页面不存在");
        });
    }

    static List<Map<String, Object>> banners(Store st, String typeName, int cid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : st.seedList("banner")) {
            if (typeName.equals(b.get("typeName")) && (b.get("categoryId") == null || PostApi.same(b.get("categoryId"), cid))) out.add(b);
        }
        return out;
    }

    /** The category's posts, best first: hot (or, for recommendations, 精) posts, then most comments and likes, then newest. */
    static List<Object> posts(Store st, int cid, boolean recommend, int max) {
        List<Map<String, Object>> qs = new ArrayList<>();
        synchronized (st.table("question")) {
            for (Map<String, Object> q : st.table("question")) {
                Map<String, Object> card = card(st, q.get("cardId"));
                if (card == null || card.get("categoryId") == null || PostApi.same(card.get("categoryId"), cid)) qs.add(q);
            }
        }
        String flag = recommend ? "isNb" : "isHot";
        qs.sort((a, b) -> {
            int f = Boolean.compare(Boolean.TRUE.equals(b.get(flag)), Boolean.TRUE.equals(a.get(flag)));
            if (f != 0) return f;
            int c = activity(st, b) - activity(st, a);
            return c != 0 ? c : ((Number) b.get("id")).intValue() - ((Number) a.get("id")).intValue();
        });
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : qs.subList(0, Math.min(max, qs.size()))) out.add(post(st, q));
        return out;
    }

    private static int activity(Store st, Map<String, Object> q) {
        return PostApi.find(st.table("comment"), "questionId", q.get("id"), null, null).size()
                + PostApi.find(st.table("support"), "team", "question", "teamId", q.get("id")).size();
    }

    static Map<String, Object> post(Store st, Map<String, Object> q) {
        Map<String, Object> u = st.user((String) q.get("pid"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", q.get("id"));
        row.put("author", q.get("pid"));
        row.put("nickName", u == null ? "" : u.get("nickName"));
        row.put("photo", u == null ? "" : u.get("photo"));
        row.put("title", q.get("title"));
        row.put("createTime", q.get("createTime"));
        row.put("scanCount", String.valueOf(q.getOrDefault("scanCount", 0)));
        row.put("commentCount", String.valueOf(PostApi.find(st.table("comment"), "questionId", q.get("id"), null, null).size()));
        row.put("supportCount", String.valueOf(PostApi.find(st.table("support"), "team", "question", "teamId", q.get("id")).size()));
        row.put("isHot", Boolean.TRUE.equals(q.get("isHot")));
        row.put("isNb", Boolean.TRUE.equals(q.get("isNb")));
        return row;
    }

    /** A board with its members, posts, the user's membership and its newest post. */
    static Map<String, Object> board(Store st, String pid, Map<String, Object> card) {
        Object id = card.get("id");
        List<Map<String, Object>> qs = PostApi.find(st.table("question"), "cardId", id, null, null);
        Map<String, Object> last = qs.isEmpty() ? null : qs.get(qs.size() - 1);
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("content", last == null ? "暂无帖子" : last.get("title"));
        question.put("isNb", last != null && Boolean.TRUE.equals(last.get("isNb")));
        question.put("isHot", last != null && Boolean.TRUE.equals(last.get("isHot")));
        question.put("isNew", last != null && String.valueOf(last.get("createTime")).startsWith(st.now().substring(0, 10)));
        int members = PostApi.find(st.table("relation"), "cardId", id, null, null).size();
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("img", card.get("img"));
        b.put("name", card.get("name"));
        b.put("bz", card.getOrDefault("bz", ""));
        b.put("memberCount", String.valueOf(((Number) card.getOrDefault("memberCount", 0)).intValue() + members));
        b.put("questionCount", String.valueOf(qs.size()));
        b.put("content", card.getOrDefault("content", ""));
        b.put("isMember", !PostApi.find(st.table("relation"), "pid", pid, "cardId", id).isEmpty());
        b.put("question", question);
        return b;
    }

    static Map<String, Object> card(Store st, Object id) {
        for (Map<String, Object> c : st.seedList("card")) {
            if (PostApi.same(c.get("id"), id)) return c;
        }
        return null;
    }

    /** Days left until the next review: the category's cycle counted from the user's latest doctor check (or from today). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> remind(Store st, Request r, int cid) {
        String name = "眼部检查";
        int cycle = 90;
        for (Map<String, Object> m : st.seedList("remind")) {
            if (PostApi.same(m.get("categoryId"), cid)) {
                name = (String) m.get("name");
                cycle = ((Number) m.get("cycleDays")).intValue();
            }
        }
        LocalDate today = LocalDate.now(), last = null;
        for (Map<String, Object> row : PostApi.find(st.table("doctortesting"), "pid", r.pid(), null, null)) {
            try {
                String[] p = String.valueOf(row.get("testDate")).split("-");
                LocalDate d = LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
                if (last == null || d.isAfter(last)) last = d;
            } catch (RuntimeException e) {
                // a date that is not y-M-d is not a check date
            }
        }
        long days = last == null ? cycle : Math.max(0, ChronoUnit.DAYS.between(today, last.plusDays(cycle)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("currentDay", String.valueOf(today.getDayOfMonth()));
        m.put("currentMonth", today.getMonthValue() + "月");
        m.put("date", String.valueOf(days));
        m.put("name", name);
        return m;
    }
}
