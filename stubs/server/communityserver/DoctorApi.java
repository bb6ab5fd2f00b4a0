/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Finding a doctor (the /wsyk/ hospital and doctor paths, from seed.json's "city", "hospital" and "doctor"),
 * and the profile update, the SMS code and the invitation SMS of the mine screens.
 */
final class DoctorApi {
    private static final Random RANDOM = new Random();

    private DoctorApi() {
    }

    static void register(CommunityServer s) {
        Store st = s.store();
        s.route("wsyk/hospital/queryCityList", r -> Reply.ok(list(st.seedList("city"))));
        s.route("wsyk/hospital/queryHospitalList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            synchronized (st.seedList("hospital")) {
                for (Map<String, Object> h : st.seedList("hospital")) {
                    if (num(h.get("cityId")) == r.intParam("id", 0)) l.add(h);
                }
            }
            return Reply.ok(list(l));
        });
        s.route("wsyk/doctor/queryListByHospital", r -> {
            int id = r.intParam("id", -1);
            String name = r.param("name", "");
            List<Map<String, Object>> l = new ArrayList<>();
            synchronized (st.seedList("doctor")) {
                for (Map<String, Object> d : st.seedList("doctor")) {
                    if ((id == -1 || num(d.get("hospitalId")) == id) && String.valueOf(d.get("name")).contains(name)) l.add(d);
                }
            }
            return Reply.ok(page(l, r));
        });
        s.route("wsyk/doctor/queryRecommendList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            synchronized (st.seedList("doctor")) {
                for (Map<String, Object> d : st.seedList("doctor")) {
                    if (Boolean.TRUE.equals(d.get("recommend"))) l.add(d);
                }
            }
            return Reply.ok(page(l, r));
        });
        // a doctor's own page (mainUrl/plusUrl of the seed): the doctor row
        s.route("wsyk/doctor/page", r -> {
            synchronized (st.seedList("doctor")) {
                for (Map<String, Object> d : st.seedList("doctor")) {
                    if (String.valueOf(d.get("uid")).equals(r.param("uid"))) return Reply.ok(d);
                }
            }
            return Reply.fail("没有这位医生");
        });
        s.route("user/sendCode", r -> {
            String mobile = r.param("mobile", "");
            if (mobile.isEmpty()) return Reply.fail("号码不能为空");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            String name = r.param("name", "");
            String text = (name.isEmpty() ? "" : name + "邀请您加入社区，") + "您的验证码是" + code;
            return sms(st, mobile, text, code);
        });
        s.route("invite/sendInvite", r -> {
            String mobile = r.param("mobile", "");
            if (mobile.isEmpty()) return Reply.fail("请输入朋友手机号");
            Map<String, Object> u = r.user();
            String who = u == null || u.get("nickName") == null ? "您的朋友" : String.valueOf(u.get("nickName"));
            return sms(st, mobile, who + "邀请您加入社区，下载应用后用本手机号登录即可", null);
        });
        s.route("user/update", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return Reply.fail("请先登录");
            if (r.param("nickName", "").isEmpty()) return Reply.fail("昵称不可为空");
            String sex = r.param("sex", "");
            if (!sex.equals("1") && !sex.equals("0")) return Reply.fail("性别不可为空");
            synchronized (st.table("user")) {
                u.put("nickName", r.param("nickName"));
                u.put("sex", sex);
                u.put("birthday", r.param("birthday", ""));
                if (!r.param("Photo", "").isEmpty()) u.put("photo", r.param("Photo"));
                if (!r.param("mobile", "").isEmpty()) u.put("mobile", r.param("mobile"));
            }
            return Reply.ok(null, "修改成功");
        });
    }

    /** The SMS the real server would send: printed and kept in the outbox. */
    private static Object sms(Store st, String mobile, String text, String code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mobile", mobile);
        m.put("text", text);
        m.put("code", code);
        st.sms().add(m);
        System.out.println("SMS to " + mobile + ": " + text);
        return Reply.ok(null, "发送成功");
    }

    private static Map<String, Object> list(List<Map<String, Object>> l) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", l);
        return data;
    }

    /** currentPage from 1 and pageSize (0: all), as the app sends them. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> l, Request r) {
        int pageSize = r.intParam("pageSize", 0);
        return Store.page(l, (Math.max(1, r.intParam("currentPage", 1)) - 1) * pageSize, pageSize);
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : -2;
    }
}
