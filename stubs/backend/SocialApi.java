// Part of the backend stand-in (see Backend.java): teacher/* (profiles, follows, blacklist, certification, settings),
// index/* (home lists and products), dynamics/* (posts, comments, praises), article/* and message/*.
// A method area_name answers area/name.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Store.*;

final class SocialApi {
    private final Store s;

    SocialApi(Store s) {
        this.s = s;
    }

    private JsonObject certifiedMe(Req r) {
        JsonObject u = r.user();
        if (!certified(u)) throw fail("你还不是认证技师");
        return u;
    }

    private JsonObject other(Req r, String k, JsonObject me) {
        JsonObject u = s.user(r.i(k, 0));
        if (u == null) throw fail("用户不存在");
        if (u == me) throw fail("不能对自己进行此操作");
        return u;
    }

    /** Toggles a (from, to) relation; refused when it is already in that state. */
    private void relate(String table, int from, int to, boolean on, String already) {
        if (s.rel(table, from, to) == on) throw fail(already);
        if (on) s.add(table, o("from", from, "to", to));
        else s.t(table).removeIf(x -> num(x, "from") == from && num(x, "to") == to);
    }

    // ---------------------------------------------------------------- teacher: profile and relations

    Object teacher_getIndexInfo(Req r) {
        JsonObject v = r.userOpt(), t = s.user(r.i("user_id", 0));
        if (t == null) throw fail("用户不存在");
        int id = num(t, "users_id"), vid = v == null ? 0 : num(v, "users_id");
        if (vid != id) t.addProperty("read_num", num(t, "read_num") + 1);
        JsonArray dyn = new JsonArray();
        s.t("dynamics").stream().filter(d -> num(d, "user_id") == id).sorted((a, b) -> num(b, "id") - num(a, "id"))
                .limit(4).forEach(d -> {
                    JsonObject m = s.moving(d, v, r);
                    m.addProperty("image_num", strs(d, "media_arr").size());
                    dyn.add(m);
                });
        List<JsonObject> comments = s.commentedOrders(x -> num(x, "teacher_id") == id);
        JsonObject city = s.t("cities").stream().filter(c -> city(str(c, "region_name")).equals(city(str(t, "city_name"))))
                .findFirst().orElse(null);
        int bs = s.buttonStatus(t);
        return o("visitor_id", vid, "visitor_is_teacher", certified(v) ? 1 : 0, "user_id", id, "teacher_id", id,
                "share_teacher_title", str(t, "nickname") + str(s.settings, "share_title"),
                "share_teacher_content", str(t, "signature"),
                "share_teacher_link", str(s.settings, "share_link") + "?teacher=" + id,
                "sex", num(t, "sex"), "avatar", str(t, "avatar"), "nickname", str(t, "nickname"), "age", num(t, "age"),
                "introduction", str(t, "introduction"), "signature", str(t, "signature"), "star_num", num(t, "star_num"),
                "serving_status_text", bs == 1 ? "空闲中" : bs == 2 ? "服务中" : "休息中",
                "is_concern", s.rel("follows", vid, id) ? 1 : 0, "authorize_status", num(v, "authorize_status"),
                "black", s.rel("blacks", vid, id) ? 1 : 0, "chatting_status", bs == 3 ? 0 : 1,
                "work_start", str(t, "work_start"), "work_end", str(t, "work_end"), "button_status", bs,
                "online_status", bs == 3 ? 0 : 1, "serving_status", bs == 2 ? 1 : 0, "latestDynamics", dyn,
                "shadow", arr(strs(t, "shadow")), "hx_kefu", s.kefu(), "hx_username", Store.hx(t),
                "orderCommentTotal", comments.size(), "video_introduction", arr(strs(t, "video_introduction")),
                "avatar_plus", arr(strs(t, "avatar_plus")),
                "teacher_teach", arr(s.productsOf(t).stream().map(Store::product).collect(Collectors.toList())),
                "region_fullname", str(city, "region_fullname"), "chat_type", num(s.settings, "chat_type"),
                "latestOrderComment", arr(comments.stream().limit(2).map(s::evaluation).collect(Collectors.toList())));
    }

    Object teacher_concern(Req r) {
        JsonObject u = r.user(), t = other(r, "concern_user_id", u);
        relate("follows", num(u, "users_id"), num(t, "users_id"), true, "已关注");
        return null;
    }

    Object teacher_cancelConcern(Req r) {
        JsonObject u = r.user(), t = other(r, "concern_user_id", u);
        relate("follows", num(u, "users_id"), num(t, "users_id"), false, "还没有关注");
        return null;
    }

