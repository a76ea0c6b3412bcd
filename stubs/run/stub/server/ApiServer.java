/*
 * Routes each request by path prefix: push polls drain the client's pending lines, image paths get
 * a generated PNG, APK and G-code downloads are written in timed chunks, and other service calls
 * become JSON maps built by api(). A slice call first finds the model's size in the catalog, then
 * builds G-code and stores it in GCODES under its file name. One second later, on the single TIMER
 * thread, it queues a line naming that file in PUSHES, so a client polls the push path before the
 * download path can find the file. PUSHES is read and written only inside methods that lock the
 * class. The catalog is loaded on the first start(), when each series is expanded into numbered
 * works, so requests rely on start() having run.
 */
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in of the app's server: one HTTP server on 127.0.0.1:80 for every host name the app uses
 * (api.example, printer-service.example, push.example through stubs/hosts). Under /service/ it
 * answers the calls of ApiService from the catalog in catalog.json, hands out placeholder images
 * and an APK, slices a model with a plain stand-in slicer and serves the G-code; the slice result
 * waits as a push message on GET /push/{clientId}, one payload a line, each served once.
 */
public class ApiServer {
    private static final String BASE = "http://api.example:80/service/";
    private static final Gson GSON = new Gson();
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    };
    private static final ExecutorService POOL = Executors.newCachedThreadPool(DAEMON);
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(DAEMON);
    private static final Map<String, List<String>> PUSHES = new HashMap<>();
    private static final Map<String, byte[]> GCODES = new ConcurrentHashMap<>();
    private static final byte[] APK = new byte[200 * 1024];
    /** Filament mm per mm of path: a 0.4 x 0.2 mm line from 1.75 mm filament. */
    private static final double E_PER_MM = 0.4 * 0.2 / (Math.PI * 0.875 * 0.875);
    private static final double FEED = 40; // mm/s

    private static Catalog catalog;
    private static HttpServer server;
    private static volatile String version;
    private static volatile boolean categoriesServed = true;

    static {
        System.setProperty("java.awt.headless", "true");
        new Random(7).nextBytes(APK);
    }

    /** Starts the server unless it runs already. */
    public static synchronized void start() {
        if (server != null) return;
        if (catalog == null) catalog = Catalog.load();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ApiServer::handle);
        server.setExecutor(POOL);
        server.start();
    }

    /** Stops the server: connections are refused until the next start. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** The version mobile/getVersion answers instead of the catalog's (null: the catalog's again). */
    public static void setVersion(String v) {
        version = v;
    }

    /** Whether mobile/getcategory answers the catalog's categories or none. */
    public static void setCategoriesServed(boolean served) {
        categoriesServed = served;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/push/")) {
                send(ex, "text/plain; charset=utf-8", takePushes(path.substring(6)).getBytes(UTF_8));
            } else if (path.startsWith("/service/image/")) {
                send(ex, "image/png", image(path));
            } else if (path.startsWith("/service/apk/")) {
                sendPaced(ex, "application/vnd.android.package-archive", APK, 10240);
            } else if (path.startsWith("/service/gcodedownload/") && GCODES.containsKey(path.substring(23))) {
                sendPaced(ex, "text/plain", GCODES.get(path.substring(23)), 32768);
            } else if (path.startsWith("/service/")) {
                Object res = api(path.substring(9), ex);
                if (res == null) ex.sendResponseHeaders(404, -1);
                else send(ex, "application/json; charset=utf-8", GSON.toJson(res).getBytes(UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private static Object api(String call, HttpExchange ex) {
        switch (call) {
            case "mobile/getVersion":
                String v = version != null ? version : System.getProperty("stub.version", catalog.version);
                return ok("versionDetail", map("version", v, "url", BASE + "apk/enmoiraphone.apk"));
            case "banner/list":
                List<String> banners = new ArrayList<>();
                for (String b : catalog.banners) banners.add(img(b));
                return ok("bannerList", banners);
            case "mobile/getcategory":
                return ok("categoryList", categoriesServed ? catalog.categories : new ArrayList<>());
            case "mobile/getmodellist":
                return ok("modelList", works(body(ex, WorkQuery.class)));
            case "slice":
                return slice(body(ex, SliceQuery.class));
            default:
                return call.startsWith("mobile/getmodeldetail/") ? detail(call.substring(22)) : null;
        }
    }

    /** Works of the category whose name or author holds the keyword, from index, at most count. */
    private static List<Map<String, Object>> works(WorkQuery q) {
        String keyword = q.keyword == null ? "" : q.keyword.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Work w : catalog.works) {
            if ((q.categoryid == null || q.categoryid.isEmpty() || q.categoryid.equals(w.category))
                    && (w.name + "\n" + w.author).toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(map("modelid", w.id, "modelname", w.name, "typeName", typeName(w),
                        "imgurl", img("work-" + w.id + "-1"), "avatar", avatar(w), "author", w.author,
                        "praisecnt", w.praise));
            }
        }
        int from = Math.min(Math.max(q.index, 0), found.size());
        return found.subList(from, Math.min(from + Math.max(q.count, 0), found.size()));
    }

    private static Object detail(String id) {
        for (Work w : catalog.works) {
            if (!w.id.equals(id)) continue;
            List<Map<String, Object>> models = new ArrayList<>();
            for (int i = 0; i < w.models.size(); i++) {
                double[] s = w.models.get(i);
                models.add(map("id", w.id + (i + 1), "picFile", img("model-" + w.id + (i + 1)),
                        "length", s[0], "width", s[1], "height", s[2]));
            }
            String imgs = img("work-" + id + "-1") + "," + img("work-" + id + "-2") + "," + img("work-" + id + "-3");
            return ok("data", map("imgs", imgs, "models", models, "modelName", w.name, "typeName", typeName(w),
                    "uploadDate", w.date, "avatar", avatar(w), "author", w.author, "praiseCnt", w.praise,
                    "summary", w.summary));
        }
        return map("success", false, "message", "No such work: " + id);
    }

    /** Slices the model and holds the push message for the client id before the colon of cid. */
    private static Object slice(SliceQuery q) {
        double[] box = null;
        for (Work w : catalog.works) {
            for (int i = 0; i < w.models.size(); i++) {
                if ((w.id + (i + 1)).equals(q.stlId)) box = w.models.get(i);
            }
        }
        if (box == null) return map("success", false, "message", "No such model: " + q.stlId);
        String filename = q.stlId + "_" + q.fillDensity + "_" + q.printerType + ".gcode";
        StringBuilder g = new StringBuilder();
        double[] lengths = gcode(box, q.fillDensity, g);
        GCODES.put(filename, g.toString().getBytes(UTF_8));
        long minutes = Math.max(1, Math.round(lengths[0] / FEED / 60));
        String time = (minutes >= 60 ? minutes / 60 + "h " : "") + minutes % 60 + "min";
        String payload = String.join(",", filename, q.stlId, time, Math.round(lengths[1]) + "mm",
                String.valueOf(q.fillDensity), String.valueOf(q.printerType));
        String clientId = q.cid.split(":")[0];
        // A real slicer takes a while: the message is pending a moment after the answer.
        TIMER.schedule(() -> push(clientId, payload), 1, TimeUnit.SECONDS);
        return map("success", true, "message", "OK");
    }

    /**
     * The stand-in slicer: G-code for a box of the model's size, in 0.2 mm layers of a perimeter and
     * infill lines whose spacing follows the fill density (in %). Returns the path and filament mm.
     */
    private static double[] gcode(double[] box, int density, StringBuilder g) {
        double spacing = 0.4 * 100 / Math.max(density, 1), x0 = 10, y0 = 10, l = box[0], w = box[1];
        double[] at = {x0, y0}, lengths = {0, 0};
        g.append(";Sliced by the stand-in server\nM104 S200\nM140 S60\nG28\nM109 S200\nM82\nG92 E0\n");
        g.append(String.format(Locale.US, "G0 X%.2f Y%.2f F6000\n", x0, y0));
        int layers = (int) Math.ceil(box[2] / 0.2 - 1e-9);
        for (int n = 1; n <= layers; n++) {
            g.append(String.format(Locale.US, "G1 Z%.2f F1200\nG1 F%d\n", n * 0.2, (int) FEED * 60));
            move(g, at, lengths, x0 + l, y0);
            move(g, at, lengths, x0 + l, y0 + w);
            move(g, at, lengths, x0, y0 + w);
            move(g, at, lengths, x0, y0);
            boolean right = true;
            for (double y = y0 + spacing; y < y0 + w; y += spacing, right = !right) {
                move(g, at, lengths, at[0], y);
                move(g, at, lengths, right ? x0 + l : x0, y);
            }
            move(g, at, lengths, x0, y0);
        }
        g.append("M104 S0\nM140 S0\nG28 X0 Y0\nM84\n");
        return lengths;
    }

    private static void move(StringBuilder g, double[] at, double[] lengths, double x, double y) {
        double d = Math.hypot(x - at[0], y - at[1]);
        lengths[0] += d;
        lengths[1] += d * E_PER_MM;
        at[0] = x;
        at[1] = y;
        g.append(String.format(Locale.US, "G1 X%.2f Y%.2f E%.4f\n", x, y, lengths[1]));
    }

    private static synchronized void push(String clientId, String payload) {
        PUSHES.computeIfAbsent(clientId, k -> new ArrayList<>()).add(payload);
    }

    private static synchronized String takePushes(String clientId) {
        List<String> pending = PUSHES.remove(clientId);
        return pending == null ? "" : String.join("\n", pending) + "\n";
    }

    /** A small PNG of one colour, picked by the image's name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * A body paced at chunk bytes every 50 ms, as over a real network: the APK (10240, about a second,
     * as the app reports download progress every 100 ms at most) and a G-code (32768, about 640 KB/s,
     * so that its download can be followed and paused).
     */
    private static void sendPaced(HttpExchange ex, String type, byte[] body, int chunk) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        for (int off = 0; off < body.length; off += chunk) {
            out.write(body, off, Math.min(chunk, body.length - off));
            out.flush();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static <T> T body(HttpExchange ex, Class<T> type) {
        return GSON.fromJson(new InputStreamReader(ex.getRequestBody(), UTF_8), type);
    }

    private static String img(String name) {
        return BASE + "image/" + name + ".png";
    }

    private static String avatar(Work w) {
        return img("avatar-" + w.author.split(" ")[0].toLowerCase(Locale.ROOT));
    }

    private static String typeName(Work w) {
        for (Map<String, String> c : catalog.categories) {
            if (c.get("id").equals(w.category)) return c.get("name");
        }
        return "";
    }

    private static Map<String, Object> ok(String key, Object value) {
        return map("success", true, "message", "OK", key, value);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** The request of mobile/getmodellist. */
    static class WorkQuery {
        String categoryid;
        String keyword;
        int index;
        int count;
    }

    /** The request of slice. */
    static class SliceQuery {
        String stlId;
        String cid;
        int fillDensity;
        int printerType;
    }

    static class Work {
        String id, category, name, author, praise, date, summary;
        List<double[]> models;
    }

    /** Works firstId, firstId + 1... of one model each, named by the name pattern and their number. */
    static class Series extends Work {
        int firstId, count;
        double[] model;
    }

    static class Catalog {
        String version;
        List<String> banners;
        List<Map<String, String>> categories;
        List<Work> works;
        List<Series> series;

        static Catalog load() {
            Catalog c = GSON.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream("catalog.json"), UTF_8), Catalog.class);
            for (Series s : c.series) {
                for (int i = 0; i < s.count; i++) {
                    Work w = GSON.fromJson(GSON.toJson(s), Work.class);
                    w.id = String.valueOf(s.firstId + i);
                    w.name = String.format(s.name, i + 1);
                    w.models = Collections.singletonList(s.model);
                    c.works.add(w);
                }
            }
            return c;
        }
    }
}
