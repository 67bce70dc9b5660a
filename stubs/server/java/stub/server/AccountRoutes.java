// Stand-in for the app's API server: the account paths and the file store's upload host (test-side code).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone accounts: the mobile check, SMS token and verification code, sign-up, sign-in, sign-out,
 * password reset, binding or changing the mobile; the nickname and avatar of the signed-in user;
 * the upload token and the upload of a picture to the file store. Users are kept in the store's
 * "users" list with their passwords; the code sent to each mobile in "verification_codes"
 * (mobile -> code), which a test reads as the user would read the SMS.
 */
class AccountRoutes {

    /** Where the file store keeps uploaded files (the key it answers is the file's URL). */
    static final String FILE_HOST = "https://www.giftshop.example/uploads/";

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer server) {
        Store store = server.store();

        // AccountRequest.checkMobileRequest -> Account {exist}.
        server.route("POST", "/account/mobile_exist", r -> {
            JsonObject account = new JsonObject();
            account.addProperty("exist", store.userByMobile(mobile(r)) != null);
            return account;
        });

        // AccountRequest.tokenRequest -> Account {token}: the token the send-code request must
        // carry (Base64-encoded) for this mobile.
        server.route("POST", "/account/sms_token", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            object(store, "sms_tokens").addProperty(mobile(r), token);
            JsonObject account = new JsonObject();
            account.addProperty("token", token);
            return account;
        });

        // AccountRequest.sendCodeRequest: "sends" a new 6-digit code to the mobile, i.e. keeps it
        // in the store under the mobile.
        server.route("POST", "/account/send_verification_code", r -> {
            String mobile = mobile(r);
            JsonElement issued = object(store, "sms_tokens").remove(mobile);
            String sent = decode(r.param("access_token"));
            if (issued == null || !issued.getAsString().equals(sent)) {
                throw new ApiError(403, "短信令牌无效，请重新获取验证码");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            object(store, "verification_codes").addProperty(mobile, code);
            return null;
        });

        // AccountRequest.verifyCodeRequest: checks the code; it stays valid for the next step.
        server.route("POST", "/account/mobile_verify", r -> {
            checkCode(store, mobile(r), r.param("code"));
            return null;
        });

        // AccountRequest.signupRequest -> User: a new account for a mobile not registered yet,
        // signed in at once.
        server.route("POST", "/account/mobile_signup", r -> {
            String mobile = mobile(r);
            checkCode(store, mobile, r.param("code"));
            if (store.userByMobile(mobile) != null) {
                throw new ApiError(409, "该手机号已注册");
            }
            String password = password(r);
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(nextUserId(store)));
            user.addProperty("mobile", mobile);
            user.addProperty("password", password);
            user.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
            user.addProperty("avatar_url", "");
            user.addProperty("has_password", true);
            user.addProperty("can_mobile_login", true);
            user.addProperty("role", 0);
            user.addProperty("credit", "0");
            store.list("users").add(user);
            object(store, "verification_codes").remove(mobile);
            r.startSession(store.signIn(user.get("id").getAsString()));
            return Store.publicUser(user);
        });

        // AccountRequest.signinRequest -> User: mobile and password. A refusal is 403, not 401:
        // the JDK's HttpURLConnection, which carries the app's requests in the tests, cannot read a
        // 401 answer to a POST it streamed.
        server.route("POST", "/account/signin", r -> {
            JsonObject user = store.userByMobile(mobile(r));
            String password = r.param("password");
            if (user == null || !user.has("password") || !user.get("password").getAsString().equals(password)) {
                throw new ApiError(403, "手机号或密码错误");
            }
            r.startSession(store.signIn(user.get("id").getAsString()));
            return Store.publicUser(user);
        });

        // LogoutRequest.requestLogout: ends the session of the cookie.
        server.route("POST", "/account/signout", r -> {
            store.signOut(r.session());
            return null;
        });

        // AccountRequest.resetPwdRequest: a new password for a registered mobile, with its code.
        server.route("POST", "/account/mobile_reset_password", r -> {
            String mobile = mobile(r);
            checkCode(store, mobile, r.param("code"));
            JsonObject user = store.userByMobile(mobile);
            if (user == null) {
                throw new ApiError(404, "该手机号尚未注册");
            }
            user.addProperty("password", password(r));
            user.addProperty("has_password", true);
            object(store, "verification_codes").remove(mobile);
            return null;
        });

        // AccountRequest.bindMobileRequest / changeMobileRequest: the signed-in user's mobile.
        for (String path : new String[]{"/account/mobile_bind", "/account/mobile_change"}) {
            server.route("POST", path, r -> {
                JsonObject user = store.user(r.requireUserId());
                String mobile = mobile(r);
                checkCode(store, mobile, r.param("code"));
                JsonObject owner = store.userByMobile(mobile);
                if (owner != null && owner != user) {
                    throw new ApiError(409, "该手机号已被其他账号使用");
                }
                user.addProperty("mobile", mobile);
                user.addProperty("can_mobile_login", true);
                object(store, "verification_codes").remove(mobile);
                return null;
            });
        }

        // RequestsRequest.requestBindMobileCredit -> Message {message, show}: the credit offered
        // for binding a mobile, shown while the user has none.
        server.route("GET", "/quests/bind_mobile_credit", r -> {
            JsonObject user = store.user(r.requireUserId());
            JsonObject message = new JsonObject();
            message.addProperty("message", "绑定手机送20积分");
            message.addProperty("show", !user.has("mobile") || user.get("mobile").isJsonNull()
                    || user.get("mobile").getAsString().isEmpty());
            return message;
        });

        // UserInfoRequest.updateNickname / updateAvatar -> User: the field sent is changed.
        server.route("PUT", "/users/me", r -> {
            JsonObject user = store.user(r.requireUserId());
            String nickname = r.param("nickname");
            if (nickname != null) {
                if (nickname.trim().isEmpty()) {
                    throw new ApiError(422, "昵称不能为空");
                }
                user.addProperty("nickname", nickname.trim());
            }
            String avatarUrl = r.param("avatar_url");
            if (avatarUrl != null) {
                user.addProperty("avatar_url", avatarUrl);
            }
            return Store.publicUser(user);
        });

        // QiniuTokenRequest.getUpToken -> QiniuToken {token}: one upload to the file store.
        server.route("POST", "/uptoken", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            object(store, "upload_tokens").addProperty(token, true);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            return answer;
        });

        // QiniuUploadRequest.upload on the file store's host (https://www.giftshop.example/upload):
        // multipart "token", "file" (and "key"); the file is kept in "files" and the answer is the
        // store's own {key}, the file's URL, without the API's envelope.
        server.route("POST", "/upload", r -> {
            Multipart form = Multipart.parse(r.body);
            String token = form.text("token");
            if (token == null || object(store, "upload_tokens").remove(token) == null) {
                throw new ApiError(403, "上传凭证无效");
            }
            String content = form.text("file");
            if (content == null || content.isEmpty()) {
                throw new ApiError(400, "缺少文件");
            }
            String key = form.text("key");
            String url = FILE_HOST + (key != null ? key : UUID.randomUUID().toString().replace("-", "") + ".jpg");
            JsonObject file = new JsonObject();
            file.addProperty("url", url);
            file.addProperty("content_type", form.contentType("file"));
            file.addProperty("length", content.length());
            store.list("files").add(file);
            JsonObject answer = new JsonObject();
            answer.addProperty("key", url);
            return new RawAnswer(answer);
        });
    }

    /** The "mobile" field; answers 422 unless it is an 11-digit number starting with 1. */
    private static String mobile(Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError(422, "手机号格式不正确");
        }
        return mobile;
    }

    /** The "password" field; answers 422 when it is shorter than 6 characters. */
    private static String password(Request r) {
        String password = r.param("password");
        if (password == null || password.trim().length() < 6) {
            throw new ApiError(422, "密码不能少于6位");
        }
        return password;
    }

    /** Answers 422 unless the code is the last one sent to the mobile. */
    private static void checkCode(Store store, String mobile, String code) {
        JsonElement sent = object(store, "verification_codes").get(mobile);
        if (sent == null || code == null || !sent.getAsString().equals(code.trim())) {
            throw new ApiError(422, "验证码错误");
        }
    }

    /** A top-level object of the tree, created empty when absent. */
    private static JsonObject object(Store store, String name) {
        if (!store.data().has(name)) {
            store.data().add(name, new JsonObject());
        }
        return store.data().getAsJsonObject(name);
    }

    private static int nextUserId(Store store) {
        int max = 0;
        for (JsonElement e : store.list("users")) {
            max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()));
        }
        return max + 1;
    }

    private static String decode(String base64) {
        try {
            return base64 == null ? null : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The parts of a multipart/form-data body: each part's text and content type, by name. */
    static class Multipart {

        private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
        private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*(.*)");

        private final Map<String, String> texts = new HashMap<>();
        private final Map<String, String> types = new HashMap<>();

        /** The boundary is the body's first line ("--" + boundary). */
        static Multipart parse(String body) {
            Multipart form = new Multipart();
            int eol = body.indexOf("\r\n");
            if (!body.startsWith("--") || eol < 0) {
                return form;
            }
            String delimiter = "\r\n" + body.substring(0, eol);
            for (String part : ("\r\n" + body).split(Pattern.quote(delimiter))) {
                int blank = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(blank < 0 ? "" : part.substring(0, blank));
                if (!name.find()) {
                    continue; // before the first part, and the closing "--"
                }
                form.texts.put(name.group(1), part.substring(blank + 4));
                Matcher type = TYPE.matcher(part.substring(0, blank));
                if (type.find()) {
                    form.types.put(name.group(1), type.group(1).trim());
                }
            }
            return form;
        }

        String text(String name) {
            return texts.get(name);
        }

        String contentType(String name) {
            return types.get(name);
        }
    }
}
