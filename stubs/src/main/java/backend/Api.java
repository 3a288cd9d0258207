/* Part of the backend stand-in (see BackendServer): one handler per /app/... path the app calls. */
package backend;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** 应用调用的每个 /app/... 路径：参数来自表单，答复 LzyResponse 的 data（字段名同应用的实体类） */
abstract class Api extends State {

    /** 一次请求的参数；上传时还有一个文件 */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName;
        String origin;   // 客户端请求的地址（协议和主机），服务器给出的链接用它

        String s(String k) {
            return p.get(k);
        }

        /** 必填的文本参数 */
        String need(String k, String msg) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(msg);
            return v.trim();
        }

        String need(String k) {
            return need(k, "请将信息填写完毕");
        }

        int i(String k) {
            return Integer.parseInt(need(k, "缺少参数 " + k));
        }
    }

    /** 业务上的失败：答复 code 0 和这条提示 */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static final Object NOT_FOUND = new Object();
    static final SecureRandom RANDOM = new SecureRandom();

    abstract String baseUrl();

    abstract String saveUpload(byte[] data, String fileName);

    /** 种子里的路径变成本服务器的地址；应用传回的完整地址原样返回 */
    String url(String path) {
        return path != null && path.startsWith("/") ? baseUrl() + path : path;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RANDOM.nextInt(256)));
        return sb.toString();
    }

    static String plate(Req q) {
        String p = q.need("plate_no", "请输入车牌号").toUpperCase();
        if (!p.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw new Fail("车牌号格式不正确");
        return p;
    }

    /** 请求失败时，不看 code 的调用方仍要读的 data */
    Object failData(String path) {
        switch (path) {
            case "/app/user/info": return m("sex", "");
            case "/app/parking/info": return m("imgs", m());
            case "/app/parking/index":
            case "/app/shop/index":
            case "/app/recharge/log": return m("data", new ArrayList<>());
            case "/app/recharge/getWallet":
            case "/app/statistics/statisticsDetails": return m();
            default: return null;
        }
    }

    User login(Req q) {
        String t = q.s("token");
        User u = t == null ? null : tokens.get(t);
        if (u == null) throw new Fail(oldTokens.contains(t) ? "该账号已在别处登录" : "请先登录");
        return u;
    }

    User merchant(Req q) {
        User u = login(q);
        if (!"2".equals(u.role)) throw new Fail("您还不是商家");
        return u;
    }

    User owner(Req q) {
        User u = login(q);
        if (!"3".equals(u.role)) throw new Fail("您不是停车场管理员");
        return u;
    }

    Park owned(User owner, int parkId) {
        Park p = park(parkId);
        if (p == null || !owner.mobile.equals(p.owner)) throw new Fail("不是您管理的停车场");
        return p;
    }

    Object route(String path, Req q, long now) {
        switch (path) {
            case "/app/base/token":
                if (oldTokens.contains(q.s("token"))) throw new Fail("该账号已在别处登录");
                return null;
            case "/app/msg/send": return sendSms(q);
            case "/app/register/register": return register(q, now);
            case "/app/login/login": return login(q, now);
            case "/app/my/setPassword": return setPassword(q);
            case "/app/user/info": return userInfo(login(q));
            case "/app/user/setInfo": return setInfo(q, now);
            case "/app/car/index": return myCars(login(q));
            case "/app/car/add": return addCar(q, now);
            case "/app/car/delete": return deleteCar(q);
            case "/app/parking/index": return parkList(q);
            case "/app/parking/info": return parkImages(q);
            case "/app/parking/parkings": return parkNames();
            case "/app/parking/add": return addPark(q, now);
            case "/app/favorites/add": return favorite(favParks, q, "parking_id", park(q.i("parking_id")) != null);
            case "/app/favorites/delete": return favorite(favParks, q, "parking_id", null);
            case "/app/favorites/index": return favoriteParks(login(q));
            case "/app/favorites_shop/add": return favorite(favShops, q, "shop_id", shop(q.i("shop_id")) != null);
            case "/app/favorites_shop/delete": return favorite(favShops, q, "shop_id", null);
            case "/app/favorites_shop/index": return favoriteShops(login(q));
            case "/app/shop/index": return shopList(q);
            case "/app/shop/info": return shopInfo(q);
            case "/app/shop/apply": return applyShop(q);
            case "/app/shop/set": return setShop(q);
            case "/app/card/index": return cardList(q);
            case "/app/card/buy": return buyCard(q, now);
            case "/app/user/card": return myPackages(login(q));
            case "/app/combo/index": return comboList(q);
            case "/app/combo/buy": return buyCombo(q, now);
            case "/app/order/payment": return payment(q, "park", now);
            case "/app/card/payment": return payment(q, "card", now);
            case "/app/combo/payment": return payment(q, "combo", now);
            case "/app/recharge/recharge": return recharge(q, now);
            case "/app/shop_combo/index": return myBatches(merchant(q));
            case "/app/shop_combo/send": return sendCombo(q);
            case "/app/shop_combo/confirmReceive": return claimList(merchant(q));
            case "/app/shop_combo/implementConfirmReceive": return confirmClaim(q, now);
            case "/app/user/combo": return myCoupons(q);
            case "/app/user/empower": return empowerList(owner(q));
            case "/app/user/empower_lower": return empowerLower(q);
            case "/app/user/pay_shop_combo": return offlineCombo(q, now);
            case "/app/user/getLane": return laneList(q);
            case "/app/user/authorization": return openLane(q, now);
            case "/app/user/getOrExitRecord": return records(login(q), now);
            case "/app/user/invoice": return invoice(q, now);
            case "/app/order/placeOrder": return placeOrder(q, now);
            case "/app/order/getPlaceOrder": return bill(q, now);
            case "/app/recharge/getWallet": return m("money", yuan(login(q).balance));
            case "/app/recharge/log": return rechargeLog(login(q));
            case "/app/recharge/walletLog": return walletLog(login(q), now);
            case "/app/statistics/statisticsList": return statisticsList(owner(q), now);
            case "/app/statistics/statisticsDetails": return statisticsDetails(q, now);
            case "/app/notice/index": return noticeList();
            case "/app/notice/advertisement": return adList();
            case "/app/uploads/index":
                if (q.file == null || q.file.length == 0) throw new Fail("请选择要上传的文件");
                return saveUpload(q.file, q.fileName);
            default: return NOT_FOUND;
        }
    }

    // ---- 账号 ----

    Object sendSms(Req q) {
        String mobile = q.need("mobile", "请输入手机号");
        if (!mobile.matches("\\d{11}")) throw new Fail("手机号格式不正确");
        sms.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        return null;
    }

    void checkSms(String mobile, String code) {
        if (code == null || !code.equals(sms.get(mobile))) throw new Fail("验证码错误");
        sms.remove(mobile);
    }

    Object register(Req q, long now) {
        String mobile = q.need("mobile", "请输入手机号"), password = q.need("password", "请输入密码");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        if (userByMobile(mobile) != null) throw new Fail("该手机号已注册");
        if (password.length() < 6) throw new Fail("密码至少6位");
        checkSms(mobile, q.s("sms_code"));
        User u = new User();
        u.id = users.size() + 1;
        u.mobile = mobile;
        u.password = password;
        u.nick_name = "用户" + mobile.substring(7);
        u.create_time = u.update_time = time(now);
        users.add(u);
        return null;
    }

    /** 登录发一个新 token；同一账号之前的 token 就此作废 */
    Object login(Req q, long now) {
        User u = userByMobile(q.need("mobile", "请输入手机号"));
        if (u == null || !u.password.equals(q.s("password"))) throw new Fail("账号或密码错误");
        tokens.entrySet().removeIf(e -> e.getValue() == u && oldTokens.add(e.getKey()));
        String token = hex(16);
        tokens.put(token, u);
        return m("id", u.id, "mobile", u.mobile, "nick_name", u.nick_name, "headimgurl", url(u.headimgurl),
                "sex", u.sex, "token", token, "role", u.role, "create_time", u.create_time, "update_tiem", u.update_time);
    }

    Object setPassword(Req q) {
        String mobile = q.need("mobile", "请输入手机号"), password = q.need("password", "请输入密码");
        User u = userByMobile(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        if (!password.equals(q.s("password_affirm"))) throw new Fail("两次输入的密码不一致");
        if (password.length() < 6) throw new Fail("密码至少6位");
        checkSms(mobile, q.s("code"));
        u.password = password;
        return null;
    }

    Object userInfo(User u) {
        return m("account", u.mobile, "nick_name", u.nick_name, "mobile", u.mobile, "sex", u.sex,
                "register_time", u.create_time, "headimgurl", url(u.headimgurl));
    }

    Object setInfo(Req q, long now) {
        User u = login(q);
        String sex = q.s("sex");
        if (sex != null && !sex.matches("boy|girl")) throw new Fail("性别只能是 boy 或 girl");
        u.nick_name = q.need("nick_name", "请填写昵称");
        u.sex = sex == null ? u.sex : sex;
        u.headimgurl = q.s("headimgurl") == null ? u.headimgurl : q.s("headimgurl");
        u.update_time = time(now);
        return null;
    }

    Object myCars(User u) {
        return all(cars, c -> c.user_id == u.id);
    }

    Object addCar(Req q, long now) {
        User u = login(q);
        String plate = plate(q);
        if (platesOf(u).contains(plate)) throw new Fail("该车辆已添加");
        Car c = new Car();
        c.id = cars.isEmpty() ? 1 : cars.get(cars.size() - 1).id + 1;
        c.user_id = u.id;
        c.plate_no = plate;
        c.create_time = c.update_time = time(now);
        cars.add(c);
        return null;
    }

    Object deleteCar(Req q) {
        User u = login(q);
        int id = q.i("id");
        if (!cars.removeIf(c -> c.id == id && c.user_id == u.id)) throw new Fail("没有这辆车");
        return null;
    }

    // ---- 停车场 ----

    /** 记下客户端的位置 */
    void locate(String lat, String lng) {
        if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) return;
        lastLat = Double.parseDouble(lat);
        lastLng = Double.parseDouble(lng);
        located = true;
    }

    /** 近的在前，距离单位米 */
    Object parkList(Req q) {
        locate(q.s("latitude"), q.s("longitude"));
        List<Park> l = all(parks, p -> p.status == 1);
        if (located) l.sort(Comparator.comparingDouble(this::meters));
        int page = q.s("page") == null ? 0 : q.i("page");
        List<Object> rows = new ArrayList<>();
        for (int i = page * PAGE; i >= 0 && i < l.size() && i < (page + 1) * PAGE; i++) {
            Park p = l.get(i);
            rows.add(m("id", p.id, "name", p.name, "img", url(p.img), "jian", p.jian,
                    "distance", located ? String.valueOf(Math.round(meters(p))) : "-", "price", p.price,
                    "usable_number", usable(p), "address", p.address));
        }
        return m("data", rows, "page", page, "total", l.size());
    }

    Object parkImages(Req q) {
        Park p = park(q.i("id"));
        if (p == null) throw new Fail("没有这个停车场");
        return m("imgs", m("img1", url(p.img1), "img2", url(p.img2), "img3", url(p.img3)));
    }

    Object parkNames() {
        List<Object> l = new ArrayList<>();
        for (Park p : all(parks, p -> p.status == 1)) l.add(m("id", p.id, "name", p.name));
        return l;
    }

    /** 新停车场等审核（见 BackendServer.approvePark）；调用方不发 token，发了就记下管理员 */
    Object addPark(Req q, long now) {
        Park p = new Park();
        p.name = q.need("name");
        p.address = q.need("address");
        p.content = q.need("content");
        p.img = p.img1 = q.need("img");
        p.number = Integer.parseInt(q.need("number", "请填写车位数"));
        String[] keys = {"year_price", "quarter_price", "month_price"}, names = {"年卡", "季卡", "月卡"};
        int[] prices = new int[3], days = {365, 90, 30};
        for (int i = 0; i < 3; i++) {
            prices[i] = fen(q.need(keys[i]));
            if (prices[i] <= 0 || p.number < 0) throw new Fail("请填写正确的数字");
        }
        User u = q.s("token") == null ? null : tokens.get(q.s("token"));
        p.owner = u == null ? null : u.mobile;
        p.status = 0;
        p.id = parks.get(parks.size() - 1).id + 1;
        parks.add(p);
        for (int i = 0; i < 3; i++) {
            Card c = new Card();
            c.id = cards.size() + 1;
            c.parking_id = p.id;
            c.name = names[i];
            c.price = c.original_price = yuan(prices[i]);
            c.validity_term = days[i];
            c.creata_time = c.update_time = time(now);
            cards.add(c);
        }
        return p.id;
    }

    // ---- 收藏 ----

    /** exists 为 null 是取消收藏 */
    Object favorite(Set<String> set, Req q, String key, Boolean exists) {
        String k = login(q).id + ":" + q.i(key);
        if (exists == null && !set.remove(k)) throw new Fail("没有收藏");
        if (exists != null && !exists) throw new Fail("不存在");
        if (exists != null && !set.add(k)) throw new Fail("已经收藏过了");
        return null;
    }

    /** users.entity.ParkList 的形状，距离单位千米 */
    Object parkCard(Park p) {
        return m("parking_id", p.id, "name", p.name, "address", p.address, "distance", km(p), "img", url(p.img));
    }

    Object favoriteParks(User u) {
        List<Object> l = new ArrayList<>();
        for (Park p : all(parks, p -> favParks.contains(u.id + ":" + p.id))) l.add(parkCard(p));
        return l;
    }

    Object favoriteShops(User u) {
        List<Object> l = new ArrayList<>();
        for (Shop s : all(shops, s -> s.status == 1 && favShops.contains(u.id + ":" + s.id))) {
            l.add(m("shop_id", s.id, "name", s.name, "address", s.address, "distance", km(parkAny(s.parking_id)), "img", url(s.img)));
        }
        return l;
    }

    // ---- 商家 ----

    Shop shop(int id) {
        return find(shops, s -> s.id == id && s.status == 1);
    }

    /** 商家按离客户端的距离排，单位千米 */
    Object shopList(Req q) {
        locate(q.s("latitude"), q.s("longitude"));
        List<Shop> l = all(shops, s -> s.status == 1);
        if (located) l.sort(Comparator.comparingDouble(s -> meters(parkAny(s.parking_id))));
        List<Object> rows = new ArrayList<>();
        for (Shop s : l) {
            rows.add(m("id", s.id, "name", s.name, "introduce", s.introduce, "address", s.address,
                    "distance", km(parkAny(s.parking_id)), "img", url(s.img)));
        }
        return m("data", rows);
    }

    Object shopInfo(Req q) {
        Shop s = shop(q.i("id"));
        if (s == null) throw new Fail("没有这个商家");
        return m("id", s.id, "name", s.name, "address", s.address, "distance", km(parkAny(s.parking_id)),
                "introduce", s.introduce, "condition", s.condition, "img", url(s.img), "img1", url(s.img1),
                "img2", url(s.img2), "img3", url(s.img3), "img4", url(s.img4), "img5", url(s.img5), "img6", url(s.img6),
                "start_time", s.start_time, "end_time", s.end_time);
    }

    /** 申请和设置共有的字段；business_scope 是所选停车场的名字 */
    void fillShop(Shop s, Req q) {
        s.name = q.need("name");
        s.address = q.need("address");
        s.introduce = q.need("introduce");
        s.condition = q.need("condition");
        String park = q.need("business_scope", "请选择停车场");
        Park p = find(parks, x -> x.status == 1 && x.name.equals(park));
        if (p == null) throw new Fail("没有这个停车场");
        s.parking_id = p.id;
        s.img = q.need("img", "请上传门店照片");
        s.img1 = q.s("img1");
        s.img2 = q.s("img2");
        s.img3 = q.s("img3");
    }

    /** 成为商家的申请，等审核（见 BackendServer.approveShop） */
    Object applyShop(Req q) {
        User u = login(q);
        if (!"1".equals(u.role) || shopOf(u.mobile) != null) throw new Fail("您已经是商家了，请勿重复申请");
        Shop s = new Shop();
        fillShop(s, q);
        s.business_license = q.need("business_license");
        s.management = q.need("management");
        s.identity = q.need("identity");
        s.start_time = q.s("start_time");
        s.end_time = q.s("end_time");
        s.mobile = u.mobile;
        s.status = 0;
        s.id = shops.size() + 1;
        shops.add(s);
        return null;
    }

    /** 门店设置：结束时间的参数名是 ent_time；img4..img6 是优惠券图片，空串表示没有 */
    Object setShop(Req q) {
        Shop s = shopOf(merchant(q).mobile);
        if (s == null) throw new Fail("您还没有门店");
        fillShop(new Shop(), q);   // 先检查一遍，出错时门店不变
        String start = q.need("start_time"), end = q.need("ent_time");
        fillShop(s, q);
        s.start_time = start;
        s.end_time = end;
        String[] c = new String[3];
        for (int i = 0; i < 3; i++) c[i] = "".equals(q.s("img" + (4 + i))) ? null : q.s("img" + (4 + i));
        s.img4 = c[0];
        s.img5 = c[1];
        s.img6 = c[2];
        return null;
    }

    // ---- 停车套餐和商家卡 ----

    Object cardList(Req q) {
        Park p = park(q.s("parking_id") == null ? 0 : q.i("parking_id"));
        if (p == null) throw new Fail("请先选择停车场");
        return all(cards, c -> c.parking_id == p.id);
    }

    Object buyCard(Req q, long now) {
        User u = login(q);
        Card c = card(q.i("card_id"));
        if (c == null || park(c.parking_id) == null) throw new Fail("没有这个套餐");
        Order o = newOrder("card", u, c.parking_id, fen(c.price), now);
        o.card = c.id;
        o.plate = plate(q);
        return m("order_sn", o.sn);
    }

    Object myPackages(User u) {
        List<Object> l = new ArrayList<>();
        for (Pkg p : all(pkgs, p -> p.user == u.id)) {
            l.add(m("park_name", parkAny(p.park).name, "card", card(p.card), "deadline_time", time(p.deadline), "plate_no", p.plate));
        }
        return l;
    }

    Object comboList(Req q) {
        login(q);
        Park p = park(q.i("parking_id"));
        if (p == null) throw new Fail("请先选择停车场");
        return all(combos, c -> c.parking_id == p.id && c.status == 1);
    }

    Object buyCombo(Req q, long now) {
        User u = merchant(q);
        Combo c = combo(q.i("combo_id"));
        if (c == null) throw new Fail("没有这种商家卡");
        Order o = newOrder("combo", u, c.parking_id, fen(c.price), now);
        o.combo = c.id;
        return m("order_sn", o.sn);
    }

    /** 商家手里的商家卡：每个已付的商家卡订单是一批 */
    Object myBatches(User u) {
        List<Object> l = new ArrayList<>();
        Shop shop = shopOf(u.mobile);
        for (Order o : all(orders, o -> o.paid && "combo".equals(o.kind) && o.user == u.id)) {
            Combo c = combo(o.combo);
            l.add(m("id", o.id, "user_id", u.id, "parking_id", o.park, "combo_order_id", o.id, "park_name", parkAny(o.park).name,
                    "shop_name", shop == null ? u.nick_name : shop.name, "combo_name", c.name, "sum_number", c.number,
                    "number", left(o), "create_time", time(o.payTime), "update_time", time(o.payTime)));
        }
        return l;
    }

    /** 给一批里的一张卡出二维码：客户端所用主机上一次性的领取地址，扫码的应用在后面接上 &userToken=... */
    Object sendCombo(Req q) {
        User u = merchant(q);
        Order b = order(q.i("id"));
        if (b == null || !b.paid || !"combo".equals(b.kind) || b.user != u.id) throw new Fail("没有这张商家卡");
        if (q.s("parkId") != null && q.i("parkId") != b.park) throw new Fail("停车场不符");
        if (left(b) <= 0) throw new Fail("商家卡已发完");
        String ticket = hex(12);
        tickets.put(ticket, b.id);
        return m("url", q.origin + "/app/shop_combo/receive?ticket=" + ticket);
    }

    /** 扫码后打开的网页（GET）：把一张商家卡发给 userToken 的用户，记在他的第一辆车上，等商家确认 */
    String receive(String ticket, String userToken, long now) {
        Integer id = ticket == null ? null : tickets.get(ticket);
        User u = userToken == null ? null : tokens.get(userToken);
        String msg;
        if (id == null) {
            msg = "二维码无效或已被领取";
        } else if (u == null) {
            msg = "请先登录后再扫码";
        } else if (platesOf(u).isEmpty()) {
            msg = "请先添加车辆";
        } else if (left(order(id)) <= 0) {
            msg = "商家卡已发完";
        } else {
            Order b = order(id);
            tickets.remove(ticket);
            Coupon c = new Coupon();
            c.id = coupons.size() + 1;
            c.user = u.id;
            c.order = b.id;
            c.park = b.park;
            c.plate = platesOf(u).get(0);
            c.time = c.updated = time(now);
            coupons.add(c);
            msg = "领取成功：" + combo(b.combo).name + "，限" + parkAny(b.park).name + "使用";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>商家卡</title></head><body><h2>" + msg + "</h2></body></html>";
    }

    /** 顾客领走、商家还没确认的卡 */
    Object claimList(User u) {
        List<Object> l = new ArrayList<>();
        for (Coupon c : all(coupons, c -> !c.confirmed && order(c.order).user == u.id)) {
            l.add(m("id", c.id, "shop_combo_id", c.order, "media_no", c.plate, "current_time", c.time, "status", "0",
                    "lower_status", "0", "create_time", c.time, "update_time", c.updated));
        }
        return l;
    }

    Object confirmClaim(Req q, long now) {
        User u = merchant(q);
        Coupon c = find(coupons, k -> k.id == q.i("id") && !k.confirmed && order(k.order).user == u.id);
        if (c == null) throw new Fail("没有待确认的记录");
        c.confirmed = true;
        c.updated = time(now);
        return null;
    }

    /** 我的可用商家卡：领到了还没用过的（应用发 id 2，问的就是可用的） */
    Object myCoupons(Req q) {
        User u = login(q);
        List<Object> l = new ArrayList<>();
        for (Coupon c : all(coupons, c -> c.user == u.id && c.used == 0)) {
            l.add(m("id", c.id, "user_id", c.user, "shop_combo_id", c.order, "parking_id", c.park, "create_time", c.time,
                    "update_time", c.updated, "status", c.used, "parking", parkCard(parkAny(c.park))));
        }
        return l;
    }

    // ---- 停车场管理员 ----

    /** 车主买的停车套餐，等管理员下发到道闸 */
    Object empowerList(User owner) {
        List<Object> l = new ArrayList<>();
        for (Order o : orders) {
            Park p = park(o.park);
            if ("card".equals(o.kind) && o.paid && !o.lowered && p != null && owner.mobile.equals(p.owner)) {
                l.add(m("id", o.id, "park_name", p.name, "card_name", card(o.card).name, "plate_no", o.plate, "operation_time", time(o.payTime)));
            }
        }
        return l;
    }

    Object empowerLower(Req q) {
        User owner = owner(q);
        Order o = order(q.i("id"));
        if (o == null || !"card".equals(o.kind) || !o.paid || o.lowered) throw new Fail("没有待下发的套餐");
        owned(owner, o.park);
        o.lowered = true;
        return null;
    }

    /** 线下收了款，给商家发一批商家卡 */
    Object offlineCombo(Req q, long now) {
        User owner = owner(q), merchant = userByMobile(q.need("user", "请输入商家账号"));
        if (merchant == null || !"2".equals(merchant.role)) throw new Fail("该账号不是商家");
        Park p = owned(owner, q.i("parking_id"));
        Combo c = combo(q.i("combo_id"));
        if (c == null || c.parking_id != p.id) throw new Fail("该商家卡不属于所选停车场");
        Order o = newOrder("combo", merchant, p.id, fen(c.price), now);
        o.combo = c.id;
        settle(o, "offline", now);
        return null;
    }

    Object laneList(Req q) {
        Park p = owned(owner(q), q.i("parking_id"));
        return all(lanes, l -> l.parking_id == p.id);
    }

    /** 紧急开闸：记下时间、车道和原因 */
    Object openLane(Req q, long now) {
        User owner = owner(q);
        Park p = owned(owner, q.i("parking_id"));
        String id = q.need("vehicleLaneID", "请选择车道"), reason = q.need("reason", "请填写原因");
        Lane lane = find(lanes, x -> x.parking_id == p.id && x.vehicleLaneID.equals(id));
        if (lane == null) throw new Fail("没有这个车道");
        laneOpenings.add(new String[]{time(now), p.name, lane.vehicleLaneName, reason, owner.mobile});
        return null;
    }

    Object statisticsList(User owner, long now) {
        long day = dayStart(now, 0), month = dayStart(now, Calendar.DAY_OF_MONTH), year = dayStart(now, Calendar.DAY_OF_YEAR);
        List<Object> l = new ArrayList<>();
        for (Park p : all(parks, p -> p.status == 1 && owner.mobile.equals(p.owner))) {
            l.add(m("id", p.id, "name", p.name, "img", url(p.img), "usable_number", usable(p),
                    "input_count", all(stays, s -> s.park == p.id && s.in >= day).size(),
                    "output_count", all(stays, s -> s.park == p.id && s.out >= day).size(),
                    "day_income", total(p.id, day, now), "month_income", total(p.id, month, now), "year_income", total(p.id, year, now)));
        }
        return l;
    }

    String total(int park, long from, long now) {
        long[] r = income(park, from, now + 1);
        return yuan(r[0] + r[1]);
    }

    /** 当天零点；field 为 DAY_OF_MONTH 或 DAY_OF_YEAR 时是本月或本年第一天的零点 */
    static long dayStart(long now, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        if (field != 0) c.set(field, 1);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 一个停车场一天（time 为 yyyy-MM-dd，不传是今天）的收入：停车费，套餐和商家卡，合计 */
    Object statisticsDetails(Req q, long now) {
        Park p = owned(owner(q), q.i("parking_id"));
        long from = q.s("time") == null ? dayStart(now, 0) : parse(q.s("time"), "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(Calendar.DAY_OF_MONTH, 1);
        long[] r = income(p.id, from, c.getTimeInMillis());
        // 没有进账的一项不给：应用把缺的读成 "00.00"，三项都没有时显示“当前没有数据”
        return m("order", r[0] == 0 ? null : yuan(r[0]), "card_order", r[1] == 0 ? null : yuan(r[1]), "all", (r[0] + r[1]) / 100f);
    }

    // ---- 停车缴费 ----

    /** 找车辆在场内的那次入场，下缴费单；没在场内时失败，应用提示“车辆尚未入库” */
    Object placeOrder(Req q, long now) {
        User u = login(q);
        String plate = q.need("plate_no", "请输入车牌号").toUpperCase();
        Stay s = openStay(plate);
        if (s != null && find(orders, o -> o.paid && o.stay == s.id && "park".equals(o.kind)) != null) throw new Fail("本次停车已缴费");
        Order o = placeOrder(u, plate, now);
        if (o == null) throw new Fail("车辆尚未入库");
        return m("order_sn", o.sn);
    }

    Order myOrder(Req q, String kind) {
        User u = login(q);
        Order o = q.s("order_sn") == null ? null : order(q.s("order_sn"));
        if (o == null || o.user != u.id || !kind.equals(o.kind)) throw new Fail("订单不存在");
        return o;
    }

    /** 账单：从入场到现在按价计费，金额单位分，timeCount 秒 */
    Object bill(Req q, long now) {
        Order o = myOrder(q, "park");
        price(o, now);
        Stay s = stay(o.stay);
        return m("acountNo", userById(o.user).mobile, "order_sn", o.sn, "mediaNo", o.plate, "inputTime", stamp(s.in),
                "currentTime", stamp(now), "timeCount", String.valueOf((end(o, now) - s.in) / 1000), "amount", o.amount,
                "discAmount", o.disc, "paidAmount", due(o), "settType", o.disc == 0 ? "临时停车" : o.coupon > 0 ? "商家卡抵扣" : "套餐车辆",
                "alreadyPayAmount", yuan(o.paid ? due(o) : 0), "result", o.paid ? "已支付" : "未支付");
    }

    /** 付款：pay_type 为 wechat 时给微信的预支付参数，否则（不传也是）给支付宝的订单串 */
    Object payment(Req q, String kind, long now) {
        Order o = myOrder(q, kind);
        if (o.paid) throw new Fail("订单已支付");
        price(o, now);
        if (due(o) == 0) {
            settle(o, o.coupon > 0 ? "coupon" : "card", now);
            throw new Fail("已抵扣全部费用，无需支付");
        }
        return pay(o, q.s("pay_type"), now);
    }

    /** 微信给预支付参数；支付宝给签好名的订单串（值经 URL 编码），签名用本服务器自己的密钥 */
    Object pay(Order o, String type, long now) {
        Map<String, String> a = new TreeMap<>();
        boolean wechat = "wechat".equals(type);
        if (wechat) {
            a.put("appid", pay.get("wechat_appid"));
            a.put("partnerid", pay.get("wechat_partnerid"));
            // WeChat Pay hands out the prepayid from its own unified-order call, but this stub
            // makes it locally from the time and random hex. The map also has no package field,
            // which WeChat's app payment parameters carry as Sign=WXPay.
            a.put("prepayid", "wx" + stamp(now) + hex(8));
            a.put("noncestr", hex(16));
        } else {
            a.put("app_id", pay.get("alipay_app_id"));
            a.put("biz_content", "{\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\"" + yuan(due(o))
                    + "\",\"subject\":\"小鸟停车\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
            a.put("method", "alipay.trade.app.pay");
            // Alipay takes only RSA or RSA2 as sign_type for app payments and checks an RSA
            // signature made with the merchant's private key. This stub sets HMAC-SHA256 instead
            // and signs with HMAC below, so Alipay itself would reject the order string.
            a.put("sign_type", "HMAC-SHA256");
        }
        a.put("timestamp", wechat ? String.valueOf(now / 1000) : time(now));
        StringBuilder sb = new StringBuilder(), enc = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : a.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                enc.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("birdparking-stand-in".getBytes("UTF-8"), "HmacSHA256"));
            // Real WeChat Pay signs the sorted parameters plus the merchant API key as uppercase
            // hex (MD5 or HMAC-SHA256), and Alipay uses RSA. This stub uses one fixed built-in key
            // and Base64 output for both, so neither real service would accept the sign value.
            a.put("sign", Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes("UTF-8"))));
            return wechat ? a : enc.append("sign=").append(URLEncoder.encode(a.get("sign"), "UTF-8")).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- 钱包、记录、发票 ----

    Object recharge(Req q, long now) {
        User u = login(q);
        String money = q.need("money", "请输入充值金额");
        int amount = money.matches("\\d{1,6}(\\.\\d{1,2})?") ? fen(money) : 0;
        if (amount <= 0) throw new Fail("请输入正确的金额");
        return pay(newOrder("recharge", u, 0, amount, now), q.s("pay_type"), now);
    }

    Object rechargeLog(User u) {
        List<Object> l = new ArrayList<>();
        for (Order o : all(orders, o -> o.user == u.id && o.paid && "recharge".equals(o.kind))) {
            l.add(0, m("create_time", time(o.payTime), "money", yuan(o.amount), "type", payName(o.payType) + "充值"));
        }
        return m("data", l);
    }

    /** 消费记录：钱包扣款，停车缴费，套餐和商家卡；三个数组总是都有，最新的在前 */
    Object walletLog(User u, long now) {
        List<Object> wallet = new ArrayList<>(), order = new ArrayList<>(), cardOrders = new ArrayList<>();
        for (Order o : all(orders, o -> o.user == u.id && o.paid && !"recharge".equals(o.kind))) {
            String t = time(o.payTime), p = parkAny(o.park).name;
            if ("wallet".equals(o.payType)) {
                wallet.add(0, m("id", o.id, "wallet_id", u.id, "user_id", u.id, "transaction_money", "-" + yuan(due(o)),
                        "surplus_money", yuan(o.surplus), "create_time", t, "update_time", t));
            }
            if ("park".equals(o.kind)) {
                long in = stay(o.stay).in;
                order.add(0, m("parking_name", p, "order_sn", o.sn, "inputTime", stamp(in), "pay_time", t, "pay_type", payName(o.payType),
                        "pay_money", yuan(due(o)), "mediaNo", o.plate, "timeCount", (int) ((end(o, now) - in) / 1000)));
            } else {
                cardOrders.add(0, m("name", "card".equals(o.kind) ? card(o.card).name : combo(o.combo).name, "card_sn", o.sn,
                        "pay_time", t, "pay_trade_no", stamp(o.payTime) + String.format("%08d", o.id), "pay_type", payName(o.payType),
                        "pay_money", yuan(due(o)), "plate_no", o.plate == null ? "" : o.plate, "park_name", p));
            }
        }
        return m("wallet", wallet, "order", order, "order_cards", cardOrders);
    }

    /** 出入场记录：自己的车和自己缴过费的车牌，最新的在前；park_count 毫秒，status "00" 在场内 */
    Object records(User u, long now) {
        List<String> plates = platesOf(u);
        for (Order o : orders) if (o.user == u.id && "park".equals(o.kind) && !plates.contains(o.plate)) plates.add(o.plate);
        List<Object> l = new ArrayList<>();
        for (Stay s : all(stays, s -> plates.contains(s.plate))) {
            Order o = find(orders, x -> x.paid && x.stay == s.id && "park".equals(x.kind));
            l.add(0, m("datasrc", "闸机", "park_name", parkAny(s.park).name, "media_no", s.plate, "input_time", stamp(s.in),
                    "output_time", s.out > 0 ? stamp(s.out) : null, "park_count", (int) ((s.out > 0 ? s.out : now) - s.in),
                    "status", s.out > 0 ? "01" : "00", "pay_money", o == null ? null : yuan(due(o))));
        }
        return l;
    }

    /** 给自己已付款的订单开发票，一单一次 */
    Object invoice(Req q, long now) {
        Order o = q.s("order_sn") == null ? null : order(q.s("order_sn"));
        if (o == null || o.user != login(q).id || !o.paid || "recharge".equals(o.kind)) throw new Fail("订单不存在");
        if (o.invoiced) throw new Fail("该订单已申请过发票");
        Map<String, String> inv = new LinkedHashMap<>();
        for (String k : new String[]{"type", "rise", "unit_name", "s_name", "s_mobile", "s_region", "s_address"}) inv.put(k, q.need(k));
        if ("公司".equals(inv.get("unit_name"))) inv.put("tex_num", q.need("tex_num", "请填写税号"));
        if (!inv.get("s_mobile").matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        inv.put("money", yuan(due(o)));
        inv.put("create_time", time(now));
        o.invoiced = true;
        invoices.put(o.sn, inv);
        return null;
    }

    // ---- 公告和广告 ----

    Object noticeList() {
        List<Object> l = new ArrayList<>();
        for (Notice n : notices) l.add(0, m("id", n.id, "title", n.title, "content", n.content, "create_time", n.create_time));
        return l;
    }

    Object adList() {
        List<Object> l = new ArrayList<>();
        for (String a : ads) l.add(m("img", url(a)));
        return l;
    }
}
