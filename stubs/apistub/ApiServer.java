// Stand-in for the app's API server (not served here): a small working replacement on 127.0.0.1, on a port chosen
// when it starts. Accounts and campus cards come from stubs/accounts.txt and live in memory; an SMS code is printed
// on the console in place of sending an SMS. Every answer is JSON as BaseBean reads it: status 200, or 500 and msg.
package apistub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final String CAPTCHA_PICTURE = "/gkq/user/captcha/";
    private static final SecureRandom random = new SecureRandom();

    /** Password by phone, by campus card; the access token that made a third-party account, by "type:open_id". */
    public final Map<String, String> phones = new ConcurrentHashMap<>(), cards = new ConcurrentHashMap<>(),
            thirdParty = new ConcurrentHashMap<>();
    /** Captcha text by key, SMS code by phone, reset token by phone. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>(), smsCodes = new ConcurrentHashMap<>(),
            resetTokens = new ConcurrentHashMap<>();
    public final String url;
    private final HttpServer server;

    public ApiServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/accounts.txt"))) {
            String[] f = line.split(" ");
            if (!line.startsWith("#")) (f[0].equals("card") ? cards : phones).put(f[1], f[2]);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String phone = p.get("phone"), key = exchange.getRequestHeaders().getFirst("X-Verification");
        if (path.startsWith(CAPTCHA_PICTURE) && captchas.containsKey(path.substring(CAPTCHA_PICTURE.length()))) {
            send(exchange, "image/png", picture(captchas.get(path.substring(CAPTCHA_PICTURE.length()))));
            return;
        }
        switch (path) {
            case "/gkq/user/login":
                signIn(exchange, matches(phones, phone, p.get("password")));
                break;
            case "/gkq/user/card-login":
                signIn(exchange, matches(cards, p.get("card"), p.get("pwd")));
                break;
            case "/gkq/user/third-in":
                boolean complete = p.getOrDefault("type", "").matches("[123]") && !isEmpty(p.get("open_id")) && !isEmpty(p.get("access_token"));
                if (complete) thirdParty.putIfAbsent(p.get("type") + ":" + p.get("open_id"), p.get("access_token"));
                signIn(exchange, complete);
                break;
            case "/gkq/user/captcha":
                key = token();
                captchas.put(key, code("ABCDEFGHJKMNPQRSTUVWXYZ23456789", 4));
                exchange.getResponseHeaders().set("X-Verification", key);
                answer(exchange, 200, "ok", Map.of("url", CAPTCHA_PICTURE + key));
                break;
            case "/gkq/user/sms-code":
                if (key == null || !p.getOrDefault("code", "").equalsIgnoreCase(captchas.get(key))) {
                    answer(exchange, 500, "图形验证码错误", null);
                } else {
                    sms(exchange, phone);
                }
                break;
            case "/gkq/user/register":
                if (isEmpty(phone) || !smsCodes.remove(phone, p.get("sms_code"))) {
                    answer(exchange, 500, "短信验证码错误", null);
                } else if (isEmpty(p.get("password")) || phones.putIfAbsent(phone, p.get("password")) != null) {
                    answer(exchange, 500, "该手机号已注册或密码为空", null);
                } else {
                    answer(exchange, 200, "注册成功", null);
                }
                break;
            case "/gkq/user/lost-password":
                String verify = p.getOrDefault("verify", "").toUpperCase();
                if (isEmpty(phone) || !phones.containsKey(phone)) {
                    answer(exchange, 500, "该手机号未注册", null);
                } else if (!captchas.containsValue(verify)) {
                    answer(exchange, 500, "图形验证码错误", null);
                } else {
                    sms(exchange, phone);
                }
                break;
            case "/gkq/user/lost-code":
                if (isEmpty(phone) || !smsCodes.remove(phone, p.get("code"))) {
                    answer(exchange, 500, "短信验证码错误", null);
                } else {
                    resetTokens.put(phone, token());
                    answer(exchange, 200, "验证成功", Map.of("token", resetTokens.get(phone)));
                }
                break;
            case "/gkq/user/reset-password":
                if (isEmpty(phone) || !p.getOrDefault("token", "").equals(resetTokens.get(phone))) {
                    answer(exchange, 500, "重置凭证无效", null);
                } else if (isEmpty(p.get("password")) || !p.get("password").equals(p.get("password2"))) {
                    answer(exchange, 500, "两次输入的密码不一致", null);
                } else {
                    resetTokens.remove(phone);
                    phones.put(phone, p.get("password"));
                    answer(exchange, 200, "密码已重置", null);
                }
                break;
            case "/gkq/user/out":
                answer(exchange, 200, "已退出登录", null);
                break;
            default:
                answer(exchange, 500, "no such api: " + path, null);
        }
    }

    private static boolean matches(Map<String, String> accounts, String id, String password) {
        return id != null && password != null && password.equals(accounts.get(id));
    }

    /** Signed in: 200 with a fresh token in the Authorization header. */
    private void signIn(HttpExchange exchange, boolean ok) throws IOException {
        if (!ok) {
            answer(exchange, 500, "账号或密码错误", null);
            return;
        }
        exchange.getResponseHeaders().set("Authorization", token());
        answer(exchange, 200, "登录成功", null);
    }

    private void sms(HttpExchange exchange, String phone) throws IOException {
        if (isEmpty(phone)) {
            answer(exchange, 500, "手机号不能为空", null);
            return;
        }
        smsCodes.put(phone, code("0123456789", 6));
        System.out.println("[API stand-in] SMS to " + phone + ": " + smsCodes.get(phone));
        answer(exchange, 200, "验证码已发送", null);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String code(String alphabet, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return code.toString();
    }

    private static byte[] picture(String text) throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString(text, 14, 36);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String msg, Map<String, String> more) throws IOException {
        Map<String, Object> json = new HashMap<>();
        if (more != null) json.putAll(more);
        json.put("status", status);
        json.put("msg", msg);
        send(exchange, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