    Object teacher_sponsorTeacher(Req r) {
        JsonObject u = r.user(), t = other(r, "to_uid", u);
        if (!certified(t)) throw fail("该技师不存在");
        relate("sponsors", num(u, "users_id"), num(t, "users_id"), true, "已经喜欢过了");
        return null;
    }

    Object teacher_unsponsorTeacher(Req r) {
        JsonObject u = r.user(), t = other(r, "to_uid", u);
        relate("sponsors", num(u, "users_id"), num(t, "users_id"), false, "还没有喜欢");
        return null;
    }

    Object teacher_addBlacklist(Req r) {
        JsonObject u = r.user(), t = other(r, "user_id", u);
        relate("blacks", num(u, "users_id"), num(t, "users_id"), true, "已在黑名单中");
        return null;
    }

    Object teacher_removeBlacklist(Req r) {
        JsonObject u = r.user(), t = other(r, "black_uid", u);
        relate("blacks", num(u, "users_id"), num(t, "users_id"), false, "不在黑名单中");
        return null;
    }

    /** Rows of a relation table as MineDataBean, newest first; mine picks my side, the other side is listed. */
    private Object relList(Req r, String table, String mine, String theirs) {
        int id = num(r.user(), "users_id");
        List<JsonObject> l = s.where(table, x -> num(x, mine) == id);
        Collections.reverse(l);
        l.removeIf(x -> s.user(num(x, theirs)) == null);
        return page(r, l, x -> s.mineData(s.user(num(x, theirs)), id, str(x, "created_at")));
    }

    Object teacher_getFansList(Req r) {
        return relList(r, "follows", "to", "from");
    }

    Object teacher_getConcernList(Req r) {
        return relList(r, "follows", "from", "to");
    }

    Object teacher_getBlacklist(Req r) {
        return relList(r, "blacks", "from", "to");
    }

    Object teacher_receiveServeOrderList(Req r) {
        JsonObject u = r.user();
        List<JsonObject> l = s.where("orders", x -> num(x, "teacher_id") == num(u, "users_id")
                && num(x, "order_type") == 10 && !str(x, "receive_time").isEmpty());
        Collections.reverse(l);
        return page(r, l, x -> o("id", num(x, "id"), "order_no", str(x, "order_no"), "pay_time", str(x, "pay_time"),
                "public_name", str(s.user(num(x, "public_id")), "nickname"), "product_name", productNames(x)));
    }

    Object teacher_getMediaVideoList(Req r) {
        List<JsonObject> l = s.where("videos", v -> certified(s.user(num(v, "user_id")))
                && (!r.has("city_name") || city(str(s.user(num(v, "user_id")), "city_name")).equals(city(r.s("city_name")))));
        Collections.reverse(l);
        return page(r, l, v -> {
            JsonObject t = s.user(num(v, "user_id"));
            return o("teacher_id", num(t, "users_id"), "user_id", num(t, "users_id"), "nickname", str(t, "nickname"),
                    "avatar", str(t, "avatar"), "age", num(t, "age"), "sex", num(t, "sex"), "media", str(v, "media"),
                    "first_frame", str(v, "first_frame"), "juli", juli(r, t), "play_num", String.valueOf(num(v, "play_num")));
        });
    }

    // ---------------------------------------------------------------- teacher: own settings

    Object teacher_changeServeStatus(Req r) {
        JsonObject u = certifiedMe(r);
        int st = r.i("serve_status", -1);
        if (st != 0 && st != 1) throw fail("接单状态错误");
        u.addProperty("serve_status", st);
        return null;
    }

    Object teacher_ChangeTeacherAuthorizeStatus(Req r) {
        r.user().addProperty("teacher_authorize_status", 1);
        return null;
    }

    Object teacher_changeAutoReceiveOrder(Req r) {
        JsonObject u = certifiedMe(r);
        String v = r.has("is_auto_receive_order") ? r.s("is_auto_receive_order") : r.s("status");
        if (!v.equals("0") && !v.equals("1")) throw fail("参数错误");
        u.addProperty("is_auto_receive_order", v);
        return null;
    }

    Object teacher_changeDayPeriod(Req r) {
        JsonObject u = certifiedMe(r);
        String a = r.has("work_start") ? r.s("work_start") : r.s("start_time"), b = r.has("work_end") ? r.s("work_end") : r.s("end_time");
        if (!a.matches("\\d{1,2}:\\d{2}") || !b.matches("\\d{1,2}:\\d{2}")) throw fail("请选择接单时间");
        u.addProperty("work_start", a);
        u.addProperty("work_end", b);
        return null;
    }

