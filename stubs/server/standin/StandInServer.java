/*
 * Stand-in for the app's own back end, which cannot be had here: a small working replacement
 * that keeps its state in memory (users, tokens, orders, coupons, invoices, messages, wallet,
 * uploaded files). HTTP answers the API paths the app sends (matched by the part after the host);
 * PushServer speaks the app's push protocol on a second port. The /standin/... calls play the
 * driver's side and the platform's admin. Seed catalogue and the calls it answers: Catalogue.java.
 * Run alone: java -cp <classes> standin.StandInServer [httpPort] [pushPort]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.Json.*;

public class StandInServer {
    private static final String API = "/appdev/rest/api";
    /** Calls that need no user besides the catalogue's; every other call answers 905 without a current token. */
    private static final Set<String> OPEN = Set.of("/user/checkUnfinishedOrder", "/user/sendCode", "/user/login", "/upload", "/travel/mobile/getNearCar",
            "/travel/mobile/getShareTripUrl");
    private final HttpServer http;
    private final PushServer push;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
    private final Catalogue cat = new Catalogue();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), drivers = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final List<Map<String, Object>> coupons = new ArrayList<>(), invoices = new ArrayList<>(), messages = new ArrayList<>(), wallet = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int seq = 10000;

    /** Starts both halves; 0 takes a free port, and httpPort()/pushPort() tell the ports taken. */
    public static StandInServer start(int httpPort, int pushPort) throws IOException { return new StandInServer(httpPort, pushPort); }

    private StandInServer(int httpPort, int pushPort) throws IOException {
        for (Object d : ls(cat.seed.get("drivers"))) drivers.put(s(mp(d), "uid"), new LinkedHashMap<>(mp(d)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        push = new PushServer(pushPort, pool, t -> { synchronized (this) { return tokens.get(t); } });
    }

    public static void main(String[] a) throws Exception {
        StandInServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0, a.length > 1 ? Integer.parseInt(a[1]) : 0);
        System.out.println("stand-in back end: http port " + s.httpPort() + ", push port " + s.pushPort());
        Thread.currentThread().join();
    }

    public int httpPort() { return http.getAddress().getPort(); }
    public int pushPort() { return push.port(); }
    public void stop() { http.stop(0); push.close(); pool.shutdownNow(); }

    // ---- state for tests and the console ----
    public synchronized String codeFor(String phone) { String[] c = codes.get(phone); return c == null ? null : c[0]; }
    public synchronized Map<String, Object> order(String id) { return orders.get(id); }
    public synchronized List<Map<String, Object>> orders() { return new ArrayList<>(orders.values()); }
    public synchronized Map<String, Object> user(String uidOrPhone) {
        for (Map<String, Object> u : users.values()) if (uidOrPhone.equals(u.get("uid")) || uidOrPhone.equals(u.get("username"))) return u;
        return null;
    }
    /** Every push message that arrived from the app (REGISTER, PING, LOCATION with orderId, ...). */
    public List<Map<String, Object>> received() { synchronized (push.received) { return new ArrayList<>(push.received); } }
    /** Pushes a message (a map with "type" = MsgType name) to the app of uid, or to every connected app. */
    public void push(String uid, Map<String, Object> msg) { push.push(uid, msg); }
    public synchronized List<Map<String, Object>> coupons() { return new ArrayList<>(coupons); }
    public synchronized List<Map<String, Object>> invoices() { return new ArrayList<>(invoices); }
    public synchronized List<Map<String, Object>> messages() { return new ArrayList<>(messages); }
    public synchronized List<Map<String, Object>> wallet() { return new ArrayList<>(wallet); }
    /** The files that arrived at /upload, as sent, by the fileUrl that each was answered with. */
    public synchronized Map<String, byte[]> uploads() { return new HashMap<>(files); }

    public synchronized void setVersion(int code, String name, String note, boolean force) {
        cat.version.putAll(m("versionCode", code, "versionName", name, "note", note, "force", force ? 1 : 0));
    }

    public synchronized String addCoupon(String uid, double amount, long start, long end) {
        String id = "c" + (++seq);
        coupons.add(m("id", id, "_uid", uid, "data", num(amount), "start", String.valueOf(start), "end", String.valueOf(end),
                "couponType", 3, "type", 1, "rule1", 0, "couponUseOrderType", "1", "network", true));
        return id;
    }

    public synchronized String addMessage(String uid, String title, String content) {
        String id = "m" + (++seq);
        boolean link = content.startsWith("http");
        messages.add(0, m("id", id, "_uid", uid, "title", title, "title2", link ? title : content, "content", content,
                "createTime", System.currentTimeMillis()));
        return id;
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object r;
        try {
            Map<String, String> p = params(ex);
            synchronized (this) { r = route(path.startsWith(API) ? path.substring(API.length()) : path, p, ex); }
        } catch (Exception e) {
            e.printStackTrace();
            r = err(999, "服务异常: " + e);
        }
        byte[] b;
        String type = "application/json;charset=UTF-8";
        if (r instanceof byte[]) { b = (byte[]) r; type = "application/octet-stream"; }
        else if (r instanceof String) { b = ((String) r).getBytes(UTF_8); type = "text/html;charset=UTF-8"; }
        else b = r == null ? new byte[0] : Json.write(r).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(r == null ? 404 : 200, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** GET query text is percent-decoded; a POST form body arrives decoded already, so it is split on '&' and the first '='. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file != null) { p.put("_file", data); p.put("_filename", file); }
                else if (name != null) p.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        } else if (body.length > 0) for (String kv : new String(body, UTF_8).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
        return p;
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private Object route(String path, Map<String, String> p, HttpExchange ex) {
        String host = "http://" + Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + httpPort());
        if (path.startsWith("/ecarPic/")) return files.containsKey(path.substring(8)) ? files.get(path.substring(8)) : cat.picture(path.substring(8));
        if (path.startsWith("/download/")) return ("stand-in package " + cat.version.get("versionName") + "\n").repeat(2048).getBytes(UTF_8);
        if (path.equals("/page/trip")) return orders.containsKey(p.get("orderId")) ? Catalogue.html("行程分享", orders.get(p.get("orderId")).get("start_poinit") + " → " + orders.get(p.get("orderId")).get("end_point")) : null;
        if (path.startsWith("/page/")) return cat.page(path.substring(6), p, host);
        if (path.startsWith("/share/") && !path.startsWith("/share/getCity")) return cat.page(path.substring(7), p, host);
        if (path.startsWith("/standin/")) return control(path.substring(9), p);
        String k = path.replaceFirst("^/ic/", "/travel/mobile/");
        Object r = cat.answer(k, p, host);
        if (r != null) return r;
        String a = ex.getRequestHeaders().getFirst("X-Authorization");
        String uid = a == null ? null : tokens.get(a.replaceFirst("^Bearer ", ""));
        Map<String, Object> u = uid == null ? null : users.get(uid);
        if (u == null && !OPEN.contains(k)) return err(905, "登录已失效，请重新登录");
        switch (k) {
            case "/user/checkUnfinishedOrder": {
                Map<String, Object> o = u == null ? null : active(uid);
                int st = o == null ? 0 : i(o.get("order_status"));
                return ok(m("check1", st > 0 && st < 20 ? 1 : 0, "check2", st == 20 ? 1 : 0, "orderId", o == null ? null : o.get("order_id"),
                        "orderType", o == null ? null : "1", "payId", null, "checkMessage", o == null ? "" : st == 20 ? "您有未支付订单" : "您有未完成订单"));
            }
            case "/user/sendCode": {
                String phone = String.valueOf(p.get("phone"));
                if (!phone.matches("1\\d{10}")) return err(1, "请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
                System.out.println("[stand-in] login code for " + phone + ": " + code);
                return ok(m());
            }
            case "/user/login": {
                String phone = String.valueOf(p.get("phone"));
                String[] c = codes.get(phone);
                if (c == null || !c[0].equals(p.get("code"))) return err(1, "验证码错误");
                if (System.currentTimeMillis() - l(c[1]) > 5 * 60000) return err(1, "验证码已过期，请重新获取");
                codes.remove(phone);
                Map<String, Object> nu = user(phone);
                if (nu == null) {
                    String id = String.valueOf(++seq);
                    users.put(id, nu = m("uid", id, "username", phone, "nikename", "用户" + phone.substring(7), "userHeader", null));
                }
                String token = UUID.randomUUID().toString().replace("-", ""), id = s(nu, "uid");
                tokens.values().removeIf(id::equals);
                tokens.put(token, id);
                ex.getResponseHeaders().set("X-Authorization", token);
                return ok(userView(nu));
            }
            case "/user/getUserInfo": {
                Map<String, Object> v = userView(u);
                v.putAll(m("tabCouponSize", usable(uid).size(), "tshareCouponSize", 0, "poolingCouponSize", 0, "realCheck", i(u.get("realCheck"))));
                return ok(v);
            }
            case "/user/editUserInfo": {
                String nick = p.get("nikename"), head = p.get("userHeader");
                if (nick == null || nick.trim().isEmpty()) return err(1, "用户昵称不能为空");
                u.put("nikename", nick);
                if (head != null && !head.isEmpty() && !"null".equals(head)) u.put("userHeader", head);
                return ok(userView(u));
            }
            case "/user/realFaceUpload":
                u.put("realCheck", i(p.get("realCheck")));
                u.put("realCheckPic", p.get("realCheckPic"));
                return ok(m());
            case "/upload": {
                if (p.get("_file") == null) return err(1, "没有收到文件");
                String f = String.valueOf(p.get("_filename")), name = "/upload/" + (++seq) + (f.contains(".") ? f.substring(f.lastIndexOf('.')) : "");
                files.put(name, p.get("_file").getBytes(ISO_8859_1));
                return ok(m("fileUrl", name));
            }
            case "/user/getMyWallet": return ok(m("remainder", 0, "consumeItemList", mine(wallet, uid)));
            case "/user/messages/getAllPassengerMessage": return ok(m("messageList", mine(messages, uid)));
            case "/travel/mobile/getTodayCoupon": return ok(m("tabCouponList", usable(uid)));
            case "/user/getMyCoupon": return ok(m("tshareCoupons", new ArrayList<>()));
            case "/user/getAllCouponByType": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : mine(coupons, uid))
                    if ("0".equals(p.get("type")) ? c.containsKey("_used") : !c.containsKey("_used") && l(c.get("end")) < System.currentTimeMillis()) l.add(c);
                return ok(l);
            }
            case "/travel/mobile/getPassengerUserInfo": return ok(m("home", u.get("home"), "company", u.get("company")));
            case "/travel/mobile/setPassengerUserHome":
            case "/travel/mobile/setPassengerUserCompany":
                if (Double.isNaN(d(p.get("latitude"), Double.NaN)) || Double.isNaN(d(p.get("longitude"), Double.NaN))) return err(1, "地址坐标无效");
                u.put(k.endsWith("Home") ? "home" : "company", m("mainAddress", p.get("mainAddress"), "detailAddress", p.get("detailAddress"),
                        "latitude", p.get("latitude"), "longitude", p.get("longitude")));
                return ok(m());
            case "/travel/mobile/getNearCar": {
                List<Object> cars = new ArrayList<>();
                double lat = d(p.get("latitude")), lng = d(p.get("longitude")), km = d(p.get("distance"), 8);
                for (Map<String, Object> dr : drivers.values())
                    if (free(dr, "") && dist(lat, lng, d(dr.get("latitude")), d(dr.get("longitude"))) <= km)
                        cars.add(m("driverId", dr.get("uid"), "latitude", dr.get("latitude"), "longitude", dr.get("longitude"),
                                "direction", d(dr.get("direction")), "nikename", dr.get("nikename"), "username", dr.get("username")));
                return ok(m("carLIst", cars, "carGroupList", cat.groups(p)));
            }
            case "/travel/mobile/createOrder":
            case "/travel/mobile/createDispatchOrder": return createOrder(uid, p, k.endsWith("DispatchOrder"));
            case "/travel/mobile/getUnfinishedOrderCount": {
                List<Object> unpaid = new ArrayList<>(), ids = new ArrayList<>();
                for (Map<String, Object> o : mine(orders.values(), uid, "passenger_id")) {
                    int st = i(o.get("order_status"));
                    if (st == 20) unpaid.add(o); else if (st >= 1 && st < 20) ids.add(o.get("order_id"));
                }
                int block = unpaid.isEmpty() && ids.isEmpty() ? 0 : 1;
                return ok(m("UnfinishedOrderCount", ids.size(), "unpaidOrderCount", unpaid.size(), "checkOrder", block,
                        "checkDispatchOrder", block, "unpaidTabOrderList", unpaid, "tabOrderIdList", ids));
            }
            case "/travel/mobile/getAllOrder": {
                List<Object> l = new ArrayList<>();
                List<Map<String, Object>> all = mine(orders.values(), uid, "passenger_id");
                int t = i(p.get("type")), page = Math.max(1, i(p.get("offset"))), n = 0;
                for (Map<String, Object> o : all) {
                    int st = i(o.get("order_status"));
                    boolean booked = i(o.get("order_type")) == 2 && (st == 1 || st == 5);
                    boolean in = t == 1 ? booked : t == 2 ? st >= 1 && st <= 15 && !booked : t == 3 ? st == 20 : t == 4 ? st == 25
                            : t == 5 ? st == 35 : t == 6 && (st == 30 || st == 40 || st == 45);
                    if (in && n++ >= (page - 1) * 10 && l.size() < 10) l.add(o);
                }
                return ok(m("orderList", l));
            }
            case "/travel/mobile/getShareTripUrl": {
                Map<String, Object> o = orders.get(p.get("orderId"));
                return o == null ? err(1, "订单不存在") : ok(m("restUrl", host + "/page/trip?orderId=" + o.get("order_id"), "title", "我的行程",
                        "description", o.get("start_poinit") + " → " + o.get("end_point"), "picUrl", null));
            }
            default:
                return orderCall(k, p, uid);
        }
    }

    /** Calls on one of the caller's own orders. */
    private Object orderCall(String k, Map<String, String> p, String uid) {
        Map<String, Object> o = orders.get(p.containsKey("orderId") ? p.get("orderId") : p.get("order_id"));
        boolean any = k.startsWith("/user/") && k.contains("nvoice");
        if (!any && (o == null || !uid.equals(o.get("passenger_id")))) return k.startsWith("/travel/mobile/") || k.startsWith("/rent/") ? err(1, "订单不存在") : err(404, "未知接口 " + k);
        int st = any ? 0 : i(o.get("order_status"));
        long now = System.currentTimeMillis();
        switch (k) {
            case "/travel/mobile/getOrderInfo": {
                Map<String, Object> dr = drivers.get(o.get("driver_id"));
                return ok(m("tabOrder", o, "tabPay", o.get("_pay"), "driverTabUser", dr, "tabcar", dr == null ? null : dr.get("car"),
                        "orderPayItemList", o.getOrDefault("_items", List.of()), "tabCouponList", usable(uid), "tabCarGroup", cat.group(s(o, "carGroupId"))));
            }
            case "/travel/mobile/setCancle":
            case "/travel/mobile/cancelOrder":
                if (st != 1 && st != 5 && st != 30) return err(1, "当前订单状态不能取消");
                o.putAll(m("order_status", 30, "cal_reason_note", p.getOrDefault("reasonNote", "乘客取消订单"), "_cancelReason", p.get("reasonNumber")));
                return ok(m("orderId", o.get("order_id")));
            case "/travel/mobile/insertPolice":
                ls(o.computeIfAbsent("_alarms", x -> new ArrayList<>())).add(m("lon", p.get("lon"), "lat", p.get("lat"), "time", now));
                return ok(m(), "报警信息已发送，平台将立即处理");
            case "/travel/mobile/getInTravelInfo": {
                Map<String, Object> c = st >= 20 ? mp(mp(o.get("_pay")).get("info")) : st == 15
                        ? Catalogue.price(cat.group(s(o, "carGroupId")), pathKm(o), Math.round((now - l(o.get("start_time"))) / 60000.0), l(o.get("start_time"))) : null;
                if (c == null) return err(1, "行程尚未开始");
                return ok(m("totalCost", num(d(c.get("totalCost"))), "total_distance2", c.get("mileage"), "drivedTimeStr", l(c.get("minute")) + "分钟"));
            }
            case "/travel/mobile/saveComplaint": {
                if (i(o.get("complaintStatus")) != 0) return err(1, "您已投诉过该订单");
                if (st == 1 || st == 30 || st == 40) return err(1, "该订单状态下不能投诉");
                StringBuilder all = new StringBuilder();
                for (String f : new String[]{"Driver", "Car", "Travel"})
                    all.append(p.getOrDefault("complaintContentFor" + f, "").trim()).append(p.getOrDefault("complaintTagListFor" + f, "").trim());
                if (all.length() == 0) return err(1, "请填写投诉内容或选择投诉标签");
                Map<String, Object> c = new LinkedHashMap<>(p);
                c.put("time", now);
                o.putAll(m("complaintStatus", 1, "_complaint", c));
                return ok(m());
            }
            case "/travel/mobile/setUserEvaluation": {
                if (st != 25) return err(1, st == 35 ? "该订单已评价" : "订单未支付，暂不能评价");
                int ev = (int) Math.round(d(p.get("evaluation"), 0));
                if (ev < 1 || ev > 5) return err(1, "请选择评价星级");
                List<Object> tags = new ArrayList<>();
                for (String t : String.valueOf(p.getOrDefault("tags", "")).replaceAll("[\\[\\]\"]", "").split(",")) if (!t.trim().isEmpty()) tags.add(t.trim());
                o.putAll(m("evaluation", ev, "evaluationTagList", tags, "order_status", 35));
                return ok(m());
            }
            case "/travel/mobile/payOrder": {
                if (st != 20) return err(1, "该订单当前不需要支付");
                Map<String, Object> pay = mp(o.get("_pay")), c = null;
                String cid = p.getOrDefault("coupon_id", "");
                if (!cid.isEmpty() && !"null".equals(cid) && !"0".equals(cid)) {
                    for (Map<String, Object> x : usable(uid)) if (cid.equals(x.get("id"))) c = x;
                    if (c == null) return err(1, "优惠券不可用");
                }
                double fare = d(pay.get("pay_amount")), off = c == null ? 0 : Math.min(fare, d(c.get("data")));
                if (fare - off > 0) {
                    String no = "P" + o.get("order_id") + "T" + now, amount = num(r2(fare - off));
                    // The wxcharge map has the shape of a WeChat Pay app payment request
                    // ("Sign=WXPay" package, prepayid, noncestr, timestamp, sign), but its values
                    // are made up locally. The appid and partnerid are fixed to "standin", the
                    // prepayid is this server's own trade number, and the sign is only that
                    // number's hashCode in hex. A real payment request carries a prepay id issued
                    // by WeChat Pay and a signature computed with the merchant key. The charge
                    // string here likewise carries no signature at all.
                    return ok(m("needPay", "1", "charge", "out_trade_no=" + no + "&total_amount=" + amount + "&subject=行程费用",
                            "wxcharge", m("appid", "standin", "partnerid", "standin", "prepayid", no, "package", "Sign=WXPay",
                                    "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(now / 1000),
                                    "sign", Integer.toHexString(no.hashCode()), "extdata", o.get("order_id"))), "请在支付页面完成支付");
                }
                if (c != null) c.put("_used", o.get("order_id"));
                pay.putAll(m("discount", off, "coupon_id", c == null ? null : cid, "pay_way", p.get("pay_way"), "pay_time", now));
                o.put("order_status", 25);
                wallet.add(0, m("id", "w" + (++seq), "_uid", uid, "genreType", "1", "title", "网约车行程", "payType", "1", "payWay", p.get("pay_way"),
                        "consumeTime", String.valueOf(now), "consumeMoney", fare, "consumeTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)),
                        "genreTypeStr", "行程消费", "payWayStr", c == null ? "无需支付" : "优惠券抵扣"));
                return ok(m("needPay", "0", "orderId", o.get("order_id")));
            }
            case "/rent/queryOrderInfo": {
                Map<String, Object> dr = drivers.get(o.get("driver_id")), g = cat.group(s(o, "carGroupId")), car = dr == null ? null : mp(dr.get("car"));
                Map<String, Object> pay = o.containsKey("_pay") ? mp(o.get("_pay")) : null;
                return ok(m("orderType", i(o.get("order_type")) == 1 ? "即时用车" : "预约用车", "payDetails", o.getOrDefault("_items", List.of()),
                        "tshareOrder", m("id", o.get("order_id"), "startTime", l(o.get("start_time")) > 0 ? o.get("start_time") : o.get("timestamp"),
                                "endTime", o.get("end_time"), "orderAmount", pay == null ? o.get("exp_amount") : pay.get("pay_amount")),
                        "tshareCar", car == null ? null : m("carPlateNumber", car.get("car_plate_number"), "carPic", car.get("car_pic"), "carBrand", car.get("car_brand"),
                                "carModel", car.get("car_model"), "carGroup", g, "tagList", g.get("tagList")),
                        "tshareCarRealtime", dr == null ? null : m("latitude", dr.get("latitude"), "longitude", dr.get("longitude")), "tshareCarGroup", g));
            }
            case "/user/getInvoice": return ok(m("tabInvoiceList", mine(invoices, uid)));
            case "/user/getUnInvoice": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> x : invoicable(uid))
                    l.add(m("id", x.get("order_id"), "timestamp", x.get("end_time"), "startPoint", x.get("start_poinit"), "endPoint", x.get("end_point"),
                            "key", x.get("order_id"), "orderFrom", "1", "orderFromStr", "网约车"));
                return ok(m("tabOrders", l));
            }
            case "/user/getInvoiceAmount":
            case "/user/applyInvoice": {
                List<Map<String, Object>> chosen = new ArrayList<>(), can = invoicable(uid);
                double sum = 0;
                for (String id : orderIds(p.get("orderIds"))) for (Map<String, Object> x : can) if (id.equals(x.get("order_id"))) { chosen.add(x); sum += d(mp(x.get("_pay")).get("pay_amount")); }
                if (chosen.isEmpty()) return err(1, "所选订单不能开票");
                if (k.endsWith("Amount")) return ok(m("totalAmount", r2(sum), "invoice_content", "客运服务费"));
                boolean mail = "0".equals(p.get("invoiceTypeFlg"));
                String missing = blank(p, "company_title") ? "请填写发票抬头" : "0".equals(p.get("title_type")) && blank(p, "taxpayer_number") ? "请填写纳税人识别号"
                        : mail && blank(p, "email_address") ? "请填写电子邮件" : !mail && blank(p, "addressee") ? "请填写收件人"
                        : !mail && blank(p, "contact_phone") ? "请填写收件人电话" : !mail && blank(p, "mail_address") ? "请填写接收地址" : null;
                if (missing != null) return err(1, missing);
                String id = "i" + (++seq);
                Map<String, Object> inv = m("id", id, "_uid", uid, "company_title", p.get("company_title"), "invoice_content", p.getOrDefault("invoice_content", "客运服务费"),
                        "invoice_amount", num(sum), "taxpayer_number", p.get("taxpayer_number"), "invoice_type_flg", i(p.get("invoiceTypeFlg")),
                        "email_address", p.get("email_address"), "mail_address", p.get("mail_address"), "addressee", p.get("addressee"),
                        "contact_phone", p.get("contact_phone"), "title_type", i(p.get("title_type")), "invoice_flg", 1, "note", p.get("note"), "time", now);
                invoices.add(0, inv);
                List<Object> ids = new ArrayList<>();
                for (Map<String, Object> x : chosen) { x.put("_invoiceId", id); ids.add(x.get("order_id")); }
                inv.put("orderIds", ids);
                addMessage(uid, "发票申请已提交", "您申请的" + num(sum) + "元发票已提交，开具后将按您选择的方式寄送。");
                return ok(m("invoiceId", id));
            }
            default:
                return err(404, "未知接口 " + k);
        }
    }

    private Object createOrder(String uid, Map<String, String> p, boolean dispatch) {
        if (active(uid) != null) return err(1, "您有未完成或未支付的订单，请处理后再下单");
        Map<String, Object> g = cat.group(p.get("carGroupId"));
        if (g == null) return err(1, "请选择车型");
        double sLat = d(p.get("start_poinit_location_lat"), Double.NaN), sLng = d(p.get("start_poinit_location_lon"), Double.NaN),
                eLat = d(p.get("end_point_location_lat"), Double.NaN), eLng = d(p.get("end_point_location_lon"), Double.NaN);
        if (Double.isNaN(sLat + sLng + eLat + eLng)) return err(1, "请选择上车地点和目的地");
        String id = String.valueOf(++seq);
        long now = System.currentTimeMillis(), appt = l(p.get("appointment_time"));
        Map<String, Object> o = new LinkedHashMap<>(p);
        o.putAll(m("id", id, "order_id", id, "passenger_id", uid, "driver_id", null, "order_status", 1, "timestamp", now,
                "order_type", dispatch ? 1 : 2, "order_type2", i(p.get("order_type2")), "appointment_time", appt, "show_time", appt > 0 ? appt : now,
                "start_poinit_location", List.of(sLng, sLat), "end_point_location", List.of(eLng, eLat),
                "start_poinit_location_real", null, "end_point_location_real", null, "start_time", 0, "end_time", 0,
                "exp_mileage", (int) d(p.get("exp_mileage")), "exp_time", (int) d(p.get("exp_time")),
                "exp_amount", Catalogue.price(g, d(p.get("exp_mileage")) / 1000, Math.round(d(p.get("exp_time")) / 60), appt > 0 ? appt : now).get("totalCost"),
                "substitutionFlag", i(p.get("substitutionFlag")), "evaluation", 0, "evaluationTagList", new ArrayList<>(),
                "complaintStatus", 0, "gotoPickUp", 0, "virtualNumberTime", 0, "cal_reason_note", "", "updateTimeList", m("status1", now)));
        orders.put(id, o);
        return ok(m("orderId", id));
    }

    // ---- the driver's side and the platform's admin ----
    private Object control(String what, Map<String, String> p) {
        long now = System.currentTimeMillis();
        if ((what.equals("coupon") || what.equals("message")) && !users.containsKey(p.get("uid"))) return err(1, "用户不存在");
        switch (what) {
            case "advance": return advance(p.get("orderId"), p.get("event"), p.get("lat"), p.get("lng"));
            case "coupon": return ok(m("id", addCoupon(p.get("uid"), d(p.get("amount")), (long) d(p.get("start"), now), (long) d(p.get("end"), now + 30 * 86400000L))));
            case "message": return ok(m("id", addMessage(p.get("uid"), p.get("title"), p.getOrDefault("content", ""))));
            case "version":
                setVersion(i(p.get("versionCode")), p.get("versionName"), p.getOrDefault("note", ""), "1".equals(p.get("force")));
                return ok(cat.version);
            default: return err(404, "未知接口 /standin/" + what);
        }
    }

    /**
     * Moves an order to its next state and pushes the matching message to the passenger:
     * 1 -> 5 ORDER_RECIVE (nearest free driver; none: 40 ORDER_DISPATCH_MISS), 5 -> 10 ORDER_DRIVER_ARRIVE,
     * 10 -> 15 ORDER_START, 15: LOCATION halfway the first time, then -> 20 ORDER_END with the fare.
     * lat+lng push a LOCATION there instead; event ORDER_CANCEL | DRIVER_MISS | ORDER_DISPATCH_MISS ends the order so.
     */
    public synchronized Map<String, Object> advance(String id, String event, String lat, String lng) {
        Map<String, Object> o = orders.get(id);
        if (o == null) return err(1, "订单不存在");
        int st = i(o.get("order_status"));
        long now = System.currentTimeMillis();
        Map<String, Object> dr = drivers.get(o.get("driver_id")), msg = m();
        List<Object> s = ls(o.get("start_poinit_location")), e = ls(o.get("end_point_location"));
        String type;
        if (event != null) {
            if (st < 1 || st > 15) return err(1, "订单已结束");
            int to = "ORDER_CANCEL".equals(event) ? 30 : "DRIVER_MISS".equals(event) ? 45 : "ORDER_DISPATCH_MISS".equals(event) ? 40 : 0;
            if (to == 0) return err(1, "未知事件 " + event);
            o.putAll(m("order_status", to, "cal_reason_note", to == 30 ? "司机取消了订单" : "附近暂无可用车辆"));
            type = event;
        } else if (lat != null && lng != null && dr != null && st >= 5 && st <= 15) {
            msg = move(o, dr, d(lat), d(lng));
            type = "LOCATION";
        } else if (st == 1) {
            String ban = "," + o.getOrDefault("banDriverId", "") + ",";
            for (Map<String, Object> x : drivers.values())
                if (free(x, ban) && (dr == null || dist(d(s.get(1)), d(s.get(0)), d(x.get("latitude")), d(x.get("longitude")))
                        < dist(d(s.get(1)), d(s.get(0)), d(dr.get("latitude")), d(dr.get("longitude"))))) dr = x;
            if (dr == null) {
                o.putAll(m("order_status", 40, "cal_reason_note", "附近暂无可用车辆"));
                type = "ORDER_DISPATCH_MISS";
            } else {
                o.putAll(m("driver_id", dr.get("uid"), "order_status", 5));
                msg.put("drvierInfo", m("uid", dr.get("uid"), "username", dr.get("username"), "nikename", dr.get("nikename")));
                type = "ORDER_RECIVE";
            }
        } else if (st == 5) {
            dr.putAll(m("latitude", d(s.get(1)), "longitude", d(s.get(0))));
            o.put("order_status", 10);
            type = "ORDER_DRIVER_ARRIVE";
        } else if (st == 10) {
            o.putAll(m("order_status", 15, "start_time", now, "start_poinit_location_real", s, "_track", new ArrayList<>(List.of(s))));
            msg.put("startTime", now);
            type = "ORDER_START";
        } else if (st == 15 && ls(o.get("_track")).size() < 2) {
            msg = move(o, dr, (d(s.get(1)) + d(e.get(1))) / 2, (d(s.get(0)) + d(e.get(0))) / 2);
            type = "LOCATION";
        } else if (st == 15) {
            move(o, dr, d(e.get(1)), d(e.get(0)));
            long start = l(o.get("start_time"));
            Map<String, Object> info = Catalogue.price(cat.group(s(o, "carGroupId")), pathKm(o), Math.round((now - start) / 60000.0), start);
            o.putAll(m("order_status", 20, "end_time", now, "end_point_location_real", e, "_items", info.get("_items"),
                    "_pay", m("pay_amount", info.get("totalCost"), "discount", 0, "info", info)));
            msg.putAll(m("startTime", start, "time", now));
            addMessage(s(o, "passenger_id"), "行程已结束", "您从" + o.get("start_poinit") + "到" + o.get("end_point") + "的行程已结束，费用"
                    + num(d(info.get("totalCost"))) + "元，请及时支付。");
            type = "ORDER_END";
        } else {
            return err(1, "订单当前状态不能推进");
        }
        if (!type.equals("LOCATION")) mp(o.get("updateTimeList")).put("status" + o.get("order_status"), now);
        msg.putAll(m("type", type, "orderId", id, "driverId", o.get("driver_id"), "clientId", o.get("passenger_id")));
        push.push(s(o, "passenger_id"), msg);
        return ok(m("orderId", id, "order_status", o.get("order_status"), "pushed", type));
    }

    /** Moves the driver; returns the LOCATION fields. While the trip runs the point joins the driven path. */
    private Map<String, Object> move(Map<String, Object> o, Map<String, Object> dr, double lat, double lng) {
        double la = d(dr.get("latitude")), lo = d(dr.get("longitude"));
        double dir = (Math.toDegrees(Math.atan2((lng - lo) * Math.cos(Math.toRadians(la)), lat - la)) + 360) % 360;
        dr.putAll(m("latitude", lat, "longitude", lng, "direction", r2(dir)));
        if (i(o.get("order_status")) == 15) ls(o.get("_track")).add(List.of(lng, lat));
        return m("latitude", lat, "longitude", lng, "direction", r2(dir), "speed", 0, "timestamp", System.currentTimeMillis());
    }

    private static double pathKm(Map<String, Object> o) {
        double km = 0;
        List<Object> t = ls(o.get("_track"));
        for (int x = 1; t != null && x < t.size(); x++)
            km += dist(d(ls(t.get(x - 1)).get(1)), d(ls(t.get(x - 1)).get(0)), d(ls(t.get(x)).get(1)), d(ls(t.get(x)).get(0)));
        return km;
    }

    private boolean free(Map<String, Object> dr, String ban) {
        if (ban.contains("," + dr.get("uid") + ",")) return false;
        for (Map<String, Object> o : orders.values())
            if (dr.get("uid").equals(o.get("driver_id")) && i(o.get("order_status")) >= 5 && i(o.get("order_status")) <= 15) return false;
        return true;
    }

    private Map<String, Object> active(String uid) {
        for (Map<String, Object> o : orders.values())
            if (uid.equals(o.get("passenger_id")) && i(o.get("order_status")) >= 1 && i(o.get("order_status")) <= 20) return o;
        return null;
    }

    private List<Map<String, Object>> usable(String uid) {
        List<Map<String, Object>> l = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> c : mine(coupons, uid)) if (!c.containsKey("_used") && l(c.get("start")) <= now && now <= l(c.get("end"))) l.add(c);
        l.sort((a, b) -> Double.compare(d(b.get("data")), d(a.get("data"))));
        return l;
    }

    private List<Map<String, Object>> invoicable(String uid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> o : mine(orders.values(), uid, "passenger_id"))
            if ((i(o.get("order_status")) == 25 || i(o.get("order_status")) == 35) && !o.containsKey("_invoiceId")) l.add(o);
        return l;
    }

    private static List<String> orderIds(String text) {
        List<String> ids = new ArrayList<>();
        try {
            for (Object x : ls(Json.parse(text))) ids.add(x instanceof Map ? s(mp(x), "orderId") : String.valueOf(x));
        } catch (Exception e) {
            if (text != null) for (String x : text.split(",")) ids.add(x.trim());
        }
        return ids;
    }

    private static List<Map<String, Object>> mine(Collection<Map<String, Object>> all, String uid) { return mine(all, uid, "_uid"); }

    private static List<Map<String, Object>> mine(Collection<Map<String, Object>> all, String uid, String key) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> x : all) if (uid.equals(x.get(key))) l.add(x);
        if (key.equals("passenger_id")) Collections.reverse(l);
        return l;
    }

    private static Map<String, Object> userView(Map<String, Object> u) {
        return m("uid", u.get("uid"), "username", u.get("username"), "nikename", u.get("nikename"), "nickName", u.get("nikename"), "userHeader", u.get("userHeader"));
    }

    private static double dist(double la1, double lo1, double la2, double lo2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * r / 2), 2) + Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((lo2 - lo1) * r / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
