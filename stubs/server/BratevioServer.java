/*
 * Each request goes through answer(path, fields). The "pay" path gets a plain HTML page. For any
 * other path, the key is looked up by appid and the sign is recomputed with CommonUtils.getSign
 * over service, appid, key and the parsed data; only then is the request dispatched by service.
 * Successes are counted per service for count. Account uids and order ids both draw on the one
 * counter next. The test hooks and answer are synchronized.
 */
package server;

import com.bratevio.sdk.inner.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the overseas SDK's (com.bratevio.sdk) account and pay service, for the launcher and
 * the tests. It answers each "service" in the envelope {"state":{"code","msg"},"data":{..}} (code 1
 * = success), checks each request's sign, and keeps accounts, codes and orders in memory. It sends
 * verification codes (the launcher prints them). Orders are unpaid unless a test calls setPaid.
 */
public class BratevioServer extends StandInServer {
    private final Map<String, String> appKeys = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Random random = new Random();
    private final JSONObject log = new JSONObject();
    private int next = 1000;
    private String payState = "1";
    private boolean paid;
    private int initRefusals;

    private static class Account {
        String uid, sid, email = "empty", password, phone, visitor, facebook, google;
        int shares, invites;
    }

    private static class Order {
        String uid, productId, price;
        boolean delivered;
    }

    /** Serves the game that SDK_Tw initialises (its appid and appKey). */
    public BratevioServer() {
        appKeys.put("YOUR_APP_ID", "YOUR_APP_KEY");
    }

    /** Test hook: the pay state getPayState answers ("1" Play billing, "2" web pay). */
    public synchronized void setPayState(String payState) {
        this.payState = payState;
    }

    /** Test hook: whether orders count as paid when they are verified or queried. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Test hook: the next that many sdk.game.initsdk calls answer code 0, which asks the SDK to send again. */
    public synchronized void refuseInit(int times) {
        initRefusals = times;
    }

    /** How many calls of a service were accepted (e.g. sdk.user.createFbShareLog). */
    public synchronized int count(String service) {
        return log.optInt(service);
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> fields) throws JSONException {
        if (path.equals("pay")) {
            return "<html><body><h1>Order " + fields.get("order") + "</h1><p>Pay on this page, then close it.</p></body></html>";
        }
        String service = String.valueOf(fields.get("service"));
        String key = appKeys.get(fields.get("appid"));
        JSONObject d = new JSONObject(fields.containsKey("data") ? fields.get("data") : "{}");
        if (key == null) {
            return fail("unknown appid");
        }
        if (!CommonUtils.getSign(service, fields.get("appid"), key, d).equals(fields.get("sign"))) {
            return fail("bad sign");
        }
        String answer = answer(service, d, fields);
        if (new JSONObject(answer).getJSONObject("state").getInt("code") == 1) {
            log.put(service, log.optInt(service) + 1);
        }
        return answer;
    }