    Object teacher_changeWeekCycle(Req r) {
        JsonObject u = certifiedMe(r);
        String w = r.has("week_cycle") ? r.s("week_cycle") : r.s("week");
        if (!w.matches("[1-7](,[1-7])*")) throw fail("请选择接单日期");
        u.addProperty("week_cycle", w);
        return null;
    }

    Object teacher_autoChangeAgent(Req r) {
        JsonObject u = certifiedMe(r);
        double lat = r.d("place_lat", dbl(u, "place_lat")), lng = r.d("place_lng", dbl(u, "place_lng"));
        String c = r.has("city_name") ? city(r.s("city_name")) : city(str(u, "city_name"));
        JsonObject now = s.user(num(u, "agent_id"));
        if (now != null && city(str(now, "city_name")).equals(c)) return o("agent_id", num(now, "users_id"));
        JsonObject a = s.where("users", x -> num(x, "is_agent") == 2 && num(x, "agent_contract_status") == 20
                && city(str(x, "city_name")).equals(c)).stream()
                .min(Comparator.comparingDouble(x -> km(lat, lng, dbl(x, "place_lat"), dbl(x, "place_lng")))).orElse(null);
        if (a == null) throw fail("当前城市没有经纪人");
        u.addProperty("agent_id", num(a, "users_id"));
        u.addProperty("city_name", c);
        s.backend.log("teacher " + num(u, "users_id") + " now belongs to agent " + num(a, "users_id"));
        return o("agent_id", num(a, "users_id"));
    }

    Object teacher_removeIdentity(Req r) {
        JsonObject u = certifiedMe(r);
        if (s.t("orders").stream().anyMatch(x -> num(x, "teacher_id") == num(u, "users_id")
                && num(x, "order_type") == 10 && List.of(1, 5, 6, 7, 8).contains(num(x, "serve_status")))) {
            throw fail("你还有未完成的订单，不能解约");
        }
        u.addProperty("contract_status", 50);
        u.addProperty("serve_status", 0);
        return null;
    }

    Object teacher_saveServiceProducts(Req r) {
        JsonObject u = certifiedMe(r);
        Set<Integer> ids = new LinkedHashSet<>();
        for (String x : r.need("product_id_string", "请选择服务项目").split(",")) {
            if (x.trim().isEmpty()) continue;
            int id = x.trim().matches("\\d+") ? Integer.parseInt(x.trim()) : 0;
            if (s.byId("products", id) == null) throw fail("服务项目不存在");
            ids.add(id);
        }
        if (ids.isEmpty()) throw fail("请选择服务项目");
        u.add("service_products", arr(ids));
        return null;
    }

    Object teacher_delServiceProductsByTeacher(Req r) {
        JsonObject u = certifiedMe(r);
        List<Integer> l = ints(u, "service_products");
        if (!l.remove(Integer.valueOf(r.i("product_id", 0)))) throw fail("你没有该服务项目");
        u.add("service_products", arr(l));
        return null;
    }

    Object teacher_commonShadowWords(Req r) {
        return arr(s.t("tags").stream().map(x -> str(x, "word")).collect(Collectors.toList()));
    }

    Object teacher_addTeacherShadow(Req r) {
        JsonObject t = s.user(r.i("user_id", 0));
        if (!certified(t)) throw fail("该技师不存在");
        JsonElement e = json(r.need("word", "请选择标签"), "标签格式错误");
        if (!e.isJsonArray()) throw fail("标签格式错误");
        Set<String> tags = new LinkedHashSet<>(strs(t, "shadow"));
        for (JsonElement w : e.getAsJsonArray()) {
            String word = w.getAsString().trim();
            if (word.isEmpty() || word.length() > 8) throw fail("标签为1到8个字");
            tags.add(word);
        }
        t.add("shadow", arr(tags));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- teacher: certification and media

    private String file(Req r, String part, String msg) {
        String url = r.files.get(part);
        if (url == null) throw fail(msg);
        return url;
    }

    private JsonObject applicant(Req r) {
        JsonObject u = r.user();
        if (certified(u)) throw fail("你已经是认证技师");
        return u;
    }

    private JsonObject audit(JsonObject u) {
        if (!u.has("audit")) u.add("audit", new JsonObject());
        return u.getAsJsonObject("audit");
    }

    Object teacher_uploadInfo(Req r) {
        JsonObject u = applicant(r);
        if (num(u, "contract_status") == 10) throw fail("资料审核中，请耐心等待");
        String name = r.need("real_name", "请输入真实姓名");
        if (!r.s("card_no").matches("\\d{17}[\\dXx]")) throw fail("请输入正确的身份证号");
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < 3; i++) imgs.add(file(r, "file[" + i + "]", "请上传三张证件照片"));
        if (r.has("agent_id")) {
            JsonObject a = s.user(r.i("agent_id", 0));
            if (a == null || num(a, "is_agent") != 2) throw fail("经纪人不存在");
            u.addProperty("agent_id", num(a, "users_id"));
        }
        JsonObject au = audit(u);
        au.addProperty("real_name", name);
        au.addProperty("card_no", r.s("card_no"));
        au.add("info_images", arr(imgs));
        u.addProperty("is_teacher", 2);
        u.addProperty("contract_status", 10);
        s.backend.log("teacher application from user " + num(u, "users_id") + " (" + name + ") awaits review");
        return null;
    }

