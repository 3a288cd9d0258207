/* Part of the backend stand-in (see BackendServer): its in-memory data and the rules on it. */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** 后台的内存状态和业务规则：用户、车辆、停车场、出入场、订单、计费和支付 */
abstract class State {

    static final int PAGE = 10;   // 分页时每页条数

    static class User {
        int id;
        String mobile, password, nick_name, sex = "", headimgurl = "", role = "1", create_time, update_time;
        List<String> cars;   // 只在种子里用
        long balance;        // 钱包余额，分
    }

    static class Car {
        int id, user_id;
        String plate_no, create_time, update_time;
    }

    static class Park {
        int id, number, status = 1;   // status 0 = 等待审核
        String name, address, price, jian, img, img1, img2, img3, owner, content;   // price 元/小时，owner 是管理员手机号，content 是介绍
        double lng, lat;
    }

    /** 停车套餐（年卡、季卡、月卡） */
    static class Card {
        int id, parking_id, number, validity_term;
        String name, original_price, price, creata_time, update_time, status = "1";
    }

    /** 商家卡套餐：商家整批买，再一张张发给顾客，顾客缴停车费时抵扣 deduction_price */
    static class Combo {
        int id, parking_id, number, status = 1;
        String name, original_price, price, deduction_price, create_time, update_time;
    }

    static class Lane {
        int id, parking_id;
        String termID, vehicleLaneID, vehicleLaneName, vehicleLaneType, chargeComputerID, chargeComputerName;
    }

    static class Notice {
        int id, ago;   // ago：种子里几分钟前发布
        String title, content, create_time;
    }

    static class Shop {
        int id, parking_id, status = 1;   // status 0 = 等待审核；位置取所选停车场的
        String mobile, name, address, introduce, condition, start_time, end_time;
        String img, img1, img2, img3, img4, img5, img6, business_license, management, identity;
    }

    /** 一次出入场（闸机记录） */
    static class Stay {
        int id, park;
        String plate;
        long in, out;   // 毫秒，out 为 0 表示还在场内
    }

    /** 订单：park 停车缴费，card 停车套餐，combo 商家卡（付款后就是商家手里的一批卡），recharge 钱包充值 */
    static class Order {
        int id, user, park, stay, card, combo, coupon, amount, disc;   // 金额都是分
        String sn, kind, plate, payType;
        long payTime, surplus;   // surplus：付款后钱包余额
        boolean paid, lowered, invoiced;   // lowered：套餐已下发到道闸
    }

    /** 用户买到的停车套餐 */
    static class Pkg {
        int user, card, park;
        String plate;
        long deadline;
    }

    /** 顾客扫码领到的一张商家卡；order 是商家买这批卡的订单 */
    static class Coupon {
        int id, user, order, park, used;
        boolean confirmed;   // 商家已确认
        String plate, time, updated;
    }

    final List<User> users = new ArrayList<>();
    final List<Car> cars = new ArrayList<>();
    final List<Park> parks = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    final List<Combo> combos = new ArrayList<>();
    final List<Lane> lanes = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<String> ads = new ArrayList<>();
    final List<Shop> shops = new ArrayList<>();
    final List<Stay> stays = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Pkg> pkgs = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<String[]> laneOpenings = new ArrayList<>();   // {时间, 停车场, 车道, 原因, 操作人}
    final Map<String, User> tokens = new HashMap<>();         // 当前有效的 token
    final Set<String> oldTokens = new HashSet<>();            // 被同一账号的新登录顶掉的 token
    final Map<String, String> sms = new HashMap<>();          // 手机号 -> 最近一条短信的验证码
    final Map<String, Integer> tickets = new HashMap<>();     // 商家卡二维码 -> 那批卡的订单 id
    final Set<String> favParks = new HashSet<>(), favShops = new HashSet<>();   // "用户id:id"
    final Map<String, Map<String, String>> invoices = new HashMap<>();
    final Map<String, String> pay = new HashMap<>();          // 支付参数（种子）
    double lastLat, lastLng;   // 客户端最后报来的位置
    boolean located;
    int seq;

    static <T> T find(List<T> l, Predicate<T> p) {
        for (T t : l) if (p.test(t)) return t;
        return null;
    }

    static <T> List<T> all(List<T> l, Predicate<T> p) {
        List<T> r = new ArrayList<>();
        for (T t : l) if (p.test(t)) r.add(t);
        return r;
    }

