// Stands in for the app's backend, which can't be had: its data (loaded from seed.json) and what each
// endpoint under /Api/ does with it. Backend carries the requests here over HTTP.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Shop {
    static final int PAGE = 5;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String WX_APP = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1900000109", ALI_APP = "2021000000000000";
    static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final String base;
    private final String seed;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Random random = new Random();
    private JsonObject db;

    interface Api {
        JsonObject call(Req r);
    }

    /** A request's text fields and uploaded files. */
    static class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String s(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    Shop(String base) throws IOException {
        this.base = base;
        try (InputStream in = Shop.class.getResourceAsStream("seed.json")) {
            seed = new String(readAll(in), StandardCharsets.UTF_8);
        }
        reset();
        // 账户
        apis.put("Tool/VerifyCode.aspx", this::verifyCode);
        apis.put("User/Register.aspx", this::register);
        apis.put("User/Login.aspx", this::login);
        apis.put("User/VerifyLoginToken.aspx", this::verifyLoginToken);
        apis.put("User/Logout.aspx", r -> {
            user(r).addProperty("LoginToken", "");
            return ok("已退出登录", null);
        });
        apis.put("User/ForgetPwd.aspx", this::forgetPwd);
        apis.put("User/ModifyPassword.aspx", this::modifyPassword);
        apis.put("User/ModifyMobile.aspx", this::modifyMobile);
        apis.put("User/Info.aspx", this::info);
        apis.put("User/ModifyInfo.aspx", this::modifyInfo);
        apis.put("Tool/UpLoadImg.aspx", this::upLoadImg);
        // 首页、项目、技师、门店、城市
        apis.put("Project/Home.aspx", this::home);
        apis.put("Project/ServiceList.aspx", this::serviceList);
        apis.put("Project/ServiceDetailMain.aspx", r -> ok("", serviceRow(need(service(r.s("sid")), "服务项目不存在"),
                "ID", "Name", "Image", "Price", "NightPrice", "Minute", "ProjectIntroduction", "TabooDescription")));
        apis.put("Tool/ServiceCommonInfo.aspx", r -> ok("", db.get("commonInfo")));
        apis.put("Project/TechnicianList.aspx", this::technicianList);
        apis.put("Project/SelectTechnicianList.aspx", this::selectTechnicianList);
        apis.put("Project/TechnicianDetailMain.aspx", this::technicianDetail);
        apis.put("Project/TechnicianAttachServiceList.aspx", this::attachServiceList);
        apis.put("Project/WorkHourInfo.aspx", this::workHourInfo);
        apis.put("Project/CollectionTechnician.aspx", this::collect);
        apis.put("User/CollectTechnicianList.aspx", this::collectList);
        apis.put("Project/EvaluateList.aspx", this::evaluateList);
        apis.put("Project/StoreList.aspx", this::storeList);
        apis.put("Tool/OpenCityList.aspx", r -> ok("", db.get("cities")));
        // 订单
        apis.put("Project/SettleInfo.aspx", this::settleInfo);
        apis.put("Project/CreateOrder.aspx", this::createOrder);
        apis.put("Order/List.aspx", this::orderList);
        apis.put("Order/Detail.aspx", this::orderDetail);
        apis.put("Tool/CancelOrderExplain.aspx", r -> ok("", db.get("cancelExplain")));
        apis.put("Order/Cancel.aspx", this::cancel);
        apis.put("Order/Delete.aspx", this::delete);
        apis.put("Order/Evaluate.aspx", this::evaluate);
        apis.put("Order/Complain.aspx", this::complain);
        apis.put("Tool/EvaluateLabelList.aspx", r -> ok("", db.get("labels")));
        // 支付与充值：支付宝、微信支付无法接入，只给出签名串，付款状态只有余额支付和测试的调用能改变
        apis.put("Order/BalancePay.aspx", this::balancePay);
        apis.put("Order/AliPay/Signature.aspx", r -> {
            JsonObject o = unpaid(order(r, "OrderID"));
            return ok("", aliPay(s(o, "OrderID"), s(o, "PayMoney"), "预约订单"));
        });
        apis.put("Order/WeChatPay/Signature.aspx", r -> ok("", weChat(s(unpaid(order(r, "OrderID")), "OrderID"))));
        apis.put("Order/PayCheck.aspx", r -> ok("", obj("payState", paid(order(r, "OrderID")) ? "1" : "0")));
        apis.put("User/RechargeGrade.aspx", r -> {
            user(r);
            return ok("", db.get("rechargeGrades"));
        });
        apis.put("User/RechargeAliPay/Signature.aspx", r -> {
            JsonObject c = recharge(r);
            return ok("", obj("payStr", aliPay(s(c, "ID"), s(c, "Money"), "余额充值"), "rechargeOrderId", s(c, "ID")));
        });
        apis.put("User/RechargeWeChatPay/Signature.aspx", r -> {
            JsonObject c = recharge(r), w = weChat(s(c, "ID"));
            w.addProperty("rechargeOrderId", s(c, "ID"));
            return ok("", w);
        });
        apis.put("User/RechargePayCheck.aspx", r -> {
            JsonObject c = find("recharges", "ID", r.s("rechargeOrderId"));
            if (c == null || !s(c, "Uid").equals(r.s("uid"))) throw new Fail("400", "充值订单不存在");
            return ok("", obj("payState", s(c, "Paid")));
        });
        // 优惠券、余额
        apis.put("Project/CouponList.aspx", r -> ok("", picks(list("coupons"), "ID", "Price", "UsePrice")));
        apis.put("User/ReceiveCoupon.aspx", this::receiveCoupon);
        apis.put("User/CouponCount.aspx", r -> {
            String uid = s(user(r), "ID");
            return ok("", obj("unusedCount", coupons(uid, "0").size() + "", "usedCount", coupons(uid, "1").size() + "",
                    "expiredCount", coupons(uid, "2").size() + ""));
        });
        apis.put("User/CouponList.aspx", r -> ok("", page(list(picks(coupons(s(user(r), "ID"), r.s("useState")),
                "Price", "UsePrice", "AddTime", "EndDate", "UseState")), r.s("page"))));
        apis.put("User/Balance.aspx", r -> ok("", s(user(r), "Balance")));
        apis.put("Tool/BalanceRecordType.aspx", r -> ok("", picks(list("recordTypes"), "Name", "Type")));
        apis.put("User/BalanceRecord.aspx", this::balanceRecord);
        apis.put("User/ApplyWithdrawal.aspx", this::applyWithdrawal);
        apis.put("Upgrade.aspx", this::upgrade);
    }

    /** Puts every piece of state back to the seed; dates in it are written ${d+N}, N days from today. */
    public synchronized void reset() {
        Matcher m = Pattern.compile("\\$\\{d([+-]\\d+)\\}").matcher(seed);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).format(DAY));
        }
        m.appendTail(sb);
        db = gson.fromJson(sb.toString(), JsonObject.class);
        db.add("recharges", new JsonArray());
        db.add("withdrawals", new JsonArray());
        images.clear();
        codes.clear();
        lastCodes.clear();
    }

    boolean serves(String path) {
        return apis.containsKey(path);
    }

    synchronized JsonObject call(String path, Req r) {
        try {
            return apis.get(path).call(r);
        } catch (Fail e) {
            return fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail("500", "服务器错误");
        }
    }

    // ---- in-process calls for tests ----

    /** The last SMS code sent to a mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** A fresh loginToken for the user, as Login gives. */
    public synchronized String signIn(String uid) {
        return token(need(find("users", "ID", uid), "no user " + uid));
    }

    /** Moves an order to a state (the technician's side, or the back office). */
    public synchronized void setOrderState(String orderId, String state) {
        need(find("orders", "OrderID", orderId), "no order " + orderId).addProperty("State", state);
    }

    /** An unpaid order is paid through Alipay or WeChat Pay. */
    public synchronized void payOrder(String orderId) {
        JsonObject o = unpaid(need(find("orders", "OrderID", orderId), "no order " + orderId));
        o.addProperty("State", "1");
        o.addProperty("PaidBy", "online");
    }

    /** A recharge is paid through Alipay or WeChat Pay: the money and the bonus coupon reach the user. */
    public synchronized void payRecharge(String rechargeOrderId) {
        JsonObject c = need(find("recharges", "ID", rechargeOrderId), "no recharge " + rechargeOrderId);
        if (s(c, "Paid").equals("1")) return;
        c.addProperty("Paid", "1");
        account(find("users", "ID", s(c, "Uid")), dec(s(c, "Money")), "1");
        grant(s(c, "Uid"), "", s(c, "SendCouponPrice"), s(c, "Money"), 30);
    }

    public synchronized JsonObject user(String uid) {
        return copy(find("users", "ID", uid));
    }

    public synchronized JsonObject order(String orderId) {
        return copy(find("orders", "OrderID", orderId));
    }

    /** The user's orders, newest first. */
    public synchronized List<JsonObject> orders(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : ordersOf(uid)) l.add(copy(o));
        return l;
    }

    /** The user's coupons, newest first, with UseState "2" for an expired one. */
    public synchronized List<JsonObject> coupons(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : coupons(uid, "")) l.add(copy(c));
        return l;
    }

    /** The last recharge order the user started, or null. */
    public synchronized JsonObject lastRecharge(String uid) {
        JsonObject last = null;
        for (JsonObject c : list("recharges")) if (s(c, "Uid").equals(uid)) last = c;
        return copy(last);
    }

    // ---- 账户 ----

    private JsonObject verifyCode(Req r) {
        String m = r.s("mobile"), p = r.s("purpose");
        if (!m.matches("1\\d{10}")) throw new Fail("400", "请输入正确的手机号");
        boolean known = find("users", "Mobile", m) != null;
        if (p.equals("1") && known) throw new Fail("400", "该手机号已注册");
        if (p.equals("2") && !known) throw new Fail("400", "该手机号尚未注册");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(m + "/" + p, code);
        lastCodes.put(m, code);
        System.out.println("[backend] SMS to " + m + " (purpose " + p + "): " + code);
        return ok("验证码已发送", null);
    }

    private void checkCode(String mobile, String purpose, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile + "/" + purpose))) throw new Fail("400", "验证码错误");
        codes.remove(mobile + "/" + purpose);
    }

    private JsonObject register(Req r) {
        String m = r.s("mobile");
        if (find("users", "Mobile", m) != null) throw new Fail("400", "该手机号已注册");
        checkCode(m, "1", r.s("code"));
        if (r.s("password").isEmpty()) throw new Fail("400", "请输入密码");
        String id = next("users", "ID");
        db.getAsJsonArray("users").add(obj("ID", id, "Mobile", m, "Password", r.s("password"), "UserName", "", "Sex", "0",
                "Birthday", "", "HeadImg", "", "RecommenderMobile", r.s("recommenderMobile"), "Balance", "0.00",
                "LoginToken", "", "Collections", new JsonArray()));
        return ok("注册成功", id);
    }

    private JsonObject login(Req r) {
        JsonObject u = find("users", "Mobile", r.s("mobile"));
        if (u == null || !s(u, "Password").equals(r.s("password"))) throw new Fail("400", "手机号或密码错误");
        JsonObject answer = ok("登录成功", s(u, "ID"));
        answer.addProperty("loginToken", token(u));
        return answer;
    }

    private String token(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("LoginToken", t);
        return t;
    }

    private JsonObject verifyLoginToken(Req r) {
        JsonObject u = find("users", "ID", r.s("uid"));
        if (u == null || r.s("loginToken").isEmpty() || !s(u, "LoginToken").equals(r.s("loginToken"))) {
            throw new Fail("401", "登录已失效，请重新登录");
        }
        return ok("", null);
    }

    private JsonObject forgetPwd(Req r) {
        JsonObject u = find("users", "Mobile", r.s("mobile"));
        if (u == null) throw new Fail("400", "该手机号尚未注册");
        checkCode(r.s("mobile"), "2", r.s("code"));
        if (r.s("password").isEmpty()) throw new Fail("400", "请输入新密码");
        u.addProperty("Password", r.s("password"));
        return ok("密码已重置，请重新登录", null);
    }

    private JsonObject modifyPassword(Req r) {
        JsonObject u = user(r);
        if (!s(u, "Password").equals(r.s("oldPassword"))) throw new Fail("400", "原密码错误");
        if (r.s("newPassword").isEmpty()) throw new Fail("400", "请输入新密码");
        u.addProperty("Password", r.s("newPassword"));
        return ok("密码修改成功", null);
    }

    private JsonObject modifyMobile(Req r) {
        JsonObject u = user(r);
        String m = r.s("mobile");
        if (find("users", "Mobile", m) != null) throw new Fail("400", "该手机号已被使用");
        checkCode(m, "4", r.s("code"));
        u.addProperty("Mobile", m);
        return ok("手机号修改成功", null);
    }

    private JsonObject info(Req r) {
        JsonObject u = user(r), d = pick(u, "UserName", "Sex", "Birthday", "Mobile", "RecommenderMobile");
        d.addProperty("HeadImg", url(s(u, "HeadImg")));
        return ok("", d);
    }

    private JsonObject modifyInfo(Req r) {
        JsonObject u = user(r);
        if (!r.s("sex").matches("[012]")) throw new Fail("400", "性别有误");
        if (!r.s("headImg").isEmpty()) u.addProperty("HeadImg", r.s("headImg"));
        u.addProperty("UserName", r.s("userName"));
        u.addProperty("Sex", r.s("sex"));
        u.addProperty("Birthday", r.s("birthday"));
        return ok("修改成功", null);
    }

    private JsonObject upLoadImg(Req r) {
        String uid = s(user(r), "ID");
        byte[] file = r.files.get("fileName1");
        if (file == null || file.length == 0) throw new Fail("400", "请选择图片");
        String fn = r.fileNames.get("fileName1"), ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".png";
        String name = "Img/up" + uid + "_" + (images.size() + 1) + ext;
        images.put(name, file);
        JsonArray d = new JsonArray();
        d.add(obj("fileName1", name));
        return ok("上传成功", d);
    }

    // ---- 首页、项目、技师、门店 ----

    private JsonObject home(Req r) {
        List<JsonObject> l = technicians(r.s("cid"));
        l.sort(Comparator.comparingDouble((JsonObject t) -> num(t, "OrderCount")).reversed());
        JsonArray hot = new JsonArray();
        for (JsonObject t : l.subList(0, Math.min(4, l.size()))) hot.add(techRow(t, null));
        JsonObject home = new JsonObject();
        home.add("HotTechnician", hot);
        home.add("Banner", obj("Image", url("Img/banner1.png"), "LinkUrl", url("Tool/Banner.aspx")));
        return ok("", home);
    }

    private JsonObject serviceList(Req r) {
        JsonArray rows = new JsonArray();
        JsonObject c = find("categories", "Type", r.s("type"));
        if (c != null) {
            for (JsonElement e : c.getAsJsonArray("Services")) {
                rows.add(serviceRow(e.getAsJsonObject(), "ID", "Name", "Image", "ProjectIntroduction", "Price", "Minute"));
            }
        }
        return ok("", rows);
    }

    private JsonObject technicianList(Req r) {
        double[] from = point(r.s("latlong"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : technicians(r.s("cid"))) {
            if ((r.s("serviceState").isEmpty() || s(t, "CurrentServiceState").equals(r.s("serviceState")))
                    && s(t, "UserName").contains(r.s("search"))) rows.add(t);
        }
        Comparator<JsonObject> by;
        switch (r.s("sequence")) {
            case "0":
                by = Comparator.comparingDouble(t -> from == null ? 0 : km(from, position(t)));
                break;
            case "1":
                by = Comparator.comparingDouble((JsonObject t) -> num(t, "EvaluateLevel")).reversed();
                break;
            case "2":
                by = Comparator.comparingDouble((JsonObject t) -> num(t, "OrderCount")).reversed();
                break;
            case "3":
                by = Comparator.comparingDouble((JsonObject t) -> num(t, "ClickRate")).reversed();
                break;
            default:
                by = (a, b) -> 0;
        }
        rows.sort(by);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows) out.add(techRow(t, from));
        return ok("", page(out, r.s("page")));
    }

    private JsonObject selectTechnicianList(Req r) {
        String time = r.s("workTime"), hm = time.length() > 11 ? time.substring(11) : "";
        double[] from = point(r.s("latlong"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : technicians(r.s("cid"))) {
            if ((r.s("sid").isEmpty() || has(t, "Services", r.s("sid"))) && hours(t).contains(new JsonPrimitive(hm))
                    && !booked(s(t, "ID"), time)) rows.add(techRow(t, from));
        }
        return ok("", page(rows, r.s("page")));
    }

    private JsonObject technicianDetail(Req r) {
        JsonObject t = need(find("technicians", "ID", r.s("tid")), "技师不存在");
        t.addProperty("ClickRate", String.valueOf((int) num(t, "ClickRate") + 1));
        JsonObject u = find("users", "ID", r.s("uid"));
        List<JsonObject> evaluations = evaluations(s(t, "ID"));
        JsonObject d = pick(t, "UserName", "Sex", "CurrentServiceState", "ClickRate", "OrderCount", "IndividualResume",
                "Latitude", "Longitude", "WorkExperience", "EvaluateLevel");
        d.addProperty("HeadImg", url(s(t, "HeadImg")));
        d.addProperty("Distance", distance(t, point(r.s("latlong"))));
        d.addProperty("CollectionState", u != null && has(u, "Collections", s(t, "ID")) ? "1" : "0");
        d.addProperty("LastEvaluate", evaluations.isEmpty() ? "" : s(evaluations.get(0), "Content"));
        d.addProperty("EvaluateCount", String.valueOf(evaluations.size()));
        JsonArray services = services(t, "Services");
        for (JsonElement e : services) e.getAsJsonObject().addProperty("Count", 0);
        d.add("ServiceList", services);
        return ok("", d);
    }

    private JsonObject attachServiceList(Req r) {
        return ok("", services(need(find("technicians", "ID", r.s("tid")), "技师不存在"), "Attach"));
    }

    private JsonObject workHourInfo(Req r) {
        String tid = r.s("tid");
        JsonObject t = tid.isEmpty() ? null : need(find("technicians", "ID", tid), "技师不存在");
        JsonArray days = new JsonArray();
        for (int i = 0; i < 2; i++) {
            String date = LocalDate.now().plusDays(i).format(DAY);
            JsonArray times = new JsonArray();
            for (JsonElement h : hours(t)) {
                String time = date + " " + h.getAsString();
                times.add(obj("WorkTime", h.getAsString(), "UseState", t != null && booked(tid, time) ? "1" : "0"));
            }
            days.add(obj("Date", date, "describe", i == 0 ? "今天" : "明天", "Times", times));
        }
        return ok("", days);
    }

    private JsonObject collect(Req r) {
        JsonArray c = user(r).getAsJsonArray("Collections");
        JsonPrimitive tid = new JsonPrimitive(s(need(find("technicians", "ID", r.s("tid")), "技师不存在"), "ID"));
        if (r.s("type").equals("1")) {
            if (!c.contains(tid)) c.add(tid);
            return ok("收藏成功", null);
        }
        if (r.s("type").equals("0")) {
            c.remove(tid);
            return ok("已取消收藏", null);
        }
        throw new Fail("400", "参数有误");
    }

    private JsonObject collectList(Req r) {
        JsonArray c = user(r).getAsJsonArray("Collections");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = c.size() - 1; i >= 0; i--) {
            JsonObject t = find("technicians", "ID", c.get(i).getAsString());
            if (t != null) rows.add(techRow(t, null));
        }
        return ok("", page(rows, r.s("page")));
    }

    private JsonObject evaluateList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : evaluations(r.s("tid"))) {
            JsonArray labels = new JsonArray();
            for (JsonElement id : e.getAsJsonArray("Labels")) labels.add(s(find("labels", "ID", id.getAsString()), "Name"));
            rows.add(obj("HeadImg", url(s(find("users", "ID", s(e, "Uid")), "HeadImg")), "EvaluateDate", s(e, "Date"),
                    "EvaluateContent", b64(s(e, "Content")), "EvaluateLevel", s(e, "Level"), "EvaluateLabel", labels));
        }
        return ok("", page(rows, r.s("page")));
    }

    private JsonObject storeList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : list("stores")) {
            if (r.s("cid").isEmpty() || s(st, "CityID").equals(r.s("cid"))) rows.add(st);
        }
        return ok("", picks(rows, "ID", "Name", "Address", "Latitude", "Longitude"));
    }

    // ---- 订单 ----

    /** Prices the chosen services in request order (night prices from 22:00 to 6:00) and adds the car fare. */
    private JsonObject bill(Req r) {
        JsonObject t = need(find("technicians", "ID", r.s("tid")), "请选择技师");
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(r.s("appointmentTime"), MINUTE);
        } catch (DateTimeParseException e) {
            throw new Fail("400", "请选择预约时间");
        }
        boolean night = at.getHour() >= 22 || at.getHour() < 6;
        JsonArray chosen = null;
        try {
            chosen = gson.fromJson(r.s("serviceList"), JsonObject.class).getAsJsonArray("result");
        } catch (RuntimeException ignored) {
            // 下面按未选项目处理
        }
        if (chosen == null || chosen.size() == 0) throw new Fail("400", "请选择服务项目");
        JsonArray lines = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : chosen) {
            String id = s(e.getAsJsonObject(), "id");
            int count = (int) num(e.getAsJsonObject(), "count");
            JsonObject svc = service(id);
            if (svc == null || count < 1 || !(has(t, "Services", id) || has(t, "Attach", id))) {
                throw new Fail("400", "该技师不提供所选项目");
            }
            BigDecimal line = dec(s(svc, night ? "NightPrice" : "Price")).multiply(BigDecimal.valueOf(count));
            sum = sum.add(line);
            lines.add(obj("ID", id, "Name", s(svc, "Name"), "Count", String.valueOf(count), "Price", plain(line)));
        }
        JsonObject fare = db.getAsJsonObject("fare");
        double[] to = point(r.s("latitude") + "," + r.s("longitude"));
        BigDecimal carFare = dec(s(fare, "BaseFare"));
        if (to != null) {
            double extra = Math.ceil(km(position(t), to) - num(fare, "FreeKm"));
            carFare = extra > 0 ? dec(s(fare, "PerKm")).multiply(BigDecimal.valueOf((long) extra)) : BigDecimal.ZERO;
        }
        return obj("Services", lines, "CarFare", plain(carFare), "Total", plain(sum.add(carFare)));
    }

    private JsonObject settleInfo(Req r) {
        JsonObject u = user(r), bill = bill(r);
        JsonArray coupons = new JsonArray();
        for (JsonObject c : coupons(s(u, "ID"), "0")) {
            if (dec(s(c, "UsePrice")).compareTo(dec(s(bill, "Total"))) <= 0) {
                coupons.add(obj("ID", s(c, "ID"), "Price", s(c, "Price"), "usePrice", s(c, "UsePrice")));
            }
        }
        return ok("", obj("serviceList", picks(list(bill.getAsJsonArray("Services")), "Count", "Price"),
                "carFare", s(bill, "CarFare"), "total", s(bill, "Total"),
                "fareExplain", s(db.getAsJsonObject("fare"), "Explain"), "couponList", coupons));
    }

    private JsonObject createOrder(Req r) {
        JsonObject u = user(r), bill = bill(r);
        String tid = r.s("tid"), at = r.s("appointmentTime"), couponId = r.s("user_Coupon_ID");
        if (booked(tid, at)) throw new Fail("400", "该技师此时段已被预约，请重新选择");
        if (!r.s("storeId").isEmpty()) need(find("stores", "ID", r.s("storeId")), "门店不存在");
        BigDecimal total = dec(s(bill, "Total")), off = BigDecimal.ZERO;
        if (!couponId.isEmpty()) {
            JsonObject c = find("userCoupons", "ID", couponId);
            if (c == null || !s(c, "Uid").equals(s(u, "ID")) || !useState(c).equals("0")
                    || dec(s(c, "UsePrice")).compareTo(total) > 0) throw new Fail("400", "优惠券不可用");
            c.addProperty("UseState", "1");
            off = dec(s(c, "Price")).min(total);
        }
        String id = next("orders", "OrderID");
        db.getAsJsonArray("orders").add(obj("OrderID", id, "Uid", s(u, "ID"), "Tid", tid, "Cid", r.s("cid"),
                "StoreId", r.s("storeId"), "Services", bill.get("Services"), "UserName", r.s("userName"),
                "Mobile", r.s("mobile"), "AppointmentTime", at, "AddTime", now(), "CarFare", s(bill, "CarFare"),
                "CouponID", couponId, "CouponPrice", plain(off), "PayMoney", plain(total.subtract(off)),
                "Remark", r.s("remark"), "State", "0", "PaidBy", "", "Address", r.s("address"),
                "Number", r.s("number"), "Latitude", r.s("latitude"), "Longitude", r.s("longitude")));
        return ok("下单成功", id);
    }

    private JsonObject orderList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ordersOf(s(user(r), "ID"))) {
            if (r.s("state").isEmpty() || s(o, "State").equals(r.s("state"))) {
                JsonObject t = tech(o);
                rows.add(obj("OrderID", s(o, "OrderID"), "State", s(o, "State"), "AppointmentTime", s(o, "AppointmentTime"),
                        "TechnicianName", s(t, "UserName"), "TechnicianSex", s(t, "Sex"), "ServiceList", items(o),
                        "PayMoney", s(o, "PayMoney")));
            }
        }
        return ok("", page(rows, r.s("page")));
    }

    private JsonObject orderDetail(Req r) {
        JsonObject o = order(r, "orderID"), t = tech(o), store = find("stores", "ID", s(o, "StoreId"));
        JsonObject d = pick(o, "State", "UserName", "Mobile", "Address", "Number", "AppointmentTime", "AddTime",
                "PayMoney", "CarFare", "CouponPrice");
        String left = "";
        if (s(o, "State").equals("0")) {
            long passed = Duration.between(LocalDateTime.parse(s(o, "AddTime"), MINUTE), LocalDateTime.now()).toMinutes();
            left = Math.max(0, 30 - passed) + "分钟";
        }
        d.addProperty("residuePayTime", left);
        d.addProperty("TechnicianName", s(t, "UserName"));
        d.addProperty("TechnicianSex", s(t, "Sex"));
        d.addProperty("TechnicianMobile", s(t, "Mobile"));
        d.add("ServiceList", items(o));
        d.add("StoreInfo", store == null ? JsonNull.INSTANCE
                : pick(store, "Name", "Address", "ContactName", "ContactPhone", "Latitude", "Longitude"));
        return ok("", d);
    }

    private JsonObject cancel(Req r) {
        JsonObject u = user(r), o = order(r, "orderID");
        if (!s(o, "State").matches("[0-5]")) throw new Fail("400", "当前订单不能取消");
        boolean refund = paid(o);
        if (refund) account(u, dec(s(o, "PayMoney")), "3");
        o.addProperty("State", "8");
        o.addProperty("ReasonType", r.s("reasonType"));
        o.addProperty("Reason", r.s("reason"));
        return ok(refund ? "订单已取消，款项已退回余额" : "订单已取消", null);
    }

    private JsonObject delete(Req r) {
        JsonObject o = order(r, "orderID");
        if (!s(o, "State").equals("8")) throw new Fail("400", "只能删除已取消的订单");
        db.getAsJsonArray("orders").remove(o);
        return ok("删除成功", null);
    }

    private JsonObject evaluate(Req r) {
        JsonObject o = order(r, "orderID");
        if (!s(o, "State").equals("6")) throw new Fail("400", "该订单暂不能评价");
        double level;
        try {
            level = Double.parseDouble(r.s("evaluateLevel"));
        } catch (NumberFormatException e) {
            level = 0;
        }
        if (level <= 0 || level > 5) throw new Fail("400", "请为技师评分");
        JsonArray labels = new JsonArray();
        for (String id : r.s("evaluateLabel_ID").split(",")) {
            if (!id.isEmpty()) labels.add(s(need(find("labels", "ID", id), "评价标签有误"), "ID"));
        }
        db.getAsJsonArray("evaluations").add(obj("Tid", s(o, "Tid"), "Uid", s(o, "Uid"), "OrderID", s(o, "OrderID"),
                "Date", LocalDate.now().format(DAY), "Level", r.s("evaluateLevel"), "Labels", labels,
                "Content", r.s("evaluateContent")));
        o.addProperty("State", "7");
        return ok("评价成功", null);
    }

    private JsonObject complain(Req r) {
        JsonObject o = order(r, "orderID");
        if (!s(o, "State").matches("[67]")) throw new Fail("400", "服务完成后才能投诉");
        if (!r.s("complainType").matches("[1-4]")) throw new Fail("400", "请选择投诉原因");
        o.add("Complaint", obj("Type", r.s("complainType"), "Remark", r.s("remark"), "Time", now()));
        return ok("投诉已提交，我们会尽快处理", null);
    }

    private JsonObject balancePay(Req r) {
        JsonObject u = user(r), o = unpaid(order(r, "orderID"));
        BigDecimal pay = dec(s(o, "PayMoney"));
        if (dec(s(u, "Balance")).compareTo(pay) < 0) throw new Fail("400", "余额不足");
        account(u, pay.negate(), "2");
        o.addProperty("State", "1");
        o.addProperty("PaidBy", "balance");
        return ok("支付成功", obj("payState", "1"));
    }

    private JsonObject recharge(Req r) {
        JsonObject u = user(r), g = need(find("rechargeGrades", "ID", r.s("optionId")), "请选择充值金额");
        JsonObject c = obj("ID", "R" + (100001 + db.getAsJsonArray("recharges").size()), "Uid", s(u, "ID"),
                "Money", s(g, "Money"), "SendCouponPrice", s(g, "SendCouponPrice"), "Paid", "0");
        db.getAsJsonArray("recharges").add(c);
        return c;
    }

    /**
     * The sign here is a lowercase MD5 of the unsigned string, with no secret and no sign_type
     * field, and biz_content and the timestamp are not URL-encoded. A real Alipay app-pay order
     * string is signed with the merchant's RSA2 private key, carries sign_type and has encoded
     * values, so Alipay would not accept this one.
     */
    private String aliPay(String tradeNo, String amount, String subject) {
        String s = "app_id=" + ALI_APP + "&biz_content={\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\""
                + amount + "\",\"subject\":\"" + subject + "\"}&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + now();
        return s + "&sign=" + md5(s);
    }

    /**
     * WeChat Pay's v2 APP signature appends &key= and the merchant's API key before taking the
     * MD5, but this stub signs without any key. The prepayId is also built here from the timestamp
     * and trade number rather than returned by a unified-order call to WeChat, so the WeChat SDK
     * cannot complete a payment with it.
     */
    private JsonObject weChat(String tradeNo) {
        String nonce = Long.toHexString(random.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + ts + tradeNo;
        String sign = md5("appid=" + WX_APP + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER
                + "&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase(Locale.ROOT);
        return obj("appId", WX_APP, "partnerId", WX_PARTNER, "prepayId", prepay, "packageValue", "Sign=WXPay",
                "nonceStr", nonce, "timeStamp", ts, "sign", sign);
    }

    // ---- 优惠券、余额 ----

    private JsonObject receiveCoupon(Req r) {
        String uid = s(user(r), "ID");
        JsonObject c = need(find("coupons", "ID", r.s("ID")), "优惠券不存在");
        for (JsonObject mine : coupons(uid, "")) {
            if (s(mine, "CouponID").equals(s(c, "ID"))) throw new Fail("400", "您已领取过该优惠券");
        }
        grant(uid, s(c, "ID"), s(c, "Price"), s(c, "UsePrice"), (int) num(c, "Days"));
        return ok("领取成功", null);
    }

    private void grant(String uid, String couponId, String price, String usePrice, int days) {
        db.getAsJsonArray("userCoupons").add(obj("ID", next("userCoupons", "ID"), "Uid", uid, "CouponID", couponId,
                "Price", price, "UsePrice", usePrice, "AddTime", LocalDate.now().format(DAY),
                "EndDate", LocalDate.now().plusDays(days).format(DAY), "UseState", "0"));
    }

    private JsonObject balanceRecord(Req r) {
        String uid = s(user(r), "ID");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : list("records")) {
            if (s(e, "Uid").equals(uid) && (r.s("type").isEmpty() || s(e, "Type").equals(r.s("type")))) l.add(e);
        }
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject e) -> s(e, "AddTime")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : l) {
            JsonObject type = find("recordTypes", "Type", s(e, "Type"));
            rows.add(obj("TypeName", s(type, "Name"), "AddTime", s(e, "AddTime"), "IsIncrease", s(type, "IsIncrease"),
                    "Money", s(e, "Money")));
        }
        return ok("", page(rows, r.s("page")));
    }

    private JsonObject applyWithdrawal(Req r) {
        JsonObject u = user(r);
        BigDecimal money;
        try {
            money = new BigDecimal(r.s("money"));
        } catch (NumberFormatException e) {
            throw new Fail("400", "请输入提现金额");
        }
        if (money.compareTo(BigDecimal.valueOf(100)) < 0) throw new Fail("400", "提现金额不能少于100元");
        if (money.compareTo(dec(s(u, "Balance"))) > 0) throw new Fail("400", "余额不足");
        for (String k : new String[]{"bankCard", "bankUserName", "bankAddress", "mobile", "bank"}) {
            if (r.s(k).isEmpty()) throw new Fail("400", "请填写完整的银行卡信息");
        }
        account(u, money.negate(), "4");
        JsonObject w = gson.toJsonTree(r.f).getAsJsonObject();
        w.addProperty("AddTime", now());
        db.getAsJsonArray("withdrawals").add(w);
        return ok("提现申请已提交", null);
    }

    /** Changes the user's balance by delta and keeps a record of the given type. */
    private void account(JsonObject u, BigDecimal delta, String type) {
        u.addProperty("Balance", dec(s(u, "Balance")).add(delta).setScale(2, RoundingMode.HALF_UP).toPlainString());
        db.getAsJsonArray("records").add(obj("Uid", s(u, "ID"), "Type", type, "AddTime", now(), "Money", plain(delta.abs())));
    }

    private JsonObject upgrade(Req r) {
        JsonObject v = db.getAsJsonObject("version");
        String[] latest = s(v, "Version").split("\\."), mine = r.s("version").split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(latest.length, mine.length); i++) {
            cmp = Integer.compare(i < latest.length ? (int) num(latest[i]) : 0, i < mine.length ? (int) num(mine[i]) : 0);
        }
        return ok("", obj("Version", s(v, "Version"), "Url", url(s(v, "Url")), "Describe", s(v, "Describe"),
                "IsUpdate", cmp > 0 ? "1" : "0"));
    }

    // ---- 网页 (WebView) 与图片 ----

    /** The HTML page at path, or null. */
    synchronized String page(String path, String query) {
        String i = "";
        for (String q : (query == null ? "" : query).split("&")) if (q.startsWith("i=")) i = q.substring(2);
        JsonObject u = find("users", "ID", i);
        String mobile = esc(s(u, "Mobile"));
        switch (path) {
            case "Tool/AboutUs.aspx":
                return html("关于我们", "<p>我们提供上门与到店的足疗、推拿、理疗等预约服务，技师均经实名认证与专业培训。</p><p>客服电话："
                        + s(db.getAsJsonObject("commonInfo"), "ServePhone") + "</p>");
            case "Tool/UserAgreenment.aspx":
                return html("用户协议", "<p>1. 用户注册时须提供本人真实的手机号码。</p><p>2. 预约成功后请按时等候技师，如需取消请提前操作。</p>"
                        + "<p>3. 用户应文明接受服务，技师仅提供正规保健服务。</p>");
            case "Tool/Banner.aspx":
                return html("新人有礼", "<p>在首页领取优惠券，预约下单立减。</p>");
            case "Tool/Declaration.aspx":
                return html("免责声明", "<p>本平台提供的服务为保健类服务，不能替代医疗诊治。患有疾病者请先咨询医生。</p>");
            case "Tool/Recharge.aspx":
                StringBuilder b = new StringBuilder("<p>充值金额存入账户余额，可用于支付订单，可申请提现。</p>");
                for (JsonObject g : list("rechargeGrades")) {
                    b.append("<p>充值满").append(s(g, "Money")).append("元送").append(s(g, "SendCouponPrice")).append("元优惠券</p>");
                }
                return html("充值说明", b.toString());
            case "User/ShareLink.aspx":
                return html("邀请好友", "<p>" + esc(s(u, "UserName")) + "邀请您一起体验上门按摩预约。</p><p>注册时填写推荐人手机号："
                        + mobile + "</p><p><a href=\"InviteReg.aspx?i=" + esc(i) + "\">立即注册</a></p>");
            case "User/InviteReg.aspx":
                return html("注册", "<p>下载应用后注册，推荐人手机号填写：" + mobile + "</p>");
            case "AmapPickerLocation.html":
                return html("选择地址", "<p><input id=\"area\" placeholder=\"地址\" value=\"西湖区文二路\"></p>"
                        + "<p><input id=\"lng\" placeholder=\"经度\" value=\"120.1420\"> <input id=\"lat\" placeholder=\"纬度\" value=\"30.2810\"></p>"
                        + "<p><button onclick=\"var v = function (id) { return document.getElementById(id).value; };"
                        + " alert('x:' + v('area') + '&' + v('lng') + ',' + v('lat'))\">确定</button></p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** An uploaded image, a placeholder for any other name under Img/, or null. */
    synchronized byte[] image(String path) {
        return images.containsKey(path) ? images.get(path) : path.startsWith("Img/") ? PLACEHOLDER : null;
    }

    // ---- helpers ----

    private JsonObject user(Req r) {
        return need(find("users", "ID", r.s("uid")), "用户不存在，请重新登录");
    }

    private JsonObject order(Req r, String key) {
        JsonObject o = find("orders", "OrderID", r.s(key));
        if (o == null || !s(o, "Uid").equals(r.s("uid"))) throw new Fail("400", "订单不存在");
        return o;
    }

    private static JsonObject unpaid(JsonObject o) {
        if (!s(o, "State").equals("0")) throw new Fail("400", "订单已支付或已取消");
        return o;
    }

    private static boolean paid(JsonObject o) {
        return !s(o, "PaidBy").isEmpty() && !s(o, "State").equals("8");
    }

    private JsonObject tech(JsonObject order) {
        JsonObject t = find("technicians", "ID", s(order, "Tid"));
        return t == null ? new JsonObject() : t;
    }

    private List<JsonObject> ordersOf(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list("orders")) if (s(o, "Uid").equals(uid)) l.add(o);
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "AddTime")).thenComparing(o -> num(o, "OrderID")).reversed());
        return l;
    }

    private static JsonArray items(JsonObject order) {
        JsonArray a = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("Services")) a.add(pick(e.getAsJsonObject(), "Name", "Count"));
        return a;
    }

    /** A slot is taken by any order of the technician at that time that isn't cancelled. */
    private boolean booked(String tid, String time) {
        for (JsonObject o : list("orders")) {
            if (s(o, "Tid").equals(tid) && s(o, "AppointmentTime").equals(time) && !s(o, "State").equals("8")) return true;
        }
        return false;
    }

    private JsonArray hours(JsonObject t) {
        return t != null && t.has("WorkHours") ? t.getAsJsonArray("WorkHours") : db.getAsJsonArray("workHours");
    }

    /** The user's coupons with the given use state ("" = all), newest first; an unused one past its end date is expired ("2"). */
    private List<JsonObject> coupons(String uid, String state) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list("userCoupons")) {
            if (s(c, "Uid").equals(uid) && (state.isEmpty() || useState(c).equals(state))) {
                JsonObject row = copy(c);
                row.addProperty("UseState", useState(c));
                l.add(row);
            }
        }
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject c) -> s(c, "AddTime")).reversed());
        return l;
    }

    private static String useState(JsonObject c) {
        boolean expired = s(c, "EndDate").compareTo(LocalDate.now().format(DAY)) < 0;
        return s(c, "UseState").equals("0") && expired ? "2" : s(c, "UseState");
    }

    /** The technician's evaluations, newest first. */
    private List<JsonObject> evaluations(String tid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : list("evaluations")) if (s(e, "Tid").equals(tid)) l.add(e);
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject e) -> s(e, "Date")).reversed());
        return l;
    }

    private List<JsonObject> technicians(String cid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list("technicians")) if (cid.isEmpty() || s(t, "CityID").equals(cid)) l.add(t);
        return l;
    }

    private JsonObject techRow(JsonObject t, double[] from) {
        JsonObject row = pick(t, "ID", "UserName", "Sex", "CurrentServiceState", "EvaluateLevel", "OrderCount", "ClickRate",
                "IndividualResume", "Latitude", "Longitude");
        row.addProperty("HeadImg", url(s(t, "HeadImg")));
        row.addProperty("Distance", distance(t, from));
        return row;
    }

    private JsonObject service(String id) {
        for (JsonObject c : list("categories")) {
            for (JsonElement e : c.getAsJsonArray("Services")) if (s(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject serviceRow(JsonObject svc, String... keys) {
        JsonObject row = pick(svc, keys);
        row.addProperty("Image", url(s(svc, "Image")));
        return row;
    }

    private JsonArray services(JsonObject t, String key) {
        JsonArray a = new JsonArray();
        for (JsonElement id : t.getAsJsonArray(key)) {
            a.add(serviceRow(service(id.getAsString()), "ID", "Name", "Price", "Minute", "Image"));
        }
        return a;
    }

    private static double[] position(JsonObject t) {
        return point(s(t, "Latitude") + "," + s(t, "Longitude"));
    }

    /** "lat,lng" as two numbers, or null ("," and "null,null" are unknown positions). */
    private static double[] point(String latLong) {
        String[] p = latLong.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double km(double[] a, double[] b) {
        double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static String distance(JsonObject t, double[] from) {
        if (from == null) return "";
        double d = km(from, position(t));
        return d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", d);
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private String next(String list, String key) {
        long max = 0;
        for (JsonObject o : list(list)) max = Math.max(max, (long) num(o, key));
        return String.valueOf(max + 1);
    }

    private static String now() {
        return LocalDateTime.now().format(MINUTE);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonObject o : list(list)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static JsonObject need(JsonObject o, String message) {
        if (o == null) throw new Fail("400", message);
        return o;
    }

    private static boolean has(JsonObject o, String list, String value) {
        return o.getAsJsonArray(list).contains(new JsonPrimitive(value));
    }

    private List<JsonObject> list(String name) {
        return list(db.getAsJsonArray(name));
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonArray page(List<JsonObject> rows, String page) {
        int p = Math.max(1, (int) num(page));
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(rows.size(), p * PAGE); i++) a.add(rows.get(i));
        return a;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        return num(s(o, key));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /** An object from key, value pairs; a value is a String or a JsonElement. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive((String) v));
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    private static JsonArray picks(List<JsonObject> rows, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(pick(r, keys));
        return a;
    }

    static JsonObject ok(String message, Object data) {
        JsonObject o = obj("code", "200", "message", message);
        if (data instanceof String) o.addProperty("data", (String) data);
        if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        return o;
    }

    static JsonObject fail(String code, String message) {
        return obj("code", code, "message", message);
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
