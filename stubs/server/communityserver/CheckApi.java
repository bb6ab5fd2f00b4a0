/* Stand-in for the app's server (not the app): the paths of one area of the app. */
package communityserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's doctor-check records (doctortesting/*): a signed-in user saves a
 * record of one check type for one eye with the image URLs of the check and its date, and reads
 * them back by date or by type.
 */
final class CheckApi {
    private CheckApi() {
    }

    static final String TABLE = "doctortesting";
    static final String[] TYPE_NAMES = {"OTC检查", "造影检查", "自发荧光", "其他检测"};

    static void register(CommunityServer s) {
        s.route("doctortesting/save", r -> {
            Map<String, Object> user = r.user();
            if (user == null) return Reply.fail("请先登录");
            int typeId = r.intParam("typeId", -1);
            String location = r.param("location", "");
            String result = r.param("result", "");
            String testDate = r.param("testDate", "");
            if (typeId < 1 || typeId > TYPE_NAMES.length) return Reply.fail("检查类型有误");
            if (!location.equals("left") && !location.equals("right")) return Reply.fail("请选择左眼或右眼");
            if (result.isEmpty()) return Reply.fail("请至少选择一张图片上传");
            if (parseDate(testDate) == null) return Reply.fail("请选择测试时间");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", r.pid());
            row.put("typeId", typeId);
            row.put("location", location);
            row.put("result", result);
            row.put("testDate", testDate);
            row.put("createDate", s.store().now());
            s.store().insert(TABLE, row);
            return Reply.ok(null, "保存成功");
        });
        s.route("doctortesting/queryDateList", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            List<String> dates = new ArrayList<>();
            for (Map<String, Object> row : records(s.store(), r, -1)) {
                String d = (String) row.get("testDate");
                if (!dates.contains(d)) dates.add(d);
            }
            return Reply.ok(Store.page(dates, r.intParam("start", 0), r.intParam("pageSize", 0)));
        });
        s.route("doctortesting/queryListByDate", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            String testDate = r.param("testDate", "");
            List<Object> groups = new ArrayList<>();
            for (int typeId = 1; typeId <= TYPE_NAMES.length; typeId++) {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> row : records(s.store(), r, typeId)) {
                    if (row.get("testDate").equals(testDate)) items.addAll(items(row));
                }
                if (items.isEmpty()) continue;
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("name", TYPE_NAMES[typeId - 1]);
                g.put("list", items);
                groups.add(g);
            }
            return Reply.ok(groups);
        });
        s.route("doctortesting/queryDateListByTypeId", r -> {
            if (r.user() == null) return Reply.fail("请先登录");
            Map<String, List<Object>> byDate = new LinkedHashMap<>();
            for (Map<String, Object> row : records(s.store(), r, r.intParam("typeId", -1))) {
                byDate.computeIfAbsent((String) row.get("testDate"), k -> new ArrayList<>()).addAll(items(row));
            }
            List<Object> groups = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byDate.entrySet()) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("date", e.getKey());
                g.put("testList", e.getValue());
                groups.add(g);
            }
            return Reply.ok(Store.page(groups, r.intParam("start", 0), r.intParam("pageSize", 0)));
        });
    }

    /** The user's records (of one type, or all when typeId is -1), newest test date first. */
    static List<Map<String, Object>> records(Store store, Request r, int typeId) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> table = store.table(TABLE);
        synchronized (table) {
            for (Map<String, Object> row : table) {
                if (!r.pid().equals(row.get("pid"))) continue;
                if (typeId != -1 && !Integer.valueOf(typeId).equals(row.get("typeId"))) continue;
                out.add(row);
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> row) -> parseDate((String) row.get("testDate"))).reversed());
        return out;
    }

    /** One list item per image URL of a record, since the screens show each item's result as one image. */
    static List<Object> items(Map<String, Object> row) {
        List<Object> out = new ArrayList<>();
        for (String url : ((String) row.get("result")).split(",")) {
            if (url.isEmpty()) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", row.get("id"));
            item.put("createDate", row.get("createDate"));
            item.put("location", row.get("location"));
            item.put("result", url);
            item.put("typeId", row.get("typeId"));
            out.add(item);
        }
        return out;
    }

    /** "Y-M-D" (padded or not) as a sortable number YYYYMMDD, or null. */
    static Integer parseDate(String s) {
        String[] p = s.split("-");
        if (p.length != 3) return null;
        try {
            return Integer.parseInt(p[0].trim()) * 10000 + Integer.parseInt(p[1].trim()) * 100 + Integer.parseInt(p[2].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
