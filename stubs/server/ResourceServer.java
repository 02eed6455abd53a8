/*
 * Stand-in for the label resource server that ResourceApi / ResourceService and UserApi call
 * (https://api.label-service.example/ in the code), which cannot be had. It runs on localhost with
 * the JDK's com.sun.net.httpserver and answers every ResourceService path in the wrapper
 * {"status":2000,"msg":"ok","data":...}, working from the JSON files in data/ and from what it is
 * sent: per-sn industries, downloads and printer info, clicks, uploads and feedback are kept in a
 * store folder (state.json, uploads/). It also serves the files its answers point at, with URLs
 * built from the Host header of each request.
 *
 * Run (JDK 17 single-file launcher, no external libs):
 *   java stubs/server/ResourceServer.java [port=8080] [dataDir=stubs/server/data] [storeDir=<temp dir>]
 * and start the app with -Dlabel.server=http://127.0.0.1:<port>/ (basiclib.http.ServerRepository.HOST).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class ResourceServer {

    static final int OK = 2000;
    static final int BAD_PARAM = 4001;
    static final int NOT_FOUND = 4004;
    static final int BAD_METHOD = 4005;

    final Path dataDir;
    final Path filesDir;
    final Path storeDir;
    final Path uploadDir;
    final Path stateFile;

    // data/ (read once at start)
    final List<Map<String, Object>> industries;
    final List<Map<String, Object>> iconGroups;
    final List<Map<String, Object>> icons;
    final List<Map<String, Object>> templates;
    final List<Map<String, Object>> properties;
    final List<Map<String, Object>> fontGroups;
    final Map<String, Object> app;

    // store/ (changed by requests, written back after each change)
    final Map<String, Object> state;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        Path store = args.length > 2 ? Paths.get(args[2]) : Files.createTempDirectory("label-server");
        ResourceServer rs = new ResourceServer(data, store);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", rs::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("ResourceServer on port " + port + ", data " + data.toAbsolutePath() + ", store " + store.toAbsolutePath());
    }

    ResourceServer(Path dataDir, Path storeDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = dataDir.resolve("files");
        this.storeDir = storeDir;
        this.uploadDir = storeDir.resolve("uploads");
        this.stateFile = storeDir.resolve("state.json");
        Files.createDirectories(uploadDir);
        industries = list(readJson(dataDir.resolve("industries.json")));
        Map<String, Object> iconData = map(readJson(dataDir.resolve("icons.json")));
        iconGroups = list(iconData.get("groups"));
        icons = list(iconData.get("icons"));
        templates = list(readJson(dataDir.resolve("templates.json")));
        properties = list(readJson(dataDir.resolve("properties.json")));
        fontGroups = list(readJson(dataDir.resolve("fonts.json")));
        app = map(readJson(dataDir.resolve("app.json")));
        state = Files.exists(stateFile) ? map(readJson(stateFile)) : new LinkedHashMap<>();
        state.putIfAbsent("users", new LinkedHashMap<String, Object>());
        state.putIfAbsent("clicks", new LinkedHashMap<String, Object>());
        state.putIfAbsent("feedback", new ArrayList<Object>());
    }

    // ------------------------------------------------------------------ dispatch

    /** One request: its method, path, parameters (query + form) and the base URL it came to. */
    static class Req {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        List<String[]> files = new ArrayList<>(); // {field, filename, storedName}
        String base;
        HttpExchange ex;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            r.base = "http://" + host + "/";
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            if (r.path.startsWith("/files/")) {
                serveFile(ex, filesDir, r.path.substring("/files/".length()));
                return;
            }
            if (r.path.startsWith("/uploads/")) {
                serveFile(ex, uploadDir, r.path.substring("/uploads/".length()));
                return;
            }
            readBody(r);
            log(r);
            Object[] answer = route(r);
            if (answer == null) {
                sendJson(ex, 404, wrap(NOT_FOUND, "no such path: " + r.path, null));
            } else {
                sendJson(ex, 200, wrap((Integer) answer[0], (String) answer[1], answer[2]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, wrap(5000, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    Object[] route(Req r) throws IOException {
        String p = r.path;
        switch (p) {
            case "/":
                return ok("label resource server");
            case "/material/v1/queryAllFacialGroup":
                return get(r) ? ok(iconGroupsJson(iconGroups)) : badMethod(r);
            case "/material/v1/queryFacialByGroupId":
                return get(r) ? iconsByGroup(r) : badMethod(r);
            case "/material/v1/queryAllTemplateGroup":
                return get(r) ? ok(templateGroups()) : badMethod(r);
            case "/material/v1/queryTemplateByGroupId":
                return get(r) ? templatesByGroup(r) : badMethod(r);
            case "/material/v1/listTypefaceWithGroup":
                return get(r) ? ok(fontGroupsJson(r)) : badMethod(r);
            case "/material/v1/saveUserIndustry":
                return post(r) ? saveUserIndustry(r) : badMethod(r);
            case "/material/v1/uploadIndustryCollectionFile":
                return post(r) ? uploaded(r) : badMethod(r);
            case "/material/v1/saveIndustryInfo":
                return post(r) ? saveIndustryInfo(r) : badMethod(r);
            case "/material/v1/queryUserIndustry":
            case "/material/v1/listTemplateGroupByUser":
                return get(r) ? ok(industriesJson(r, userIndustryIds(sn(r)))) : badMethod(r);
            case "/material/v1/listIndustry":
                return get(r) ? ok(industriesJson(r, null)) : badMethod(r);
            case "/material/v1/listHotPropertyValue":
                return get(r) ? hotPropertyValues(r) : badMethod(r);
            case "/material/v1/matchSearchKeyWord":
                return get(r) ? ok(matchKeyWord(r.params.get("keyWord"))) : badMethod(r);
            case "/material/v1/search":
                return post(r) ? search(r) : badMethod(r);
            case "/material/v1/listSearchProperty":
                return get(r) ? ok(propertiesJson()) : badMethod(r);
            case "/material/v1/downloadTemplate":
                return post(r) ? markDownload(r, true) : badMethod(r);
            case "/material/v1/deleteDownloadTemplate":
                return post(r) ? markDownload(r, false) : badMethod(r);
            case "/material/v1/template/click":
                return get(r) ? templateClick(r) : badMethod(r);
            case "/user/v1/appInfo":
                return get(r) ? ok(appInfo(r)) : badMethod(r);
            case "/user/v1/uploadUserInfo":
                return post(r) ? saveUserInfo(r) : badMethod(r);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ icons

    List<Object> iconGroupsJson(List<Map<String, Object>> groups) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("materialGroupId", g.get("id"));
            o.put("materialGroupName", g.get("name"));
            o.put("list", iconGroupsJson(g.containsKey("list") ? list(g.get("list")) : new ArrayList<>()));
            out.add(o);
        }
        return out;
    }

    Object[] iconsByGroup(Req r) {
        Long groupId = longParam(r, "materialGroupId");
        if (groupId == null) {
            return fail(BAD_PARAM, "materialGroupId missing");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> icon : icons) {
            if (num(icon.get("groupId")) == groupId) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("facialId", String.valueOf(icon.get("id")));
                o.put("facialUrl", r.base + "files/icons/" + icon.get("id") + ".png");
                out.add(o);
            }
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ industries and template groups

    /** Industries are the template groups: every template belongs to one industry (groupId). */
    List<Object> industriesJson(Req r, Set<Long> only) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ind : industries) {
            long id = num(ind.get("id"));
            if (only != null && !only.contains(id)) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("materialGroupId", id);
            o.put("materialGroupName", ind.get("name"));
            o.put("thumbUrl", r.base + "files/industries/" + id + ".png");
            out.add(o);
        }
        return out;
    }

    List<Object> templateGroups() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ind : industries) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("materialGroupId", num(ind.get("id")));
            o.put("materialGroupName", ind.get("name"));
            out.add(o);
        }
        return out;
    }

    Object[] saveUserIndustry(Req r) throws IOException {
        String str = r.params.get("materialGroupIdListStr");
        if (str == null) {
            return fail(BAD_PARAM, "materialGroupIdListStr missing");
        }
        Set<Long> known = new LinkedHashSet<>();
        for (Map<String, Object> ind : industries) {
            known.add(num(ind.get("id")));
        }
        List<Object> ids = new ArrayList<>();
        for (Object o : list(parseJson(str))) {
            long id = Long.parseLong(String.valueOf(o).trim());
            if (!known.contains(id)) {
                return fail(NOT_FOUND, "no industry " + id);
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        synchronized (state) {
            user(sn(r)).put("industries", ids);
            saveState();
        }
        return ok(ids.size() + " industries saved for " + sn(r));
    }

    Set<Long> userIndustryIds(String sn) {
        synchronized (state) {
            Set<Long> out = new LinkedHashSet<>();
            Object ids = user(sn).get("industries");
            if (ids != null) {
                for (Object o : list(ids)) {
                    out.add(num(o));
                }
            }
            return out;
        }
    }

    Object[] saveIndustryInfo(Req r) throws IOException {
        Map<String, Object> fb = new LinkedHashMap<>();
        synchronized (state) {
            List<Object> all = list(state.get("feedback"));
            fb.put("id", (long) all.size() + 1);
            fb.put("time", now());
            fb.put("email", r.params.get("email"));
            fb.put("suggestion", r.params.get("suggestion"));
            fb.put("which_Industry", r.params.get("which_Industry"));
            List<Object> urls = new ArrayList<>();
            String u = r.params.get("url_List_Json");
            if (u != null) {
                for (String s : u.split(",")) {
                    if (!s.trim().isEmpty()) {
                        urls.add(s.trim());
                    }
                }
            }
            fb.put("images", urls);
            all.add(fb);
            saveState();
        }
        return ok("feedback " + fb.get("id") + " saved");
    }

    Object[] uploaded(Req r) {
        if (r.files.isEmpty()) {
            return fail(BAD_PARAM, "no files[] part");
        }
        List<Object> urls = new ArrayList<>();
        for (String[] f : r.files) {
            urls.add(r.base + "uploads/" + f[2]);
        }
        // data is a String holding a JSON array of the URLs
        return ok(toJson(urls));
    }

    // ------------------------------------------------------------------ templates

    Map<String, Object> template(long id) {
        for (Map<String, Object> t : templates) {
            if (num(t.get("id")) == id) {
                return t;
            }
        }
        return null;
    }

    /** The page style of a template is read from its own JSON file, so the list always matches it. */
    Map<String, Object> templetJson(Req r, Map<String, Object> t, Set<Long> downloaded) throws IOException {
        long id = num(t.get("id"));
        Map<String, Object> page = map(map(map(readJson(filesDir.resolve("templates/" + id + ".json"))).get("data")).get("pageStyle"));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("templateId", id);
        o.put("templateName", t.get("name"));
        o.put("templateUrl", r.base + "files/templates/" + id + ".json");
        o.put("thumbUrl", r.base + "files/thumbs/" + id + ".png");
        o.put("width", page.get("width"));
        o.put("height", page.get("height"));
        o.put("printDirection", page.get("printDirection"));
        o.put("createDatetime", t.get("createDatetime"));
        o.put("supportHeatSensitive", t.get("supportHeatSensitive"));
        o.put("isDownLoaded", downloaded.contains(id));
        return o;
    }

    Object[] templatesByGroup(Req r) throws IOException {
        Long groupId = longParam(r, "materialGroupId");
        if (groupId == null) {
            return fail(BAD_PARAM, "materialGroupId missing");
        }
        Set<Long> downloaded = downloads(sn(r));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : templates) {
            if (num(t.get("groupId")) == groupId) {
                out.add(templetJson(r, t, downloaded));
            }
        }
        return ok(out);
    }

    Set<Long> downloads(String sn) {
        synchronized (state) {
            Set<Long> out = new LinkedHashSet<>();
            Object ids = user(sn).get("downloads");
            if (ids != null) {
                for (Object o : list(ids)) {
                    out.add(num(o));
                }
            }
            return out;
        }
    }

    Object[] markDownload(Req r, boolean add) throws IOException {
        Long id = longParam(r, "materialId");
        if (id == null) {
            return fail(BAD_PARAM, "materialId missing");
        }
        if (template(id) == null) {
            return fail(NOT_FOUND, "no template " + id);
        }
        synchronized (state) {
            Set<Long> ids = downloads(sn(r));
            boolean changed = add ? ids.add(id) : ids.remove(id);
            user(sn(r)).put("downloads", new ArrayList<Object>(ids));
            saveState();
            return ok("template " + id + (add ? (changed ? " downloaded" : " already downloaded")
                    : (changed ? " download removed" : " was not downloaded")));
        }
    }

    Object[] templateClick(Req r) throws IOException {
        Long id = longParam(r, "id");
        if (id == null) {
            return fail(BAD_PARAM, "id missing");
        }
        if (template(id) == null) {
            return fail(NOT_FOUND, "no template " + id);
        }
        synchronized (state) {
            Map<String, Object> clicks = map(state.get("clicks"));
            long n = clicks.containsKey("" + id) ? num(clicks.get("" + id)) + 1 : 1;
            clicks.put("" + id, n);
            saveState();
            return ok(String.valueOf(n));
        }
    }

    // ------------------------------------------------------------------ properties, hot values, search

    /** property value id -> {id, propertyId, value} */
    Map<Long, Map<String, Object>> propertyValues() {
        Map<Long, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, Object> p : properties) {
            for (Object v : list(p.get("values"))) {
                Map<String, Object> pv = new LinkedHashMap<>(map(v));
                pv.put("propertyId", p.get("id"));
                out.put(num(pv.get("id")), pv);
            }
        }
        return out;
    }

    List<Long> valueIdsOf(Map<String, Object> t) {
        List<Long> out = new ArrayList<>();
        if (t.get("valueIds") != null) {
            for (Object o : list(t.get("valueIds"))) {
                out.add(num(o));
            }
        }
        return out;
    }

    List<Object> propertiesJson() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : properties) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("propertyId", num(p.get("id")));
            o.put("propertyKey", p.get("key"));
            List<Object> vals = new ArrayList<>();
            for (Object v : list(p.get("values"))) {
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("propertyValueId", num(map(v).get("id")));
                vo.put("propertyId", num(p.get("id")));
                vo.put("propertyValue", map(v).get("value"));
                vals.add(vo);
            }
            o.put("propertyValueList", vals);
            out.add(o);
        }
        return out;
    }

    /**
     * A value is as hot as the templates that carry it: clicks plus downloads (over all sn), then
     * the number of templates, then the id.
     */
    Object[] hotPropertyValues(Req r) {
        Long size = longParam(r, "pageSize");
        Long page = longParam(r, "pageNum");
        if (size == null || page == null || size < 1 || page < 1) {
            return fail(BAD_PARAM, "pageSize and pageNum must be >= 1");
        }
        Map<Long, Map<String, Object>> values = propertyValues();
        Map<Long, long[]> score = new HashMap<>();
        synchronized (state) {
            Map<String, Object> clicks = map(state.get("clicks"));
            Map<String, Object> users = map(state.get("users"));
            for (Map<String, Object> t : templates) {
                long id = num(t.get("id"));
                long heat = clicks.containsKey("" + id) ? num(clicks.get("" + id)) : 0;
                for (Object u : users.values()) {
                    Object d = map(u).get("downloads");
                    if (d != null && list(d).stream().anyMatch(x -> num(x) == id)) {
                        heat++;
                    }
                }
                for (long v : valueIdsOf(t)) {
                    long[] s = score.computeIfAbsent(v, k -> new long[2]);
                    s[0] += heat;
                    s[1]++;
                }
            }
        }
        List<Long> ids = new ArrayList<>(values.keySet());
        ids.sort(Comparator.<Long>comparingLong(v -> -score.getOrDefault(v, new long[2])[0])
                .thenComparingLong(v -> -score.getOrDefault(v, new long[2])[1])
                .thenComparingLong(v -> v));
        List<Object> out = new ArrayList<>();
        for (Long v : page(ids, page, size)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("propertyValueId", v);
            o.put("propertyValue", values.get(v).get("value"));
            out.add(o);
        }
        return ok(out);
    }

    /**
     * Suggestions for what is typed: every template whose name holds the word gives a row named
     * after it with its property values as chips; every property value that holds the word gives
     * a row named after it with the names of its templates as chips.
     */
    Map<String, Object> matchKeyWord(String keyWord) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (keyWord == null || keyWord.trim().isEmpty()) {
            return out;
        }
        String k = keyWord.trim().toLowerCase(Locale.ROOT);
        Map<Long, Map<String, Object>> values = propertyValues();
        for (Map<String, Object> t : templates) {
            String name = String.valueOf(t.get("name"));
            if (name.toLowerCase(Locale.ROOT).contains(k)) {
                List<Object> chips = new ArrayList<>();
                for (long v : valueIdsOf(t)) {
                    if (values.containsKey(v)) {
                        chips.add(values.get(v).get("value"));
                    }
                }
                out.put(name, chips);
            }
        }
        for (Map<String, Object> pv : values.values()) {
            String value = String.valueOf(pv.get("value"));
            if (value.toLowerCase(Locale.ROOT).contains(k) && !out.containsKey(value)) {
                List<Object> chips = new ArrayList<>();
                for (Map<String, Object> t : templates) {
                    if (valueIdsOf(t).contains(num(pv.get("id")))) {
                        chips.add(t.get("name"));
                    }
                }
                out.put(value, chips);
            }
        }
        return out;
    }

    /**
     * keyword: in the template name, one of its property values or its industry name (empty:
     * all). valueIdsStr: within one property any chosen value, across properties all of them.
     */
    Object[] search(Req r) throws IOException {
        Long size = longParam(r, "pageSize");
        Long page = longParam(r, "pageNum");
        if (size == null || page == null || size < 1 || page < 1) {
            return fail(BAD_PARAM, "pageSize and pageNum must be >= 1");
        }
        String keyword = r.params.get("keyword");
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        Map<Long, Map<String, Object>> values = propertyValues();
        Map<Long, Set<Long>> wanted = new LinkedHashMap<>(); // propertyId -> chosen value ids
        if (r.params.get("valueIdsStr") != null) {
            for (Object o : list(parseJson(r.params.get("valueIdsStr")))) {
                long v = Long.parseLong(String.valueOf(o).trim());
                if (!values.containsKey(v)) {
                    return fail(NOT_FOUND, "no property value " + v);
                }
                wanted.computeIfAbsent(num(values.get(v).get("propertyId")), x -> new LinkedHashSet<>()).add(v);
            }
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> t : templates) {
            List<Long> own = valueIdsOf(t);
            boolean match = k.isEmpty() || String.valueOf(t.get("name")).toLowerCase(Locale.ROOT).contains(k);
            for (long v : own) {
                match |= values.containsKey(v) && String.valueOf(values.get(v).get("value")).toLowerCase(Locale.ROOT).contains(k);
            }
            for (Map<String, Object> ind : industries) {
                match |= num(ind.get("id")) == num(t.get("groupId")) && String.valueOf(ind.get("name")).toLowerCase(Locale.ROOT).contains(k);
            }
            for (Set<Long> any : wanted.values()) {
                match &= any.stream().anyMatch(own::contains);
            }
            if (match) {
                hits.add(t);
            }
        }
        Set<Long> downloaded = downloads(sn(r));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : page(hits, page, size)) {
            out.add(templetJson(r, t, downloaded));
        }
        return ok(out);
    }

    static <T> List<T> page(List<T> all, long pageNum, long pageSize) {
        long from = (pageNum - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }

    // ------------------------------------------------------------------ fonts, app, user

    List<Object> fontGroupsJson(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : fontGroups) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("typefaceGroupId", num(g.get("id")));
            o.put("typefaceGroupName", g.get("name"));
            List<Object> fonts = new ArrayList<>();
            for (Object f : list(g.get("list"))) {
                Map<String, Object> fo = new LinkedHashMap<>();
                fo.put("typefaceId", num(map(f).get("id")));
                fo.put("typefaceName", map(f).get("name"));
                fo.put("typefaceUrl", r.base + "files/fonts/" + map(f).get("file"));
                fonts.add(fo);
            }
            o.put("typefaceList", fonts);
            out.add(o);
        }
        return out;
    }

    /**
     * The client's version comes in the versionCode header (UniRequestInterceptor sends a dotted
     * version there); an update is offered when the served version is newer, and forced when the
     * client is older than minVersion.
     */
    Map<String, Object> appInfo(Req r) {
        String client = r.ex.getRequestHeaders().getFirst("versionCode");
        String version = String.valueOf(app.get("version"));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("appId", num(app.get("appId")));
        o.put("version", version);
        o.put("url", r.base + "files/apk/" + app.get("file"));
        o.put("isUpdate", compareVersion(client, version) < 0);
        o.put("isForce", compareVersion(client, String.valueOf(app.get("minVersion"))) < 0);
        return o;
    }

    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("[^0-9]+");
        String[] y = b == null ? new String[0] : b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** UserApi posts the connected printer's PrinterInfo fields as a form; all are kept per sn. */
    Object[] saveUserInfo(Req r) throws IOException {
        Map<String, Object> info = new LinkedHashMap<>(r.params);
        info.put("time", now());
        synchronized (state) {
            user(sn(r)).put("printer", info);
            saveState();
        }
        return ok("user info saved for " + sn(r));
    }

    // ------------------------------------------------------------------ state

    /** sn is optional: a missing one (Retrofit leaves out null query values) is kept as "null", as forms send it. */
    static String sn(Req r) {
        String sn = r.params.get("sn");
        return sn == null ? "null" : sn;
    }

    Map<String, Object> user(String sn) {
        Map<String, Object> users = map(state.get("users"));
        Object u = users.get(sn);
        if (u == null) {
            u = new LinkedHashMap<String, Object>();
            users.put(sn, u);
        }
        return map(u);
    }

    void saveState() throws IOException {
        Files.write(stateFile, toJson(state).getBytes(StandardCharsets.UTF_8));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ------------------------------------------------------------------ HTTP helpers

    static boolean get(Req r) {
        return "GET".equals(r.method);
    }

    static boolean post(Req r) {
        return "POST".equals(r.method);
    }

    static Object[] ok(Object data) {
        return new Object[]{OK, "ok", data};
    }

    static Object[] fail(int status, String msg) {
        return new Object[]{status, msg, null};
    }

    static Object[] badMethod(Req r) {
        return fail(BAD_METHOD, r.method + " not allowed on " + r.path);
    }

    static Map<String, Object> wrap(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Long longParam(Req r, String name) {
        String v = r.params.get(name);
        if (v == null) {
            return null;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static void log(Req r) {
        System.out.println(now() + " " + r.method + " " + r.path + " " + r.params
                + (r.files.isEmpty() ? "" : " files=" + r.files.size()));
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    void readBody(Req r) throws IOException {
        byte[] body = readAll(r.ex.getRequestBody());
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (lower.startsWith("multipart/")) {
            int b = lower.indexOf("boundary=");
            String boundary = type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            parseMultipart(r, body, boundary);
        }
    }

    /** Text parts become parameters; file parts are stored under uploadDir. */
    void parseMultipart(Req r, byte[] body, String boundary) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                String safe = Paths.get(filename).getFileName().toString().replaceAll("[^A-Za-z0-9._-]", "_");
                String stored;
                synchronized (state) {
                    stored = System.currentTimeMillis() + "_" + r.files.size() + "_" + safe;
                }
                Files.write(uploadDir.resolve(stored), java.util.Arrays.copyOfRange(body, dataStart, dataEnd));
                r.files.add(new String[]{name, filename, stored});
            } else if (name != null) {
                r.params.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void serveFile(HttpExchange ex, Path root, String rel) throws IOException {
        Path file = root.resolve(URLDecoder.decode(rel, StandardCharsets.UTF_8)).normalize();
        if (!file.startsWith(root.normalize()) || !Files.isRegularFile(file)) {
            sendJson(ex, 404, wrap(NOT_FOUND, "no such file: " + rel, null));
            return;
        }
        String n = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".json") ? "application/json; charset=utf-8"
                : n.endsWith(".ttf") ? "font/ttf"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // one range "bytes=from-[to]", as downloaders ask for blocks of a file: 206 with that part
        int code = 200;
        int from = 0;
        int to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher m = range == null ? null : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        int length = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            // the JDK server leaves the length out of a HEAD answer unless it is set here
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
        }
        ex.sendResponseHeaders(code, head ? -1 : length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes, from, length);
            }
        }
    }

    static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    // ------------------------------------------------------------------ tiny JSON

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(Object o) {
        return (List<T>) o;
    }

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
    }

    static Object readJson(Path p) throws IOException {
        return parseJson(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(o, sb);
        return sb.toString();
    }

    static void writeJson(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof Iterable) {
            sb.append('[');
            boolean first = true;
            for (Object e : (Iterable<?>) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(e, sb);
            }
            sb.append(']');
        } else {
            writeJson(String.valueOf(o), sb);
        }
    }

    static Object parseJson(String s) {
        int[] pos = {0};
        Object v = parseValue(s, pos);
        skipWs(s, pos);
        if (pos[0] != s.length()) {
            throw new IllegalArgumentException("trailing text in JSON at " + pos[0]);
        }
        return v;
    }

    static void skipWs(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    static Object parseValue(String s, int[] pos) {
        skipWs(s, pos);
        char c = s.charAt(pos[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            pos[0]++;
            skipWs(s, pos);
            if (s.charAt(pos[0]) == '}') {
                pos[0]++;
                return m;
            }
            while (true) {
                skipWs(s, pos);
                String k = (String) parseValue(s, pos);
                skipWs(s, pos);
                expect(s, pos, ':');
                m.put(k, parseValue(s, pos));
                skipWs(s, pos);
                if (s.charAt(pos[0]) == ',') {
                    pos[0]++;
                } else {
                    expect(s, pos, '}');
                    return m;
                }
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            pos[0]++;
            skipWs(s, pos);
            if (s.charAt(pos[0]) == ']') {
                pos[0]++;
                return l;
            }
            while (true) {
                l.add(parseValue(s, pos));
                skipWs(s, pos);
                if (s.charAt(pos[0]) == ',') {
                    pos[0]++;
                } else {
                    expect(s, pos, ']');
                    return l;
                }
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            pos[0]++;
            while (true) {
                char d = s.charAt(pos[0]++);
                if (d == '"') {
                    return sb.toString();
                }
                if (d == '\\') {
                    char e = s.charAt(pos[0]++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                            pos[0] += 4;
                            break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(d);
                }
            }
        }
        if (s.startsWith("true", pos[0])) {
            pos[0] += 4;
            return Boolean.TRUE;
        }
        if (s.startsWith("false", pos[0])) {
            pos[0] += 5;
            return Boolean.FALSE;
        }
        if (s.startsWith("null", pos[0])) {
            pos[0] += 4;
            return null;
        }
        int start = pos[0];
        while (pos[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos[0])) >= 0) {
            pos[0]++;
        }
        String n = s.substring(start, pos[0]);
        if (n.isEmpty()) {
            throw new IllegalArgumentException("bad JSON at " + start);
        }
        if (n.contains(".") || n.contains("e") || n.contains("E")) {
            return Double.parseDouble(n);
        }
        return Long.parseLong(n);
    }

    static void expect(String s, int[] pos, char c) {
        if (s.charAt(pos[0]) != c) {
            throw new IllegalArgumentException("expected '" + c + "' in JSON at " + pos[0]);
        }
        pos[0]++;
    }
}
