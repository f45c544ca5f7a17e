/* Part of the backend replacement (see ApiServer): the response shapes the app reads. */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {

    private Json() {
    }

    private static final java.time.format.DateTimeFormatter TIME =
            java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The current time as the app reads server times. */
    public static String now() {
        return java.time.LocalDateTime.now().format(TIME);
    }

    /** A JSON object from alternating keys and values. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, Object> ok(int statusCode, String message, Object data) {
        return obj("status_code", statusCode, "error", false, "error_messages", new ArrayList<>(),
                "message", message, "data", data);
    }

    public static Map<String, Object> ok(Object data) {
        return ok(200, "Success", data);
    }

    public static Map<String, Object> error(int statusCode, String... messages) {
        List<String> list = Arrays.asList(messages);
        return obj("status_code", statusCode, "error", true, "error_messages", list,
                "message", list.isEmpty() ? "" : list.get(0), "data", null);
    }

    /** The answer to a call that needs a signed-in account and came without one. */
    public static Map<String, Object> signedOut() {
        return error(401, "Please log in to continue.");
    }

    /** The paging block the app reads beside a list. */
    public static Map<String, Object> page(List<?> all, int page, int perPage, String listKey) {
        int from = Math.max(0, (page - 1) * perPage);
        List<?> slice = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + perPage));
        int lastPage = Math.max(1, (all.size() + perPage - 1) / perPage);
        return obj(listKey, new ArrayList<>(slice), "paginate_data",
                obj("total", lastPage, "last_page", lastPage, "current_page", page, "per_page", perPage, "count", all.size()));
    }
}
