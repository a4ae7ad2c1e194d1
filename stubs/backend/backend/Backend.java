// Stand-in for the app's real server: HTTP on 127.0.0.1 answering the app's form POSTs (dispatched on the field "method"),
// GET / (reachability), GET /files/<name> (uploads), and stand-ins for Google Directions and Translate GETs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Backend extends Store {
    interface Op {
        Object run(P p);
    }

    /** Request fields; missing or bare keys read as "". Uploaded files: field name to stored file names. */
    static class P {
        final Map<String, String> m = new HashMap<>();
        final Map<String, List<String>> files = new HashMap<>();

        String g(String k) {
            String v = m.get(k);
            return v == null ? "" : v;
        }

        String g(String k, String alt) {
            return g(k).isEmpty() ? g(alt) : g(k);
        }

        boolean has(String k) {
            return !g(k).isEmpty();
        }

        /** The field when it was sent, else the given default. */
        String or(String k, String dflt) {
            return has(k) ? g(k) : dflt;
        }

        /** The customer: userid, or the guest's deviceid. */
        String owner() {
            String u = g("userid");
            return u.isEmpty() || u.equals("0") ? g("deviceid") : u;
        }

        void add(String k, String v) {
            m.merge(k, v, (a, b) -> a.isEmpty() ? b : a);
        }
    }

    final Map<String, Op> ops = new HashMap<>();
    HttpServer server;

    /** Starts on the port of system property backend.port (0 = any free port). */
    public static Backend start() {
        Backend b = new Backend();
        new Accounts(b);
        new Catalog(b);
        new Orders(b);
        new Payments(b);
        b.restart();
        return b;
    }

    /** Listens on that port, again after stop, with the data it holds. */
    public void restart() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 0)), 0);
            server.createContext("/", this::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange x) {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            String path = x.getRequestURI().getPath();
            if (x.getRequestMethod().equals("GET")) {
                P q = new P();
                form(x.getRequestURI().getRawQuery(), q);
                // Directions always answers with status OK and one straight leg between the two
                // points, whereas Google Directions follows roads; the encoded polyline holds only
                // those two points.
                if (path.contains("/directions/")) out = directions(q.g("origin"), q.g("destination")).getBytes(StandardCharsets.UTF_8);
                else if (path.contains("/translate")) out = json(Map.of("data", Map.of("translations", List.of(Map.of("translatedText", q.g("q"), "detectedSourceLanguage", "en"))))).getBytes(StandardCharsets.UTF_8);
                else if (path.startsWith("/files/")) {
                    synchronized (this) {
                        out = files.get(path.substring(7));
                    }
                    type = "application/octet-stream";
                    if (out == null) { out = new byte[0]; code = 404; }
                } else {
                    out = "OK".getBytes();
                    type = "text/plain";
                    if (!path.equals("/")) code = 404;
                }
            } else {
                P p = new P();
                String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
                if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
                else form(new String(body, StandardCharsets.UTF_8), p);
                Object r;
                synchronized (this) {
                    Op op = ops.get(p.g("method"));
                    r = op == null ? fail("Unknown method") : op.run(p);
                }
                out = (r instanceof String ? (String) r : json(r)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = json(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        try {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            x.getResponseBody().write(out);
        } catch (Exception ignored) {
        } finally {
            x.close();
        }
    }

    static void form(String s, P p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.add(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    void multipart(byte[] body, String boundary, P p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                String fn = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                synchronized (this) {
                    p.files.computeIfAbsent(name, k -> new ArrayList<>()).add(saveFile(fn, bytes));
                }
            } else p.add(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** A straight two-point route in Google Directions JSON. */
    static String directions(String from, String to) {
        double[] a = ll(from), b = ll(to);
        double km = km(a[0], a[1], b[0], b[1]);
        StringBuilder pts = new StringBuilder();
        enc(pts, Math.round(a[0] * 1e5));
        enc(pts, Math.round(a[1] * 1e5));
        enc(pts, Math.round(b[0] * 1e5) - Math.round(a[0] * 1e5));
        enc(pts, Math.round(b[1] * 1e5) - Math.round(a[1] * 1e5));
        // Travel time assumes a constant 30 km/h rather than traffic or road speeds, so 15 km
        // gives 1800 seconds, shown as 30 mins.
        long sec = Math.round(km / 30 * 3600);
        Map<String, Object> leg = Map.of("distance", Map.of("text", money(km) + " km", "value", Math.round(km * 1000)),
                "duration", Map.of("text", (sec / 60) + " mins", "value", sec),
                "start_location", Map.of("lat", a[0], "lng", a[1]), "end_location", Map.of("lat", b[0], "lng", b[1]));
        return json(Map.of("status", "OK", "routes", List.of(Map.of("summary", "Straight route", "legs", List.of(leg),
                "overview_polyline", Map.of("points", pts.toString())))));
    }

    static double[] ll(String s) {
        String[] v = s.split(",");
        return new double[]{num(v[0]), v.length > 1 ? num(v[1]) : 0};
    }

    static void enc(StringBuilder b, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            b.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        b.append((char) (v + 63));
    }

    /** Stores a Base64 JPEG form field; returns its URL, or null when absent or not Base64. */
    String image(String b64) {
        try {
            return b64.isEmpty() ? null : fileUrl(saveFile("image.jpg", Base64.getDecoder().decode(b64)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
