// Stands in for the shop's API server (net/APPService), which can't be had here: an in-memory
// server on 127.0.0.1 for the app's tests, its start, and runs alone (main). SMS codes are not
// sent: they are printed and kept for smsCode().
package com.garvovia.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers each request path with a JSON envelope of code, msg and data. It covers password and
 * SMS-code login, registration, SMS sending, password reset and change, third-party login with
 * phone binding, a profile, and an Alipay authorization round trip. Users, tokens, pending SMS
 * codes and Alipay targets live only in memory, and handle and the public methods are synchronized
 * on the instance, so requests run one at a time. Tokens issued by login are needed by bindMobile,
 * updateBindMobile and personal, while codes stored by send/sms are spent through useCode.
 */
public class ShopServer {
    /** An account: a phone with its password, or a third-party openid of a type ("wx", "qq", "alipay"). */
    public static class User {
        /**
         * Taken from nextMid in creation order, so ids are unique; modifyPassword finds a user by
         * the decimal text of this value.
         */
        public final long mid;
        public String phone;
        public String password;
        public String type;
        public String openid;
        /**
         * Set by a wrong password and cleared by a right one; while set, a login without
         * captcha_code gets 15020 before the password is even compared.
         */
        boolean captchaRequired;
        /**
         * Reported as they stand by personal; no path here changes these counters.
         */
        public int coupon_number;
        public int member_score;
        public int card_number;
        public String level_name = "普通会员";
        public int no_pay_order;
        public int no_collect_order;
        public int no_evaluate_order;

        User(long mid) {
            this.mid = mid;
        }
    }

    /**
     * Each alias is the code key that one path spends: login for loginByVcode, register for
     * register, bind_mobile and update_bind_mobile for the two binding paths, forget_password for
     * forgetPassword.
     */
    private static final Set<String> SCENARIOS = new HashSet<>(Arrays.asList(
            "login", "register", "bind_mobile", "update_bind_mobile", "forget_password"));

    private final HttpServer server;
    private final List<User> users = new ArrayList<>();
    /**
     * Nothing removes entries, so an older token keeps working after the same user logs in again.
     */
    private final Map<String, User> tokens = new HashMap<>();
    /**
     * Keyed "phone/scenario"; a new send/sms for the same key replaces the old code.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Each target handed out by get_alipay can be redeemed once by get_alipay_user_info.
     */
    private final Set<String> alipayTargets = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextMid = 10001;

    private ShopServer(int port) throws IOException {
        // Bound to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context catches every path, and answer does the dispatching.
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server on " + shop.url());
    }

