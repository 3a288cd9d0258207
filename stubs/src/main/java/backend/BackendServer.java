/*
 * Stands in for the app's backend (the /app/... server behind the hosts in the code), which can't be had.
 * A small HTTP server on loopback: state in memory, loaded from backend/seed.json; answers every path the
 * app calls with the envelope LzyResponse reads. Tests hand client() to OkGo.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class BackendServer extends Api {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, byte[]> files = new HashMap<>();   // 上传的文件，按路径
    private final byte[] placeholder = resource("placeholder.png");
    private HttpServer http;
    private String base;

    private BackendServer() {
    }

    /** 在 127.0.0.1 的空闲端口上启动，并载入种子数据 */
    public static BackendServer start() {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.http.createContext("/", s::handle);
        s.load(System.currentTimeMillis());
        s.http.start();
        return s;
    }

    /** 停止服务器 */
    public void stop() {
        http.stop(0);
    }

    /** 本服务器的地址，如 http://127.0.0.1:40123 */
    @Override
    public String baseUrl() {
        return base;
    }

    /**
     * 一个把每个请求都转到本服务器的 OkHttpClient（保留路径和参数，换掉协议、主机和端口）；像反向代理
     * 那样用 X-Forwarded-Proto、X-Forwarded-Host 告诉服务器原来的地址
     */
    public OkHttpClient client() {
        final int port = http.getAddress().getPort();
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            okhttp3.Request r = chain.request();
            HttpUrl from = r.url(), to = from.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            String host = from.port() == HttpUrl.defaultPort(from.scheme()) ? from.host() : from.host() + ":" + from.port();
            return chain.proceed(r.newBuilder().url(to).header("X-Forwarded-Proto", from.scheme())
                    .header("X-Forwarded-Host", host).build());
        }).build();
    }

    /** 最近一条发给该手机号的短信里的验证码；没有时为 null */
    public synchronized String lastSms(String mobile) {
        return sms.get(mobile);
    }

    /** 闸机：车牌为 plate 的车在 time（yyyyMMddHHmmss）进入停车场 parkingId */
    public synchronized void carEnters(String plate, int parkingId, String time) {
        enter(plate, parkingId, parse(time, "yyyyMMddHHmmss"));
    }

    /** 闸机：车牌为 plate 的车在 time（yyyyMMddHHmmss）离开停车场 parkingId */
    public synchronized void carLeaves(String plate, int parkingId, String time) {
        leave(plate, parkingId, parse(time, "yyyyMMddHHmmss"));
    }

    /** 像支付平台的异步通知那样把订单记为已付（payType: alipay、wechat 或 wallet 扣余额）；不成功时返回 false */
    public synchronized boolean paid(String orderSn, String payType) {
        Order o = order(orderSn);
        return o != null && settle(o, payType, System.currentTimeMillis());
    }

    /** 审核通过 /app/parking/add 提交的停车场：指定管理员、位置（经度、纬度）和每小时价格 */
    public synchronized void approvePark(int parkId, String ownerMobile, double lng, double lat, String price) {
        for (Park p : parks) {
            if (p.id == parkId && p.status == 0) {
                p.owner = ownerMobile;
                p.lng = lng;
                p.lat = lat;
                p.price = price;
                p.status = 1;
                return;
            }
        }
        throw new IllegalArgumentException("没有待审核的停车场 " + parkId);
    }

    /** 审核通过该手机号用户的商家申请：门店上线，用户角色变为 "2"（重新登录后生效） */
    public synchronized void approveShop(String mobile) {
        Shop s = shopOf(mobile);
        if (s == null || s.status != 0) throw new IllegalArgumentException("没有待审核的商家申请 " + mobile);
        s.status = 1;
        userByMobile(mobile).role = "2";
    }

    // ---- 种子 ----

    static class Seed {
        Map<String, String> pay;
        List<Notice> notices;
        List<String> ads;
        List<User> users;
        List<Park> parks;
        List<Card> cards;
        List<Combo> combos;
        List<Shop> shops;
        List<Lane> lanes;
        List<Stay> stays;   // 现在在场内的车，in 是几分钟前（负数）入场
    }

    private void load(long now) {
        Seed seed = GSON.fromJson(new InputStreamReader(
                BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
        String created = time(now - 30 * 86400000L);
        pay.putAll(seed.pay);
        ads.addAll(seed.ads);
        for (Notice n : seed.notices) {
            n.id = notices.size() + 1;
            n.create_time = time(now - n.ago * 60000L);
            notices.add(n);
        }
        for (User u : seed.users) {
            u.id = users.size() + 1;
            u.create_time = u.update_time = created;
            users.add(u);
            for (String plate : u.cars) {
                Car c = new Car();
                c.id = cars.size() + 1;
                c.user_id = u.id;
                c.plate_no = plate;
                c.create_time = c.update_time = created;
                cars.add(c);
            }
        }
        for (Park p : seed.parks) {
            p.img = "/files/seed/park" + p.id + ".png";
            p.img1 = "/files/seed/park" + p.id + "-1.png";
            p.img2 = "/files/seed/park" + p.id + "-2.png";
            p.img3 = "/files/seed/park" + p.id + "-3.png";
            parks.add(p);
        }
        for (Card c : seed.cards) {
            c.id = cards.size() + 1;
            c.creata_time = c.update_time = created;
            cards.add(c);
        }
        for (Combo c : seed.combos) {
            c.id = combos.size() + 1;
            c.create_time = c.update_time = created;
            combos.add(c);
        }
        for (Shop s : seed.shops) {
            s.id = shops.size() + 1;
            shops.add(s);
        }
        for (Lane l : seed.lanes) {
            l.id = lanes.size() + 1;
            lanes.add(l);
        }
        for (Stay s : seed.stays) {
            enter(s.plate, s.park, now + s.in * 60000);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req q = new Req();
            String host = ex.getRequestHeaders().getFirst("X-Forwarded-Host");
            q.origin = host == null ? base : ex.getRequestHeaders().getFirst("X-Forwarded-Proto") + "://" + host;
            query(ex.getRequestURI().getRawQuery(), q);
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, q);
                return;
            }
            body(ex, q);
            String json;
            synchronized (this) {
                Map<String, Object> env = call(path, q);
                json = env == null ? null : GSON.toJson(env);
            }
            if (json == null) {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** 调用一个 /app/... 路径，包成 {"code","msg","data"}；没有这个路径时返回 null */
    private Map<String, Object> call(String path, Req q) {
        try {
            Object data = route(path, q, System.currentTimeMillis());
            return data == NOT_FOUND ? null : m("code", 1, "msg", "成功", "data", data);
        } catch (Fail f) {
            return m("code", 0, "msg", f.getMessage(), "data", failData(path));
        } catch (IllegalArgumentException e) {
            return m("code", 0, "msg", "参数错误", "data", failData(path));
        }
    }

    private void get(HttpExchange ex, String path, Req q) throws IOException {
        if (path.equals("/app/shop_combo/receive")) {
            String html;
            synchronized (this) {
                html = receive(q.s("ticket"), q.s("userToken"), System.currentTimeMillis());
            }
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data;
        synchronized (this) {
            data = path.startsWith("/files/seed/") ? placeholder : files.get(path);
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String p = path.toLowerCase();
            send(ex, 200, p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                    : "application/octet-stream", data);
        }
    }

    /** 存下上传的文件，返回它的地址 */
    @Override
    String saveUpload(byte[] data, String fileName) {
        String ext = fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String path = "/files/upload/" + (files.size() + 1) + "-" + hex(4) + ext;
        files.put(path, data);
        return base + path;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void query(String raw, Req q) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** 读请求体：表单（application/x-www-form-urlencoded）或 multipart/form-data */
    private static void body(HttpExchange ex, Req q) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && b.find()) {
            multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1), q);
        } else {
            query(new String(body, StandardCharsets.UTF_8), q);
        }
    }

    private static void multipart(byte[] body, byte[] sep, Req q) {
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;   // 跳过分隔行末的 \r\n（最后一个分隔是 --）
            int next = indexOf(body, sep, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (file != null) {
                q.file = content;
                q.fileName = file;
            } else if (name != null) {
                q.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] resource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
