package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The stand-in's in-memory data: named tables, each a list of JSON objects.
 * Loaded at start from the seed files that the classpath file server/seeds.txt lists, one name a line;
 * each seed file is a JSON object {"table": [rows], ...}, and rows of the same table from several files are joined.
 * BackendServer calls every action while holding this object's lock, so actions need no locking of their own.
 */
public final class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Files uploaded by the app, by the host-relative path they are served at. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public static Store load() {
        Store store = new Store();
        store.reset();
        return store;
    }

    /** Back to the seeds alone: each test starts from here. */
    public synchronized void reset() {
        tables.clear();
        files.clear();
        for (String line : readResource("server/seeds.txt").split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) loadSeed("server/" + line);
        }
    }

    public void loadSeed(String resource) {
        JsonObject seed = JsonParser.parseString(readResource(resource)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
            for (JsonElement row : t.getValue().getAsJsonArray()) table(t.getKey()).add(row.getAsJsonObject());
        }
    }

    static String readResource(String name) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IllegalStateException("missing classpath resource " + name);
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) sb.append(line).append('\n');
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
        return sb.toString();
    }

    /** Keeps an uploaded file; BackendServer serves it at this host-relative path (e.g. "/Public/baby/1.jpg"). */
    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** An uploaded file, or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    /** The live rows of a table (created empty if unknown). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> filter(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (test.test(row)) out.add(row);
        return out;
    }

    /** The first row whose field key has this value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonObject row : table(table)) if (str(row, key).equals(value)) return row;
        return null;
    }

    /** Adds a row; when it has no idKey field, gives it the next number (as a string) of that table. */
    public JsonObject insert(String table, String idKey, JsonObject row) {
        if (idKey != null && !row.has(idKey)) {
            int max = 0;
            for (JsonObject r : table(table)) max = Math.max(max, num(r, idKey));
            row.addProperty(idKey, String.valueOf(max + 1));
        }
        table(table).add(row);
        return row;
    }

    public int update(String table, Predicate<JsonObject> test, Consumer<JsonObject> change) {
        int n = 0;
        for (JsonObject row : table(table)) if (test.test(row)) { change.accept(row); n++; }
        return n;
    }

    public int delete(String table, Predicate<JsonObject> test) {
        int before = table(table).size();
        table(table).removeIf(test);
        return before - table(table).size();
    }

    // ---- helpers for actions ----

    public static Predicate<JsonObject> eq(String key, String value) {
        return row -> str(row, key).equals(value);
    }

    /** Page number from 1; rows beyond the end give an empty list. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public static <T> List<T> first(List<T> rows, int n) {
        return page(rows, 1, n);
    }

    /** Rows sorted by a field, largest (number or text) first. */
    public static List<JsonObject> sortedDesc(List<JsonObject> rows, String key, boolean numeric) {
        List<JsonObject> out = new ArrayList<>(rows);
        Comparator<JsonObject> c = numeric ? Comparator.comparingDouble(r -> dbl(r, key)) : Comparator.comparing(r -> str(r, key));
        out.sort(c.reversed());
        return out;
    }

    /** The field as text; "" when absent or null. */
    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject row, String key) {
        return (int) dbl(row, key);
    }

    public static double dbl(JsonObject row, String key) {
        try {
            return Double.parseDouble(str(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A new object holding only the given fields of the row (fields the row lacks are left out). */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (row.has(k)) out.add(k, row.get(k).deepCopy());
        return out;
    }

    public static List<String> strings(JsonObject row, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = row.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : (JsonArray) e) out.add(x.getAsString());
        return out;
    }
}