    public String url() {
        // Reads the bound port back, so a server started on port 0 reports the port it actually
        // got.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    /** Registers a phone account. */
    public synchronized User addUser(String phone, String password) {
        User user = new User(nextMid++);
        user.phone = phone;
        user.password = password;
        users.add(user);
        return user;
    }

    /** The last SMS code sent to the phone for the scenario, or null. */
    public synchronized String smsCode(String phone, String scenario) {
        return codes.get(phone + "/" + scenario);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // Query fields are read first and body fields put over them, so "?token=a" with body
        // "token=b" yields token b.
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        // The path always starts with "/" under the root context, so "/send/sms" becomes the key
        // "send/sms".
        Map<String, Object> answer = answer(exchange.getRequestURI().getPath().substring(1), form);
        // For an unknown path answer is null, which Gson writes as the text null, sent with status
        // 404.
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Splits on "&", then at the first "="; a pair without "=" maps to "", and a repeated key
     * keeps its last value. For example "a=1&b&a=x%3Dy" gives a="x=y" and b="", while null or ""
     * gives an empty map.
     */
    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private Map<String, Object> answer(String path, Map<String, String> f) {
        User user;
        String error;
        switch (path) {
            case "login":
                user = byPhone(f.get("account"));
                // An account made by appLogin has no password, so it is reported as nonexistent
                // here even after a phone is bound.
                if (user == null || user.password == null) {
                    return result(10002, "账号不存在", null);
                }
                if (user.captchaRequired && empty(f.get("captcha_code"))) {
                    return result(15020, "请完成安全验证", null);
                }
                if (!user.password.equals(f.get("password"))) {
                    user.captchaRequired = true;
                    return result(10003, "账号或密码错误", null);
                }
                user.captchaRequired = false;
                return login(user, "登录成功");
            case "loginByVcode":
                // The code is spent before the account is looked up, so a right code for an
                // unregistered phone is used up and then answered with 10002.
                if ((error = useCode(f.get("mobile_phone"), "login", f.get("sms_code"))) != null) {
                    return result(10006, error, null);
                }
                user = byPhone(f.get("mobile_phone"));
                return user == null ? result(10002, "该手机号尚未注册", null) : login(user, "登录成功");
            case "register":
                if (byPhone(f.get("mobile_phone")) != null) {
                    return result(11026, "该手机号已注册", null);
                }
                // Because of the short-circuit, a bad password returns before useCode runs,
                // leaving the SMS code stored for the next try.
                if ((error = passwordError(f.get("password"), f.get("confirm_password"))) != null
                        || (error = useCode(f.get("mobile_phone"), "register", f.get("sms_code"))) != null) {
                    return result(10006, error, null);
                }
                return login(addUser(f.get("mobile_phone"), f.get("password")), "注册成功");
            case "checkMobile":
                return byPhone(f.get("mobile_phone")) != null ? result(11026, "该手机号已注册", null) : result(0, "该手机号未注册", null);
            case "send/sms":
                // Any non-empty captcha_code passes this check.
                if (empty(f.get("captcha_code"))) {
                    return result(15020, "请完成安全验证", null);
                }
                // Accepts 11 digits starting with 1 and then 3 to 9, such as 15000000000.
                if (f.get("mobile_phone") == null || !f.get("mobile_phone").matches("1[3-9]\\d{9}") || !SCENARIOS.contains(f.get("scenarios_alias"))) {
                    return result(10004, "手机号或短信场景有误", null);
                }
                // Draws from 0 to 999999 and pads to six digits, so 42 becomes "000042".
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(f.get("mobile_phone") + "/" + f.get("scenarios_alias"), code);
                System.out.println("SMS to " + f.get("mobile_phone") + " (" + f.get("scenarios_alias") + "): " + code);
                return result(0, "验证码已发送", null);
            case "forgetPassword":
                user = byPhone(f.get("mobile_phone"));
                if (user == null) {
                    return result(10002, "账号不存在", null);
                }
                // The code is looked up under the found user's phone, which equals mobile_phone
                // since byPhone matched on it.
                if ((error = passwordError(f.get("password"), f.get("confirm_password"))) != null
                        || (error = useCode(user.phone, "forget_password", f.get("sms_code"))) != null) {
                    return result(10006, error, null);
                }
                user.password = f.get("password");
                return result(0, "密码重置成功", null);
            case "modifyPassword":
                // No token is asked for; the account comes from the user_id field alone.
                user = null;
                for (User u : users) {
                    if (String.valueOf(u.mid).equals(f.get("user_id"))) {
                        user = u;
                    }
                }
                if (user == null) {
                    return result(10002, "账号不存在", null);
                }
                // An account without a password, as appLogin creates, always fails here with
                // 10003.
                if (user.password == null || !user.password.equals(f.get("old_password"))) {
                    return result(10003, "原密码错误", null);
                }
                // The repeat is read from repeat_password here, not confirm_password as in
                // register and forgetPassword.
                if ((error = passwordError(f.get("password"), f.get("repeat_password"))) != null) {
                    return result(10006, error, null);
                }
                user.password = f.get("password");
                return result(0, "密码修改成功", null);
            case "isBindMobile":
                // Without a type, openid is taken as a phone, and an account found that way always
                // has a phone, so isbind is 1 whenever it exists.
                user = empty(f.get("type")) ? byPhone(f.get("openid")) : byOpenid(f.get("type"), f.get("openid"));
                return result(0, "ok", data("isbind", user != null && user.phone != null ? 1 : 0));
            case "appLogin":
                if (empty(f.get("type")) || empty(f.get("account"))) {
                    return result(10002, "账号不存在", null);
                }
                // The first login with an unknown type and openid pair creates the account, whose
                // login account is the openid until a phone is bound.
                user = byOpenid(f.get("type"), f.get("account"));
                if (user == null) {
                    user = new User(nextMid++);
                    user.type = f.get("type");
                    user.openid = f.get("account");
                    users.add(user);
                }
                return login(user, "登录成功");
            case "bindMobile":
            case "updateBindMobile":
                user = tokens.get(f.get("token"));
                if (user == null) {
                    return result(10001, "登录已失效，请重新登录", null);
                }
                User owner = byPhone(f.get("mobile_phone"));
                // Rebinding the phone the user already owns is allowed; only another owner is
                // refused.
                if (owner != null && owner != user) {
                    return result(11027, "该手机号已经绑定其他账号，请更换", null);
                }
                if ((error = useCode(f.get("mobile_phone"), path.equals("bindMobile") ? "bind_mobile" : "update_bind_mobile", f.get("sms_code"))) != null) {
                    return result(10006, error, null);
                }
                // After this, byPhone finds the user, so loginByVcode works for a third-party
                // account.
                user.phone = f.get("mobile_phone");
                return result(0, "手机号绑定成功", null);
            case "personal":
                user = tokens.get(f.get("token"));
                if (user == null) {
                    return result(10001, "登录已失效，请重新登录", null);
                }
                return result(0, "ok", data("mobile", user.phone, "coupon_number", user.coupon_number,
                        "member_score", user.member_score, "card_number", user.card_number, "level_name", user.level_name,
                        "no_pay_order", user.no_pay_order, "no_collect_order", user.no_collect_order,
                        "no_evaluate_order", user.no_evaluate_order));
            case "get_alipay":
                // A random UUID without dashes, 32 hex characters.
                String target = UUID.randomUUID().toString().replace("-", "");
                alipayTargets.add(target);
                return result(0, "ok", "apiname=com.alipay.account.auth&app_id=shop&scope=kuaijie&target_id=" + target);
            case "get_alipay_user_info":
                try {
                    // auth_code is itself a form string carrying target_id, user_id and the
                    // profile fields; when it is missing, parseForm gives an empty map and the
                    // call falls through to 40002.
                    Map<String, String> auth = parseForm(f.get("auth_code"));
                    // remove runs first, so the target is spent even when user_id turns out empty.
                    if (alipayTargets.remove(auth.get("target_id")) && !empty(auth.get("user_id"))) {
                        return result(0, "ok", data("user_id", auth.get("user_id"), "nick_name", auth.get("nick_name"),
                                "gender", auth.get("gender"), "province", auth.get("province"), "city", auth.get("city")));
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // an auth code that isn't a form is refused like an unknown one
                }
                return result(40002, "授权码无效", null);
            default:
                return null;
        }
    }

    private Map<String, Object> login(User user, String msg) {
        // Each call issues a fresh token and leaves earlier ones in the map.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return result(0, msg, data("token", token, "mid", user.mid, "account", user.phone != null ? user.phone : user.openid));
    }

    /** Checks and spends the code sent for the phone and scenario: null, else why it fails. */
    private String useCode(String phone, String scenario, String code) {
        // A wrong code leaves the stored one in place, so the user can try again.
        if (empty(code) || !code.equals(codes.get(phone + "/" + scenario))) {
            return "验证码错误";
        }
        codes.remove(phone + "/" + scenario);
        return null;
    }

    /**
     * Length is checked before the repeat, so "abc" gets the length message even when both fields
     * match; 6 and 16 characters are both accepted.
     */
    private static String passwordError(String password, String repeat) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            return "请输入6-16位的密码";
        }
        return password.equals(repeat) ? null : "两次输入的密码不一致";
    }

    private User byPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Callers only reach this with a non-empty type, which the type.equals call depends on.
     */
    private User byOpenid(String type, String openid) {
        for (User user : users) {
            if (openid != null && openid.equals(user.openid) && type.equals(user.type)) {
                return user;
            }
        }
        return null;
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Takes alternating String keys and values, so an odd count would throw; LinkedHashMap keeps
     * the fields in the order given, and the JSON follows it.
     */
    private static Map<String, Object> data(Object... pairs) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        return data("code", code, "msg", msg, "data", data);
    }
}