    Object teacher_uploadContractImage(Req r) {
        JsonObject u = applicant(r);
        JsonObject by = s.user(r.i(r.has("agent_id") ? "agent_id" : "shop_id", 0));
        boolean ok = by != null && (r.has("agent_id") ? num(by, "is_agent") == 2 : num(by, "is_shop") == 2);
        if (!ok) throw fail(r.has("agent_id") ? "经纪人不存在" : "商家不存在");
        JsonObject au = audit(u);
        au.addProperty("contract", file(r, "file", "请先签名"));
        au.addProperty(r.has("agent_id") ? "agent_id" : "shop_id", num(by, "users_id"));
        au.addProperty("step", 1);
        return null;
    }

    private JsonObject auditStep(Req r, int step) {
        JsonObject u = applicant(r), au = audit(u);
        if (num(au, "step") < step - 1) throw fail("请先完成上一步");
        return u;
    }

    Object teacher_uploadStandardImage(Req r) {
        JsonObject u = auditStep(r, 2), au = audit(u);
        au.addProperty("standard", file(r, "file", "请先签名"));
        au.addProperty("step", 2);
        return null;
    }

    Object teacher_uploadIdCardImage(Req r) {
        JsonObject u = auditStep(r, 3), au = audit(u);
        au.add("id_card", arr(List.of(file(r, "file[0]", "请上传身份证正面"), file(r, "file[1]", "请上传身份证反面"))));
        au.addProperty("step", 3);
        return null;
    }

    /** The last audit step: with contract, standard and ID card in, the teacher is certified (no reviewer here). */
    Object teacher_idFaceIdentity(Req r) {
        JsonObject u = auditStep(r, 4), au = audit(u);
        au.addProperty("face", file(r, "file[0]", "请上传人脸照片"));
        au.addProperty("step", 4);
        if (au.has("agent_id")) u.addProperty("agent_id", num(au, "agent_id"));
        if (au.has("shop_id")) u.addProperty("shop_id", num(au, "shop_id"));
        u.addProperty("is_teacher", 2);
        u.addProperty("contract_status", 20);
        u.addProperty("serve_status", 0);
        s.backend.log("user " + num(u, "users_id") + " certified as teacher");
        return null;
    }

    Object teacher_uploadVideoIntroduction(Req r) {
        JsonObject u = r.user();
        String video = file(r, "file[0]", "请上传视频"), cover = file(r, "file[1]", "请上传视频封面");
        u.add("video_introduction", arr(List.of(video, cover)));
        s.t("videos").removeIf(v -> num(v, "user_id") == num(u, "users_id"));
        s.add("videos", o("user_id", num(u, "users_id"), "media", video, "first_frame", cover, "play_num", 0));
        return null;
    }

    Object teacher_publishDynamics(Req r) {
        JsonObject u = r.user();
        if (!certified(u) && num(u, "is_media") != 2) throw fail("认证技师才能发布动态");
        int type = r.has("media_type") ? r.i("media_type", 0) : 3;
        List<String> media = new ArrayList<>();
        for (int i = 0; r.files.containsKey("file[" + i + "]"); i++) media.add(r.files.get("file[" + i + "]"));
        if (type == 3 && !r.has("content")) throw fail("请输入动态内容");
        if (type == 1 && (media.isEmpty() || media.size() > 9)) throw fail("请选择1到9张图片");
        if (type == 2 && media.size() != 2) throw fail("请上传视频和封面");
        if (type < 1 || type > 3) throw fail("动态类型错误");
        s.add("dynamics", o("user_id", num(u, "users_id"), "content", r.s("content"), "media_type", type,
                "media_arr", arr(type == 1 ? media : Collections.emptyList()), "media", type == 2 ? media.get(0) : "",
                "first_frame", type == 2 ? media.get(1) : "", "play_num", 0));
        return null;
    }

    // ---------------------------------------------------------------- index: home lists and products

