package server;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the second SDK's (com.bradalix.sdk) service, for the launcher and the tests. It
 * answers the account calls in the envelope {"code","msg","data"} (200 is success), checks each
 * request's sign with the app's LTSDK_LOGIN_KEY, keeps accounts in memory, "sends" the SMS codes it
 * makes, and serves the web pages that api/appinit names as plain HTML. Pay: four channels (H5, Alipay,
 * WeChat, platform coins that only a test gives); every order stays unpaid until a test's payOrder.
 */
public class BradalixServer extends StandInServer {
    /** The sign key: the app's meta-data LTSDK_LOGIN_KEY. */
    public static final String SIGN_KEY = "ltsdk_local_sign_key";
    private static final Gson GSON = new Gson();

    private static class Account {
        String uid, account, password, phone = "", realName = "", identity = "", token;
        long created = System.currentTimeMillis() / 1000;
        boolean guest;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Accounts that api/register GUEST made and api/affirmAccount has not kept yet. */
    private final Map<String, Account> guests = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** Tokens that a newer login of the same account replaced. */
    private final Set<String> replaced = new HashSet<>();
    /** phone → {action, code}: the last code sent to that phone. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 10001;

    @Override
    protected synchronized String answer(String path, Map<String, String> f) throws Exception {
        String served = served(path, f);
        if (served != null) {
            return served;
        }
        if (path.startsWith("page/")) {
            return "<html><body><h1>" + path.substring(5) + "</h1></body></html>";
        }
        if (!signed(path, f)) {
            return fail(50002, "签名错误");
        }
        switch (path) {
            case "api/appinit":
                return ok(appInit(f));
            case "api/register":
                return register(f);
            case "api/affirmAccount": {
                Account a = guests.get(f.get("account"));
                if (a == null) {
                    return fail(50013, "账号不存在");
                }
                if (length(f.get("password")) < 6) {
                    return fail(50014, "密码设置规则长度不能低于6位数！");
                }
                guests.remove(a.account);
                a.password = f.get("password");
                accounts.put(a.account, a);
                return ok(user(login(a), true));
            }
            case "api/login":
                return withReports(login(f));
            case "api/logout": {
                Account a = tokens.remove(f.get("token"));
                if (a == null) {
                    return replaced.contains(f.get("token")) ? kicked() : fail(50046, "账号已退出登录");
                }
                a.token = null;
                return ok(null);
            }
            case "api/report":
                if ("heartbeat".equals(f.get("action")) && replaced.contains(f.get("token"))) {
                    return kicked();
                }
                return ok(null);
            case "api/phone/getCode": {
                String phone = f.get("phone");
                if (length(phone) == 0) {
                    return fail(50001, "手机号不能为空！");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, new String[]{f.get("action"), code});
                send("SMS to " + phone + ": " + code + " (" + f.get("action") + ")");
                return ok(null);
            }
            case "api/forgetPassword": {
                Account a = find(f.get("account"));
                if (a == null || a.phone.isEmpty()) {
                    return fail(50013, a == null ? "账号不存在" : "该账号未绑定手机");
                }
                Map<String, String> phone = new HashMap<>();
                phone.put("phone", a.phone);
                return ok(phone);
            }
            case "api/phoneUpdate": {
                Account a = find(f.get("phone"));
                if (!useCode(f.get("phone"), "resetPassword", f.get("code"))) {
                    return fail(50011, "验证码错误");
                }
                if (a == null || !f.get("phone").equals(a.phone)) {
                    return fail(50013, "该手机号未绑定账号");
                }
                a.password = f.get("new_password");
                return ok(null);
            }
            case "api/getPayConfig":
            case "api/order":
            case "api/orderStatus":
                return pay(path, f);
            default:
                return withToken(path, f);
        }
    }

    /** The calls of a logged-in player: each needs a live token. */
    private String withToken(String path, Map<String, String> f) {
        Account a = tokens.get(f.get("token"));
        if (a == null) {
            return replaced.contains(f.get("token")) ? kicked() : fail(50021, "登录已失效，请重新登录");
        }
        switch (path) {
            case "api/bindPhone": {
                String phone = f.get("bind_phone");
                Account owner = find(phone);
                if (owner != null && owner != a) {
                    return fail(50012, "该手机号已绑定其他账号");
                }
                if (!useCode(phone, "binding", f.get("code"))) {
                    return fail(50011, "验证码错误");
                }
                a.phone = phone;
                return ok(user(a, false));
            }
            case "api/phone/isCheck": {
                String[] sent = codes.get(f.get("phone"));
                if (sent == null || !sent[1].equals(f.get("code"))) {
                    return fail(50011, "验证码错误");
                }
                return ok(null);
            }
            case "api/updatePassword":
                if (!a.phone.equals(f.get("phone")) || !useCode(a.phone, "resetPassword", f.get("code"))) {
                    return fail(50011, "验证码错误");
                }
                if (length(f.get("new_password")) < 6) {
                    return fail(50014, "设置密码规则，密码不能低于6位数！");
                }
                a.password = f.get("new_password");
                return ok(user(a, false));
            case "api/userProfile":
                if (length(f.get("real_name")) == 0 || f.get("identity") == null
                        || !f.get("identity").matches("\\d{17}[\\dXx]")) {
                    return fail(50030, "姓名或身份证号码不正确");
                }
                a.realName = f.get("real_name");
                a.identity = f.get("identity");
                return ok(user(a, false));
            default:
                return fail(404, "unknown api");
        }
    }

