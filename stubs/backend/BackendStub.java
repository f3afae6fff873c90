/*
 * BackendStub: a stand-in for the app's own backend server, which is not to be had here. It is not
 * that server. It is a small HTTP server on 127.0.0.1 (JDK only) that answers every path of
 * com.example.config.net.api.Api in the JSON shape the app reads ({code, msg, data}, or the
 * model's fields beside code and msg), and keeps in memory what the app sends, so that later calls
 * reflect earlier ones: profile, logins, likes, blocks, messages, gifts, the coin balance per user,
 * sign-ins, tasks, moments, comments, reports, calls, live-room viewers (who asks for a room's audience
 * is in it) and privacy switches. A gift costs its price in coins and fails when the balance is short;
 * each change of a balance is logged in its coin history. A paid unlock of a chat photo or video
 * (updateNumWithChatId, type unlock_msg_*, callId = the message) stays unlocked.
 * Girls, gifts, products and the config come from backend-data.json beside this file (or -Dbackend.data=<file>).
 * Their pictures there name this stand-in's URL as {base}, filled in as it answers; each (pictures/<name>) is one
 * plain picture, picture.png beside it.
 * Uploaded files (PUT files/<name>) are served back at that path. There is no payment here: purchases and pay orders
 * are never verified and credit nothing (a pay order's H5 page, pay/<order>, takes no payment), so no
 * installment offer exists and lucky gifts win nothing. Codes that the real server would mail or
 * text are printed on this console. translate returns the text unchanged, and refreshPlayUrl the
 * URL it was given.
 *
 * Start:  java stubs/backend/BackendStub.java [port]     (prints its URL; no port = any free one)
 * Use:    run the app or its tests with -Dapi.base.url=<that URL>; tests may call start().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class BackendStub {

    /** One request: its query and form fields, and the JSON body of momentAdd and commentAdd. */
    record Req(String path, Map<String, String> params, Map<String, Object> body) {
        String p(String k) { return params.get(k); }
        int i(String k, int def) {
            try { return Integer.parseInt(params.getOrDefault(k, "")); } catch (NumberFormatException e) { return def; }
        }
        boolean b(String k) { return Boolean.parseBoolean(params.get(k)); }
    }

    /** An answer: code and msg, with data, with fields beside them (flat), or a bare JSON value (raw). */
    record Out(int code, String msg, Object data, Map<String, Object> flat, Object raw) {}

    static Out ok() { return new Out(0, "success", null, null, null); }
    static Out data(Object data) { return new Out(0, "success", data, null, null); }
    static Out flat(Map<String, Object> fields) { return new Out(0, "success", null, fields, null); }
    static Out fail(int code, String msg) { return new Out(code, msg, null, null, null); }

    private final Map<String, Object> seed;
    private final Map<String, Function<Req, Out>> routes = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> lists = new HashMap<>();
    private final Map<String, Set<String>> sets = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private byte[] picture;
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final Random random = new Random();
    private long seq = 1000;
    private String current = "guest";
    private HttpServer server;

    // ---------------------------------------------------------------- start

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0);
        BackendStub stub = start(port);
        System.out.println("Backend stand-in listening on " + stub.url());
    }

    /** Starts a stand-in on an ephemeral port of 127.0.0.1. */
    public static BackendStub start() throws IOException { return start(0); }

    public static BackendStub start(int port) throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend/backend-data.json");
        BackendStub stub = new BackendStub(asMap(new Json(Files.readString(Path.of(file))).value()));
        stub.picture = Files.readAllBytes(Path.of(file).resolveSibling("picture.png"));
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        return stub;
    }

    /** Base URL of this stand-in, for -Dapi.base.url or ApiManager.resetApi. */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** What the app reported under a kind ("push", "report", "rating", …), oldest first: for tests. */
    public synchronized List<Map<String, Object>> records(String kind) { return new ArrayList<>(list(kind)); }

    private void serve(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (page.startsWith("files/") || page.startsWith("pay/") || page.startsWith("pictures/")) { servePage(ex, page); return; }
        byte[] reply;
        int status = 200;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            readForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> json = null;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json")) json = asMap(new Json(body).value()); else readForm(body, params);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Function<Req, Out> route = routes.get(path);
            Object answer;
            if (route == null) {
                status = 404;
                answer = M("code", 404, "msg", "no such path: " + path);
            } else {
                synchronized (this) { answer = render(route.apply(new Req(path, params, json))); }
            }
            reply = Json.write(answer).replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            reply = Json.write(M("code", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
    }

    /**
     * What is not the API: an uploaded file (PUT stores it, GET serves it back, for the upload module's stand-in), a
     * girl's picture and a pay order's H5 page, which shows the order and takes no payment.
     */
    private void servePage(HttpExchange ex, String page) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] reply;
        String type = "text/html; charset=utf-8";
        synchronized (this) {
            if (page.startsWith("files/") && "PUT".equals(ex.getRequestMethod())) {
                files.put(page, body);
                reply = new byte[0];
            } else if (page.startsWith("files/")) {
                reply = files.get(page);
                type = String.valueOf(java.net.URLConnection.guessContentTypeFromName(page));
            } else if (page.startsWith("pictures/")) {
                reply = picture;
                type = "image/png";
            } else {
                Map<String, Object> order = orders.get(page.substring("pay/".length()));
                reply = order == null ? null : ("<!DOCTYPE html><html><head><title>PayPal</title></head><body><h1>PayPal</h1>"
                        + "<p>" + order.get("title") + ": $" + order.get("amount") + "</p>"
                        + "<p>Payment is not available here: nothing is charged or credited.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        int status = reply == null ? 404 : 200;
        if (reply == null) reply = ("no such page: " + page).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
    }

    private static Object render(Out out) {
        if (out.raw() != null) return out.raw();
        Map<String, Object> m = M("code", out.code(), "msg", out.msg());
        if (out.flat() != null) out.flat().forEach(m::putIfAbsent);
        if (out.data() != null) m.put("data", out.data());
        return m;
    }

    private static void readForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- store

    private BackendStub(Map<String, Object> seed) {
        this.seed = seed;
        for (Object m : seq("moments")) {
            Map<String, Object> moment = new LinkedHashMap<>(asMap(m));
            moment.put("createTime", now());
            list("moment").add(moment);
        }
        for (Object g : seq("girls")) asMap(g).put("resourceList", asList(cfg("videos").get(asMap(g).get("udid"))));
        routes();
    }

    private long now() { return System.currentTimeMillis(); }
    private String newId(String prefix) { return prefix + (++seq); }
    /** A new account's udid, as long as a device id (the app shows udids masked: their first and last six characters). */
    private String newUdid() { return UUID.randomUUID().toString().replace("-", ""); }
    private List<Map<String, Object>> list(String kind) { return lists.computeIfAbsent(kind, k -> new ArrayList<>()); }
    private Set<String> set(String kind) { return sets.computeIfAbsent(kind, k -> new HashSet<>()); }
    private List<Object> seq(String key) { return asList(seed.get(key)); }
    private Map<String, Object> cfg(String key) { return asMap(seed.get(key)); }
    private long num(String group, String key) { return ((Number) cfg(group).getOrDefault(key, 0L)).longValue(); }

    /** The calling user: the udid the request names, else the last one seen. */
    private String me(Req r) {
        String u = r.p("udid");
        if (u != null && !u.isEmpty()) current = u;
        return current;
    }

    private Map<String, Object> user(String udid) {
        return users.computeIfAbsent(udid, u -> M("udid", u, "nickname", "Guest_" + u, "avatar", "", "gender", "male",
                "liveTitle", "", "coins", num("account", "initialCoins"), "created", now()));
    }

    private Map<String, Object> girl(String udid) {
        for (Object g : seq("girls")) if (udid != null && udid.equals(asMap(g).get("udid"))) return asMap(g);
        return null;
    }

    /** A girl as she is handed out: a copy that says whether the user asking follows her. */
    private Map<String, Object> seen(Map<String, Object> g) {
        Map<String, Object> out = new LinkedHashMap<>(g);
        out.put("liked", set("like:" + current).contains(g.get("udid")));
        return out;
    }

    /** A girl as her profile shows her: with the gifts she has received, counted per gift. */
    private Map<String, Object> girlInfo(String udid) {
        Map<String, Object> g = girl(udid);
        if (g == null) return null;
        Map<String, Long> received = new LinkedHashMap<>();
        for (Map<String, Object> sent : list("gift"))
            if (udid.equals(sent.get("toId"))) received.merge(String.valueOf(asMap(sent.get("gift")).get("name")), ((Number) sent.get("num")).longValue(), Long::sum);
        Map<String, Object> info = seen(g);
        info.put("giftInfo", M("giftInfoList", received.entrySet().stream().map(e -> M("name", e.getKey(), "num", e.getValue())).collect(Collectors.toList())));
        info.put("momentList", moments(current, udid));
        info.put("unLockWhatsappNum", set("whatsapp:" + current).contains(udid));
        info.put("whatsAppNum", set("whatsapp:" + current).contains(udid) ? cfg("whatsApp").getOrDefault(udid, "") : "");
        return info;
    }

    private List<Map<String, Object>> girls(String me) {
        return seq("girls").stream().map(BackendStub::asMap)
                .filter(g -> !set("block:" + me).contains(g.get("udid"))).map(this::seen).collect(Collectors.toList());
    }

    /** A girl's live room id: the app reads room ids as numbers. */
    private int room(Object udid) {
        List<Object> all = seq("girls");
        for (int i = 0; i < all.size(); i++) if (asMap(all.get(i)).get("udid").equals(udid)) return 1001 + i;
        return 0;
    }

    /** The girl who streams in a live room: room() the other way round. */
    private String streamer(String roomId) {
        List<Object> all = seq("girls");
        int i;
        try { i = Integer.parseInt(roomId) - 1001; } catch (NumberFormatException e) { return null; }
        return i >= 0 && i < all.size() ? String.valueOf(asMap(all.get(i)).get("udid")) : null;
    }

    private List<Map<String, Object>> girlsIn(Collection<String> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : ids) { Map<String, Object> g = girl(id); if (g != null) out.add(seen(g)); }
        return out;
    }

    /** True when the girl is in the area asked for; no area, or "All", means everywhere. */
    private static boolean inArea(Map<String, Object> g, String area) {
        return area == null || area.isEmpty() || "All".equals(area) || area.equals(g.get("area"));
    }

    /** Name and picture of anyone, girl or user, as moments, comments and gifts carry them. */
    private Map<String, Object> who(String udid) {
        Map<String, Object> g = girl(udid);
        Map<String, Object> p = g != null ? g : user(udid);
        return M("udid", udid, "deviceId", udid, "accountId", udid, "nickname", p.get("nickname"),
                "avatar", p.get("avatar"), "userType", g != null ? g.get("userType") : "real");
    }

    private Map<String, Object> profile(String udid) {
        Map<String, Object> u = new LinkedHashMap<>(user(udid));
        String avatar = String.valueOf(u.get("avatar"));
        u.put("avatarList", avatar.isEmpty() ? List.of() : List.of(M("url", avatar)));
        u.put("resourceList", list("resource:" + udid));
        List<String> hobbies = List.of(String.valueOf(u.getOrDefault("hobbies", "")).split(","));
        u.put("hobbyList", seq("tags").stream().filter(t -> hobbies.contains(String.valueOf(asMap(t).get("tagId")))).collect(Collectors.toList()));
        return u;
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
    }

    private static <T> List<T> newestFirst(List<T> all) {
        List<T> copy = new ArrayList<>(all);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private Out items(List<?> all, int offset, int limit) { return flat(M("itemList", page(all, offset, limit))); }

    private void record(String kind, Req r) {
        Map<String, Object> entry = new LinkedHashMap<>(r.params());
        entry.put("from", current);
        entry.put("time", now());
        list(kind).add(entry);
    }

    private Out recorded(String kind, Req r) { record(kind, r); return ok(); }

    private String code(String to) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(to, code);
        System.out.println("[backend stand-in] code for " + to + ": " + code);
        return code;
    }

    private long coins(String udid) { return ((Number) user(udid).get("coins")).longValue(); }

    /**
     * Changes a user's balance and logs it in the coin history (what for, the signed change, when); a decrease
     * past zero is refused, and a change of 0 changes and logs nothing.
     */
    private Out change(String udid, String type, long amount, boolean increase) {
        long balance = coins(udid);
        if (!increase && balance < amount) return fail(1, "Not enough coins");
        if (amount == 0) return data(balance); // a change of nothing only reads the balance
        balance += increase ? amount : -amount;
        user(udid).put("coins", balance);
        list("coinlog:" + udid).add(M("coinType", type, "changeCoins", increase ? amount : -amount, "createTime", now()));
        return data(balance);
    }

    /** A backpack card still to use: unused and not expired. */
    private boolean usable(Map<String, Object> card) {
        return "unused".equals(card.get("cardStatus")) && ((Number) card.get("expiredTime")).longValue() > now();
    }

    private long today() { return LocalDate.now().toEpochDay(); }

    private long tomorrowMillis() {
        return LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // ---------------------------------------------------------------- chat, gifts, moments

    private String pair(String a, String b) { return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a; }

    private int chatId(String a, String b) { return Math.abs(pair(a, b).hashCode() % 1_000_000); }

    private Map<String, Object> message(String from, String to, String type, String content, Req r) {
        Map<String, Object> msg = M("id", ++seq, "chatId", chatId(from, to), "fromId", from, "toId", to,
                "msgType", type, "content", content, "sendTime", now(), "replyMsgId", r.p("replyMsgId"),
                "replyMsgStr", r.p("replyMsgStr"), "inCall", r.p("inCall"), "sourceChannel", r.p("sourceChannel"),
                "feedbackNodeId", r.p("feedbackNodeId"));
        list("chat:" + pair(from, to)).add(msg);
        msg.put("index", list("chat:" + pair(from, to)).size());
        return msg;
    }

    private List<Map<String, Object>> conversations(String me, String other) {
        if (other != null && !other.isEmpty()) return list("chat:" + pair(me, other));
        List<Map<String, Object>> all = new ArrayList<>();
        lists.forEach((k, v) -> { if (k.startsWith("chat:") && List.of(k.substring(5).split("\\|")).contains(me)) all.addAll(v); });
        all.sort(Comparator.comparingLong(m -> ((Number) m.get("id")).longValue()));
        return all;
    }

    private Map<String, Object> gift(String id) {
        for (Object g : seq("gifts")) if (String.valueOf(asMap(g).get("id")).equals(id)) return asMap(g);
        return null;
    }

    /** A gift costs its price per piece, paid by its costType: coins are taken from the sender, or it fails. */
    private Out payGift(Map<String, Object> g, int num) {
        if (!"coins".equals(g.get("costType"))) return ok();
        return change(current, "gift", ((Number) g.get("coins")).longValue() * num, false);
    }

    private Out sendGift(Req r) {
        String me = current;
        Map<String, Object> g = gift(r.p("giftId"));
        if (g == null) return fail(1, "No such gift");
        int num = r.i("num", 1);
        Out paid = payGift(g, num);
        if (paid.code() != 0) return paid;
        Map<String, Object> content = new LinkedHashMap<>(g);
        content.put("giftNum", num);
        Map<String, Object> msg = message(me, r.p("authorId"), "gift", Json.write(content), r);
        list("gift").add(M("fromId", me, "toId", r.p("authorId"), "gift", g, "num", num, "msgId", msg.get("id"), "createTime", now()));
        int luckyCount = 0;
        if (Boolean.TRUE.equals(g.get("lucky"))) {
            list("lucky:" + me).add(M("giftId", g.get("id"), "giftName", g.get("name"), "awardCoins", 0,
                    "orderTime", now(), "giftList", List.of(g)));
            luckyCount = list("lucky:" + me).size();
        }
        return flat(M("messageBean", msg, "luckyOrderCount", luckyCount));
    }

    /** A message; a gift message (content: the gift with its giftNum) is paid and counted as a gift sent. */
    private Out sendMsg(Req r) {
        String me = me(r);
        if (!"gift".equals(r.p("type"))) return data(message(me, r.p("authorId"), r.p("type"), r.p("content"), r));
        Map<String, Object> sent = asMap(new Json(r.p("content")).value());
        Map<String, Object> g = sent == null ? null : gift(String.valueOf(sent.get("id")));
        if (g == null) return fail(1, "No such gift");
        int num = Math.max(1, ((Number) sent.getOrDefault("giftNum", 1L)).intValue());
        Out paid = payGift(g, num);
        if (paid.code() != 0) return paid;
        Map<String, Object> msg = message(me, r.p("authorId"), "gift", r.p("content"), r);
        list("gift").add(M("fromId", me, "toId", r.p("authorId"), "gift", g, "num", num, "msgId", msg.get("id"), "createTime", now()));
        return data(msg);
    }

    /** When a rank period began: dailyRank today, weeklyRank 7 days ago, any other all time. */
    private long since(String rankType) {
        if ("dailyRank".equals(rankType)) return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return "weeklyRank".equals(rankType) ? now() - 7 * 86_400_000L : 0;
    }

    /** Coins given since a time per receiver (by = "toId") or per sender (by = "fromId"), highest first. */
    private List<Map.Entry<String, Long>> giftTotals(String by, String filterKey, String filterValue, long since) {
        Map<String, Long> totals = new HashMap<>();
        for (Map<String, Object> g : list("gift")) {
            if (filterKey != null && !String.valueOf(g.get(filterKey)).equals(filterValue)) continue;
            if (((Number) g.get("createTime")).longValue() < since) continue;
            long value = ((Number) asMap(g.get("gift")).getOrDefault("coins", 0L)).longValue() * ((Number) g.get("num")).longValue();
            totals.merge(String.valueOf(g.get(by)), value, Long::sum);
        }
        List<Map.Entry<String, Long>> out = new ArrayList<>(totals.entrySet());
        out.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        return out;
    }

    private List<Map<String, Object>> rank(List<Map.Entry<String, Long>> totals) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : totals) {
            Map<String, Object> item = new LinkedHashMap<>(who(e.getKey()));
            Map<String, Object> g = girl(e.getKey());
            if (g != null) item.putAll(g);
            item.put("charmValue", e.getValue());
            item.put("score", e.getValue());
            item.put("rank", out.size() + 1);
            out.add(item);
        }
        return out;
    }

    private Map<String, Object> moment(String id) {
        for (Map<String, Object> m : list("moment")) if (String.valueOf(m.get("id")).equals(id)) return m;
        return null;
    }

    /** A moment as the viewer sees it: its author (followed by the viewer or not), likes and comment count. */
    private Map<String, Object> view(Map<String, Object> m, String viewer) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        Set<String> likes = set("mlike:" + m.get("id"));
        Map<String, Object> author = who(String.valueOf(m.get("udid")));
        author.put("followed", set("like:" + viewer).contains(author.get("udid")));
        v.put("user", author);
        v.put("liked", likes.contains(viewer));
        v.put("likeCount", likes.size());
        v.put("commentCount", list("comment:" + m.get("id")).size());
        return v;
    }

    private List<Map<String, Object>> moments(String viewer, String author) {
        return newestFirst(list("moment")).stream()
                .filter(m -> author == null ? !set("block:" + viewer).contains(m.get("udid")) : author.equals(m.get("udid")))
                .map(m -> view(m, viewer)).collect(Collectors.toList());
    }

    private Map<String, Object> comment(String id) {
        for (Map.Entry<String, List<Map<String, Object>>> e : lists.entrySet())
            if (e.getKey().startsWith("comment:"))
                for (Map<String, Object> c : e.getValue()) if (String.valueOf(c.get("id")).equals(id)) return c;
        return null;
    }

    private void notice(String owner, String type, Map<String, Object> moment, Map<String, Object> comment) {
        if (owner.equals(current)) return;
        list("notice:" + owner).add(0, M("type", type, "user", who(current), "moment", moment, "comment", comment, "createTime", now()));
    }

    // ---------------------------------------------------------------- sign-ins and tasks

    private Out signList(String udid) {
        Map<String, Object> u = user(udid);
        long count = ((Number) u.getOrDefault("signCount", 0L)).longValue();
        boolean signedToday = Long.valueOf(today()).equals(u.get("lastSignDay"));
        List<Object> rewards = seq("signRewards");
        long inCycle = signedToday && count > 0 ? (count - 1) % rewards.size() + 1 : count % rewards.size();
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < rewards.size(); i++) {
            String status = i < inCycle ? "checked" : (i == inCycle && !signedToday ? "checking" : "unchecked");
            items.add(M("index", i + 1, "reward", rewards.get(i), "status", status));
        }
        long next = tomorrowMillis();
        return flat(M("count", inCycle, "itemList", items, "nextSignTime", next, "todayStatus",
                signedToday ? "checked" : "unchecked", "nextSignSecsLeft", (next - now()) / 1000, "needVipToUnlock", false));
    }

    private Out doSign(String udid) {
        Map<String, Object> u = user(udid);
        if (Long.valueOf(today()).equals(u.get("lastSignDay"))) return fail(1, "Already signed in today");
        long count = ((Number) u.getOrDefault("signCount", 0L)).longValue();
        List<Object> rewards = seq("signRewards");
        Map<String, Object> reward = asMap(rewards.get((int) (count % rewards.size())));
        u.put("signCount", count + 1);
        u.put("lastSignDay", today());
        long add = ((Number) reward.getOrDefault("rewardCoins", 0L)).longValue();
        change(udid, "signIn", add, true);
        return data(reward);
    }

    /** Progress of a newcomer task, counted from what the user has done here. */
    private long progress(String udid, String taskType) {
        switch (taskType) {
            case "sign": return ((Number) user(udid).getOrDefault("signCount", 0L)).longValue();
            case "message": return conversations(udid, null).stream().filter(m -> udid.equals(m.get("fromId"))).count();
            case "like": return set("like:" + udid).size();
            case "gift": return list("gift").stream().filter(g -> udid.equals(g.get("fromId"))).count();
            case "call": return list("call:" + udid).size();
            case "moment": return list("moment").stream().filter(m -> udid.equals(m.get("udid"))).count();
            default: return 0;
        }
    }

    private int effectDay(String udid) {
        long days = (now() - ((Number) user(udid).get("created")).longValue()) / 86_400_000L;
        return (int) Math.min(days + 1, seq("tasks").size());
    }

    private List<Map<String, Object>> tasks(String udid, int day) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object t : asList(asMap(seq("tasks").get(day - 1)).get("taskList"))) {
            Map<String, Object> task = new LinkedHashMap<>(asMap(t));
            long target = ((Number) task.get("taskTargetValue")).longValue();
            long done = Math.min(target, progress(udid, String.valueOf(task.get("taskType"))));
            task.put("taskProgressValue", done);
            task.put("state", set("task:" + udid).contains(day + ":" + task.get("taskName")) ? "received"
                    : done >= target ? "finished" : done > 0 ? "unFinished" : "unStarted");
            out.add(task);
        }
        return out;
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, Function<Req, Out> route) { routes.put(path, route); }

    /**
     * Sign-in through another service: its account is made on first use. The first account signed in
     * on a device takes the device's own udid; another one gets a udid of its own.
     */
    private Out login(String account, Req r) {
        Map<String, Object> acc = accounts.get(account);
        if (acc == null) {
            String device = current;
            boolean bound = "guest".equals(device) || accounts.values().stream().anyMatch(a -> device.equals(a.get("udid")));
            accounts.put(account, acc = M("udid", bound ? newUdid() : device));
            Map<String, Object> u = user(String.valueOf(acc.get("udid")));
            if (r.p("name") != null && !r.p("name").isEmpty()) u.put("nickname", r.p("name"));
            if (r.p("avatar") != null && !r.p("avatar").isEmpty()) u.put("avatar", r.p("avatar"));
        }
        current = String.valueOf(acc.get("udid"));
        return data(profile(current));
    }

    private Out register(String account, Req r) {
        if (accounts.containsKey(account)) return fail(1, "This account already exists");
        String udid = r.p("oriUdid") != null && !r.p("oriUdid").isEmpty() ? r.p("oriUdid") : newUdid();
        accounts.put(account, M("udid", udid, "password", r.p("password")));
        current = udid;
        return data(profile(udid));
    }

    private Out password(String account, Req r) {
        Map<String, Object> acc = accounts.get(account);
        if (acc == null) return fail(1, "Account not found");
        if (!String.valueOf(acc.get("password")).equals(r.p("password"))) return fail(1, "Wrong password");
        current = String.valueOf(acc.get("udid"));
        return data(profile(current));
    }

    private void routes() {
        // account and profile
        on("loginOrRegister", r -> {
            String account = "user:" + r.p("userName");
            boolean known = accounts.containsKey(account);
            Out out = known ? password(account, r) : register(account, r);
            if (out.code() == 0) asMap(out.data()).put("desc", (known ? "Logged in as " : "Signed up as ") + r.p("userName"));
            return out.code() == 0 ? flat(asMap(out.data())) : new Out(out.code(), out.msg(), null, M("desc", out.msg()), null); // LoginModel reads the failure as desc
        });
        on("setLogin", r -> password("email:" + r.p("email"), r));
        on("setRegister", r -> set("verified").contains("email:" + r.p("email"))
                ? register("email:" + r.p("email"), r) : fail(1, "Please verify your email first"));
        on("getRequestCode", r -> { code("email:" + r.p("email")); return ok(); });
        on("getVerifyCode", r -> {
            if (!String.valueOf(codes.get("email:" + r.p("email"))).equals(r.p("code"))) return fail(1, "Wrong code");
            set("verified").add("email:" + r.p("email"));
            return ok();
        });
        on("facebookLogin", r -> login("facebook:" + r.p("uid"), r));
        on("googleLogin", r -> login("google:" + r.p("uid"), r));
        on("insLogin", r -> login("instagram:" + r.p("uid"), r));
        on("requestCode", r -> { code("phone:" + r.p("phone")); return ok(); });
        on("getFreeCoins", r -> {
            if (!String.valueOf(codes.get("phone:" + r.p("phone"))).equals(r.p("code"))) return fail(1, "Wrong code");
            if (!set("phoneRewarded").add(r.p("phone"))) return fail(1, "This phone number has already been rewarded");
            user(current).put("phone", r.p("phone"));
            change(current, "phoneReward", num("account", "phoneCoins"), true);
            return ok();
        });
        on("addPhone", r -> { user(current).put("phone", r.p("phone")); return ok(); });
        on("postInit", r -> {
            String udid = me(r);
            Map<String, Object> u = user(udid);
            for (String k : List.of("nickname", "avatar", "gender")) if (r.p(k) != null && !r.p(k).isEmpty()) u.put(k, r.p(k));
            // A user is new until an account (a sign-in) is theirs; binding a phone pays once. The assistant's
            // chat is named with the time the assistant last wrote to this user (0 when it has not); its coin guide
            // (guideCount 1) waits until the user writes to it.
            String assistant = String.valueOf(cfg("account").get("assistant"));
            List<Map<String, Object>> talk = list("chat:" + pair(udid, assistant));
            long latest = talk.stream().filter(m -> assistant.equals(m.get("fromId")))
                    .mapToLong(m -> ((Number) m.get("sendTime")).longValue()).max().orElse(0);
            return flat(M("isNewUser", accounts.values().stream().noneMatch(a -> udid.equals(a.get("udid"))),
                    "bindPhoneCoins", u.containsKey("phone") ? 0 : num("account", "phoneCoins"),
                    "zegoRoomId", assistant, "latestAdminTime", latest,
                    "guideCount", talk.stream().anyMatch(m -> udid.equals(m.get("fromId"))) ? 0 : 1));
        });
        on("setProfile", r -> {
            Map<String, Object> u = user(current);
            for (String k : List.of("nickname", "avatar", "gender", "liveTitle")) if (r.p(k) != null && !r.p(k).isEmpty()) u.put(k, r.p(k));
            if (r.i("age", 0) > 0) u.put("age", r.i("age", 0));
            return ok();
        });
        on("profile", r -> data(profile(current)));
        on("userDetail", r -> {
            String id = r.p("deviceId");
            Map<String, Object> detail = new LinkedHashMap<>(girl(id) != null ? girl(id) : profile(id));
            detail.put("loveGirlList", girlsIn(set("like:" + id)));
            detail.put("momentList", moments(current, id));
            return flat(detail);
        });
        on("getAddHobby", r -> { user(current).put("hobbies", r.p("tagIds")); return ok(); });
        on("detectAvatar", r -> r.p("url") == null || r.p("url").isEmpty() ? fail(1, "No picture") : ok());
        on("detectPicture", r -> r.p("url") == null || r.p("url").isEmpty() ? fail(1, "No picture") : ok());
        on("uploadAuditInfo", r -> recorded("audit", r));
        on("uploadResource", r -> {
            // A picture is its own cover.
            String cover = "picture".equals(r.p("type")) ? r.p("videoUrl") : r.p("thumbUrl");
            list("resource:" + current).add(M("id", newId(""), "type", r.p("type"), "playUrl", r.p("videoUrl"), "cover", cover,
                    "duration", r.i("duration", 0), "width", r.i("width", 0), "height", r.i("height", 0)));
            return ok();
        });
        on("setOfflineResource", r -> list("resource:" + current).removeIf(x -> String.valueOf(x.get("id")).equals(r.p("resourceId")))
                ? ok() : fail(1, "No such resource"));
        on("refreshToken", r -> { user(current).put("pushToken", r.p("token")); return ok(); });
        on("sendPushResult", r -> recorded("push", r));
        on("getConfigInfo", r -> flat(M("smsNotify", user(current).getOrDefault("smsNotify", true))));
        on("setSms", r -> { user(current).put("smsNotify", "open".equals(r.p("status"))); return ok(); });
        on("privacyList", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Object p : seq("privacy")) {
                Map<String, Object> item = new LinkedHashMap<>(asMap(p));
                String set = asMap(user(current).getOrDefault("privacy", M())).get(item.get("type")) instanceof String s ? s : null;
                if (set != null) item.put("status", set);
                items.add(item);
            }
            return flat(M("itemList", items));
        });
        on("setPrivacyConfig", r -> {
            Map<String, Object> privacy = asMap(user(current).computeIfAbsent("privacy", k -> M()));
            privacy.put(r.p("type"), r.b("open") ? "on" : "off");
            return ok();
        });
        on("getQuestionList", r -> flat(M("itemList", seq("questions"))));
        on("report", r -> recorded("report", r));
        on("reportError", r -> recorded("error", r));
        on("fetchConfig", r -> {
            Map<String, Object> config = new LinkedHashMap<>(cfg("config"));
            config.put("giftList", seq("gifts"));
            config.put("hobbyTagMap", M("Hobby", seq("tags")));
            return flat(config);
        });
        on("getAreaList", r -> new Out(0, null, null, null, seq("areas")));
        on("getTagList", r -> flat(M("itemList", seq("tags"))));
        on("showTagList", r -> {
            List<Object> areas = seq("areas");
            List<Map<String, Object>> areaTags = new ArrayList<>();
            for (int i = 0; i < areas.size(); i++) areaTags.add(M("tagId", 100 + i, "showName", areas.get(i), "tagType", "area"));
            return flat(M("tagMap", M("Area", areaTags, "Hobby", seq("tags"))));
        });

        // girls, likes and relations
        on("fetchGirls", r -> items(girls(current), r.i("offset", 0), r.i("limit", 10)));
        on("feedList", r -> items(girls(me(r)), r.i("offset", 0), r.i("limit", 10)));
        on("loadHotGirlList", r -> items(girls(current), 0, 20));
        on("loadRecGirlList", r -> {
            String tagCommon = r.p("tagCommon") == null ? "" : r.p("tagCommon");
            Set<String> tags = new HashSet<>(tagCommon.isEmpty() ? List.of() : List.of(tagCommon.split(",")));
            List<Map<String, Object>> found = girls(me(r)).stream().filter(g -> inArea(g, r.p("area")) && (tags.isEmpty()
                    || asList(g.get("showTagList")).stream().anyMatch(t -> tags.contains(String.valueOf(asMap(t).get("tagId"))))))
                    .collect(Collectors.toList());
            if ("new".equals(r.p("type"))) found = newestFirst(found);
            if ("popular".equals(r.p("type"))) {
                Map<String, Long> got = new HashMap<>();
                giftTotals("toId", null, null, 0).forEach(e -> got.put(e.getKey(), e.getValue()));
                found.sort(Comparator.comparingLong(g -> -got.getOrDefault(String.valueOf(g.get("udid")), 0L)));
            }
            return items(found, r.i("offset", 0), r.i("limit", 10));
        });
        on("getRecommendGirlAfterRating", r -> items(girls(current).stream()
                .filter(g -> !g.get("udid").equals(r.p("uid"))).collect(Collectors.toList()), 0, 3));
        on("getCardDetailGirlList", r -> {
            int size = r.i("pageSize", 10);
            return flat(M("recommendGirlList", page(girls(current), (Math.max(r.i("page", 1), 1) - 1) * size, size),
                    "guessLikeGirlList", page(girls(current), 0, 4), "recommendEmptyDesc", "", "guessLikeDesc", ""));
        });
        on("fetchVideoList", r -> flat(M("girlInfo", girlInfo(r.p("authorId")),
                "itemList", page(asList(cfg("videos").get(r.p("authorId"))), r.i("offset", 0), r.i("limit", 10)))));
        on("chatGirlInfo", r -> flat(M("girlInfo", girlInfo(r.p("girlUdid")),
                "itemList", page(asList(cfg("videos").get(r.p("girlUdid"))), 0, Math.max(r.i("pageSize", 0), 10)),
                "availableCardList", list("card:" + current).stream().filter(this::usable).collect(Collectors.toList()))));
        on("matchUser", r -> {
            Map<String, Object> named = girl(r.p("oriUdid")); // a call to one girl names her udid as oriUdid
            List<Map<String, Object>> online = girls(current).stream().filter(g -> "Online".equals(g.get("girlOnlineStatus"))
                    && (named != null ? named.get("udid").equals(g.get("udid")) : inArea(g, r.p("chosenArea")))).collect(Collectors.toList());
            if (online.isEmpty()) return fail(1, named != null ? "She is not online" : "No one is online");
            Map<String, Object> g = new LinkedHashMap<>(online.get(random.nextInt(online.size())));
            String room = newId("room");
            g.put("girlId", g.get("udid"));
            g.put("remainTimes", 0);
            g.put("videoCallType", "payZego");
            g.put("coins", coins(me(r)));
            g.put("gameList", seq("games"));
            g.put("reportTypeMap", cfg("reportTypes"));
            g.put("showWhatsapp", cfg("whatsApp").containsKey(g.get("udid")));
            g.put("showBlurScreen", true);
            g.put("spinOptionList", seq("spinOptions"));
            g.put("roomInfo", M("roomId", room, "streamId", current + "_" + room, "hisStreamId", g.get("udid") + "_" + room,
                    "callId", newId("call")));
            return data(g);
        });
        on("matchLive", r -> ok());
        on("likeGirl", r -> { set("like:" + current).add(r.p("authorId")); set("dislike:" + current).remove(r.p("authorId")); return ok(); });
        on("dislikeGirl", r -> { set("like:" + current).remove(r.p("authorId")); set("dislike:" + current).add(r.p("authorId")); return ok(); });
        on("swipeResult", r -> {
            boolean like = "like".equalsIgnoreCase(r.p("action"));
            set((like ? "like:" : "dislike:") + current).add(r.p("girlId"));
            set((like ? "dislike:" : "like:") + current).remove(r.p("girlId"));
            return ok();
        });
        on("unlockGirl", r -> { set("unlock:" + me(r)).add(r.p("authorId")); return ok(); });
        on("notifyGirl", r -> {
            if (r.p("roomId") != null)
                return data(M("hisUdid", r.p("girlUdid"), "roomId", r.p("roomId"), "callId", r.p("callId"),
                        "streamId", current + "_" + r.p("roomId"), "hisStreamId", r.p("girlUdid") + "_" + r.p("roomId")));
            if (r.b("like")) set("like:" + current).add(r.p("girlUdid"));
            return data(girl(r.p("girlUdid")));
        });
        on("pushGirlUdids", r -> data(M("uri", "/message?userId=" + r.p("authorIds").split(",")[0])));
        on("getILike", r -> items(newestFirst(girlsIn(set("like:" + current))), r.i("offset", 0), r.i("limit", 10)));
        on("getLikeMe", r -> items(girlsIn(seq("likeMe").stream().map(String::valueOf).collect(Collectors.toList())), 0, 50));
        on("getRelationList", r -> items(girlsIn(set("like:" + current)), r.i("start", 0), r.i("limit", 20)));
        on("removeRelationById", r -> set("like:" + current).remove(r.p("girlUdid")) ? ok() : fail(1, "No relation with her"));
        on("block", r -> {
            if ("cancel".equals(r.p("action"))) set("block:" + current).remove(r.p("authorId"));
            else set("block:" + current).add(r.p("authorId"));
            return ok();
        });
        on("getBlocklist", r -> items(set("block:" + current).stream().map(id -> girl(id) != null ? seen(girl(id)) : who(id))
                .collect(Collectors.toList()), r.i("start", 0), r.i("limit", 20)));
        on("stayProfileLong", r -> recorded("visit", r));
        on("getWhatsapp", r -> { set("whatsapp:" + current).add(r.p("authorId")); return data(cfg("whatsApp").getOrDefault(r.p("authorId"), "")); });
        on("reportAuthor", r -> recorded("report", r));
        on("reportCall", r -> { record("report", r); return data("Thanks, your report was received"); });
        on("rateAuthor", r -> recorded("rating", r));
        on("girlRate", r -> recorded("rating", r));

        // messages
        on("user/sendMsg", this::sendMsg);
        on("sendMsgFromVideoCall", this::sendMsg);
        on("chat/load", r -> { // newest first, those after the newest the app holds (beforeUpdateTime): it adds them as its latest
            List<Map<String, Object>> all = newestFirst(conversations(current, r.p("anotherId")));
            List<Map<String, Object>> newer = all.stream().filter(m -> ((Number) m.get("id")).longValue() > r.i("beforeUpdateTime", 0)).collect(Collectors.toList());
            return flat(M("index", all.size(), "itemList", page(newer, 0, r.i("limit", 20))));
        });
        on("translate", r -> data(M("translations", List.of(M("translatedText", r.p("q"))))));
        on("getInsDetail", r -> flat(M("graphql", M())));
        on("refreshPlayUrl", r -> data(r.p("url")));

        // coins, products and purchases
        on("refreshProducts", r -> flat(cfg("products")));
        on("addSpecial", r -> { me(r); return flat(cfg("products")); });
        on("installmentDetail", r -> fail(1, "No installment offer"));
        on("payOrder", r -> { // an order for the pack, less its coupon, paid on an H5 page that takes no payment here
            record("payOrder", r);
            Map<String, Object> product = null, coupon = null;
            for (Object group : cfg("products").values())
                for (Object p : asList(group)) if (String.valueOf(asMap(p).get("id")).equals(r.p("productId"))) product = asMap(p);
            if (product == null) return fail(1, "No such product");
            for (Object c : asList(cfg("products").get("couponList"))) if (String.valueOf(asMap(c).get("id")).equals(r.p("couponId"))) coupon = asMap(c);
            double price = ((Number) product.get("price")).doubleValue(), amount = price;
            if (coupon != null && price >= ((Number) coupon.get("limit")).doubleValue()) {
                double off = ((Number) coupon.get("discount")).doubleValue();
                amount = "reduce".equals(coupon.get("type")) ? price - off : "discount".equals(coupon.get("type")) ? price * (1 - off / 100) : price;
            }
            String id = newId("order");
            orders.put(id, M("title", product.get("title"), "amount", String.format(java.util.Locale.ROOT, "%.2f", amount)));
            return data(M("url", url() + "pay/" + id));
        });
        on("reportPay", r -> recorded("payReport", r));
        on("purchase", r -> { record("purchase", r); me(r); return fail(1, "Purchase could not be verified"); });
        on("purchaseWithAuthorId", r -> { record("purchase", r); me(r); return fail(1, "Purchase could not be verified"); });
        on("addTimesByRate", r -> change(me(r), r.p("type"), r.i("rate", 0), true));
        for (String p : List.of("updateNum", "updateNumWithAuthorId"))
            on(p, r -> change(me(r), r.p("type"), r.i("num", 0), "increase".equals(r.p("action"))));
        on("updateNumWithAuthorIdInLive", r -> { // a call's minute; the card named at its playStart prices its first minutes:
            // a free card's limit minutes cost nothing, a discount card's discountLimitNum (-1: all) its discountedCoinsPerMin
            long num = r.i("num", 0);
            Map<String, Object> call = list("call:" + me(r)).stream().filter(c -> String.valueOf(r.p("authorId")).equals(c.get("authorId")))
                    .reduce((a, b) -> b).orElse(null);
            Map<String, Object> card = call != null && "live_chat_girl".equals(r.p("type")) ? asMap(call.get("card")) : null;
            if (card != null) {
                Map<String, Object> detail = asMap(card.get("configDetail"));
                int mins = ((Number) detail.getOrDefault("FreeCalls".equals(card.get("cardType")) ? "limit" : "discountLimitNum", 0)).intValue();
                if (mins < 0 || (int) call.merge("minutes", 1, (a, b) -> (int) a + 1) <= mins)
                    num = ((Number) detail.getOrDefault("discountedCoinsPerMin", 0)).longValue();
            }
            return change(current, r.p("type"), num, "increase".equals(r.p("action")));
        });
        on("updateNumWithChatId", r -> { // a paid unlock of a chat photo or video (type unlock_msg_*) opens message callId
            Out out = change(me(r), r.p("type"), r.i("num", 0), "increase".equals(r.p("action")));
            if (out.code() == 0 && String.valueOf(r.p("type")).startsWith("unlock_msg"))
                for (Map<String, Object> m : conversations(current, r.p("authorId")))
                    if (String.valueOf(m.get("id")).equals(r.p("callId"))) {
                        Map<String, Object> content = asMap(new Json(String.valueOf(m.get("content"))).value());
                        content.put("isLocked", false);
                        m.put("content", Json.write(content));
                    }
            return out;
        });
        on("coinLog", r -> items(newestFirst(list("coinlog:" + me(r))), r.i("offset", 0), r.i("limit", 15)));
        on("getFreeCard", r -> {
            Map<String, Object> u = user(current);
            if (((Number) u.getOrDefault("freeCardNext", 0L)).longValue() > now()) return fail(1, "The next free card is not ready yet");
            long next = now() + num("account", "freeCardHours") * 3_600_000L;
            u.put("freeCardNext", next);
            list("card:" + current).add(M("id", ++seq, "cardType", "FreeCalls", "cardName", "Free call", "cardStatus", "unused",
                    "createTime", now(), "expiredTime", next, "configDetail", M("limit", 1)));
            return data(M("getFreeCardNextTime", next));
        });
        on("getBackFreeCoins", r -> {
            if (!set("backRewarded").add(current)) return fail(1, "Already claimed");
            change(current, "backReward", num("account", "backFreeCoins"), true);
            return ok();
        });
        on("getSignList", r -> signList(current));
        on("doSign", r -> doSign(current));
        on("getTaskList", r -> {
            int day = effectDay(current);
            return flat(M("effectDay", day, "effectDayTaskDesc", asMap(seq("tasks").get(day - 1)).get("desc"),
                    "newcomerTaskList", tasks(current, day)));
        });
        on("getSevenDaysReward", r -> {
            int day = r.i("effectDay", 1);
            if (day < 1 || day > effectDay(current)) return fail(1, "This day has not started");
            for (Map<String, Object> t : tasks(current, day)) {
                if (!String.valueOf(t.get("taskName")).equals(r.p("taskName"))) continue;
                if (!"finished".equals(t.get("state"))) return fail(1, "received".equals(t.get("state")) ? "Already claimed" : "Task not finished");
                set("task:" + current).add(day + ":" + r.p("taskName"));
                change(current, "taskReward", Long.parseLong(String.valueOf(t.getOrDefault("rewardValue", "0"))), true);
                return ok();
            }
            return fail(1, "No such task");
        });
        // The backpack holds the cards still to use; its history those used or expired.
        BiFunction<Req, Boolean, Out> backpack = (r, history) -> flat(M("tabList", seq("backpackTabs"), "allCardList",
                newestFirst(list("card:" + current)).stream().map(c -> {
                    Map<String, Object> card = new LinkedHashMap<>(c);
                    card.put("currentTime", now());
                    if ("unused".equals(c.get("cardStatus")) && ((Number) c.get("expiredTime")).longValue() <= now()) card.put("cardStatus", "expired");
                    return card;
                }).filter(c -> history != "unused".equals(c.get("cardStatus"))).collect(Collectors.toList())));
        on("getMyBackpack", r -> backpack.apply(r, false));
        on("getHistoryBackpack", r -> backpack.apply(r, true));

        // gifts, ranks and lucky gifts
        on("playGame", this::sendGift);
        on("luckyGiftPlay", this::sendGift);
        on("cancelGift", r -> {
            for (Map<String, Object> m : conversations(current, r.p("authorId")))
                if (String.valueOf(m.get("id")).equals(r.p("msgId")) && current.equals(m.get("fromId"))) {
                    m.put("cancelled", true);
                    list("gift").removeIf(g -> String.valueOf(g.get("msgId")).equals(r.p("msgId")));
                    return ok();
                }
            return fail(1, "No such gift message");
        });
        on("loadGirlGiftList", r -> items(newestFirst(list("gift")).stream().filter(g -> String.valueOf(g.get("toId")).equals(streamer(r.p("roomId"))))
                .map(g -> M("messageType", "gift", "senderInfo", who(String.valueOf(g.get("fromId"))), "receiverInfo", who(String.valueOf(g.get("toId"))),
                        "giftMessage", M("giftId", asMap(g.get("gift")).get("id"), "giftName", asMap(g.get("gift")).get("name"), "giftNum", g.get("num")),
                        "createTime", g.get("createTime")))
                .collect(Collectors.toList()), r.i("offset", 0), r.i("limit", 20)));
        on("getGiftWallList", r -> items(newestFirst(list("gift")).stream().map(g -> {
            Map<String, Object> gift = new LinkedHashMap<>(asMap(g.get("gift")));
            gift.put("num", g.get("num")); // the count sent, as the wall's row reads it
            return M("fromUser", who(String.valueOf(g.get("fromId"))), "toUser", who(String.valueOf(g.get("toId"))),
                    "giftInfo", gift, "createTime", g.get("createTime"));
        }).collect(Collectors.toList()), r.i("offset", 0), r.i("limit", 20)));
        on("getGirlReceived", r -> {
            List<Map<String, Object>> items = rank(giftTotals("fromId", "toId", r.p("girlUdid"), since(r.p("type"))));
            return flat(M("count", items.size(), "itemList", items, "ruleList", seq("rankRules")));
        });
        on("getRankList", r -> {
            List<Map<String, Object>> items = rank(giftTotals("sent".equals(r.p("tabType")) ? "fromId" : "toId", null, null, since(r.p("rankType"))));
            return flat(M("count", items.size(), "itemList", items, "ruleList", seq("rankRules")));
        });
        on("getCPRankList", r -> {
            Map<String, Long> pairs = new HashMap<>();
            for (Map<String, Object> g : list("gift"))
                if (((Number) g.get("createTime")).longValue() >= since(r.p("rankType"))) pairs.merge(g.get("fromId") + "|" + g.get("toId"), ((Number) asMap(g.get("gift")).getOrDefault("coins", 0L)).longValue()
                        * ((Number) g.get("num")).longValue(), Long::sum);
            List<Map<String, Object>> items = pairs.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                    .map(e -> M("userInfo", who(e.getKey().split("\\|")[0]), "girlInfo", who(e.getKey().split("\\|")[1]), "cpValue", e.getValue()))
                    .collect(Collectors.toList());
            return flat(M("count", items.size(), "itemList", items, "ruleList", seq("rankRules")));
        });
        on("getPrayRank", r -> {
            Map<String, Long> totals = new HashMap<>();
            lists.forEach((k, v) -> { if (k.startsWith("lucky:")) totals.put(k.substring(6), (long) v.size()); });
            List<Map.Entry<String, Long>> sorted = new ArrayList<>(totals.entrySet());
            sorted.sort(Map.Entry.<String, Long>comparingByValue().reversed());
            List<Map<String, Object>> items = rank(sorted);
            Map<String, Object> mine = items.stream().filter(i -> current.equals(i.get("udid"))).findFirst().orElse(M());
            return flat(M("rank", mine.get("rank"), "score", mine.get("score"), "itemList", items));
        });
        on("getLuckyGiftRule", r -> flat(cfg("luckyGiftRule")));
        on("getOrderHistory", r -> items(newestFirst(list("lucky:" + current)), r.i("offset", 0), r.i("limit", 10)));
        on("lotteryStart", r -> {
            List<Object> options = seq("spinOptions").stream().map(o -> asMap(o).get("id")).collect(Collectors.toList());
            Object result = options.remove(random.nextInt(options.size()));
            return data(M("callId", r.p("callId"), "resultOptionId", result, "restOptionIdList", options));
        });
        on("lotteryChooseResult", r -> recorded("lottery", r));

        // calls and live rooms
        on("playStart", r -> { // the app names the call's card (its id) as videoCallType: it is used now
            Map<String, Object> card = list("card:" + current).stream().filter(c -> String.valueOf(c.get("id")).equals(r.p("videoCallType"))
                    && usable(c)).findFirst().orElse(null);
            if (card != null) card.put("cardStatus", "used");
            list("call:" + current).add(M("authorId", r.p("girlId"), "callType", r.p("callType"), "startTime", now(), "seconds", 0, "card", card));
            return ok();
        });
        on("stopVideoCall", r -> {
            List<Map<String, Object>> calls = list("call:" + current);
            Map<String, Object> call = calls.stream().filter(c -> r.p("anotherId").equals(c.get("authorId")) && !c.containsKey("endTime"))
                    .reduce((a, b) -> b).orElse(null);
            if (call == null) calls.add(call = M("authorId", r.p("anotherId"), "startTime", now(), "seconds", 0));
            call.put("endTime", now());
            call.put("callId", r.p("callId"));
            return ok();
        });
        on("callDuration", r -> {
            list("call:" + current).stream().filter(c -> String.valueOf(r.p("girlId")).equals(c.get("authorId")))
                    .reduce((a, b) -> b).ifPresent(c -> c.put("seconds", r.i("seconds", 0)));
            return ok();
        });
        on("cancelChat", r -> recorded("cancelChat", r));
        on("getCallHistory", r -> {
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(list("call:" + current)))
                if (!ids.contains(String.valueOf(c.get("authorId")))) ids.add(String.valueOf(c.get("authorId")));
            return items(girlsIn(ids), r.i("offset", 0), r.i("limit", 30));
        });
        for (String p : List.of("videoCallblur", "operate", "sudGameEnter", "sudGameLeave", "partyBlur")) on(p, r -> recorded(p, r));
        on("gameGetCode", r -> data(M("code", newId("sud") + Integer.toHexString(random.nextInt()), "expireDate", now() + 7_200_000L)));
        BiFunction<Req, String, Out> living = (r, type) -> items(girls(current).stream().filter(g -> "Living".equals(g.get("girlOnlineStatus")))
                .map(g -> M("udid", g.get("udid"), "deviceId", g.get("udid"), "nickname", g.get("nickname"), "avatar", g.get("avatar"),
                        "userType", g.get("userType"), "liveCover", g.get("avatar"), "liveStatus", "Living", "liveTitle", g.get("description"),
                        "liveUserNum", list("seat:" + room(g.get("udid"))).size(), "streamerInfo", g, "roomInfo", M("roomId", room(g.get("udid")), "roomType", type, "streamId", g.get("udid") + "_" + room(g.get("udid")))))
                .collect(Collectors.toList()), r.i("offset", 0), r.i("limit", 10));
        on("livingList", r -> living.apply(r, "LiveRoom"));
        on("multLivingList", r -> living.apply(r, "multRoom"));
        Function<Req, Out> audience = r -> flat(M("liveUserList", page(list("seat:" + r.p("roomId")).stream()
                .map(s -> who(String.valueOf(s.get("udid")))).collect(Collectors.toList()), r.i("start", 0), r.i("limit", 50))));
        on("liveUserList", r -> {
            // Who asks for a room's audience is in the room; "buy" lists those who gave its host a gift.
            List<Map<String, Object>> viewers = list("viewer:" + r.p("roomId"));
            if (viewers.stream().noneMatch(v -> current.equals(v.get("udid")))) viewers.add(who(current));
            String host = streamer(r.p("roomId"));
            return flat(M("liveUserList", page(viewers.stream().filter(v -> !"buy".equals(r.p("type")) || list("gift").stream()
                    .anyMatch(g -> v.get("udid").equals(g.get("fromId")) && String.valueOf(host).equals(g.get("toId"))))
                    .collect(Collectors.toList()), r.i("start", 0), r.i("limit", 50))));
        });
        on("multLiveUserList", audience);
        on("upJoinLive", r -> {
            List<Map<String, Object>> seats = list("seat:" + r.p("roomId"));
            for (Map<String, Object> s : seats)
                if (String.valueOf(r.i("index", -1)).equals(String.valueOf(s.get("index"))) && !current.equals(s.get("udid")))
                    return fail(-1, "This seat is taken");
            seats.removeIf(s -> current.equals(s.get("udid")));
            Map<String, Object> seat = who(current);
            seat.putAll(M("index", r.i("index", 0), "hasHost", true, "streamId", current, "joinStatus", "join"));
            seats.add(seat);
            return data(seats);
        });
        on("downJoinLive", r -> { list("seat:" + r.p("roomId")).removeIf(s -> current.equals(s.get("udid"))); return ok(); });

        // moments and comments
        on("momentAdd", r -> {
            Map<String, Object> m = new LinkedHashMap<>(r.body() == null ? M() : r.body());
            m.put("id", newId("m"));
            m.put("udid", current);
            m.put("createTime", now());
            list("moment").add(m);
            return ok();
        });
        on("getMoments", r -> flat(M("itemList", page(moments(current, null), r.i("offset", 0), r.i("limit", 10)), "bannerList", List.of())));
        on("getMyMoments", r -> items(moments(current, r.p("userUdid") == null || r.p("userUdid").isEmpty() ? r.p("deviceId") : r.p("userUdid")),
                r.i("offset", 0), r.i("limit", 10))); // a user page asks by deviceId, a host's by userUdid
        on("getSquareDetail", r -> moment(r.p("squareId")) == null ? fail(1, "This moment was deleted") : data(view(moment(r.p("squareId")), current)));
        on("squareDel", r -> list("moment").removeIf(m -> String.valueOf(m.get("id")).equals(r.p("momentId")) && current.equals(m.get("udid")))
                ? ok() : fail(1, "Only your own moments can be deleted"));
        on("squareLike", r -> {
            Map<String, Object> m = moment(r.p("momentId"));
            if (m == null) return fail(1, "This moment was deleted");
            if (set("mlike:" + m.get("id")).add(current)) notice(String.valueOf(m.get("udid")), "liked", view(m, current), null);
            return ok();
        });
        on("squareDisLike", r -> { set("mlike:" + r.p("momentId")).remove(current); return ok(); });
        on("squareReport", r -> recorded("report", r));
        on("getMomentNotificationMessages", r -> items(list("notice:" + current), r.i("start", 0), r.i("limit", 10)));
        on("getComments", r -> {
            String root = r.p("rootParentId") == null || r.p("rootParentId").isEmpty() ? "0" : r.p("rootParentId");
            List<Map<String, Object>> all = list("comment:" + r.p("squareId"));
            java.util.function.Function<Map<String, Object>, Map<String, Object>> view = c -> {
                Map<String, Object> v = new LinkedHashMap<>(c);
                v.put("liked", set("clike:" + c.get("id")).contains(current));
                v.put("likeCount", set("clike:" + c.get("id")).size());
                return v;
            };
            // a comment comes with its first three replies (commentList, commentNum of them) out of totalNumber; more are asked by rootParentId
            List<Map<String, Object>> out = all.stream().filter(c -> root.equals(String.valueOf(c.get("rootParentId")))).map(c -> {
                Map<String, Object> v = view.apply(c);
                List<Map<String, Object>> replies = all.stream().filter(x -> c.get("id").equals(x.get("rootParentId"))).map(view).collect(Collectors.toList());
                v.put("commentList", replies.subList(0, Math.min(3, replies.size())));
                v.put("commentNum", Math.min(3, replies.size()));
                v.put("totalNumber", replies.size());
                return v;
            }).collect(Collectors.toList());
            return items(out, r.i("offset", 0), r.i("limit", 10));
        });
        on("commentAdd", r -> {
            Map<String, Object> b = r.body() == null ? M() : r.body();
            Map<String, Object> m = moment(String.valueOf(b.get("momentId")));
            if (m == null) return fail(1, "This moment was deleted");
            String root = b.get("rootParentId") == null ? "0" : String.valueOf(b.get("rootParentId"));
            Map<String, Object> c = M("id", newId("c"), "momentId", m.get("id"), "parentId", b.getOrDefault("parentId", "0"),
                    "rootParentId", root, "content", b.get("content"), "fromUser", who(current),
                    "toUser", b.get("toDeviceId") == null ? null : who(String.valueOf(b.get("toDeviceId"))),
                    "likeCount", 0, "liked", false, "createTime", now());
            list("comment:" + m.get("id")).add(c);
            notice(String.valueOf(m.get("udid")), "commented", view(m, current), c);
            return data(c);
        });
        on("commentDel", r -> {
            Map<String, Object> c = comment(r.p("commentId"));
            if (c == null || !current.equals(asMap(c.get("fromUser")).get("udid"))) return fail(1, "Only your own comments can be deleted");
            list("comment:" + c.get("momentId")).removeIf(x -> c.get("id").equals(x.get("id")) || c.get("id").equals(x.get("rootParentId")));
            return ok();
        });
        on("commentLike", r -> {
            if (comment(r.p("commentId")) == null) return fail(1, "This comment was deleted");
            set("clike:" + r.p("commentId")).add(current);
            return ok();
        });
        on("commentDisLike", r -> { set("clike:" + r.p("commentId")).remove(current); return ok(); });
        on("commentReport", r -> recorded("report", r));
    }

    // ---------------------------------------------------------------- JSON (JDK only)

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) { return o instanceof Map ? (Map<String, Object>) o : null; }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    /** A map from key, value pairs, keeping their order. */
    static Map<String, Object> M(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do { skip(); String k = string(); skip(); expect(':'); m.put(k, value()); skip(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("bad JSON at " + i);
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); skip(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("bad JSON at " + i);
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"})
                if (s.startsWith(word, i)) { i += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + i);
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.valueOf(n) : (Object) Long.valueOf(n);
        }

        private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private void expect(char c) { if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + i); }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o == null) b.append("null");
            else if (o instanceof Map<?, ?> m) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof Collection<?> c) {
                b.append('[');
                boolean first = true;
                for (Object x : c) { if (!first) b.append(','); first = false; write(x, b); }
                b.append(']');
            } else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else {
                b.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
