/* Stand-in for the app's server (not the app): one request's form fields and uploaded files. */
package communityserver;

import java.util.HashMap;
import java.util.Map;

public final class Request {
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    private final CommunityServer server;

    Request(CommunityServer server, String path) {
        this.server = server;
        this.path = path;
    }

    public String path() {
        return path;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public String fileName(String name) {
        return fileNames.get(name);
    }

    public String pid() {
        return param("pid", "");
    }

    public Map<String, Object> user() {
        return server.store().user(pid());
    }

    public String base() {
        return server.baseUrl();
    }
}