    private String register(Map<String, String> f) {
        if ("GUEST".equals(f.get("source"))) {
            String name;
            do {
                name = "bx" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(name) || guests.containsKey(name));
            Account a = account(name, String.format("%08x", random.nextInt()));
            a.guest = true;
            guests.put(name, a);
            return ok(user(a, true));
        }
        String phone = f.get("phone");
        if (!useCode(phone, "registerOrLogin", f.get("code"))) {
            return fail(50011, "验证码错误");
        }
        if (find(phone) != null) {
            return fail(50012, "该手机号已注册");
        }
        if (length(f.get("password")) < 6) {
            return fail(50014, "密码设置规则长度不能低于6位数！");
        }
        Account a = account(phone, f.get("password"));
        a.phone = phone;
        accounts.put(phone, a);
        return ok(user(login(a), true));
    }

    private Account account(String name, String password) {
        Account a = new Account();
        a.account = name;
        a.password = password;
        a.uid = String.valueOf(nextUid++);
        return a;
    }

    private String login(Map<String, String> f) {
        Account a;
        if ("TOKEN".equals(f.get("source"))) {
            a = tokens.get(f.get("token"));
            return a == null ? fail(50021, "登录已失效，请重新登录") : ok(user(a, false));
        }
        if ("MOBILE".equals(f.get("source"))) {
            a = find(f.get("phone"));
            if (!useCode(f.get("phone"), "registerOrLogin", f.get("code"))) {
                return fail(50011, "验证码错误");
            }
            if (a == null) {
                return fail(50013, "该手机号未注册");
            }
        } else {
            a = find(f.get("account"));
            if (a == null || !a.password.equals(f.get("password"))) {
                return fail(50010, "账号或密码错误");
            }
        }
        return ok(user(login(a), false));
    }

