/*
 * Stand-in for the 一键报警 back end that the app reaches at http://server.example:8181 (the original servers
 * can't be had). It also stands in for the text-message service (/getsms prints the code) and for the media host
 * (uploads are written to a folder and served back by GET under /media/). One process, state in memory.
 * Protocols, as the app has them: JSON request bodies with {or, ore, ...} replies; old form endpoints
 * (/QueryReport, /volunteershistory, /volunteersapply, /addperson) with {result, report, volunteerlist} replies.
 * Chinese text arrives Base64 and goes back plain, except the volunteer list, which the app decodes itself.
 */
package alarmserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class AlarmServer {

    // 当前发布的版本及应用商店页面（/queryversion）
    private static final String VERSION = "1.0";
    private static final String STORE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.calritia.neimenggu";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    // 志愿者申请里 VolunteerListAdapter 逐项读取（不判空）的字段
    private static final String[] VOLUNTEER_KEYS = {"head", "name", "age", "postcode", "profession", "sex", "nation",
            "tel", "voluntetype", "idnumber", "address", "edu", "edubackgroud", "credentials", "workexp", "disable",
            "volunte", "hoursinmonth", "months", "remark", "sim"};
    // 报警类别（2的幂）对应 /QueryReport 的 alarmType 1..6
    private static final List<String> REPORT_TYPES = List.of("2", "4", "8", "16", "32", "256");

    static class Account {
        final String phone, code;           // code: 推广码
        String password, name = "", pc = "0", idNumber = "", head = "", address = "";
        String lat = "0", lon = "0", posTime = "";
        final Set<String> contacts = new LinkedHashSet<>();

        Account(String phone, String password, String code) {
            this.phone = phone;
            this.password = password;
            this.code = code;
        }
    }

    static class Alarm {
        final int id;
        final String ts;
        final JSONObject row = new JSONObject(true);          // FrSOS 字段（姓名、头像查询时取当前值）
        final List<JSONObject> timeline = new ArrayList<>();  // 派发、收到、开始、到达、反馈…按到达顺序
        String officer;                                       // 最近上报进展的警员

        Alarm(int id, String ts) {
            this.id = id;
            this.ts = ts;
        }
    }

    record Dispatch(String id, Alarm alarm, String officer) {}

    record Request(String id, String from, String to) {}

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Alarm> alarms = new ArrayList<>();
    private final List<Dispatch> dispatches = new ArrayList<>();
    private final List<JSONObject> volunteers = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path media;
    private final boolean tempMedia;
    private final String base;

    private AlarmServer(int port, Path media, boolean tempMedia) throws IOException {
        this.media = media.toAbsolutePath();
        this.tempMedia = tempMedia;
        this.base = "http://server.example:" + port;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port with a fresh temporary media folder. */
    public static AlarmServer start(int port) throws IOException {
        return new AlarmServer(port, Files.createTempDirectory("alarmserver"), true);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (tempMedia) {
            try (Stream<Path> files = Files.walk(media)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The last code /getsms made for this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Listens on 8181; media go to the folder named by the first argument, else to a temporary one. */
    public static void main(String[] args) throws IOException {
        AlarmServer server = args.length > 0 ? new AlarmServer(8181, Paths.get(args[0]), false) : start(8181);
        System.out.println("[alarmserver] listening on 8181, media in " + server.media);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
                return;
            }
            JSONObject in = parse(ex);
            JSONObject out;
            synchronized (this) {
                out = route(path.toLowerCase(), in);
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
            } else if (path.equalsIgnoreCase("/QueryReport")) {
                // 文字已按 GBK 字节逐字节映射成 Latin-1 字符；整体按 ISO-8859-1 发出，不声明字符集
                send(ex, 200, "application/json", JSON.toJSONString(out).getBytes(StandardCharsets.ISO_8859_1));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** JSON body (control characters inside strings allowed), or form fields for the old protocol. */
    private static JSONObject parse(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject in = new JSONObject();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    in.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        } else if (!text.isBlank()) {
            in = JSON.parseObject(text);
        }
        return in;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET of an uploaded file; a "Range: bytes=a-b" header gets 206 with that slice. */
    private void serveMedia(HttpExchange ex, String rel) throws IOException {
        Path file = media.resolve(rel).normalize();
        if (!file.startsWith(media) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] all = Files.readAllBytes(file);
        int from = 0, to = all.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            if (r[0].isEmpty()) {
                from = Math.max(0, all.length - Integer.parseInt(r[1].trim()));
            } else {
                from = Integer.parseInt(r[0].trim());
                if (r.length > 1 && !r[1].isBlank()) {
                    to = Math.min(to, Integer.parseInt(r[1].trim()));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        String type = URLConnection.guessContentTypeFromName(file.toString());
        if (type == null) {
            type = file.toString().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, to - from + 1 == 0 ? -1 : to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(all, from, to - from + 1);
        }
    }

    private JSONObject route(String path, JSONObject in) throws IOException {
        switch (path) {
            case "/getsms": return getSms(in);
            case "/registe": return registe(in);
            case "/login": return login(in);
            case "/changepassword": return changePassword(in);
            case "/personnelcertification": return certify(in);
            case "/addperson": return addPerson(in);
            case "/queryaddlikeman": return queryRequests(in);
            case "/agreeaddfriends": return agree(in);
            case "/querylikeman": return queryContacts(in);
            case "/deletelikeman": return deleteContact(in);
            case "/postalarm": return postAlarm(in);
            case "/queryalarmlist": return queryAlarms(in);
            case "/queryreport": return queryReport(in);
            case "/querysendpolice": return querySendPolice(in);
            case "/addsendpolicefeedback": return addPoliceFeedback(in);
            case "/querysendpolicefeedback": return queryPoliceFeedback(in);
            case "/volunteersapply": return volunteerApply(in);
            case "/volunteershistory": return volunteerHistory(in);
            case "/queryversion": return queryVersion();
            case "/uploadfeedback": return uploadFeedback(in);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject getSms(JSONObject in) {
        String ts = in.getString("ts");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(ts, code);
        System.out.println("[alarmserver] 短信验证码 " + ts + ": " + code);
        return ok("验证码已发送");
    }

    private boolean codeMatches(JSONObject in) {
        String code = smsCodes.get(in.getString("ts"));
        return code != null && code.equals(in.getString("sms"));
    }

    private JSONObject registe(JSONObject in) {
        String ts = in.getString("ts");
        if (ts == null || ts.isEmpty()) {
            return fail("请输入手机号");
        }
        if (accounts.containsKey(ts)) {
            return fail("该手机号已注册");
        }
        if (!codeMatches(in)) {
            return fail("验证码错误");
        }
        Account a = new Account(ts, in.getString("tup"), String.valueOf(100001 + accounts.size()));
        accounts.put(ts, a);
        place(a, in.getString("lt"), in.getString("ln"), in.getString("dp"));
        JSONObject r = ok("注册成功");
        r.put("pct", "0");
        r.put("tut", "");
        r.put("tul", "");
        return r;
    }

    private JSONObject login(JSONObject in) {
        Account a = accounts.get(in.getString("ts"));
        if (a == null || !Objects.equals(a.password, in.getString("tup"))) {
            return fail("手机号或密码错误");
        }
        place(a, in.getString("lt"), in.getString("ln"), in.getString("dp"));
        JSONObject r = ok("登录成功");
        r.put("tnn", a.name);
        r.put("tuhiu", a.head);
        r.put("pc", a.pc);
        r.put("pce", a.code);
        r.put("pct", "0");
        r.put("vn", VERSION);
        r.put("cr", "");
        r.put("tut", "");
        r.put("tul", "");
        return r;
    }

    private JSONObject changePassword(JSONObject in) {
        Account a = accounts.get(in.getString("ts"));
        if (a == null) {
            return fail("该手机号未注册");
        }
        if (!codeMatches(in)) {
            return fail("验证码错误");
        }
        a.password = in.getString("tup");
        return ok("密码修改成功");
    }

    private JSONObject certify(JSONObject in) throws IOException {
        Account a = accounts.get(in.getString("ts"));
        if (a == null) {
            return fail("该手机号未注册");
        }
        a.name = text(in.getString("tnn"));
        a.idNumber = str(in, "in", "");
        a.pc = str(in, "pc", "0");
        if (in.getString("tuhi") != null) {
            a.head = save(a.phone, in.getString("tuhifn"), in.getString("tuhi"), ".jpg");
        }
        if (in.getString("ini") != null) {
            save(a.phone, in.getString("inifn"), in.getString("ini"), ".jpg");
        }
        JSONObject r = ok("实名认证成功");
        r.put("tnn", a.name);
        r.put("tuhiu", a.head);
        r.put("pc", a.pc);
        return r;
    }

    /** Last known position (the AMap pair) and address of an account; zero positions are not kept. */
    private static void place(Account a, String lat, String lon, String address) {
        try {
            if (Double.parseDouble(lat) != 0 && Double.parseDouble(lon) != 0) {
                a.lat = lat;
                a.lon = lon;
                a.posTime = LocalDateTime.now().format(TIME);
            }
        } catch (RuntimeException e) {
            // 没有可用的位置
        }
        if (address != null && !address.isEmpty()) {
            a.address = text(address);
        }
    }

    // ---------------------------------------------------------------- contacts

    /** Old protocol: sim asks contactpersonSim to become a contact. */
    private JSONObject addPerson(JSONObject in) {
        Account a = accounts.get(in.getString("sim"));
        Account c = accounts.get(in.getString("contactpersonSim"));
        if (a == null || c == null) {
            return result("0", "该手机号未注册");
        }
        if (a == c) {
            return result("0", "不能添加自己");
        }
        if (a.contacts.contains(c.phone)) {
            return result("0", "已是联系人");
        }
        if (requests.stream().noneMatch(q -> q.from.equals(a.phone) && q.to.equals(c.phone))) {
            requests.add(new Request(String.valueOf(nextId++), a.phone, c.phone));
        }
        return result("1", null);
    }

    private JSONObject queryRequests(JSONObject in) {
        JSONArray fr = new JSONArray();
        for (Request q : requests) {
            if (q.to.equals(in.getString("ts"))) {
                Account from = accounts.get(q.from);
                JSONObject o = new JSONObject(true);
                o.put("id", q.id);
                o.put("tnn", from.name);
                o.put("ts", from.phone);
                o.put("thiu", from.head);
                fr.add(o);
            }
        }
        return list(fr);
    }

    private JSONObject agree(JSONObject in) {
        Request q = requests.stream().filter(r -> r.id.equals(in.getString("id"))).findFirst().orElse(null);
        if (q == null) {
            return fail("该请求不存在");
        }
        accounts.get(q.from).contacts.add(q.to);
        accounts.get(q.to).contacts.add(q.from);
        requests.removeIf(r -> r.from.equals(q.from) && r.to.equals(q.to) || r.from.equals(q.to) && r.to.equals(q.from));
        return ok("已添加联系人");
    }

    private JSONObject queryContacts(JSONObject in) {
        Account a = accounts.get(in.getString("ts"));
        if (a == null) {
            return fail("该手机号未注册");
        }
        JSONArray fr = new JSONArray();
        for (String phone : a.contacts) {
            Account c = accounts.get(phone);
            JSONObject o = new JSONObject(true);
            o.put("n", c.name);
            o.put("s", c.phone);
            o.put("lmhiu", c.head);
            o.put("glt", c.lat);
            o.put("gln", c.lon);
            o.put("lmt", c.posTime);
            o.put("dp", c.address);
            fr.add(o);
        }
        return list(fr);
    }

    private JSONObject deleteContact(JSONObject in) {
        Account a = accounts.get(in.getString("ts"));
        String other = in.getString("lms");
        if (a == null || !a.contacts.remove(other)) {
            return fail("该联系人不存在");
        }
        accounts.get(other).contacts.remove(a.phone);
        return ok("删除成功");
    }

    // ---------------------------------------------------------------- alarms

    private JSONObject postAlarm(JSONObject in) throws IOException {
        String ts = str(in, "ts", "");
        Alarm al = new Alarm(nextId++, ts);
        JSONObject r = al.row;
        r.put("id", String.valueOf(al.id));
        r.put("ts", ts);
        r.put("adt", str(in, "adt", LocalDateTime.now().format(TIME)));
        r.put("ad", text(in.getString("ad")));
        r.put("dp", text(in.getString("dp")));
        r.put("rt", str(in, "rt", ""));
        r.put("at", category(in.getString("at")));
        r.put("dtp", str(in, "atp", ""));
        for (String key : new String[] {"glt", "gln", "lt", "ln"}) {
            r.put(key, str(in, key, "0"));
        }
        r.put("fn", str(in, "fn", ""));
        r.put("pce", str(in, "pce", ""));
        // 照片或视频本身；视频没有另做缩略图，tfurl 同为该文件
        String url = in.getString("ads") == null ? ""
                : save(ts, in.getString("fn"), in.getString("ads"), "1".equals(in.getString("atp")) ? ".mp4" : ".jpg");
        r.put("furl", url);
        r.put("tfurl", url);
        alarms.add(al);
        Account reporter = accounts.get(ts);
        if (reporter != null) {
            place(reporter, r.getString("glt"), r.getString("gln"), null);
        }
        // 派警：每条新警情派给每个认证警官（pc 1），并以“派发”开始它的处置进程
        for (Account officer : accounts.values()) {
            if ("1".equals(officer.pc)) {
                dispatches.add(new Dispatch(String.valueOf(nextId++), al, officer.phone));
            }
        }
        if (dispatches.stream().anyMatch(d -> d.alarm == al)) {
            al.timeline.add(stage("派发警情", r.getString("ad"), LocalDateTime.now().format(TIME), new JSONArray(), 0));
            return ok("上传成功，警情已派发");
        }
        return ok("上传成功，中心已接收");
    }

    /** The FrSOS row with the reporter's current name and avatar. */
    private JSONObject row(Alarm al) {
        JSONObject o = al.row.clone();
        Account a = accounts.get(al.ts);
        o.put("tnn", a == null ? "" : a.name);
        o.put("tuhui", a == null ? "" : a.head);
        return o;
    }

    /** Alarms of ts (own with qtp 2, a contact's with qtp 0), newest first, nb rows with ids below the cursor. */
    private JSONObject queryAlarms(JSONObject in) {
        int cursor = Integer.parseInt(str(in, "id", "0"));
        int nb = Integer.parseInt(str(in, "nb", "5"));
        JSONArray fr = new JSONArray();
        for (int i = alarms.size() - 1; i >= 0 && fr.size() < nb; i--) {
            Alarm al = alarms.get(i);
            if (al.ts.equals(in.getString("ts")) && (cursor == 0 || al.id < cursor)) {
                fr.add(row(al));
            }
        }
        return list(fr);
    }

    /** Old protocol: the sender's alarms with their handling; text goes out as GBK bytes read as Latin-1. */
    private JSONObject queryReport(JSONObject in) {
        JSONArray report = new JSONArray();
        for (int i = alarms.size() - 1; i >= 0; i--) {
            Alarm al = alarms.get(i);
            if (!al.ts.equals(in.getString("sim"))) {
                continue;
            }
            int type = REPORT_TYPES.indexOf(al.row.getString("at"));
            JSONObject o = new JSONObject(true);
            o.put("sim", al.ts);
            o.put("reportType", al.row.getString("rt"));
            o.put("alarmType", type < 0 ? "" : String.valueOf(type + 1));
            o.put("dt", gbk(al.row.getString("adt")));
            o.put("dealReport", al.officer == null ? "0" : "2");
            if (al.officer != null) {
                Account officer = accounts.get(al.officer);
                o.put("dealPerson", gbk(officer.name.isEmpty() ? officer.phone : officer.name));
                o.put("dealResult", gbk(al.timeline.get(al.timeline.size() - 1).getString("fbc")));
            }
            report.add(o);
        }
        JSONObject r = result("1", null);
        r.put("report", report);
        return r;
    }

    private JSONObject querySendPolice(JSONObject in) {
        JSONArray fr = new JSONArray();
        for (int i = dispatches.size() - 1; i >= 0; i--) {
            Dispatch d = dispatches.get(i);
            if (d.officer.equals(in.getString("ts"))) {
                JSONObject a = row(d.alarm), o = new JSONObject(true);
                o.put("spid", d.id);
                o.put("aid", a.getString("id"));
                for (String key : new String[] {"tuhui", "tnn", "ts", "rt", "at", "adt", "tfurl", "furl", "ad", "glt", "gln"}) {
                    o.put(key, a.getString(key));
                }
                fr.add(o);
            }
        }
        return list(fr);
    }

    /** An officer's progress report on a dispatched alarm, appended to its timeline in arrival order. */
    private JSONObject addPoliceFeedback(JSONObject in) throws IOException {
        Dispatch d = dispatches.stream().filter(x -> x.id.equals(in.getString("spid"))).findFirst().orElse(null);
        if (d == null) {
            return fail("派警记录不存在");
        }
        JSONArray ffr = new JSONArray();
        for (String[] kind : new String[][] {{"pspfbf", "1", ".jpg"}, {"vspfbf", "2", ".mp4"}}) {
            JSONArray files = in.getJSONArray(kind[0]);
            for (int i = 0; files != null && i < files.size(); i++) {
                JSONObject f = files.getJSONObject(i);
                String url = save(d.officer, f.getString("spfbfn"), f.getString("spfbf"), kind[2]);
                JSONObject m = new JSONObject(true);
                m.put("spfbt", kind[1]);
                m.put("spfburl", url);
                m.put("tfurl", url);
                ffr.add(m);
            }
        }
        List<JSONObject> timeline = d.alarm.timeline;
        timeline.add(stage(text(in.getString("fbc")), text(in.getString("dp")),
                str(in, "fbdt", LocalDateTime.now().format(TIME)), ffr, timeline.size()));
        d.alarm.officer = d.officer;
        place(accounts.get(d.officer), in.getString("glt"), in.getString("gln"), null);
        return ok("提交成功");
    }

    private JSONObject queryPoliceFeedback(JSONObject in) {
        String aid = in.getString("aid");
        Alarm al = alarms.stream().filter(a -> String.valueOf(a.id).equals(aid)).findFirst().orElse(null);
        if (al == null) {
            return fail("警情不存在");
        }
        return list(new JSONArray(new ArrayList<>(al.timeline)));
    }

    private static JSONObject stage(String fbc, String dp, String fbdt, JSONArray ffr, int index) {
        JSONObject o = new JSONObject(true);
        o.put("fbt", String.valueOf(index));
        o.put("fbc", fbc);
        o.put("dp", dp);
        o.put("fbdt", fbdt);
        o.put("ffr", ffr);
        return o;
    }

    // ---------------------------------------------------------------- volunteers, feedback, version

    /** Old protocol: a volunteer application, kept as sent (text fields stay Base64), status 0 (applied). */
    private JSONObject volunteerApply(JSONObject in) {
        JSONObject v = new JSONObject(true);
        for (String key : VOLUNTEER_KEYS) {
            v.put(key, str(in, key, ""));
        }
        v.put("statues", "0");
        volunteers.add(v);
        return result("1", null);
    }

    private JSONObject volunteerHistory(JSONObject in) {
        JSONArray list = new JSONArray();
        for (int i = volunteers.size() - 1; i >= 0; i--) {
            if (volunteers.get(i).getString("sim").equals(in.getString("sim"))) {
                list.add(volunteers.get(i));
            }
        }
        JSONObject r = result("1", null);
        r.put("volunteerlist", list);
        return r;
    }

    private JSONObject uploadFeedback(JSONObject in) {
        String content = text(in.getString("ct")).trim();
        if (content.isEmpty()) {
            return fail("反馈内容不能为空");
        }
        JSONObject f = new JSONObject(true);
        f.put("ts", in.getString("ts"));
        f.put("ct", content);
        f.put("time", LocalDateTime.now().format(TIME));
        feedbacks.add(f);
        return ok("提交成功，感谢您的反馈");
    }

    private static JSONObject queryVersion() {
        JSONObject r = ok("查询成功");
        r.put("vn", VERSION);
        r.put("url", STORE_URL);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok(String ore) {
        return reply("1", ore);
    }

    private static JSONObject fail(String ore) {
        return reply("0", ore);
    }

    private static JSONObject reply(String or, String ore) {
        JSONObject r = new JSONObject(true);
        r.put("or", or);
        r.put("ore", ore);
        return r;
    }

    private static JSONObject list(JSONArray fr) {
        JSONObject r = ok("查询成功");
        r.put("fr", fr);
        return r;
    }

    /** Old-protocol envelope; a refusal's reason rides in report[0].ms so that JsonBean still parses. */
    private static JSONObject result(String result, String reason) {
        JSONObject r = new JSONObject(true);
        r.put("result", result);
        if (reason != null) {
            JSONObject ms = new JSONObject();
            ms.put("ms", reason);
            r.put("report", List.of(ms));
        }
        return r;
    }

    private static String str(JSONObject in, String key, String otherwise) {
        String s = in.getString(key);
        return s == null ? otherwise : s;
    }

    /** Android Base64 (line breaks included) of UTF-8 text, decoded; null gives "". */
    private static String text(String base64) {
        return base64 == null ? "" : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static String gbk(String s) {
        return new String(s.getBytes(Charset.forName("GBK")), StandardCharsets.ISO_8859_1);
    }

    /** Category codes come as Math.pow text ("16.0"); kept as integer text ("16"). */
    private static String category(String at) {
        try {
            double d = Double.parseDouble(at);
            if (d == Math.rint(d)) {
                return String.valueOf((long) d);
            }
        } catch (RuntimeException e) {
            // 不是数字，原样保留
        }
        return at == null ? "" : at;
    }

    /** Writes Base64 content to media/<owner>/<yyyyMMdd>/<name> and returns its absolute URL. */
    private String save(String owner, String name, String base64, String ext) throws IOException {
        String file = name == null || name.isBlank() ? (nextId++) + ext : Paths.get(name).getFileName().toString();
        String rel = owner + "/" + LocalDate.now().format(DAY) + "/" + file;
        Path path = media.resolve(rel);
        Files.createDirectories(path.getParent());
        Files.write(path, Base64.getMimeDecoder().decode(base64));
        return base + "/media/" + rel;
    }
}
