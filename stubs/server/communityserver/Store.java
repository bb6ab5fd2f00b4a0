/* Stand-in for the app's server (not the app): its in-memory tables, the seed data and the SMS outbox. */
package communityserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<String, Object> seed;
    private final List<Map<String, Object>> sms = Collections.synchronizedList(new ArrayList<>());

    Store(Map<String, Object> seed) {
        this.seed = seed;
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Adds the row with the next "id" of that table (from 1, above any seeded id) and returns it. */
    public synchronized Map<String, Object> insert(String name, Map<String, Object> row) {
        List<Map<String, Object>> t = table(name);
        int next = ids.getOrDefault(name, 0);
        for (Map<String, Object> r : t) {
            if (r.get("id") instanceof Number) next = Math.max(next, ((Number) r.get("id")).intValue());
        }
        ids.put(name, next + 1);
        row.put("id", next + 1);
        t.add(row);
        return row;
    }

    public Map<String, Object> byId(String name, int id) {
        synchronized (table(name)) {
            for (Map<String, Object> r : table(name)) {
                if (r.get("id") instanceof Number && ((Number) r.get("id")).intValue() == id) return r;
            }
        }
        return null;
    }

    public Map<String, Object> seed() {
        return seed;
    }

    /** The rows of a seeded table: seed.json's list under that key, copied into the table on first use. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> seedList(String key) {
        if (!tables.containsKey(key)) {
            List<Map<String, Object>> t = table(key);
            Object l = seed.get(key);
            if (l instanceof List) {
                for (Object o : (List<Object>) Json.copy(l)) t.add((Map<String, Object>) o);
            }
        }
        return table(key);
    }

    public List<Map<String, Object>> sms() {
        return sms;
    }

    public Map<String, Object> user(String pid) {
        if (pid == null || pid.isEmpty()) return null;
        synchronized (table("user")) {
            for (Map<String, Object> u : table("user")) {
                if (pid.equals(u.get("pid"))) return u;
            }
        }
        return null;
    }

    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A page of a list: start is an offset, a pageSize of 0 or less means all the rest. */
    public static <T> List<T> page(List<T> list, int start, int pageSize) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = pageSize <= 0 ? list.size() : Math.min(list.size(), from + pageSize);
        return new ArrayList<>(list.subList(from, to));
    }
}
