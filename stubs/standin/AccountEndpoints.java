// Part of the stand-in for the app's backend server (which does not exist here): the start-up
// config and texts (other/*), sign-in and the user (user/*), and books (journal/books, journal/sort/books,
// source/cover). Guest sign-in by device id creates a user; other sign-in types are refused here.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    /** The UserBean fields "<type>_binding" that user/bind and user/un-bind set. */
    private static final String[] BINDINGS = {"facebook", "google", "qq", "weixin", "phone", "apple", "weibo"};

    static void register(StandInServer s) {
        Store store = s.store();

        // ---- start-up config
        s.route("GET", "other/appConfig", c -> Store.dataOf(store.table("app_config")));
        s.route("GET", "other/appVersion", c -> Json.array(Json.sorted(store.table("app_versions"),
                Comparator.comparingInt((JsonObject v) -> Json.num(v, "build")).reversed())));
        s.route("GET", "other/note", c -> Store.dataOf(store.table("app_notes")));
        s.route("GET", "other/problem", c -> Json.obj("date", Store.today(), "title", "FAQ",
                "data", Json.array(store.table("problems"))));
        s.route("GET", "other/copy-room/categories", c -> Json.obj("list", Json.array(store.table("copy_room_categories"))));
        s.route("GET", "other/copy-room/{categoryId}", c -> Store.page(store.select("copy_texts",
                o -> c.var("categoryId").equals(Json.str(o, "category_id"))), c.paramInt("page", 1), 20));
        s.route("GET", "other/activity/share/{id}", c -> store.insert("activity_shares",
                Json.obj("activity_id", c.var("id"), "user_id", c.userId(), "created_at", Store.now())));

        // ---- sign-in and user
        s.route("PUT", "user/login", c -> login(store, c));
        s.route("POST", "user/login", c -> login(store, c));
        s.route("POST", "user/logout", c -> {
            store.revokeTokens(Json.num(c.requireUser(), "id"));
            return Json.obj();
        });
        s.route("GET", "user/info", c -> userView(store, c.requireUser()));
        s.route("GET", "user/self", c -> userView(store, c.requireUser()));
        s.route("POST", "user/self", c -> {
            JsonObject user = c.requireUser();
            if (c.has("nickname") && c.param("nickname", "").trim().isEmpty()) {
                throw new ApiError(422, "The nickname field is required.");
            }
            for (String key : new String[]{"nickname", "say", "avatar", "addr"}) {
                if (c.has(key)) {
                    user.addProperty(key, c.params.get(key));
                }
            }
            for (String key : new String[]{"sex", "privacy_switch", "pendant_id"}) {
                if (c.has(key)) {
                    user.addProperty(key, c.paramInt(key, 0));
                }
            }
            if (c.has("pendant_id")) {
                JsonObject pendant = store.find("pendants", c.paramInt("pendant_id", 0));
                user.addProperty("pendant_url", pendant == null ? "" : Json.str(pendant, "content"));
            }
            return Json.obj();
        });
        s.route("DELETE", "user/self", c -> {
            JsonObject user = c.requireUser();
            int id = Json.num(user, "id");
            store.revokeTokens(id);
            store.removeIf("identities", o -> Json.num(o, "user_id") == id);
            store.removeIf("books", o -> Json.num(o, "user_id") == id);
            store.removeIf("sections", o -> Json.num(o, "user_id") == id);
            store.removeIf("notes", o -> Json.num(o, "uid") == id);
            store.removeIf("collections", o -> Json.num(o, "user_id") == id);
            store.remove("users", user);
            return Json.obj();
        });
        s.route("POST", "user/bind", c -> {
            JsonObject user = c.requireUser();
            String type = bindingType(c.required("identify_type"));
            String identifier = c.required("identifier");
            for (JsonObject o : store.select("identities", o -> type.equals(Json.str(o, "identify_type"))
                    && identifier.equals(Json.str(o, "identifier")))) {
                if (Json.num(o, "user_id") != Json.num(user, "id")) {
                    throw new ApiError(422, 10002, "This " + type + " account is bound to another user.");
                }
                return Json.obj();
            }
            store.insert("identities", Json.obj("user_id", Json.num(user, "id"), "identify_type", type,
                    "identifier", identifier, "credential", c.param("credential", "")));
            user.addProperty(type + "_binding", 1);
            return Json.obj();
        });
        s.route("POST", "user/un-bind", c -> {
            JsonObject user = c.requireUser();
            String type = bindingType(c.required("identify_type"));
            int id = Json.num(user, "id");
            if (store.removeIf("identities", o -> Json.num(o, "user_id") == id && type.equals(Json.str(o, "identify_type"))) == 0) {
                throw new ApiError(422, 10003, "No " + type + " account is bound.");
            }
            user.addProperty(type + "_binding", 0);
            return Json.obj();
        });
        s.route("GET", "user/handpass", c -> {
            JsonObject user = c.requireUser();
            String current = Json.str(user, "passwd");
            if (!current.isEmpty() && !current.equals(c.param("old", ""))) {
                throw new ApiError(422, 10005, "The old password is wrong.");
            }
            user.addProperty("passwd", c.param("new", ""));
            return Json.obj();
        });
        s.route("POST", "user/mail", c -> {
            JsonObject user = c.requireUser();
            String email = c.required("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError(422, "The email must be a valid email address.");
            }
            String passwd = Json.str(user, "passwd");
            if (passwd.isEmpty()) {
                throw new ApiError(422, 10006, "No book password is set.");
            }
            user.addProperty("email", email);
            store.insert("mails", Json.obj("user_id", Json.num(user, "id"), "email", email, "passwd", passwd, "created_at", Store.now()));
            return Json.obj("passwd", passwd);
        });

        // ---- books
        s.route("GET", "journal/books", c -> {
            int uid = Json.num(c.requireUser(), "id");
            List<JsonObject> books = Json.sorted(store.select("books", b -> Json.num(b, "user_id") == uid),
                    Comparator.comparingInt((JsonObject b) -> Json.num(b, "sort")).thenComparingInt(b -> Json.num(b, "id")));
            for (JsonObject b : books) {
                int n = bookCount(store, b);
                b.addProperty("num", n);
                b.addProperty("page_num", n);
            }
            return Store.page(books, 1, Math.max(1, books.size()));
        });
        s.route("POST", "journal/books", c -> {
            int uid = Json.num(c.requireUser(), "id");
            int bookType = bookType(c);
            JsonObject book = Json.obj("user_id", uid, "name", c.required("name"), "type", c.paramInt("type", 1),
                    "book_type", bookType, "cover", c.param("cover", ""), "cover_name", c.param("cover_name", ""),
                    "cover_id", c.param("cover_id", ""), "is_default", c.paramInt("is_default", 0),
                    "is_flip", c.paramInt("is_flip", 1), "num", 0, "page_num", 0, "created_at", Store.now(),
                    "sort", store.select("books", b -> Json.num(b, "user_id") == uid).size());
            store.insert("books", book);
            book.addProperty("share_url", "https://h5.journal-app.example/share/book/" + Json.num(book, "id"));
            return book;
        });
        s.route("PUT", "journal/books/{id}", c -> {
            JsonObject book = ownBook(store, c, c.var("id"));
            if (c.has("name") && c.param("name", "").isEmpty()) {
                throw new ApiError(422, "The name field is required.");
            }
            for (String key : new String[]{"name", "cover", "cover_name", "cover_id"}) {
                if (c.has(key)) {
                    book.addProperty(key, c.params.get(key));
                }
            }
            for (String key : new String[]{"type", "is_default", "is_flip"}) {
                if (c.has(key)) {
                    book.addProperty(key, c.paramInt(key, 0));
                }
            }
            return book;
        });
        s.route("DELETE", "journal/books/{id}", c -> {
            JsonObject book = ownBook(store, c, c.var("id"));
            if (c.has("book_type") && c.paramInt("book_type", 0) != Json.num(book, "book_type")) {
                throw new ApiError(404, "No such book.");
            }
            int id = Json.num(book, "id");
            store.removeIf(Json.num(book, "book_type") == 2 ? "notes" : "sections", o -> Json.num(o, "book_id") == id);
            store.remove("books", book);
            return Json.obj();
        });
        s.route("POST", "journal/sort/books", c -> {
            c.requireUser();
            JsonElement list = Json.parse(c.required("sort_list"), "sort_list");
            if (!list.isJsonArray()) {
                throw new ApiError(422, "The sort_list must be an array.");
            }
            JsonArray items = list.getAsJsonArray();
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                JsonObject book = ownBook(store, c, Json.str(item, "id"));
                book.addProperty("sort", i);
            }
            return Json.obj();
        });
        s.route("GET", "source/cover", c -> {
            int bookType = c.paramInt("book_type", 0);
            return Store.dataOf(store.select("covers", o -> bookType == 0 || Json.num(o, "book_type") == bookType));
        });
    }

    private static JsonObject login(Store store, Call c) {
        String type = c.required("identify_type");
        String identifier = c.required("identifier");
        if (!"device".equals(type)) {
            // No sign-in service (Google, Facebook, ...) can be checked here: only guests sign in.
            throw new ApiError(422, 10001, "Sign-in with " + type + " is not available on this server.");
        }
        return guestLogin(store, identifier, c.param("nickname", ""), c.param("avatar", ""));
    }

    /** LoginBean of the guest with that device id (created when new) with fresh tokens. */
    static JsonObject guestLogin(Store store, String identifier, String nickname, String avatar) {
        String type = "device";
        JsonObject user = null;
        for (JsonObject o : store.select("identities", o -> type.equals(Json.str(o, "identify_type"))
                && identifier.equals(Json.str(o, "identifier")))) {
            user = store.find("users", Json.num(o, "user_id"));
        }
        if (user == null) {
            user = store.insert("users", newUser(nickname, avatar));
            user.addProperty("number", String.valueOf(100000 + Json.num(user, "id")));
            if (Json.str(user, "nickname").isEmpty()) {
                user.addProperty("nickname", "Guest " + Json.str(user, "number"));
            }
            store.insert("identities", Json.obj("user_id", Json.num(user, "id"), "identify_type", type, "identifier", identifier));
        }
        int id = Json.num(user, "id");
        JsonObject auth = Json.obj("token_type", "Bearer", "access_token", store.issueToken(id), "token", store.issueToken(id));
        return Json.obj("user", userView(store, user), "auth", auth);
    }

    private static JsonObject newUser(String nickname, String avatar) {
        JsonObject u = Json.obj("nickname", nickname, "avatar", avatar, "say", "", "addr", "", "birthday", "",
                "sex", 0, "passwd", "", "pendant_url", "", "privacy_switch", 0, "vip_expired", "",
                "is_deleted", 0, "created_at", Store.now());
        for (String b : BINDINGS) {
            u.addProperty(b + "_binding", 0);
        }
        return u;
    }

    /** The user as UserBean reads it, with the counts and the VIP state computed now. */
    static JsonObject userView(Store store, JsonObject user) {
        int id = Json.num(user, "id");
        JsonObject v = user.deepCopy();
        v.remove("email");
        v.addProperty("id", String.valueOf(id));
        v.addProperty("book_num", store.select("books", b -> Json.num(b, "user_id") == id).size());
        v.addProperty("notebook_num", store.select("notes", n -> Json.num(n, "uid") == id).size());
        v.addProperty("together_day", daysSince(Json.str(user, "created_at")) + 1);
        v.addProperty("is_vip", isVip(user));
        return v;
    }

    /** VIP while vip_expired ("yyyy-MM-dd HH:mm:ss") lies ahead; nothing else grants it. */
    static boolean isVip(JsonObject user) {
        String expired = Json.str(user, "vip_expired");
        return !expired.isEmpty() && expired.compareTo(Store.now()) > 0;
    }

    /** A "user_info" object (UserInfoBean) of the user with that id. */
    static JsonObject userInfo(Store store, int userId) {
        JsonObject u = store.find("users", userId);
        if (u == null) {
            return Json.obj("id", userId, "nickname", "", "avatar", "", "number", 0, "is_delete", true);
        }
        return Json.obj("id", userId, "nickname", Json.str(u, "nickname"), "avatar", Json.str(u, "avatar"),
                "say", Json.str(u, "say"), "pendant_url", Json.str(u, "pendant_url"),
                "number", Json.num(u, "number"), "is_delete", false);
    }

    private static long daysSince(String date) {
        try {
            long then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
            return Math.max(0, (System.currentTimeMillis() - then) / 86400000L);
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    private static String bindingType(String type) {
        for (String b : BINDINGS) {
            if (b.equals(type)) {
                return b;
            }
        }
        throw new ApiError(422, "The selected identify_type is invalid.");
    }

    private static int bookType(Call c) {
        int t = c.paramInt("book_type", 1);
        if (t != 1 && t != 2) {
            throw new ApiError(422, "The selected book_type is invalid.");
        }
        return t;
    }

    /** Pages (book_type 1) or notes (book_type 2) in the book. */
    static int bookCount(Store store, JsonObject book) {
        int id = Json.num(book, "id");
        return store.select(Json.num(book, "book_type") == 2 ? "notes" : "sections", o -> Json.num(o, "book_id") == id).size();
    }

    /** The signed-in user's book of that id; 404 when there is none. */
    static JsonObject ownBook(Store store, Call c, String id) {
        int uid = Json.num(c.requireUser(), "id");
        JsonObject book = store.find("books", id);
        if (book == null || Json.num(book, "user_id") != uid) {
            throw new ApiError(404, "No such book.");
        }
        return book;
    }
}
