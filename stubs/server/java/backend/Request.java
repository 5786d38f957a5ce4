// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One app request to an action: its form fields (and query parameters) by name. */
public final class Request {
    public final String action;
    public final HttpUrl url;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by form field name (the file parts of a multipart request). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public Request(String action, HttpUrl url, Map<String, String> params) {
        this.action = action;
        this.url = url;
        this.params.putAll(params);
    }

    static Request from(String action, HttpUrl url, RecordedRequest raw) {
        Request r = new Request(action, url, new LinkedHashMap<String, String>());
        for (String name : url.queryParameterNames()) r.params.put(name, url.queryParameter(name));
        String type = raw.getHeader("Content-Type");
        if (type == null) type = "";
        if (type.startsWith("multipart/")) {
            r.parseMultipart(type, raw.getBody().readByteArray());
        } else if (raw.getBodySize() > 0) {
            r.parseForm(raw.getBody().readUtf8());
        }
        return r;
    }

    private void parseForm(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /**
     * multipart/form-data: each part between "--boundary" lines is headers, a blank line, then the value
     * (followed by CRLF); parts with a filename go to files, the others to params.
     */
    private void parseMultipart(String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) throw new IllegalArgumentException("multipart without boundary (action " + action + ")");
        byte[] delimiter = ("\r\n--" + contentType.substring(b + "boundary=".length()).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no CRLF before it; read the body as if it had one.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break; // closing delimiter
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(data, headersEnd + 4, next);
            String name = dispositionField(headers, "name");
            if (name != null && dispositionField(headers, "filename") != null) files.put(name, value);
            else if (name != null) params.put(name, new String(value, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static String dispositionField(String headers, String field) {
        Matcher m = Pattern.compile("[; ]" + field + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The field's value, or "" when it was not sent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
