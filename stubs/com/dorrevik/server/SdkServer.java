/*
 * Serves each request on a loopback HTTP server bound to a free port that the system picks; url()
 * reports that port and stop() ends the server at once. Each request's query string is split on &
 * and =, then URL-decoded. answer() then picks a reply by path while holding the lock on state, so
 * requests running at the same time read and change accounts and messages one at a time. A String
 * reply is sent as an HTML page. Any other reply becomes JSON through Gson with snake_case field
 * names, the same naming load() uses to read a State from a JSON file. Login and registration keep
 * the step each Account is at, issue a fresh random code, challenge or ticket, and check the next
 * request against it; login clears the step only when it reaches its plain 2000 answer.
 */
package com.dorrevik.server;

import com.dorrevik.widget.gt.GtVerifyHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's server, on this machine's loopback: login, registration, the wait
 * check, the system message and announcement lists, mark read, and the payment page. Its answers
 * are computed from the request and from its state, which a JSON file, a test or a try sets.
 */
public final class SdkServer {
    public static final class State {
        public List<Account> accounts = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public List<Message> announcements = new ArrayList<>();
        /** The step asked of every registration: 0, or 2001 with a verifyType. */
        public Account registration = new Account();
    }

    public static final class Account {
        public long userId;
        public String account, password, userName, token, avatarUrl;
        public int idState;
        public long expireTime;
        /** The step asked at login: 0, 2001 (verifyType 2 a captcha, else a code), 3048, 3049 or 3052. */
        public int step, verifyType;
        /** What the server issued for the step: the code, the captcha's challenge, the step's token. */
        public String code, challenge, ticket;
    }

    public static final class Message {
        public long userId;
        public int type, read;
        public String title, content, htmlContent, url;
        public long time;
    }

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final SecureRandom RANDOM = new SecureRandom();
    public final State state;
    private final HttpServer server;

    public SdkServer(State state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static State load(String path) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), State.class);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Object answer;
        synchronized (state) {
            answer = answer(exchange.getRequestURI().getPath(), query);
        }
        boolean page = answer instanceof String;
        byte[] body = (page ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(String path, Map<String, String> q) {
        switch (path) {
            case "/login":
                return login(q);
            case "/register":
                return register(q);
            case "/wait_check": {
                Account a = find(q.get("token"), null);
                return a == null ? code(3002, "登录已失效") : a.step == 3052 ? code(3052, "仍在排队，请稍候") : code(2000, null);
            }
            case "/messages":
            case "/mark_read": {
                Account a = find(q.get("token"), q.get("user_id"));
                if (a == null) {
                    return code(3002, "登录已失效");
                }
                List<String> types = Arrays.asList(q.getOrDefault("type_ids", q.get("type")).split(","));
                List<Object> list = new ArrayList<>();
                for (Message m : state.messages) {
                    if (m.userId == a.userId && types.contains(String.valueOf(m.type))) {
                        if (path.equals("/mark_read")) {
                            m.read = 1;
                        }
                        list.add(Collections.singletonMap("message", m));
                    }
                }
                return path.equals("/mark_read") ? code(2000, null) : page(code(2000, null), "messages", list, 20, q.get("page"));
            }
            case "/announcements":
                return page(code(2000, null), "announcements", new ArrayList<Object>(state.announcements),
                        Integer.parseInt(q.get("page_size")), q.get("page"));
            case "/pay":
                return "<html><body><script>var order=" + GSON.toJson(q.get("data")) + ";</script>"
                        + "<button onclick=\"dorrevik.pay(order)\">支付</button></body></html>";
            default:
                return code(4004, "unknown request");
        }
    }

    private Map<String, Object> login(Map<String, String> q) {
        Account a = byAccount(q.get("account"));
        String password = q.getOrDefault("password", "");
        String token = q.getOrDefault("token", "");
        if (a == null || (password.isEmpty() ? !token.equals(a.token) && !token.equals(a.ticket) : !password.equals(a.password))) {
            return code(3002, "账号或密码错误");
        }
        if (a.step == 2001 && !verified(a, q)) {
            return verify(a);
        }
        if ((a.step == 3048 || a.step == 3049) && !token.equals(a.ticket)) {
            a.ticket = Long.toHexString(RANDOM.nextLong());
            return user(a, a.step, a.step == 3048 ? "该账号已在其他设备登录，确定后将其下线" : "您的密码过于简单，请尽快修改", a.ticket);
        }
        if (a.step == 3052) {
            return user(a, 3052, "服务器繁忙，正在排队", a.token);
        }
        a.step = 0;
        a.ticket = null;
        return user(a, 2000, null, a.token);
    }

    private Map<String, Object> register(Map<String, String> q) {
        if (byAccount(q.get("account")) != null) {
            return code(3003, "账号已存在");
        }
        Account r = state.registration;
        if (r.step == 2001 && !verified(r, q)) {
            return verify(r);
        }
        r.code = r.challenge = null;
        Account a = new Account();
        a.account = a.userName = q.get("account");
        a.password = q.get("password");
        a.token = Long.toHexString(RANDOM.nextLong());
        for (Account other : state.accounts) {
            a.userId = Math.max(a.userId, other.userId);
        }
        a.userId++;
        state.accounts.add(a);
        Map<String, Object> answer = user(a, 2000, null, a.token);
        answer.put("password", a.password);
        return answer;
    }

    private static boolean verified(Account a, Map<String, String> q) {
        if (a.verifyType == 2) {
            return a.challenge != null && a.challenge.equals(q.get("challenge"))
                    && GtVerifyHelper.validate(a.challenge).equals(q.get("validate"));
        }
        return a.code != null && a.code.equals(q.get("code"));
    }

    /** Issues a captcha challenge or a code, and asks for it (2001). */
    private static Map<String, Object> verify(Account a) {
        Map<String, Object> answer = code(2001, a.verifyType == 2 ? "请完成安全验证" : "请输入收到的验证码");
        answer.put("verify_type", a.verifyType);
        if (a.verifyType == 2) {
            a.challenge = Long.toHexString(RANDOM.nextLong());
            Map<String, Object> gt = new LinkedHashMap<>();
            gt.put("success", 1);
            gt.put("gt", "stand-in captcha");
            gt.put("challenge", a.challenge);
            answer.put("gt_verify", gt);
        } else {
            a.code = String.format("%06d", RANDOM.nextInt(1000000));
            System.out.println("stand-in server: code for " + a.account + " is " + a.code);
        }
        return answer;
    }

    private Account find(String token, String userId) {
        for (Account a : state.accounts) {
            if (token != null && token.equals(a.token) && (userId == null || userId.equals(String.valueOf(a.userId)))) {
                return a;
            }
        }
        return null;
    }

    private Account byAccount(String account) {
        for (Account a : state.accounts) {
            if (a.account.equals(account)) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> code(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("msg_code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, Object> user(Account a, int code, String msg, String token) {
        Map<String, Object> answer = code(code, msg);
        answer.put("user_id", a.userId);
        answer.put("account", a.account);
        answer.put("user_name", a.userName);
        answer.put("token", token);
        answer.put("avatar_url", a.avatarUrl);
        answer.put("id_state", a.idState);
        answer.put("expire_time", a.expireTime);
        return answer;
    }

    private static Map<String, Object> page(Map<String, Object> answer, String key, List<Object> list, int size, String page) {
        int from = Math.min((Integer.parseInt(page) - 1) * size, list.size());
        answer.put(key, new ArrayList<>(list.subList(from, Math.min(from + size, list.size()))));
        return answer;
    }
}
