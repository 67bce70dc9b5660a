// Stand-in for the app's API server: the in-memory store behind it (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The server's data: the seed tree (users, billboards, releases, params, notifications...) as
 * loaded from {@code stubs/server/seed.json}, plus the sessions and the device's chosen user type.
 * The server runs every handler while holding this object's lock; a test reading it from its own
 * thread does the same ({@code synchronized (store) {...}}).
 */
public class Store {

    /** The seed file, relative to the project root (the working directory of the tests). */
    public static final File SEED = new File("stubs/server/seed.json");

    private final JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private int gender = -1;
    private int generation = -1;

    Store(JsonObject data) {
        this.data = data;
    }

    /** Reads the seed file, and each area's seed file in the folder "seed" beside it, into a new store. */
    static Store load(File seed) throws IOException {
        JsonObject data = read(seed);
        File[] areas = new File(seed.getParentFile(), "seed").listFiles();
        if (areas != null) {
            Arrays.sort(areas);
            for (File area : areas) {
                for (Map.Entry<String, JsonElement> entry : read(area).entrySet()) {
                    data.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new Store(data);
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /** The whole tree; routes keep their own data under their own keys. */
    public JsonObject data() {
        return data;
    }

    /** A top-level list of the tree, e.g. "users"; an absent one is created empty. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The entry of a list whose field {@code key} is {@code value}, or null. */
    public JsonObject find(String listName, String key, String value) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The user with this id, or null. */
    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    /** The user with this mobile number, or null. */
    public JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    /** The user as the app sees it: every field but the password. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password")) {
                copy.add(e.getKey(), e.getValue());
            }
        }
        return copy;
    }

    /** Opens a session for the user and returns its token (the value of the session cookie). */
    public String signIn(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** Ends the session of this token. */
    public void signOut(String token) {
        sessions.remove(token);
    }

    /** The user id of a session token, or null when the token is unknown. */
    public String userIdFor(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Keeps the device's chosen user type (POST /user/type). */
    public void setUserType(int gender, int generation) {
        this.gender = gender;
        this.generation = generation;
    }

    /** The device's chosen gender (1 male, 2 female), -1 before any choice. */
    public int gender() {
        return gender;
    }

    /** The device's chosen age group (0..4), -1 before any choice. */
    public int generation() {
        return generation;
    }
}