    Object index_starTeachersList(Req r) {
        JsonObject u = r.userOpt();
        List<JsonObject> l = s.teachers(u, r.s("city_name"));
        l.sort(Comparator.comparingInt((JsonObject t) -> num(t, "star_num"))
                .thenComparingInt(t -> s.count("sponsors", "to", num(t, "users_id"))).reversed());
        return page(r, l, t -> s.homeTeacher(t, u, r));
    }

    Object index_getTeachersList(Req r) {
        JsonObject u = r.userOpt();
        int pid = r.i("service_product", 0), st = r.i("service_status", 0);
        List<JsonObject> l = s.teachers(u, r.s("city_name")).stream()
                .filter(t -> pid == 0 || ints(t, "service_products").contains(pid))
                .filter(t -> st == 0 || s.buttonStatus(t) == st).collect(Collectors.toList());
        switch (r.s("order_way")) {
            case "newby":
                l.sort(Comparator.comparing((JsonObject t) -> str(t, "reg_time")).reversed());
                break;
            case "distance":
                l.sort(Comparator.comparingDouble(t -> OrderApi.distance(r, t)));
                break;
            case "popularity":
                l.sort(Comparator.comparingInt((JsonObject t) -> s.count("sponsors", "to", num(t, "users_id"))).reversed());
                break;
            case "age":
                l.sort(Comparator.comparingInt(t -> num(t, "age")));
                break;
            default:
                l.sort(Comparator.comparingInt((JsonObject t) -> num(t, "star_num")).reversed());
        }
        return page(r, l, t -> s.homeTeacher(t, u, r));
    }

    Object index_searchTeachers(Req r) {
        JsonObject u = r.userOpt();
        String k = r.need("keywords", "请输入搜索内容");
        List<JsonObject> l = s.teachers(u, "").stream().filter(t -> str(t, "nickname").contains(k)
                || String.valueOf(num(t, "users_id")).equals(k)).collect(Collectors.toList());
        return page(r, l, t -> s.homeTeacher(t, u, r));
    }

    private List<JsonObject> nearby(Req r, Comparator<JsonObject> order) {
        JsonObject u = r.userOpt();
        List<JsonObject> l = s.teachers(u, r.s("city_name"));
        l.sort(order);
        return l.stream().limit(10).collect(Collectors.toList());
    }

    private Object newTeacherBeans(Req r, List<JsonObject> l) {
        return arr(l.stream().map(t -> o("id", num(t, "users_id"), "avatar", str(t, "avatar"),
                "nickname", str(t, "nickname"), "juli", juli(r, t))).collect(Collectors.toList()));
    }

    Object index_newTeachers(Req r) {
        return newTeacherBeans(r, nearby(r, Comparator.comparing((JsonObject t) -> str(t, "reg_time")).reversed()));
    }

    Object index_nearTeachers(Req r) {
        return newTeacherBeans(r, nearby(r, Comparator.comparingDouble(t -> OrderApi.distance(r, t))));
    }

    private boolean inCity(JsonObject p, String cityName) {
        List<String> cities = strs(p, "cities");
        return cities.isEmpty() || cities.contains(city(cityName));
    }

    Object index_getProductsByCityName(Req r) {
        String c = r.s("city_name");
        return arr(s.where("products", p -> num(p, "status") == 1 && inCity(p, c)).stream().map(Store::product)
                .collect(Collectors.toList()));
    }

    Object index_allProductsCat(Req r) {
        return arr(s.t("categories"));
    }

    /** ProductListBean. */
    private JsonObject productBean(JsonObject p) {
        int id = num(p, "id");
        List<JsonObject> comments = productComments(id);
        JsonObject b = o("id", String.valueOf(id), "product_name", str(p, "product_name"),
                "product_detail", str(p, "product_detail"), "product_img", str(p, "product_img"),
                "cat_id", str(p, "cat_id"), "product_price", fmt(dbl(p, "product_price")),
                "product_time", String.valueOf(num(p, "product_time")), "status", "1", "summary", str(p, "summary"),
                "sales_volume", String.valueOf(num(p, "sales_volume")), "order_by", String.valueOf(id),
                "teach_name", s.where("users", t -> certified(t) && ints(t, "service_products").contains(id)).stream()
                        .map(t -> str(t, "nickname")).collect(Collectors.joining("、")),
                "comment_num", String.valueOf(comments.size()), "create_at", str(p, "created_at"));
        if (!comments.isEmpty()) b.add("comment", comments.get(0));
        return b;
    }