    /** A new token for the account; the one it had before is now replaced. */
    private Account login(Account a) {
        if (a.token != null) {
            tokens.remove(a.token);
            replaced.add(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, a);
        return a;
    }

    /** The kept account with that name or bound phone. */
    private Account find(String name) {
        for (Account a : accounts.values()) {
            if (a.account.equals(name) || a.phone.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private boolean useCode(String phone, String action, String code) {
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(action) || !sent[1].equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private Map<String, Object> appInit(Map<String, String> f) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("game_id", f.get("game_id"));
        info.put("channel_id", f.get("channel_id"));
        info.put("channel_name", "official");
        info.put("product_name", "xajgg");
        info.put("assistive_touch", 1);
        info.put("real_name_auth", 1);
        Map<String, Object> modules = new LinkedHashMap<>();
        modules.put("customer", module("客服中心", "customer", null));
        modules.put("red_packet", module("红包", "red_packet", "left"));
        modules.put("wode", module("我的", "wode", null));
        info.put("app_module", modules);
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("agreement", baseUrl() + "page/agreement");
        pages.put("accountretrieve", baseUrl() + "page/accountretrieve");
        info.put("h5_page", pages);
        return info;
    }

    private Map<String, Object> module(String name, String page, String position) {
        Map<String, Object> module = new LinkedHashMap<>();
        module.put("name", name);
        module.put("is_open", 1);
        module.put("url", baseUrl() + "page/" + page);
        module.put("position", position);
        return module;
    }

    private static Map<String, Object> user(Account a, boolean withPassword) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", a.uid);
        u.put("account", a.account);
        if (withPassword) {
            u.put("password", a.password);
        }
        u.put("token", a.token);
        u.put("create_time", a.created);
        u.put("real_name", a.realName);
        u.put("identity", a.identity);
        u.put("binded_phone", a.phone.isEmpty() ? 0 : 1);
        u.put("bind_phone", a.phone);
        u.put("is_guest", a.guest ? 1 : 0);
        return u;
    }

    /** The sign is the MD5 of the fields sorted by name as k=v&, then the key; api/report signs before info and content. */
    private static boolean signed(String path, Map<String, String> f) throws Exception {
        List<String> names = new ArrayList<>(f.keySet());
        names.remove("sign");
        if (path.equals("api/report")) {
            names.remove("info");
            names.remove("content");
        }
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append('=').append(f.get(name)).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append(SIGN_KEY).toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(f.get("sign"));
    }

    private static int length(String text) {
        return text == null ? 0 : text.length();
    }

    private static String kicked() {
        return fail(50005, "您的账号已在其他设备登录，请重新登录");
    }

    private static String ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 200);
        body.put("msg", "success");
        body.put("data", data);
        return GSON.toJson(body);
    }

    private static String fail(int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        return GSON.toJson(body);
    }

    // ------------------------------ test hooks ------------------------------

    /** An account made elsewhere (another device). */
    public synchronized void addAccount(String account, String password) {
        accounts.put(account, account(account, password));
    }

    /** Logs the account in elsewhere (another device): its current token is replaced. */
    public synchronized void loginElsewhere(String account) {
        login(find(account));
    }

    // ------------------------------ pay, module pages, images (issue 7) ------------------------------

    private static class Order {
        String cpOrderId, account, amount, channel;
        boolean paid;
    }

    /** The pay channels: pay_channel, type (sent back as pay_way), name (the client routes "app" by it). */
    private static final String[][] CHANNELS = {
            {"h5pay", "h5", "网页支付"}, {"alipay", "app", "支付宝"}, {"wxpay", "app", "微信支付"}, {"coin", "close", "平台币"}};
    private final Map<String, Order> orders = new HashMap<>();
    /** account → platform coins (yuan), spent by the "close" channel; none unless a test gives some. */
    private final Map<String, Double> coins = new HashMap<>();
    /** account → the report_requite entries its login answers carry. */
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();

    /** api/getPayConfig, api/order, api/orderStatus: each needs a live token. */
    private String pay(String path, Map<String, String> f) {
        Account a = tokens.get(f.get("token"));
        if (a == null) {
            return replaced.contains(f.get("token")) ? kicked() : fail(50021, "登录已失效，请重新登录");
        }
        if (path.equals("api/getPayConfig")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : CHANNELS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("pay_channel", c[0]);
                item.put("type", c[1]);
                item.put("name", c[2]);
                item.put("image", baseUrl() + "image/" + c[0] + ".png");
                if (c[1].equals("close")) {
                    item.put("count", (int) (double) coins.getOrDefault(a.account, 0.0));
                }
                list.add(item);
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("enable_charge", 1);
            config.put("config_info", list);
            return ok(config);
        }
        if (path.equals("api/orderStatus")) {
            Order o = orders.get(f.get("cp_order_id"));
            if (o == null || !o.account.equals(a.account)) {
                return fail(50042, "订单不存在");
            }
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("cp_order_id", o.cpOrderId);
            status.put("status", o.paid ? 2 : 0);
            return ok(status);
        }
        String[] channel = null;
        for (String[] c : CHANNELS) {
            if (c[0].equals(f.get("pay_channel")) && c[1].equals(f.get("pay_way"))) {
                channel = c;
            }
        }
        double amount;
        try {
            amount = Double.parseDouble(f.get("amount"));
        } catch (RuntimeException e) {
            amount = -1;
        }
        if (channel == null || amount <= 0 || length(f.get("cp_order_id")) == 0) {
            return fail(50040, "此支付方式下单失败");
        }
        Order o = new Order();
        o.cpOrderId = f.get("cp_order_id");
        o.account = a.account;
        o.amount = f.get("amount");
        o.channel = channel[0];
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("type", channel[1]);
        switch (channel[0]) {
            case "h5pay":
                answer.put("url", baseUrl() + "page/pay?cp_order_id=" + o.cpOrderId + "&amount=" + o.amount);
                answer.put("referer", baseUrl());
                break;
            case "alipay":
                // An Alipay app order string is signed and carries app_id, method and biz_content;
                // this one is an unsigned query of the order id, amount and goods_desc, with no
                // URL-encoding.
                answer.put("url", "out_trade_no=" + o.cpOrderId + "&total_amount=" + o.amount + "&subject=" + f.get("goods_desc"));
                break;
            case "wxpay": {
                Map<String, String> req = new LinkedHashMap<>();
                req.put("appid", "wx0000000000000000");
                req.put("partnerid", "1900000001");
                req.put("prepayid", "wx" + o.cpOrderId);
                req.put("package", "Sign=WXPay");
                req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                req.put("sign", Integer.toHexString(req.hashCode()));
                answer.put("url", GSON.toJson(req));
                break;
            }
            default: {
                double balance = coins.getOrDefault(a.account, 0.0);
                if (balance < amount) {
                    return fail(50041, "平台币余额不足");
                }
                coins.put(a.account, balance - amount);
                o.paid = true;
                answer.put("url", "");
            }
        }
        orders.put(o.cpOrderId, o);
        return ok(answer);
    }

    /** A login answer with the account's report_requite entries added. */
    private String withReports(String answer) {
        com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(answer).getAsJsonObject();
        if (body.has("data") && body.get("data").isJsonObject()) {
            com.google.gson.JsonObject user = body.getAsJsonObject("data");
            List<Map<String, String>> list = reports.get(user.get("account").getAsString());
            if (list != null) {
                user.add("report_requite", GSON.toJsonTree(list));
            }
        }
        return body.toString();
    }

    /** The pages (module pages calling the JS bridge, the H5 pay page) and channel icons; null for other paths. */
    private String served(String path, Map<String, String> f) throws Exception {
        if (path.startsWith("image/") && path.endsWith(".png")) {
            // One solid square a channel apart: its colour comes from the name.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new java.awt.Color(0x404040 | (path.hashCode() & 0xbfbfbf)));
            g.fillRect(0, 0, 24, 24);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return new String(png.toByteArray(), StandardCharsets.ISO_8859_1);
        }
        String bridge = "<script>var out=function(t){document.getElementById('out').textContent=t;};"
                + "window.BCNativeObjHandlers={saveBackcall:function(ok){out('saved: '+ok);},"
                + "wechatLoginBackcall:function(code){out('wechat code: '+code);},"
                + "wechatShareBackcall:function(ok){out('shared: '+ok);}};</script>";
        if (path.equals("page/pay")) {
            return "<html><body><h1>支付</h1><p>订单 " + f.get("cp_order_id") + "：¥" + f.get("amount") + "</p>"
                    + "<button onclick=\"JSObjHandlers.backToGame()\">返回游戏</button></body></html>";
        }
        if (!path.equals("page/customer") && !path.equals("page/red_packet")) {
            return null;
        }
        String[][] calls = {{"copyString('" + f.get("uid") + "')", "复制UID"}, {"toast(JSObjHandlers.getUid())", "UID"},
                {"showBindPhone()", "绑定手机"}, {"showRealName()", "实名认证"}, {"showHome()", "首页"},
                {"openHomeMenu('customer')", "客服中心"}, {"openHomeMenu('wode')", "我的"}, {"wechatLogin()", "微信登录"},
                {"wechatShare(1,'xajgg','','" + baseUrl() + "page/red_packet','" + baseUrl() + "image/share.png')", "微信分享"},
                {"savePhoto('" + baseUrl() + "image/photo.png')", "保存图片"}, {"logout()", "注销"}, {"exit()", "退出游戏"},
                {"backToGame()", "返回游戏"}};
        StringBuilder page = new StringBuilder("<html><head>" + bridge + "</head><body><h1>" + path.substring(5) + "</h1>");
        for (String[] call : calls) {
            page.append("<button onclick=\"JSObjHandlers.").append(call[0]).append("\">").append(call[1]).append("</button>");
        }
        return page.append("<input type=\"file\" accept=\"image/*\"><p id=\"out\"></p></body></html>").toString();
    }

    /** A test's own call: the order is paid (as the pay service would report it). */
    public synchronized void payOrder(String cpOrderId) {
        orders.get(cpOrderId).paid = true;
    }

    /** A test's own call: the platform coins (yuan) of the account with that name or uid. */
    public synchronized void setCoins(String account, String yuan) {
        coins.put(named(account).account, Double.parseDouble(yuan));
    }

    /** The kept account with that name or uid. */
    private Account named(String name) {
        for (Account a : accounts.values()) {
            if (a.account.equals(name) || a.uid.equals(name)) {
                return a;
            }
        }
        throw new IllegalArgumentException("no account " + name);
    }

    /** A test's own call: a report result that the next login answers of the account (name or uid) carry. */
    public synchronized void addReportRequite(String account, String type, String role, String updateAt) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("type", type);
        entry.put("repot_role", role);
        entry.put("update_at", updateAt);
        reports.computeIfAbsent(named(account).account, k -> new ArrayList<>()).add(entry);
    }
}