    // ---- 时间和金额 ----

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String stamp(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms));
    }

    static long parse(String s, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("时间格式应为 " + pattern + ": " + s);
        }
    }

    static String yuan(long fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    static int fen(String yuan) {
        return (int) Math.round(Double.parseDouble(yuan) * 100);
    }

    static String payName(String type) {
        switch (type) {
            case "wechat": return "微信支付";
            case "wallet": return "钱包支付";
            case "card": return "套餐抵扣";
            case "coupon": return "商家卡抵扣";
            case "offline": return "线下支付";
            default: return "支付宝";
        }
    }

    /** 两点间的距离，米 */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    /** 停车场离客户端最后报来的位置多少米 */
    double meters(Park p) {
        return distance(lastLat, lastLng, p.lat, p.lng);
    }

    /** 同上，千米；还不知道位置时为 "-" */
    String km(Park p) {
        return located ? String.format(Locale.ROOT, "%.2f", meters(p) / 1000) : "-";
    }

    // ---- 查找 ----

    User userByMobile(String mobile) {
        return find(users, u -> u.mobile.equals(mobile));
    }

    User userById(int id) {
        return find(users, u -> u.id == id);
    }

    /** 已上线的停车场 */
    Park park(int id) {
        return find(parks, p -> p.id == id && p.status == 1);
    }

    Park parkAny(int id) {
        return find(parks, p -> p.id == id);
    }

    Card card(int id) {
        return find(cards, c -> c.id == id);
    }

    Combo combo(int id) {
        return find(combos, c -> c.id == id);
    }

    Shop shopOf(String mobile) {
        return find(shops, s -> s.mobile.equals(mobile));
    }

    Order order(String sn) {
        return find(orders, o -> o.sn.equals(sn));
    }

    Order order(int id) {
        return find(orders, o -> o.id == id);
    }

    Stay stay(int id) {
        return find(stays, s -> s.id == id);
    }

    Stay openStay(String plate) {
        return find(stays, s -> s.plate.equals(plate) && s.out == 0);
    }

    /** 停车场还剩的车位 */
    int usable(Park p) {
        return Math.max(0, p.number - all(stays, s -> s.park == p.id && s.out == 0).size());
    }

    List<String> platesOf(User u) {
        List<String> l = new ArrayList<>();
        for (Car c : cars) if (c.user_id == u.id) l.add(c.plate_no);
        return l;
    }

    /** 商家一批卡里还没发出去的张数 */
    int left(Order batch) {
        return combo(batch.combo).number - all(coupons, c -> c.order == batch.id).size();
    }

    // ---- 闸机 ----

    void enter(String plate, int parkId, long at) {
        if (park(parkId) == null) throw new IllegalArgumentException("没有这个停车场: " + parkId);
        if (openStay(plate) != null) throw new IllegalStateException(plate + " 已在场内");
        Stay s = new Stay();
        s.id = stays.size() + 1;
        s.plate = plate;
        s.park = parkId;
        s.in = at;
        stays.add(s);
    }

    void leave(String plate, int parkId, long at) {
        Stay s = openStay(plate);
        if (s == null || s.park != parkId) throw new IllegalStateException(plate + " 不在停车场 " + parkId);
        if (at < s.in) throw new IllegalArgumentException("出场时间早于入场时间");
        s.out = at;
    }

    // ---- 订单、计费、支付 ----

    Order newOrder(String kind, User u, int park, int amount, long now) {
        Order o = new Order();
        o.id = orders.size() + 1;
        o.kind = kind;
        o.user = u.id;
        o.park = park;
        o.amount = amount;
        o.sn = kind.substring(0, 2).toUpperCase() + stamp(now) + String.format("%04d", ++seq);
        orders.add(o);
        return o;
    }

    /** 给在场的车下停车缴费单（已有未付的就用它）；车没在场内时返回 null */
    Order placeOrder(User u, String plate, long now) {
        Stay s = openStay(plate);
        if (s == null) return null;
        Order o = find(orders, x -> "park".equals(x.kind) && x.stay == s.id && !x.paid);
        if (o == null) {
            o = newOrder("park", u, s.park, 0, now);
            o.plate = plate;
            o.stay = s.id;
        }
        return o;
    }

    /** 停车计费的截止时间：出场时或现在，已付的到付款时为止 */
    long end(Order o, long now) {
        Stay s = stay(o.stay);
        long e = s.out > 0 ? s.out : now;
        return o.paid ? Math.min(e, o.payTime) : e;
    }

    /** 停车费：按停车场每小时的价格，不满一小时按一小时；有效套餐全免，否则用抵扣最多的一张商家卡 */
    void price(Order o, long now) {
        if (o.paid || !"park".equals(o.kind)) return;
        long end = end(o, now);
        o.amount = (int) ((Math.max(0, end - stay(o.stay).in) + 3599999) / 3600000) * fen(parkAny(o.park).price);
        o.disc = 0;
        o.coupon = 0;
        if (find(pkgs, p -> p.park == o.park && p.plate.equals(o.plate) && p.deadline > end) != null) {
            o.disc = o.amount;
            return;
        }
        for (Coupon c : coupons) {
            int d = fen(combo(order(c.order).combo).deduction_price);
            if (c.user == o.user && c.park == o.park && c.used == 0 && d > o.disc) {
                o.disc = Math.min(d, o.amount);
                o.coupon = c.id;
            }
        }
    }

    int due(Order o) {
        return o.amount - o.disc;
    }

    /** 付款成功（支付平台的通知、钱包扣款、抵扣或线下收款）后的处理；不成功时返回 false */
    boolean settle(Order o, String type, long now) {
        if (o.paid) return false;
        price(o, now);
        User u = userById(o.user);
        if ("wallet".equals(type)) {
            if ("recharge".equals(o.kind) || u.balance < due(o)) return false;
            u.balance -= due(o);
        }
        if ("recharge".equals(o.kind)) u.balance += o.amount;
        o.surplus = u.balance;
        o.paid = true;
        o.payType = type;
        o.payTime = now;
        Coupon c = find(coupons, k -> k.id == o.coupon);
        if (c != null) {
            c.used = 1;
            c.updated = time(now);
        }
        if ("card".equals(o.kind)) {
            Card card = card(o.card);
            Pkg p = find(pkgs, k -> k.card == card.id && k.plate.equals(o.plate) && k.user == o.user);
            if (p == null) {
                p = new Pkg();
                p.user = o.user;
                p.card = card.id;
                p.park = card.parking_id;
                p.plate = o.plate;
                pkgs.add(p);
            }
            p.deadline = Math.max(p.deadline, now) + card.validity_term * 86400000L;
        }
        return true;
    }

    /** 某停车场在 [from, to) 内收到的钱，分：{停车费, 套餐和商家卡} */
    long[] income(int park, long from, long to) {
        long[] r = new long[2];
        for (Order o : orders) {
            if (o.paid && o.park == park && o.payTime >= from && o.payTime < to && !"recharge".equals(o.kind)) {
                r["park".equals(o.kind) ? 0 : 1] += due(o);
            }
        }
        return r;
    }
}