    /** ProductCommentListBean rows for a product, newest first. */
    private List<JsonObject> productComments(int pid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : s.commentedOrders(x -> num(x, "order_type") == 10)) {
            for (JsonElement e : x.getAsJsonArray("products")) {
                if (num(e.getAsJsonObject(), "product_id") != pid) continue;
                JsonObject c = x.getAsJsonObject("comment"), pub = s.user(num(x, "public_id"));
                out.add(o("users_id", String.valueOf(num(x, "public_id")), "order_id", String.valueOf(num(x, "id")),
                        "product_id", String.valueOf(pid), "teacher_id", String.valueOf(num(x, "teacher_id")),
                        "star_num", num(c, "product_star_num"), "content", str(c, "product_content"),
                        "created_at", str(c, "created_at"), "updated_at", str(c, "created_at"),
                        "public_users_info", o("users_id", num(pub, "users_id"), "nickname", str(pub, "nickname"),
                                "avatar", str(pub, "avatar"), "mobile", str(pub, "mobile"))));
                break;
            }
        }
        return out;
    }

    Object index_productList(Req r) {
        String cat = r.s("cat_id");
        List<JsonObject> l = s.where("products", p -> num(p, "status") == 1 && inCity(p, r.s("city_name"))
                && (cat.isEmpty() || cat.equals("0") || str(p, "cat_id").equals(cat)));
        if (r.s("order_way").equals("product_price")) l.sort(Comparator.comparingDouble(p -> dbl(p, "product_price")));
        else if (r.s("order_way").equals("sales_volume")) {
            l.sort(Comparator.comparingInt((JsonObject p) -> num(p, "sales_volume")).reversed());
        }
        return page(r, l, this::productBean);
    }

    Object index_productDetail(Req r) {
        JsonObject p = s.byId("products", r.i("product_id", 0));
        if (p == null || num(p, "status") != 1) throw fail("服务项目不存在");
        return productBean(p);
    }

    Object index_productCommentList(Req r) {
        if (s.byId("products", r.i("product_id", 0)) == null) throw fail("服务项目不存在");
        return page(r, productComments(r.i("product_id", 0)), x -> x);
    }

    // ---------------------------------------------------------------- dynamics

    private JsonObject post(int id) {
        JsonObject d = s.byId("dynamics", id);
        if (d == null) throw fail("动态不存在或已删除");
        return d;
    }

    private Object posts(Req r, Predicate<JsonObject> p) {
        JsonObject u = r.userOpt();
        int vid = num(u, "users_id");
        List<JsonObject> l = s.where("dynamics", d -> p.test(d) && !s.rel("blacks", vid, num(d, "user_id")));
        Collections.reverse(l);
        return page(r, l, d -> s.moving(d, u, r));
    }

    Object dynamics_getAllTeachersDynamicsList(Req r) {
        String c = city(r.s("city_name"));
        return posts(r, d -> c.isEmpty() || city(str(s.user(num(d, "user_id")), "city_name")).equals(c));
    }

    Object dynamics_getOneTeacherDynamicsList(Req r) {
        int id = r.i("user_id", 0);
        return posts(r, d -> num(d, "user_id") == id);
    }

    Object dynamics_getSingleDynamics(Req r) {
        JsonObject u = r.userOpt(), d = post(r.i("id", 0));
        d.addProperty("play_num", num(d, "play_num") + 1);
        return s.moving(d, u, r);
    }

    Object dynamics_praiseDynamics(Req r) {
        JsonObject u = r.user(), d = post(r.i("id", 0));
        int id = num(d, "id"), me = num(u, "users_id");
        if (s.t("praises").stream().anyMatch(p -> num(p, "dynamics_id") == id && num(p, "users_id") == me)) {
            throw fail("已经赞过了");
        }
        s.add("praises", o("dynamics_id", id, "users_id", me, "to_uid", num(d, "user_id"), "status", 1,
                "read_status", 0, "msg_deleted", me == num(d, "user_id") ? 1 : 0));
        return null;
    }

    Object dynamics_unpraiseDynamics(Req r) {
        JsonObject u = r.user(), d = post(r.i("id", 0));
        if (!s.t("praises").removeIf(p -> num(p, "dynamics_id") == num(d, "id") && num(p, "users_id") == num(u, "users_id"))) {
            throw fail("还没有赞过");
        }
        return null;
    }

    Object dynamics_commentDynamics(Req r) {
        JsonObject u = r.user(), d = post(r.i("id", 0));
        addComment(u, d, 0, num(d, "user_id"), r.need("content", "请输入评论内容"));
        return null;
    }

    private void addComment(JsonObject u, JsonObject d, int parent, int to, String content) {
        int me = num(u, "users_id");
        s.add("comments", o("dynamics_id", num(d, "id"), "parent_id", parent, "from_uid", me, "to_uid", to,
                "content", content, "read_status", 0, "msg_deleted", me == to ? 1 : 0));
    }

    Object dynamics_childComment(Req r) {
        JsonObject u = r.user(), parent = s.byId("comments", r.i("parent_id", 0));
        if (parent == null || num(parent, "parent_id") != 0) throw fail("评论不存在或已删除");
        addComment(u, post(num(parent, "dynamics_id")), num(parent, "id"), num(parent, "from_uid"),
                r.need("content", "请输入回复内容"));
        return null;
    }

    private JsonObject commentBean(JsonObject c) {
        List<JsonObject> replies = s.where("comments", x -> num(x, "parent_id") == num(c, "id"));
        return o("id", num(c, "id"), "content", str(c, "content"), "created_at", str(c, "created_at"),
                "reply_num", replies.size(), "reply_nickname", replies.isEmpty() ? ""
                        : str(s.user(num(replies.get(0), "from_uid")), "nickname"),
                "user_info", s.item(s.user(num(c, "from_uid"))));
    }

    Object dynamics_getDynamcisCommentList(Req r) {
        int id = num(post(r.i("id", 0)), "id");
        List<JsonObject> l = s.where("comments", c -> num(c, "dynamics_id") == id && num(c, "parent_id") == 0);
        Collections.reverse(l);
        return page(r, l, this::commentBean);
    }

    Object dynamics_getChildCommentList(Req r) {
        JsonObject parent = s.byId("comments", r.i("parent_id", 0));
        if (parent == null || num(parent, "parent_id") != 0) throw fail("评论不存在或已删除");
        JsonObject p = page(r, s.where("comments", c -> num(c, "parent_id") == num(parent, "id")), this::commentBean);
        p.add("parent_record", commentBean(parent));
        return p;
    }

    Object dynamics_delDynamics(Req r) {
        JsonObject u = r.user(), d = post(r.i("id", 0));
        if (num(d, "user_id") != num(u, "users_id")) throw fail("只能删除自己的动态");
        s.t("dynamics").remove(d);
        s.t("comments").removeIf(c -> num(c, "dynamics_id") == num(d, "id"));
        s.t("praises").removeIf(p -> num(p, "dynamics_id") == num(d, "id"));
        return null;
    }

    Object dynamics_delDynamicsComment(Req r) {
        JsonObject u = r.user(), c = s.byId("comments", r.i("comment_id", 0));
        if (c == null) throw fail("评论不存在或已删除");
        if (num(c, "from_uid") != num(u, "users_id")) throw fail("只能删除自己的评论");
        s.t("comments").removeIf(x -> x == c || num(x, "parent_id") == num(c, "id"));
        return null;
    }

    private JsonObject postBrief(int id) {
        JsonObject d = s.byId("dynamics", id);
        if (d == null) return o("id", id, "content", "动态已删除", "media_type", 3, "media_arr", new JsonArray());
        return o("id", id, "user_id", num(d, "user_id"), "content", str(d, "content"), "media_type", num(d, "media_type"),
                "media_arr", arr(strs(d, "media_arr")), "first_frame", str(d, "first_frame"), "media", str(d, "media"));
    }

    Object dynamics_getPraiseList(Req r) {
        int me = num(r.user(), "users_id");
        List<JsonObject> l = s.where("praises", p -> num(p, "to_uid") == me && num(p, "msg_deleted") == 0);
        Collections.reverse(l);
        JsonObject out = page(r, l, p -> o("id", num(p, "id"), "dynamics_id", num(p, "dynamics_id"),
                "users_id", num(p, "users_id"), "to_uid", me, "created_at", str(p, "created_at"),
                "updated_at", str(p, "created_at"), "status", 1, "read_status", num(p, "read_status"),
                "user_info", s.item(s.user(num(p, "users_id"))), "dynamics", postBrief(num(p, "dynamics_id")),
                "teacher_info", s.item(s.user(me))));
        l.forEach(p -> p.addProperty("read_status", 1));
        return out;
    }

    Object dynamics_getCommentList(Req r) {
        int me = num(r.user(), "users_id");
        List<JsonObject> l = s.where("comments", c -> num(c, "to_uid") == me && num(c, "msg_deleted") == 0);
        Collections.reverse(l);
        JsonObject out = page(r, l, c -> o("id", num(c, "id"), "dynamics_id", num(c, "dynamics_id"),
                "parent_id", num(c, "parent_id"), "from_uid", num(c, "from_uid"), "to_uid", me,
                "content", str(c, "content"), "created_at", str(c, "created_at"), "updated_at", str(c, "created_at"),
                "read_status", num(c, "read_status"), "user_info", s.item(s.user(num(c, "from_uid"))),
                "dynamics", postBrief(num(c, "dynamics_id")),
                "teacher_info", s.item(s.user(num(postBrief(num(c, "dynamics_id")), "user_id")))));
        l.forEach(c -> c.addProperty("read_status", 1));
        return out;
    }

    // ---------------------------------------------------------------- article and message

    Object article_getList(Req r) {
        r.userOpt();
        List<JsonObject> l = s.where("articles", a -> num(a, "status") != 0 && inCity(a, r.s("city_name")));
        Collections.reverse(l);
        return page(r, l, a -> o("id", num(a, "id"), "type", num(a, "type"), "image", str(a, "image"),
                "title", str(a, "title"), "source", str(a, "source"), "author", str(a, "author"),
                "created_at", str(a, "created_at")));
    }

    Object message_index(Req r) {
        int me = num(r.user(), "users_id");
        List<JsonObject> l = s.where("msgs", m -> num(m, "to_uid") == me);
        Collections.reverse(l);
        return page(r, l, m -> {
            JsonObject x = s.byId("orders", num(m, "order_id"));
            JsonObject b = m.deepCopy();
            if (x != null) {
                b.add("order_info", o("id", num(x, "id"), "order_no", str(x, "order_no"), "pay_time", str(x, "pay_time"),
                        "serve_status", String.valueOf(num(x, "serve_status")), "serve_status_text", statusText(x),
                        "product_name", productNames(x), "teacher_id", String.valueOf(num(x, "teacher_id")),
                        "public_id", String.valueOf(num(x, "public_id"))));
                b.add("teacher_info", s.item(s.user(num(x, "teacher_id"))));
            }
            return b;
        });
    }

    Object message_readMsg(Req r) {
        int me = num(r.user(), "users_id");
        JsonObject m = s.byId("msgs", r.i("id", 0));
        if (m == null || num(m, "to_uid") != me) throw fail("消息不存在");
        if (str(m, "read_time").isEmpty()) m.addProperty("read_time", now());
        return null;
    }

    private List<JsonObject> notices(Req r) {
        List<JsonObject> l = s.where("notices", n -> num(n, "status") != 0 && inCity(n, r.s("city_name")));
        Collections.reverse(l);
        return l;
    }

    Object message_getOfficialNoticeList(Req r) {
        return page(r, notices(r), n -> n);
    }

    Object message_systemNoticeList(Req r) {
        return page(r, notices(r), n -> o("msg_type", "1", "msg_title", str(n, "title"), "msg_con", str(n, "content"),
                "to_user_type", "all", "alert_id", String.valueOf(num(n, "id")), "send_time", str(n, "created_at"),
                "created_at", str(n, "created_at"), "updated_at", str(n, "created_at")));
    }

    Object message_delCommentMessage(Req r) {
        int me = num(r.user(), "users_id");
        JsonObject c = s.byId("comments", r.i("id", 0));
        if (c == null || num(c, "to_uid") != me || num(c, "msg_deleted") == 1) throw fail("消息不存在");
        c.addProperty("msg_deleted", 1);
        return null;
    }

    Object message_delPraiseMessage(Req r) {
        int me = num(r.user(), "users_id");
        JsonObject p = s.byId("praises", r.i("id", 0));
        if (p == null || num(p, "to_uid") != me || num(p, "msg_deleted") == 1) throw fail("消息不存在");
        p.addProperty("msg_deleted", 1);
        return null;
    }

    private int[] unread(int me) {
        return new int[]{(int) s.t("msgs").stream().filter(m -> num(m, "to_uid") == me && str(m, "read_time").isEmpty()).count(),
                (int) s.t("comments").stream().filter(c -> num(c, "to_uid") == me && num(c, "msg_deleted") == 0
                        && num(c, "read_status") == 0).count(),
                (int) s.t("praises").stream().filter(p -> num(p, "to_uid") == me && num(p, "msg_deleted") == 0
                        && num(p, "read_status") == 0).count()};
    }

    Object message_statUnReadMsg(Req r) {
        int[] n = unread(num(r.user(), "users_id"));
        return o("total", n[0] + n[1] + n[2], "list", arr(List.of(o("type", "order", "num", n[0]),
                o("type", "comment", "num", n[1]), o("type", "praise", "num", n[2]))));
    }

    Object message_getIndex(Req r) {
        int[] n = unread(num(r.user(), "users_id"));
        return o("order_num", n[0], "comment_num", n[1], "praise_num", n[2], "system_num", s.t("notices").size());
    }
}