    private String answer(String service, JSONObject d, Map<String, String> fields) throws JSONException {
        Account user = accounts.get(d.optString("uid"));
        Account byEmail = find("email", d.optString("email"));
        switch (service) {
            case "sdk.game.initsdk":
                if (initRefusals > 0) {
                    initRefusals--;
                    return envelope(0, "send again", new JSONObject());
                }
                return ok(null);
            case "sdk.user.loginVisitor": {
                String device = fields.get("androidId");
                if (device == null || device.isEmpty()) {
                    return fail("no device id");
                }
                return login(find("visitor", device), "visitor", device);
            }
            case "sdk.user.login":
                if (byEmail == null) {
                    return fail("no account with this e-mail");
                }
                return byEmail.password.equals(d.optString("password")) ? login(byEmail, null, null) : fail("wrong password");
            case "sdk.user.reg": {
                if (!d.optString("email").contains("@") || d.optString("password").isEmpty()) {
                    return fail("e-mail and password needed");
                }
                if (byEmail != null) {
                    return fail("e-mail already registered");
                }
                Account account = create();
                account.email = d.optString("email");
                account.password = d.optString("password");
                return ok(null);
            }
            case "sdk.user.updatePwd":
                if (byEmail == null || !byEmail.password.equals(d.optString("passwordOld"))) {
                    return fail("wrong e-mail or password");
                }
                byEmail.password = d.optString("passwordNew");
                return ok(null);
            case "sdk.user.facebookLogin":
                if (d.optString("userId").isEmpty() || d.optString("token").isEmpty()) {
                    return fail("no facebook account");
                }
                return login(find("facebook", d.optString("userId")), "facebook", d.optString("userId"));
            case "sdk.user.googleLogin":
                if (d.optString("id").isEmpty()) {
                    return fail("no google account");
                }
                return login(find("google", d.optString("id")), "google", d.optString("id"));
            case "sdk.user.bindEmail":
                if (user == null) {
                    return fail("not logged in");
                }
                if (!user.email.equals("empty") || byEmail != null || !d.optString("email").contains("@")) {
                    return fail(byEmail != null ? "e-mail already registered" : "cannot bind this e-mail");
                }
                user.email = d.optString("email");
                user.password = d.optString("password");
                return ok(null);
            case "sdk.user.getEmailCode":
                if (byEmail == null) {
                    return fail("no account with this e-mail");
                }
                return code("email " + byEmail.email, byEmail.email);
            case "sdk.user.checkEmail":
                return checked(byEmail == null ? null : byEmail.email, d, false) ? ok(null) : fail("wrong code");
            case "sdk.user.lookForPwd":
                if (!checked(byEmail == null ? null : byEmail.email, d, true)) {
                    return fail("wrong code");
                }
                byEmail.password = d.optString("passwordNew");
                return ok(null);
            case "sdk.user.createFbShareLog":
                if (user == null) {
                    return fail("not logged in");
                }
                user.shares++;
                return ok(null);
            case "sdk.user.sendPhoneCode":
                if (user == null || d.optString("phoneNumber").isEmpty()) {
                    return fail(user == null ? "not logged in" : "phone number needed");
                }
                return code("sms +" + d.optString("areaCode") + " " + d.optString("phoneNumber"), phone(d));
            case "sdk.user.bindPhoneNumber":
                if (user == null || !checked(phone(d), d, true)) {
                    return fail(user == null ? "not logged in" : "wrong code");
                }
                user.phone = phone(d);
                return ok(null);
            case "sdk.userTest.updateFbInviteUser":
                if (user == null || d.optString("fbUserId").isEmpty()) {
                    return fail("not logged in");
                }
                return ok(new JSONObject().put("fbInviteCount", ++user.invites));
            case "sdk.game.enterGame":
                if (!d.optString("uid").isEmpty() && user == null) {
                    return fail("unknown user");
                }
                return ok(null);
            case "sdk.pay.getPayState":
                return user == null ? fail("not logged in") : ok(new JSONObject().put("payState", payState));
            case "sdk.pay.getOrder": {
                if (user == null || d.optString("productId").isEmpty()) {
                    return fail(user == null ? "not logged in" : "productId needed");
                }
                Order order = new Order();
                order.uid = user.uid;
                order.productId = d.optString("productId");
                order.price = d.optString("price");
                String id = "O" + (next++);
                orders.put(id, order);
                return ok(new JSONObject().put("order_id", id).put("pay_url", baseUrl() + "pay?order=" + id));
            }
            case "sdk.pay.googleBl4": {
                Order order = orders.get(fields.get("gameOrderId"));
                if (order == null || user == null || !order.productId.equals(fields.get("productId"))
                        || !d.optString("inappPurchaseData").startsWith("{")) {
                    return fail("unknown order");
                }
                return delivered(order);
            }
            case "sdk.pay.query": {
                Order order = orders.get(d.optString("orderId"));
                return order == null || user == null || !order.uid.equals(user.uid) ? fail("unknown order") : delivered(order);
            }
            default:
                return fail("unknown service " + service);
        }
    }

    private Account create() {
        Account account = new Account();
        account.uid = String.valueOf(next++);
        accounts.put(account.uid, account);
        return account;
    }

    private Account find(String field, String value) {
        for (Account account : accounts.values()) {
            String held = field.equals("email") ? account.email : field.equals("visitor") ? account.visitor
                    : field.equals("facebook") ? account.facebook : account.google;
            if (value.equals(held) && !value.equals("empty")) {
                return account;
            }
        }
        return null;
    }

    /** Logs in account (made with the given link when it is null): a new session id each time. */
    private String login(Account account, String link, String id) throws JSONException {
        if (account == null) {
            account = create();
            account.visitor = link.equals("visitor") ? id : null;
            account.facebook = link.equals("facebook") ? id : null;
            account.google = link.equals("google") ? id : null;
        }
        account.sid = Long.toHexString(random.nextLong());
        return ok(new JSONObject().put("uid", account.uid).put("sid", account.sid).put("email", account.email)
                .put("nick_name", "player" + account.uid).put("profile", "").put("ShareTimes", account.shares)
                .put("todayFbShare", account.shares));
    }

    private static String phone(JSONObject d) {
        return "+" + d.optString("areaCode") + d.optString("phoneNumber");
    }

    private String code(String to, String target) throws JSONException {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(target, code);
        send(to + ": code " + code);
        return ok(null);
    }

    /** Whether data's code is the one sent to target; a used code is dropped. */
    private boolean checked(String target, JSONObject d, boolean use) {
        boolean right = target != null && d.optString("code").equals(codes.get(target));
        if (right && use) {
            codes.remove(target);
        }
        return right;
    }

    private String delivered(Order order) throws JSONException {
        if (!paid && !order.delivered) {
            return fail("unpaid");
        }
        boolean first = !order.delivered;
        order.delivered = true;
        return ok(new JSONObject().put("isSend", first ? 1 : 0));
    }

    private static String ok(JSONObject data) throws JSONException {
        return envelope(1, "ok", data == null ? new JSONObject() : data);
    }

    private static String fail(String msg) throws JSONException {
        return envelope(0, msg, new JSONObject());
    }

    private static String envelope(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg)).put("data", data).toString();
    }
}
