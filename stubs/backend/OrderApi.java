// Part of the backend stand-in (see Backend.java): order/* (service and reward orders, their status steps) and
// discount/* (coupons). A method area_name answers area/name.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Store.*;

final class OrderApi {
    /** Minutes after acceptance in which the customer may still cancel for free. */
    private static final int FREE_CANCEL_MINUTES = 10;
    private final Store s;

    OrderApi(Store s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- helpers

    /** The order named by field k: its numeric id or its order_no. */
    private JsonObject order(Req r, String k) {
        String v = r.need(k, "缺少订单号");
        JsonObject x = s.t("orders").stream().filter(o -> str(o, "order_no").equals(v)
                || v.matches("\\d{1,9}") && num(o, "id") == Integer.parseInt(v)).findFirst().orElse(null);
        if (x == null) throw fail("订单不存在");
        return x;
    }

    private static boolean isCustomer(JsonObject x, JsonObject u) {
        return num(x, "public_id") == num(u, "users_id");
    }

    private static boolean isTeacher(JsonObject x, JsonObject u) {
        return num(x, "teacher_id") == num(u, "users_id");
    }

    private JsonObject mine(Req r, String k, JsonObject u) {
        JsonObject x = order(r, k);
        if (!isCustomer(x, u) && !isTeacher(x, u)) throw fail("订单不存在");
        return x;
    }

    private static void need(JsonObject x, boolean ok, String msg) {
        if (!ok) throw fail(msg);
    }

    private static boolean in(JsonObject x, Integer... statuses) {
        return Arrays.asList(statuses).contains(num(x, "serve_status"));
    }

    /** Moves a service order one step on, refused unless it is in status from. */
    private static void step(JsonObject x, int from, int to) {
        if (num(x, "serve_status") != from) {
            throw fail("订单当前状态为“" + statusText(x) + "”，不能进行此操作");
        }
        x.addProperty("serve_status", to);
    }

    private String newNo(String prefix) {
        return prefix + now().replaceAll("\\D", "") + String.format("%04d", s.nextId("orders"));
    }

    /** Why the customer cannot book the teacher now, or null. */
    private String whyNot(JsonObject u, JsonObject t) {
        int a = num(u, "users_id"), b = num(t, "users_id");
        if (a == b) return "不能预约自己";
        if (s.rel("blacks", a, b) || s.rel("blacks", b, a)) return "该技师暂时无法预约";
        if (num(t, "serve_status") != 1) return "技师休息中，暂不接单";
        if (s.busy(t)) return "技师正在服务中，请稍后再约";
        return null;
    }

    /** The order lines from the service_product JSON, priced from the catalogue; only the teacher's items. */
    private JsonArray lines(Req r, JsonObject t) {
        JsonElement e = json(r.need("service_product", "请选择服务项目"), "服务项目格式错误");
        if (!e.isJsonArray()) throw fail("服务项目格式错误");
        List<Integer> offered = ints(t, "service_products");
        JsonArray out = new JsonArray();
        for (JsonElement x : e.getAsJsonArray()) {
            JsonObject p = x.getAsJsonObject();
            int pid = num(p, "product_id") > 0 ? num(p, "product_id") : num(p, "id"), n = num(p, "product_num");
            if (n <= 0) continue;
            JsonObject c = s.byId("products", pid);
            if (c == null || !offered.contains(pid)) throw fail("该技师不提供此服务项目");
            if (n > 10) throw fail("单个项目最多购买10份");
            out.add(o("id", out.size() + 1, "product_id", pid, "name", str(c, "product_name"),
                    "unit_price", fmt(dbl(c, "product_price")), "unit_time", String.valueOf(num(c, "product_time")),
                    "buy_num", n, "buy_time", (long) num(c, "product_time") * n));
        }
        if (out.size() == 0) throw fail("请选择服务项目");
        return out;
    }

    private static double total(JsonArray lines) {
        double sum = 0;
        for (JsonElement e : lines) sum += dbl(e.getAsJsonObject(), "unit_price") * num(e.getAsJsonObject(), "buy_num");
        return money(sum);
    }

    private static List<String> names(JsonArray lines) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : lines) l.add(str(e.getAsJsonObject(), "name"));
        return l;
    }

    /** The coupon get_discount_id, checked for this order; null when none was chosen. */
    private JsonObject coupon(Req r, JsonObject u, double amount, String city, int type, List<String> names) {
        if (!r.has("get_discount_id") || r.i("get_discount_id", 0) == 0) return null;
        JsonObject c = s.byId("coupons", r.i("get_discount_id", 0));
        if (c == null || num(c, "users_id") != num(u, "users_id")) throw fail("优惠券不存在");
        JsonObject bean = s.coupon(c, amount, city, type, names);
        if (num(bean, "can_status") != 1) throw fail("该优惠券不能用于此订单");
        c.addProperty("fee", dbl(bean, "discount_fee"));
        return c;
    }

    /** CarFeeBean from the teacher's place to the hotel. */
    private JsonObject carFee(JsonObject t, double lat, double lng) {
        double d = t.has("place_lat") ? km(dbl(t, "place_lat"), dbl(t, "place_lng"), lat, lng) : 0;
        double fee = d <= dbl(s.settings, "car_free_km") ? 0
                : money(dbl(s.settings, "car_fee_base") + dbl(s.settings, "car_fee_per_km") * d);
        long min = Math.max(1, Math.round(d / Math.max(1, dbl(s.settings, "car_speed_kmh")) * 60));
        return o("distince_car_time", "约" + min + "分钟", "distince_car", fmt(d), "distince_fee", fee,
                "traffic_aff", 0, "is_fare", fee > 0 ? 1 : 0, "minutes", min);
    }

    private JsonObject hotel(Req r) {
        JsonElement e = json(r.need("hotel_info", "请选择酒店"), "酒店信息格式错误");
        if (!e.isJsonObject() || str(e.getAsJsonObject(), "hotel_name").isEmpty()) throw fail("请选择酒店");
        return e.getAsJsonObject();
    }

    private static void setHotel(JsonObject x, JsonObject h, String root) {
        for (String k : new String[]{"hotel_name", "hotel_addr", "hotel_tel"}) x.addProperty(k, str(h, k));
        x.addProperty("hotel_lat", dbl(h, "hotel_lat"));
        x.addProperty("hotel_lng", dbl(h, "hotel_lng"));
        x.addProperty("root_num", root);
    }

    /** Pays an order from the balance (pay_type 3), or leaves it unpaid for the Alipay/WeChat SDK (1, 2). */
    private Object pay(Req r, JsonObject u, JsonObject x, JsonObject coupon, int payType, String subject) {
        if (payType < 1 || payType > 3) throw fail("请选择支付方式");
        x.addProperty("pay_type", payType);
        if (payType != 3) {
            x.addProperty("pay_status", 0);
            s.t("orders").add(x);
            return PublicApi.payData(s, str(x, "order_no"), dbl(x, "pay_price"), subject, payType);
        }
        checkPay(u, r.s("pay_password"));
        s.debit(u, dbl(x, "pay_price"), false, "order", subject, str(x, "order_no"));
        x.addProperty("pay_status", 1);
        x.addProperty("pay_time", now());
        if (coupon != null) {
            coupon.addProperty("status", 1);
            coupon.addProperty("order_no", str(x, "order_no"));
            x.addProperty("coupon_id", num(coupon, "id"));
        }
        if (x.has("products")) {
            for (JsonElement e : x.getAsJsonArray("products")) {
                JsonObject p = s.byId("products", num(e.getAsJsonObject(), "product_id"));
                if (p != null) p.addProperty("sales_volume", num(p, "sales_volume") + num(e.getAsJsonObject(), "buy_num"));
            }
        }
        s.t("orders").add(x);
        return o("order_no", str(x, "order_no"));
    }

    private JsonObject newOrder(String no, int type, JsonObject u, JsonObject t) {
        return o("id", s.nextId("orders"), "order_no", no, "order_type", type, "public_id", num(u, "users_id"),
                "teacher_id", num(t, "users_id"), "serve_status", 0, "pay_status", 0, "is_survey", 0,
                "refund_status", 0, "created_at", now(), "places", new JsonArray());
    }

    // ---------------------------------------------------------------- booking

    Object order_calculateDrivingFee(Req r) {
        JsonObject t = s.teacher(r.i("teacher_users_id", 0));
        if (!r.has("hotel_lat") || !r.has("hotel_lng")) throw fail("请选择酒店");
        JsonObject c = carFee(t, r.d("hotel_lat", 0), r.d("hotel_lng", 0));
        c.remove("minutes");
        return c;
    }

    Object order_meetTeacher(Req r) {
        JsonObject u = r.user(), t = s.teacher(r.i("teacher_users_id", 0));
        String why = whyNot(u, t);
        if (why != null) throw fail(why);
        return o("allowances", dbl(t, "allowances"), "service_affiliation_ration", str(t, "service_affiliation_ration"));
    }

    Object order_getServiceProductsByTeacher(Req r) {
        JsonObject t = s.teacher(r.i("teacher_users_id", 0));
        return arr(s.productsOf(t).stream().map(Store::product).collect(Collectors.toList()));
    }

    Object order_getTeacherListByProduct(Req r) {
        JsonObject u = r.userOpt();
        int pid = r.i("product_id", 0);
        if (s.byId("products", pid) == null) throw fail("服务项目不存在");
        List<JsonObject> l = s.teachers(u, "").stream().filter(t -> ints(t, "service_products").contains(pid))
                .sorted((a, b) -> Double.compare(distance(r, a), distance(r, b))).collect(Collectors.toList());
        return page(r, l, t -> s.homeTeacher(t, u, r));
    }

    static double distance(Req r, JsonObject t) {
        String j = juli(r, t);
        return j.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(j);
    }

    Object order_getALLCanUseDiscount(Req r) {
        JsonObject u = r.user();
        int type = r.i("order_type", 10);
        List<String> names = new ArrayList<>();
        if (type == 10 && r.has("service_product")) {
            JsonElement e = json(r.s("service_product"), "服务项目格式错误");
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    JsonObject p = x.getAsJsonObject();
                    JsonObject c = s.byId("products", num(p, "product_id") > 0 ? num(p, "product_id") : num(p, "id"));
                    if (c != null && num(p, "product_num") > 0) names.add(str(c, "product_name"));
                }
            }
        }
        double amount = r.d("order_amount", 0);
        List<JsonObject> l = s.where("coupons", c -> num(c, "users_id") == num(u, "users_id") && s.usable(c)).stream()
                .map(c -> s.coupon(c, amount, r.s("city_name"), type, names))
                .sorted((a, b) -> num(b, "can_status") - num(a, "can_status")).collect(Collectors.toList());
        return o("total", l.size(), "list", arr(l));
    }

    Object order_addServeOrder(Req r) {
        JsonObject u = r.user(), t = s.teacher(r.i("teacher_users_id", 0));
        String why = whyNot(u, t);
        if (why != null) throw fail(why);
        JsonArray lines = lines(r, t);
        JsonObject h = hotel(r);
        String root = r.need("root_num", "请输入房间号");
        JsonObject car = carFee(t, dbl(h, "hotel_lat"), dbl(h, "hotel_lng"));
        double goods = total(lines), allowances = dbl(t, "allowances");
        double original = money(goods + dbl(car, "distince_fee") + allowances);
        String cityName = r.has("city_name") ? r.s("city_name") : str(t, "city_name");
        JsonObject c = coupon(r, u, goods, cityName, 10, names(lines));
        double discount = c == null ? 0 : dbl(c, "fee");
        JsonObject x = newOrder(newNo("S"), 10, u, t);
        setHotel(x, h, root);
        put(x, "products", lines);
        put(x, "city_name", city(cityName));
        put(x, "public_lat", r.d("public_lat", 0));
        put(x, "public_lng", r.d("public_lng", 0));
        put(x, "distince_car", str(car, "distince_car"));
        put(x, "distince_fee", dbl(car, "distince_fee"));
        put(x, "car_minutes", num(car, "minutes"));
        put(x, "teacher_fee", allowances);
        if (r.has("visit_time")) put(x, "visit_time", r.s("visit_time"));
        put(x, "original_price", original);
        put(x, "discount_fee", discount);
        put(x, "pay_price", money(original - discount));
        Object out = pay(r, u, x, c, r.i("pay_type", 0), "服务订单");
        if (num(x, "pay_status") == 1) {
            x.addProperty("serve_status", 1);
            s.notify(num(t, "users_id"), "tech", "新订单", "你有一个新的服务订单，请及时接单", x);
        }
        return out;
    }

    Object order_sendUnPayOrderToCustomer(Req r) {
        JsonObject u = r.user(), x = order(r, "order_no");
        need(x, isCustomer(x, u), "订单不存在");
        need(x, num(x, "pay_status") == 0 && num(x, "serve_status") == 0, "订单已支付或已关闭");
        x.addProperty("serve_status", 4);
        return null;
    }

    Object order_addAgainOrder(Req r) {
        JsonObject u = r.user(), first = order(r, "order_id");
        need(first, isCustomer(first, u) && num(first, "order_type") == 10, "订单不存在");
        need(first, in(first, 8), "只有服务中的订单可以续钟");
        JsonObject t = s.user(num(first, "teacher_id"));
        JsonArray lines = lines(r, t);
        double original = total(lines);
        JsonObject c = coupon(r, u, original, str(first, "city_name"), 10, names(lines));
        double discount = c == null ? 0 : dbl(c, "fee");
        JsonObject x = newOrder(newNo("S"), 10, u, t);
        for (String k : new String[]{"hotel_name", "hotel_addr", "hotel_tel", "hotel_lat", "hotel_lng", "root_num",
                "city_name", "receive_time", "teacher_out", "teacher_arrive", "teacher_addr"}) {
            if (first.has(k)) x.add(k, first.get(k));
        }
        put(x, "products", lines);
        put(x, "again_order_id", num(first, "id"));
        put(x, "original_price", original);
        put(x, "discount_fee", discount);
        put(x, "pay_price", money(original - discount));
        Object out = pay(r, u, x, c, r.i("pay_type", 0), "续钟订单");
        if (num(x, "pay_status") == 1) {
            long end = millis(str(first, "start_serve_time")) + minutes(first) * 60_000L;
            x.addProperty("serve_status", 8);
            x.addProperty("start_serve_time", time(Math.max(System.currentTimeMillis(), end)));
            s.notify(num(t, "users_id"), "tech", "新续钟订单", "客户续钟：" + productNames(x), x);
        }
        return out;
    }

    private static long minutes(JsonObject x) {
        long m = 0;
        for (JsonElement e : x.getAsJsonArray("products")) m += num(e.getAsJsonObject(), "buy_time");
        return m;
    }

    // ---------------------------------------------------------------- lists and details

    private List<JsonObject> orders(JsonObject u, int type, int filter) {
        List<Integer> want = filter == 10 ? Arrays.asList(1) : filter == 30 ? Arrays.asList(5, 6, 7)
                : filter == 40 ? Arrays.asList(8) : filter == 50 ? Arrays.asList(9, 10)
                : filter == 60 ? Arrays.asList(2, 3, 4) : null;
        List<JsonObject> l = s.where("orders", x -> num(x, "pay_status") == 1 && (isCustomer(x, u) || isTeacher(x, u))
                && (type == 0 || num(x, "order_type") == type) && (want == null || want.contains(num(x, "serve_status"))));
        Collections.reverse(l);
        return l;
    }

    Object order_getAllServeRewardOrderList(Req r) {
        return page(r, orders(r.user(), 0, r.i("order_status", 0)), s::orderRow);
    }

    Object order_getServeOrderList(Req r) {
        return page(r, orders(r.user(), 10, r.i("order_status", 0)), s::orderRow);
    }

    Object order_getRewardOrderList(Req r) {
        return page(r, orders(r.user(), 20, 0), s::orderRow);
    }

    Object order_getServeOrderDetail(Req r) {
        JsonObject x = mine(r, "id", r.user());
        need(x, num(x, "order_type") == 10, "订单不存在");
        JsonObject pub = s.user(num(x, "public_id")), tea = s.user(num(x, "teacher_id"));
        JsonObject order = s.orderRow(x);
        for (String k : new String[]{"teacher_users_info", "public_users_info"}) order.remove(k);
        put(order, "pay_price", dbl(x, "pay_price"));
        put(order, "refund_status", num(x, "refund_status"));
        put(order, "receive_time", str(x, "receive_time"));
        JsonObject serve = o("id", num(x, "id"), "teacher_addr", str(x, "teacher_addr"),
                "distince_car", str(x, "distince_car"), "distince_fee", fmt(dbl(x, "distince_fee")),
                "teacher_arrive", str(x, "teacher_arrive"), "hotel_name", str(x, "hotel_name"),
                "hotel_addr", str(x, "hotel_addr"), "teacher_out", str(x, "teacher_out"),
                "start_serve_time", str(x, "start_serve_time"), "visit_time", str(x, x.has("visit_time") ? "visit_time" : "created_at"),
                "estimate_teacher_arrive", str(x, "estimate_teacher_arrive"), "hotel_lng", dbl(x, "hotel_lng"),
                "hotel_lat", dbl(x, "hotel_lat"), "hotel_tel", str(x, "hotel_tel"), "root_num", str(x, "root_num"),
                "again_order_id", num(x, "again_order_id"));
        return o("order", order, "order_serve", serve, "public_info", s.item(pub), "teacher_info", s.item(tea),
                "serve_product", x.get("products"));
    }

    Object order_getRewardOrderDetail(Req r) {
        JsonObject x = mine(r, "id", r.user());
        need(x, num(x, "order_type") == 20, "订单不存在");
        JsonObject pub = s.user(num(x, "public_id"));
        return o("id", num(x, "id"), "public_id", num(x, "public_id"), "public_mobile", str(pub, "mobile"),
                "public_name", str(pub, "nickname"), "public_info", s.item(pub),
                "teacher_info", s.item(s.user(num(x, "teacher_id"))), "order_no", str(x, "order_no"),
                "product_name", str(x, "gift_name"), "original_price", fmt(dbl(x, "original_price")),
                "discount_fee", fmt(dbl(x, "discount_fee")), "pay_price", fmt(dbl(x, "pay_price")),
                "reward_num", num(x, "reward_num"), "reward_price", dbl(x, "reward_price"), "pay_time", str(x, "pay_time"));
    }

    // ---------------------------------------------------------------- status steps

    Object order_receiveServeOrder(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isTeacher(x, u) && num(x, "order_type") == 10, "这不是你的订单");
        step(x, 1, 5);
        x.addProperty("receive_time", now());
        if (r.has("teacher_place_lat") && r.has("teacher_place_lng")) {
            u.addProperty("place_lat", r.d("teacher_place_lat", 0));
            u.addProperty("place_lng", r.d("teacher_place_lng", 0));
        }
        s.notify(num(x, "public_id"), "user", "技师已接单", "技师" + str(u, "nickname") + "已接单", x);
        return null;
    }

    Object order_setOutServeOrder(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isTeacher(x, u), "这不是你的订单");
        step(x, 5, 6);
        double lat = r.d("teacher_place_lat", dbl(u, "place_lat")), lng = r.d("teacher_place_lng", dbl(u, "place_lng"));
        u.addProperty("place_lat", lat);
        u.addProperty("place_lng", lng);
        long min = num(carFee(u, dbl(x, "hotel_lat"), dbl(x, "hotel_lng")), "minutes");
        x.addProperty("teacher_addr", r.s("teacher_addr"));
        x.addProperty("teacher_out", now());
        x.addProperty("estimate_teacher_arrive", time(System.currentTimeMillis() + min * 60_000));
        x.add("places", arr(Collections.singletonList(o("place_lat", lat, "place_lng", lng))));
        s.notify(num(x, "public_id"), "user", "技师已出发", "预计" + min + "分钟后到达", x);
        return null;
    }

    Object order_setArrivalServeOrder(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isTeacher(x, u), "这不是你的订单");
        step(x, 6, 7);
        x.addProperty("teacher_arrive", now());
        x.getAsJsonArray("places").add(o("place_lat", dbl(x, "hotel_lat"), "place_lng", dbl(x, "hotel_lng")));
        s.notify(num(x, "public_id"), "user", "技师已到达", "技师已到达" + str(x, "hotel_name"), x);
        return null;
    }

    Object order_setStartServeOrder(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isTeacher(x, u), "这不是你的订单");
        step(x, 7, 8);
        x.addProperty("start_serve_time", now());
        s.notify(num(x, "public_id"), "user", "已开始服务", "服务时长" + minutes(x) + "分钟", x);
        return null;
    }

    Object order_setEndServeOrder(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        step(x, 8, 9);
        x.addProperty("end_serve_time", now());
        JsonObject t = s.user(num(x, "teacher_id"));
        s.credit(t, dbl(x, "pay_price"), true, "income", "订单收入", str(x, "order_no"));
        s.notify(num(x, "public_id"), "user", "服务完成", "欢迎评价本次服务", x);
        s.notify(num(x, "teacher_id"), "tech", "服务完成", "订单收入" + fmt(dbl(x, "pay_price")) + "元", x);
        return null;
    }

    Object order_cancelServeOrder(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        need(x, num(x, "order_type") == 10 && in(x, 1, 5, 6, 7), "订单当前状态为“" + statusText(x) + "”，不能取消");
        boolean customer = isCustomer(x, u);
        double back = money(dbl(x, "pay_price") - (customer ? cancelFee(x) : 0));
        x.addProperty("serve_status", customer ? 2 : 3);
        if (num(x, "pay_status") == 1) {
            JsonObject pub = s.user(num(x, "public_id"));
            String t0 = now();
            s.credit(pub, back, false, "refund", "订单退款", str(x, "order_no"));
            x.addProperty("refund_status", 1);
            x.addProperty("refund_price", back);
            x.addProperty("refund_time", t0);
            x.add("refund_steps", arr(Arrays.asList(o("audit", "提交退款申请", "status", "已提交", "time", t0),
                    o("audit", "平台审核", "status", "审核通过", "time", t0),
                    o("audit", "退回余额", "status", "已退款", "time", t0))));
            JsonObject c = s.byId("coupons", num(x, "coupon_id"));
            if (c != null) c.addProperty("status", 0);
        }
        s.notify(customer ? num(x, "teacher_id") : num(x, "public_id"), customer ? "tech" : "user", "订单已取消",
                (customer ? "用户" : "技师") + "取消了订单" + str(x, "order_no"), x);
        return null;
    }

    /**
     * What a customer's cancel keeps back, as the app's cancel notices (OrderDialog, OrderProblemDialog) tell:
     * nothing before acceptance or within FREE_CANCEL_MINUTES of it (TimeUtil's deadline), then the technician's
     * fee; the car fee once the technician has set off; the car fee and 20% of the items' unit prices once arrived.
     */
    private static double cancelFee(JsonObject x) {
        int st = num(x, "serve_status");
        double fee = 0;
        if (st == 5 && System.currentTimeMillis() - millis(str(x, "receive_time")) > FREE_CANCEL_MINUTES * 60_000L) {
            fee = dbl(x, "teacher_fee");
        } else if (st >= 6) {
            fee = dbl(x, "distince_fee");
        }
        if (st == 7) {
            for (JsonElement e : x.getAsJsonArray("products")) fee += 0.2 * dbl(e.getAsJsonObject(), "unit_price");
        }
        return money(Math.min(fee, dbl(x, "pay_price")));
    }

    Object order_teacherContactAgent(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isTeacher(x, u), "这不是你的订单");
        need(x, in(x, 1, 5, 6, 7), "订单当前状态不能申请取消");
        int agent = num(u, "agent_id");
        need(x, s.user(agent) != null, "你还没有所属经纪人");
        s.notify(agent, "agent", "技师申请取消订单", str(u, "nickname") + "申请取消订单" + str(x, "order_no"), x);
        return null;
    }

    Object order_userReminderTeacher(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isCustomer(x, u), "订单不存在");
        need(x, in(x, 1, 5, 6), "订单当前状态不能催单");
        s.notify(num(x, "teacher_id"), "tech", "用户催单", "用户催促订单" + str(x, "order_no"), x);
        return null;
    }

    private List<JsonObject> candidates(JsonObject x, JsonObject u) {
        List<Integer> want = new ArrayList<>();
        for (JsonElement e : x.getAsJsonArray("products")) want.add(num(e.getAsJsonObject(), "product_id"));
        return s.teachers(u, str(x, "city_name")).stream().filter(t -> num(t, "users_id") != num(x, "teacher_id")
                && s.buttonStatus(t) == 1 && ints(t, "service_products").containsAll(want)).collect(Collectors.toList());
    }

    Object order_allCanChangeTeacher(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        need(x, num(x, "order_type") == 10 && in(x, 1, 5), "订单当前状态不能更换技师");
        JsonObject at = o("place_lat", dbl(x, "hotel_lat"), "place_lng", dbl(x, "hotel_lng"));
        JsonArray out = new JsonArray();
        for (JsonObject t : candidates(x, s.user(num(x, "public_id")))) {
            JsonArray prods = new JsonArray();
            s.productsOf(t).forEach(p -> prods.add(o("id", str(p, "id"), "product_name", str(p, "product_name"))));
            out.add(o("id", String.valueOf(num(t, "users_id")), "nickname", str(t, "nickname"), "sex", num(t, "sex"),
                    "age", num(t, "age"), "avatar", str(t, "avatar"), "introduction", str(t, "introduction"),
                    "signature", str(t, "signature"), "star_num", num(t, "star_num"), "service_products", prods,
                    "juli", fmt(km(dbl(at, "place_lat"), dbl(at, "place_lng"), dbl(t, "place_lat"), dbl(t, "place_lng"))),
                    "button_status", "1", "serve_status", "1", "is_teacher", "2", "mobile", str(t, "mobile")));
        }
        return out;
    }

    Object order_changeTeacher(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        need(x, num(x, "order_type") == 10 && in(x, 1, 5), "订单当前状态不能更换技师");
        int to = r.i("users_id", 0), from = num(x, "teacher_id");
        need(x, candidates(x, s.user(num(x, "public_id"))).stream().anyMatch(t -> num(t, "users_id") == to),
                "该技师不能接此订单");
        x.addProperty("teacher_id", to);
        x.addProperty("serve_status", 1);
        x.addProperty("receive_time", "");
        s.notify(from, "tech", "订单已改派", "订单" + str(x, "order_no") + "已改派给其他技师", x);
        s.notify(to, "tech", "新订单", "你有一个新的服务订单，请及时接单", x);
        return null;
    }

    Object order_changeHotel(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        need(x, num(x, "order_type") == 10 && in(x, 1, 5, 6), "订单当前状态不能修改酒店");
        setHotel(x, hotel(r), r.need("root_num", "请输入房间号"));
        return null;
    }

    Object order_changeHotelToAgent(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isTeacher(x, u), "这不是你的订单");
        need(x, in(x, 1, 5, 6), "订单当前状态不能修改酒店");
        JsonObject h = hotel(r);
        s.add("hotel_requests", o("order_id", num(x, "id"), "teacher_id", num(u, "users_id"), "hotel_info", h,
                "root_num", r.need("root_num", "请输入房间号"), "remark", r.s("remark"), "status", "待审批"));
        s.notify(num(u, "agent_id"), "agent", "修改酒店申请", str(u, "nickname") + "申请将订单" + str(x, "order_no")
                + "改到" + str(h, "hotel_name"), x);
        return null;
    }

    Object order_getTeacherMapPlace(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        need(x, in(x, 6, 7), "技师还未出发");
        JsonObject t = s.user(num(x, "teacher_id"));
        JsonArray places = x.getAsJsonArray("places").deepCopy();
        JsonObject last = places.size() == 0 ? null : places.get(places.size() - 1).getAsJsonObject();
        if (num(x, "serve_status") == 6 && (last == null || dbl(last, "place_lat") != dbl(t, "place_lat")
                || dbl(last, "place_lng") != dbl(t, "place_lng"))) {
            places.add(o("place_lat", dbl(t, "place_lat"), "place_lng", dbl(t, "place_lng")));
        }
        JsonObject car = carFee(num(x, "serve_status") == 7 ? o("place_lat", dbl(x, "hotel_lat"),
                "place_lng", dbl(x, "hotel_lng")) : t, dbl(x, "hotel_lat"), dbl(x, "hotel_lng"));
        return o("distince_car_time", String.valueOf(num(car, "minutes")), "distince_car", str(car, "distince_car"),
                "latest_place", places);
    }

    Object order_bindPrivateNumber(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        need(x, in(x, 1, 5, 6, 7, 8), "订单已结束，不能拨打电话");
        JsonObject other = s.user(num(x, isCustomer(x, u) ? "teacher_id" : "public_id"));
        return o("public_mobile", str(other, "mobile"), "relationNum", str(other, "mobile"));
    }

    Object order_urgentMessage(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        JsonObject pub = s.user(num(x, "public_id")), tea = s.user(num(x, "teacher_id"));
        JsonObject agent = s.user(num(tea, "agent_id"));
        return o("public_mobile", str(pub, "mobile"), "teacher_agent_mobile",
                agent == null ? str(s.settings, "kefu_mobile") : str(agent, "mobile"),
                "address", str(x, "hotel_name") + " " + str(x, "hotel_addr") + " " + str(x, "root_num"),
                "public_name", str(pub, "nickname"), "teacher_name", str(tea, "nickname"));
    }

    Object order_sendUrgentMessageToAgent(Req r) {
        JsonObject u = r.user(), x = mine(r, "order_id", u);
        JsonObject tea = s.user(num(x, "teacher_id"));
        s.notify(num(tea, "agent_id"), "agent", "紧急求助", str(u, "nickname") + "在订单" + str(x, "order_no")
                + "中发出紧急求助，地址：" + str(x, "hotel_name") + " " + str(x, "root_num"), x);
        s.backend.log("URGENT: order " + str(x, "order_no") + " from user " + num(u, "users_id"));
        return null;
    }

    Object order_refundOrderDetail(Req r) {
        JsonObject x = mine(r, "order_id", r.user());
        need(x, num(x, "refund_status") == 1, "该订单没有退款");
        return o("refund_price", fmt(dbl(x, "refund_price")), "account_type_text", "余额",
                "refund_time", str(x, "refund_time"), "list", x.get("refund_steps"));
    }

    Object order_addComment(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isCustomer(x, u), "订单不存在");
        int ts = r.i("teacher_star_num", 0), ps = r.i("product_star_num", 0);
        need(x, in(x, 9), "订单当前状态为“" + statusText(x) + "”，不能评价");
        need(x, ts >= 1 && ts <= 5 && ps >= 1 && ps <= 5, "请选择评分");
        step(x, 9, 10);
        x.add("comment", o("teacher_star_num", ts, "teacher_describe", r.s("teacher_describe"), "product_star_num", ps,
                "product_content", r.s("product_content"), "created_at", now()));
        JsonObject t = s.user(num(x, "teacher_id"));
        t.addProperty("star_num", (int) Math.round(s.commentedOrders(o -> num(o, "teacher_id") == num(t, "users_id"))
                .stream().mapToInt(o -> num(o.getAsJsonObject("comment"), "teacher_star_num")).average().orElse(ts)));
        return null;
    }

    Object order_survey(Req r) {
        JsonObject u = r.user(), x = order(r, "order_id");
        need(x, isTeacher(x, u), "这不是你的订单");
        need(x, in(x, 9, 10), "服务完成后才能填写");
        need(x, num(x, "is_survey") == 0, "已填写过该订单");
        JsonObject sv = new JsonObject();
        for (String k : new String[]{"real_name", "age", "area", "work", "revenu", "room_type", "trip_time",
                "has_house_property", "has_car", "has_marriage"}) sv.addProperty(k, r.s(k));
        x.add("survey", sv);
        x.addProperty("is_survey", 1);
        return null;
    }

    Object order_getOrderCommentListByTeacher(Req r) {
        r.user();
        int tid = r.i("teacher_users_id", 0);
        return page(r, s.commentedOrders(x -> num(x, "teacher_id") == tid), s::evaluation);
    }

    Object order_getRewardList(Req r) {
        return page(r, s.where("gifts", g -> num(g, "status") == 1), g -> g);
    }

    Object order_addRewardOrder(Req r) {
        JsonObject u = r.user(), t = s.teacher(r.i("teacher_users_id", 0));
        need(t, num(u, "users_id") != num(t, "users_id"), "不能打赏自己");
        JsonObject g = s.byId("gifts", r.i("reward_id", 0));
        need(t, g != null && num(g, "status") == 1, "礼物不存在");
        int n = r.i("reward_num", 1);
        need(t, n >= 1 && n <= 999, "礼物数量错误");
        double price = money(dbl(g, "discount_price") * n);
        JsonObject c = coupon(r, u, price, r.s("city_name"), 20, Collections.singletonList(str(g, "name")));
        double discount = c == null ? 0 : dbl(c, "fee");
        JsonObject x = newOrder(newNo("R"), 20, u, t);
        put(x, "gift_name", str(g, "name"));
        put(x, "reward_id", num(g, "id"));
        put(x, "reward_num", n);
        put(x, "reward_price", dbl(g, "discount_price"));
        put(x, "original_price", money(dbl(g, "original_price") * n));
        put(x, "discount_fee", discount);
        put(x, "pay_price", money(price - discount));
        put(x, "serve_status", 9);
        Object out = pay(r, u, x, c, 3, "打赏");
        s.credit(t, dbl(x, "pay_price"), true, "reward", "收到打赏", str(x, "order_no"));
        s.notify(num(t, "users_id"), "tech", "收到打赏", str(u, "nickname") + "送你" + n + "个" + str(g, "name"), x);
        return out;
    }

    /** The recording-protection notice the order detail opens in a web view. */
    Object public_recordSoundProtocol(Req r) {
        return new Backend.Html("<html><body><h3>录音保护协议</h3><p>服务过程中的录音用于保障双方安全。</p></body></html>");
    }

    Object order_upLoadSound(Req r) {
        JsonObject u = r.user();
        if (r.files.isEmpty()) throw fail("请上传录音");
        s.add("sounds", o("users_id", num(u, "users_id"), "order_id", r.s("order_id"), "files", arr(r.files.values())));
        return null;
    }

    // ---------------------------------------------------------------- discount

    private Object coupons(Req r, java.util.function.Predicate<JsonObject> p) {
        int id = num(r.user(), "users_id");
        List<JsonObject> l = s.where("coupons", c -> num(c, "users_id") == id && p.test(c));
        Collections.reverse(l);
        return page(r, l, c -> s.coupon(c, -1, "", 0, Collections.emptyList()));
    }

    Object discount_unUseDiscountList(Req r) {
        return coupons(r, s::usable);
    }

    Object discount_hasUseDiscountList(Req r) {
        return coupons(r, c -> num(c, "status") == 1);
    }

    Object discount_pastDueDiscountList(Req r) {
        return coupons(r, c -> num(c, "status") == 0 && !s.usable(c));
    }

    Object discount_unOpenDiscount(Req r) {
        int id = num(r.user(), "users_id");
        JsonArray out = new JsonArray();
        for (JsonObject c : s.where("coupons", c -> num(c, "users_id") == id && s.usable(c) && num(c, "opened") == 0)) {
            c.addProperty("opened", 1);
            out.add(s.coupon(c, -1, "", 0, Collections.emptyList()));
        }
        return out;
    }

    Object discount_discountList(Req r) {
        int id = num(r.user(), "users_id");
        return page(r, s.where("discounts", d -> num(d, "pickable") == 1), d -> {
            JsonObject c = s.coupon(o("id", 0, "discount_id", num(d, "id"), "status", 0, "start_time", now(),
                    "end_time", time(System.currentTimeMillis() + num(d, "days") * 86_400_000L)), -1, "", 0,
                    Collections.emptyList());
            c.addProperty("pick_status", s.t("coupons").stream().anyMatch(x -> num(x, "users_id") == id
                    && num(x, "discount_id") == num(d, "id")) ? 1 : 0);
            return c;
        });
    }

    Object discount_pickDiscount(Req r) {
        int id = num(r.user(), "users_id");
        JsonObject d = s.byId("discounts", r.i("discount_id", r.i("id", 0)));
        if (d == null || num(d, "pickable") != 1) throw fail("优惠券不存在");
        if (s.t("coupons").stream().anyMatch(x -> num(x, "users_id") == id && num(x, "discount_id") == num(d, "id"))) {
            throw fail("你已经领取过该优惠券");
        }
        s.add("coupons", o("users_id", id, "discount_id", num(d, "id"), "status", 0, "opened", 1, "start_time", now(),
                "end_time", time(System.currentTimeMillis() + num(d, "days") * 86_400_000L)));
        return null;
    }
}
