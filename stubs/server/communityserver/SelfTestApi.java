/* Stand-in for the app's server (not the app): the paths of the self-test area. */
package communityserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the self-test part of the app's server: the results of the Amsler,
 * contrast, near-vision and eye-fatigue tests (selftesting/save, read back as charts through
 * patient/queryList), the quiz questions (selftesting/testGame, seeded from seed.json's
 * "selfTestQuestions") and the quiz verdicts (selftesting/testGameResult, listed by
 * selftesting/testGameResultList).
 */
final class SelfTestApi {
    /** The quizzes' names by type, as the quiz screens title them. */
    static final String[] QUIZ_NAMES = {"", "红绿试验", "色盲测试", "视力测试", "一起找茬"};
    static final String SEED_TIME = "2016-01-01 00:00:00";

    private SelfTestApi() {
    }

    static void register(CommunityServer s) {
        Store st = s.store();

        s.route("selftesting/save", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return Reply.fail("请先登录");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", r.pid());
            row.put("typeName", r.param("typeName"));
            row.put("name", r.param("name"));
            row.put("result", r.param("result"));
            row.put("location", r.param("location", ""));
            row.put("createDate", st.now());
            st.insert("selfTest", row);
            return Reply.ok(null, "保存成功");
        });

        s.route("selftesting/testGame", r -> Reply.ok(questions(st, r.param("type", ""))));

        s.route("selftesting/testGameResult", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            String type = r.param("type", "");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", r.pid());
            row.put("type", type);
            row.put("result", r.param("testResult", ""));
            row.put("typeName", quizName(type));
            row.put("url", quizImage(st, type));
            row.put("createTime", st.now());
            st.insert("selfTestResult", row);
            return Reply.ok(null, "保存成功");
        });

        s.route("selftesting/testGameResultList", r -> {
            String type = r.param("type", "");
            List<Object> mine = new ArrayList<>();
            synchronized (st.table("selfTestResult")) {
                for (Map<String, Object> row : st.table("selfTestResult")) {
                    if (r.user() != null && r.pid().equals(row.get("pid")) && type.equals(row.get("type"))) {
                        Map<String, Object> o = new LinkedHashMap<>();
                        o.put("createTime", row.get("createTime"));
                        o.put("type", type);
                        o.put("id", row.get("id"));
                        o.put("result", row.get("result"));
                        o.put("typeName", row.get("typeName"));
                        o.put("url", row.get("url"));
                        o.put("user", row.get("pid"));
                        mine.add(0, o); // newest first
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userTestResults", Store.page(mine, r.intParam("start", 0), r.intParam("pageSize", 0)));
            return Reply.ok(data);
        });

        s.route("patient/queryList", r -> {
            String typeName = r.param("typeName", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (st.table("selfTest")) {
                for (Map<String, Object> row : st.table("selfTest")) {
                    if (r.user() != null && r.pid().equals(row.get("pid")) && typeName.equals(row.get("typeName"))) {
                        rows.add(row);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (Map<String, Object> b : st.seedList("selfTestBanners")) {
                if (typeName.equals(b.get("typeName"))) data.put("banner", b);
            }
            data.put("selfList", "ams".equals(typeName) || "jr".equals(typeName) ? byDay(rows, typeName) : byRecord(rows));
            return Reply.ok(data);
        });
    }

    /** db and pl: one point per saved result. */
    static List<Object> byRecord(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("testDate", day(row));
            o.put("result", row.get("result"));
            out.add(o);
        }
        return out;
    }

    /**
     * ams and jr: one entry per day, {"date", and per name ("ba","bh","bx" or "jr") an object
     * with "left"/"right" {"result"}}, the day's latest value of each eye; every name is present.
     */
    @SuppressWarnings("unchecked")
    static List<Object> byDay(List<Map<String, Object>> rows, String typeName) {
        String[] names = "ams".equals(typeName) ? new String[] {"ba", "bh", "bx"} : new String[] {"jr"};
        Map<String, Map<String, Object>> days = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> d = days.computeIfAbsent(day(row), k -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("date", k);
                for (String n : names) o.put(n, new LinkedHashMap<String, Object>());
                return o;
            });
            Object eyes = d.get(row.get("name"));
            String loc = (String) row.get("location");
            if (eyes != null && ("left".equals(loc) || "right".equals(loc))) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("result", row.get("result"));
                ((Map<String, Object>) eyes).put(loc, v);
            }
        }
        return new ArrayList<>(days.values());
    }

    static String day(Map<String, Object> row) {
        return String.valueOf(row.get("createDate")).substring(0, 10);
    }

    static String quizName(String type) {
        return type.matches("[1-4]") ? QUIZ_NAMES[Integer.parseInt(type)] : "";
    }

    /** The picture a stored verdict is shown with: the first image of that quiz. */
    static String quizImage(Store st, String type) {
        List<Object> qs = questions(st, type);
        if (qs.isEmpty()) return "";
        List<?> imgs = (List<?>) ((Map<?, ?>) qs.get(0)).get("imgs");
        return imgs.isEmpty() ? "" : (String) ((Map<?, ?>) imgs.get(0)).get("url");
    }

    /**
     * The questions of one quiz type in seed order, in the reply's shape. A seed question is
     * {"type", "intro", "imgs": [url...], "answers": [{"content","flag"}...]}; ids follow the
     * seed order (question n has id n, its images and answers n*10+j).
     */
    @SuppressWarnings("unchecked")
    static List<Object> questions(Store st, String type) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> seed = st.seedList("selfTestQuestions");
        for (int n = 0; n < seed.size(); n++) {
            Map<String, Object> q = seed.get(n);
            if (!type.equals(q.get("type"))) continue;
            int id = n + 1;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", id);
            o.put("weight", id);
            o.put("type", type);
            o.put("createTime", SEED_TIME);
            o.put("updateTime", SEED_TIME);
            o.put("intro", q.get("intro"));
            List<Object> imgs = new ArrayList<>();
            List<Object> seedImgs = (List<Object>) q.get("imgs");
            for (int j = 0; j < seedImgs.size(); j++) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("id", id * 10 + j);
                i.put("createTime", SEED_TIME);
                i.put("updateTime", SEED_TIME);
                i.put("testContentId", id);
                i.put("type", type);
                i.put("url", seedImgs.get(j));
                imgs.add(i);
            }
            o.put("imgs", imgs);
            List<Object> answers = new ArrayList<>();
            List<Map<String, Object>> seedAnswers = (List<Map<String, Object>>) q.get("answers");
            for (int j = 0; j < seedAnswers.size(); j++) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", id * 10 + j);
                a.put("weight", j);
                a.put("createTime", SEED_TIME);
                a.put("updateTime", SEED_TIME);
                a.put("testContentId", id);
                a.put("content", seedAnswers.get(j).get("content"));
                a.put("flag", seedAnswers.get(j).get("flag"));
                answers.add(a);
            }
            o.put("answers", answers);
            out.add(o);
        }
        return out;
    }
}
