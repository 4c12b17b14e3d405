// Part of the stand-in for the app's backend server (which does not exist here): handbook pages
// (journal/sections...), templates (source/template*), collections (user/list-collection,
// user/collection/{type}/{id}) and notes (journal/notebook...). Pages and notes belong to the
// signed-in user's books; a user who is not VIP may keep at most the "free_items_per_book" limit
// of the seed per book (error 10004 past it).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

final class ContentEndpoints {
    private ContentEndpoints() {
    }

    static final int PER_PAGE = 20;
    /** resource_type of a handbook page and of a template (the collection type). */
    static final int PAGE_RESOURCE = 1;
    static final int TEMPLATE_RESOURCE = 2;

    private static final String[] SECTION_TEXT = {"title", "weather", "mood", "content", "thumbnail", "diary_time", "tag", "source_type"};
    private static final String[] SECTION_INTS = {"size", "pageSize", "brush_count", "txt_count", "img_count", "paster_count", "huazi_count"};
    private static final String[] NOTE_TEXT = {"title", "content", "first_text", "first_image", "date"};

    static void register(StandInServer s) {
        Store store = s.store();

        // ---- handbook pages
        s.route("GET", "journal/{bookId}/sections", c -> {
            JsonObject book = AccountEndpoints.ownBook(store, c, c.var("bookId"));
            return Store.page(views(store, c, sectionsOf(store, book, false)), c.paramInt("page", 1), c.paramInt("page_size", PER_PAGE));
        });
        s.route("GET", "journal/sections/flip/{bookId}", c -> {
            JsonObject book = AccountEndpoints.ownBook(store, c, c.var("bookId"));
            JsonArray data = new JsonArray();
            for (JsonObject sec : sectionsOf(store, book, true)) {
                data.add(Json.obj("title", Json.str(sec, "title"), "pageSize", Json.num(sec, "pageSize"),
                        "thumblist", sec.has("thumblist") ? sec.get("thumblist").deepCopy() : new JsonArray()));
            }
            return Json.obj("data", data);
        });
        s.route("POST", "journal/book/{bookId}/find", c -> findSections(store, c));
        s.route("GET", "journal/book/{bookId}/find", c -> findSections(store, c));
        s.route("PUT", "journal/sections", c -> {
            JsonObject user = c.requireUser();
            JsonObject book = AccountEndpoints.ownBook(store, c, c.required("book_id"));
            if (Json.num(book, "book_type") != 1) {
                throw new ApiError(422, "The book is not a handbook.");
            }
            checkQuota(store, user, book);
            JsonObject sec = Json.obj("uid", Json.num(user, "id"), "user_id", Json.num(user, "id"),
                    "book_id", Json.num(book, "id"), "book_type", 1, "resource_type", PAGE_RESOURCE,
                    "created_at", Store.now(), "labels", new JsonArray());
            applySection(c, sec);
            if (Json.str(sec, "diary_time").isEmpty()) {
                sec.addProperty("diary_time", Store.today());
            }
            store.insert("sections", sec);
            sec.addProperty("share_url", "https://h5.journal-app.example/share/section/" + Json.num(sec, "id"));
            return Json.obj("id", String.valueOf(Json.num(sec, "id")), "is_finish", true,
                    "num", AccountEndpoints.bookCount(store, book), "type", 1);
        });
        s.route("POST", "journal/sections/{id}", c -> {
            JsonObject sec = ownSection(store, c, c.var("id"));
            if (c.has("book_id") && !c.param("book_id", "").equals(Json.str(sec, "book_id"))) {
                JsonObject book = AccountEndpoints.ownBook(store, c, c.required("book_id"));
                if (Json.num(book, "book_type") != 1) {
                    throw new ApiError(422, "The book is not a handbook.");
                }
                sec.addProperty("book_id", Json.num(book, "id"));
            }
            applySection(c, sec);
            JsonObject book = store.find("books", Json.num(sec, "book_id"));
            return Json.obj("id", String.valueOf(Json.num(sec, "id")), "is_finish", true,
                    "num", book == null ? 0 : AccountEndpoints.bookCount(store, book), "type", 1);
        });
        s.route("DELETE", "journal/sections/{id}", c -> {
            JsonObject sec = ownSection(store, c, c.var("id"));
            store.remove("sections", sec);
            int id = Json.num(sec, "id");
            store.removeIf("collections", o -> Json.num(o, "type") == PAGE_RESOURCE && Json.num(o, "related_id") == id);
            return Json.obj();
        });
        s.route("POST", "journal/sections/{id}/copy", c -> {
            JsonObject user = c.requireUser();
            JsonObject sec = ownSection(store, c, c.var("id"));
            JsonObject book = store.find("books", Json.num(sec, "book_id"));
            checkQuota(store, user, book);
            JsonObject copy = sec.deepCopy();
            copy.remove("id");
            copy.addProperty("created_at", Store.now());
            copy.addProperty("updated_at", Store.now());
            store.insert("sections", copy);
            copy.addProperty("share_url", "https://h5.journal-app.example/share/section/" + Json.num(copy, "id"));
            return view(store, c, copy);
        });
        s.route("GET", "journal/section/search", c -> {
            int uid = Json.num(c.requireUser(), "id");
            String bookId = c.param("book_id", "");
            String sourceType = c.param("source_type", "");
            List<JsonObject> found = store.select("sections", o -> Json.num(o, "user_id") == uid
                    && (bookId.isEmpty() || bookId.equals(Json.str(o, "book_id")))
                    && (sourceType.isEmpty() || sourceType.equals(Json.str(o, "source_type"))));
            return Store.page(views(store, c, newestFirst(found)), c.paramInt("page", 1), PER_PAGE);
        });
        s.route("GET", "journal/detail", c -> {
            String id = c.required("last_planner_id");
            JsonObject item = c.paramInt("last_resource_type", PAGE_RESOURCE) == TEMPLATE_RESOURCE
                    ? store.find("templates", id) : ownSection(store, c, id);
            if (item == null) {
                throw new ApiError(404, "No such page.");
            }
            return view(store, c, item);
        });

        // ---- templates
        s.route("GET", "source/template-category", c -> Store.dataOf(store.table("template_categories")));
        s.route("GET", "source/template-list", c -> templatePage(store, c));
        s.route("GET", "source/template", c -> templatePage(store, c));

        // ---- collections
        s.route("GET", "user/list-collection", c -> {
            int uid = Json.num(c.requireUser(), "id");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject col : newestFirst(store.select("collections", o -> Json.num(o, "user_id") == uid))) {
                JsonObject item = store.find(Json.num(col, "type") == TEMPLATE_RESOURCE ? "templates" : "sections", Json.num(col, "related_id"));
                if (item != null) {
                    items.add(view(store, c, item));
                }
            }
            return Store.page(items, c.paramInt("page", 1), PER_PAGE);
        });
        s.route("POST", "user/collection/{type}/{id}", c -> {
            int uid = Json.num(c.requireUser(), "id");
            int type = c.varInt("type");
            int id = c.varInt("id");
            JsonObject item = store.find(type == TEMPLATE_RESOURCE ? "templates" : "sections", id);
            if (item == null || type != TEMPLATE_RESOURCE && type != PAGE_RESOURCE) {
                throw new ApiError(404, "No such item.");
            }
            if (store.select("collections", o -> Json.num(o, "user_id") == uid && Json.num(o, "type") == type
                    && Json.num(o, "related_id") == id).isEmpty()) {
                store.insert("collections", Json.obj("user_id", uid, "type", type, "related_id", id, "created_at", Store.now()));
            }
            return Json.obj();
        });
        s.route("DELETE", "user/collection/{type}/{id}", c -> {
            int uid = Json.num(c.requireUser(), "id");
            int type = c.varInt("type");
            int id = c.varInt("id");
            store.removeIf("collections", o -> Json.num(o, "user_id") == uid && Json.num(o, "type") == type
                    && Json.num(o, "related_id") == id);
            return Json.obj();
        });

        // ---- notes
        s.route("GET", "journal/notebook/{bookId}", c -> {
            JsonObject book = AccountEndpoints.ownBook(store, c, c.var("bookId"));
            return notesAnswer(store, book, notesOf(store, book), c.paramInt("page", 1));
        });
        s.route("GET", "journal/notebook/find/{bookId}", c -> {
            JsonObject book = AccountEndpoints.ownBook(store, c, c.var("bookId"));
            String date = c.param("date", "");
            String title = c.param("title", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : notesOf(store, book)) {
                if ((date.isEmpty() || Json.str(n, "date").startsWith(date))
                        && (title.isEmpty() || Json.str(n, "title").contains(title) || Json.str(n, "first_text").contains(title))) {
                    found.add(n);
                }
            }
            return notesAnswer(store, book, found, 1);
        });
        s.route("POST", "journal/notebook", c -> {
            JsonObject user = c.requireUser();
            JsonObject book = noteBook(store, c);
            checkQuota(store, user, book);
            JsonObject note = Json.obj("uid", Json.num(user, "id"), "book_id", Json.num(book, "id"), "book_type", 2,
                    "type", 2, "resource_type", 3, "img_number", c.paramInt("img_number", 0),
                    "created_at", Store.now(), "updated_at", Store.now(), "labels", new JsonArray());
            for (String key : NOTE_TEXT) {
                note.addProperty(key, c.param(key, ""));
            }
            note.addProperty("date", Json.str(note, "date").isEmpty() ? Store.today() : noteDate(Json.str(note, "date")));
            store.insert("notes", note);
            note.addProperty("share_url", "https://h5.journal-app.example/share/note/" + Json.num(note, "id"));
            // NotesPreviewActivity counts status <= 0 as saved.
            return Json.obj("status", 0, "notebook_num", AccountEndpoints.bookCount(store, book), "message", "", "type", 0,
                    "id", Json.num(note, "id"));
        });
        s.route("PUT", "journal/notebook/{id}", c -> {
            JsonObject note = ownNote(store, c, c.var("id"));
            if (c.has("book_id")) {
                JsonObject book = noteBook(store, c);
                note.addProperty("book_id", Json.num(book, "id"));
            }
            for (String key : NOTE_TEXT) {
                if (c.has(key)) {
                    note.addProperty(key, c.params.get(key));
                }
            }
            if (c.has("date")) {
                note.addProperty("date", noteDate(c.params.get("date")));
            }
            if (c.has("img_number")) {
                note.addProperty("img_number", c.paramInt("img_number", 0));
            }
            if (c.has("labels")) {
                note.add("labels", Json.parse(c.params.get("labels"), "labels"));
            }
            note.addProperty("updated_at", Store.now());
            JsonObject book = store.find("books", Json.num(note, "book_id"));
            return Json.obj("status", 0, "notebook_num", book == null ? 0 : AccountEndpoints.bookCount(store, book),
                    "message", "", "type", 0, "id", Json.num(note, "id"));
        });
        s.route("DELETE", "journal/notebook/{id}", c -> {
            store.remove("notes", ownNote(store, c, c.var("id")));
            return Json.obj();
        });
    }

    private static void applySection(Call c, JsonObject sec) {
        for (String key : SECTION_TEXT) {
            if (c.has(key)) {
                Json.setParam(sec, key, c.params.get(key));
            }
        }
        for (String key : SECTION_INTS) {
            if (c.has(key)) {
                sec.addProperty(key, c.paramInt(key, 0));
            }
        }
        if (c.has("thumblist")) {
            JsonElement list = Json.parse(c.params.get("thumblist"), "thumblist");
            sec.add("thumblist", list.isJsonArray() ? list : new JsonArray());
        }
        if (c.has("labels")) {
            sec.add("labels", Json.parse(c.params.get("labels"), "labels"));
        }
        sec.addProperty("updated_at", Store.now());
    }

    /** Past the free limit of the seed, a user who is not VIP gets error 10004. */
    private static void checkQuota(Store store, JsonObject user, JsonObject book) {
        if (AccountEndpoints.isVip(user) || book == null) {
            return;
        }
        int limit = Integer.MAX_VALUE;
        for (JsonObject l : store.select("limits", o -> "free_items_per_book".equals(Json.str(o, "name")))) {
            limit = Json.num(l, "value");
        }
        if (AccountEndpoints.bookCount(store, book) >= limit) {
            throw new ApiError(403, 10004, "This book is full; VIP books hold more.");
        }
    }

    private static List<JsonObject> sectionsOf(Store store, JsonObject book, boolean oldestFirst) {
        int id = Json.num(book, "id");
        List<JsonObject> list = store.select("sections", o -> Json.num(o, "book_id") == id);
        Comparator<JsonObject> order = Comparator.comparing((JsonObject o) -> Json.str(o, "diary_time"))
                .thenComparingInt(o -> Json.num(o, "id"));
        return Json.sorted(list, oldestFirst ? order : order.reversed());
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        return Json.sorted(list, Comparator.comparingInt((JsonObject o) -> Json.num(o, "id")).reversed());
    }

    private static JsonObject findSections(Store store, Call c) {
        JsonObject book = AccountEndpoints.ownBook(store, c, c.var("bookId"));
        String title = c.param("title", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject sec : sectionsOf(store, book, false)) {
            if (Json.str(sec, "title").contains(title)) {
                found.add(sec);
            }
        }
        return Store.dataOf(views(store, c, found));
    }

    private static JsonObject templatePage(Store store, Call c) {
        String category = c.param("category_id", "");
        List<JsonObject> list = store.select("templates", o -> category.isEmpty() || category.equals(Json.str(o, "category_id")));
        list = Json.sorted(list, Comparator.comparingInt((JsonObject o) -> Json.num(o, "sort")).thenComparingInt(o -> Json.num(o, "id")));
        return Store.page(views(store, c, list), c.paramInt("page", 1), c.paramInt("page_size", PER_PAGE));
    }

    /** A page or template as SzGeneralBean reads it: with its author and the caller's collection flag. */
    static JsonObject view(Store store, Call c, JsonObject item) {
        JsonObject v = item.deepCopy();
        int uid = c.userId();
        int type = Json.num(item, "resource_type");
        int id = Json.num(item, "id");
        v.addProperty("is_collection", uid != 0 && !store.select("collections", o -> Json.num(o, "user_id") == uid
                && Json.num(o, "type") == type && Json.num(o, "related_id") == id).isEmpty());
        v.addProperty("collection_num", store.select("collections", o -> Json.num(o, "type") == type
                && Json.num(o, "related_id") == id).size());
        if (item.has("user_id")) {
            v.add("user_info", AccountEndpoints.userInfo(store, Json.num(item, "user_id")));
        }
        return v;
    }

    private static List<JsonObject> views(Store store, Call c, List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            out.add(view(store, c, o));
        }
        return out;
    }

    private static JsonObject ownSection(Store store, Call c, String id) {
        int uid = Json.num(c.requireUser(), "id");
        JsonObject sec = store.find("sections", id);
        if (sec == null || Json.num(sec, "user_id") != uid) {
            throw new ApiError(404, "No such page.");
        }
        return sec;
    }

    private static JsonObject ownNote(Store store, Call c, String id) {
        int uid = Json.num(c.requireUser(), "id");
        JsonObject note = store.find("notes", id);
        if (note == null || Json.num(note, "uid") != uid) {
            throw new ApiError(404, "No such note.");
        }
        return note;
    }

    /** The app sends a note's day as y-M-d ("2024-5-3"); it is kept as yyyy-MM-dd. */
    private static String noteDate(String date) {
        String[] p = date.trim().split("-");
        try {
            return p.length == 3 ? String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])) : date;
        } catch (NumberFormatException e) {
            return date;
        }
    }

    private static JsonObject noteBook(Store store, Call c) {
        JsonObject book = AccountEndpoints.ownBook(store, c, c.required("book_id"));
        if (Json.num(book, "book_type") != 2) {
            throw new ApiError(422, "The book is not a notebook.");
        }
        return book;
    }

    private static List<JsonObject> notesOf(Store store, JsonObject book) {
        int id = Json.num(book, "id");
        return Json.sorted(store.select("notes", o -> Json.num(o, "book_id") == id),
                Comparator.comparing((JsonObject o) -> Json.str(o, "date")).thenComparingInt(o -> Json.num(o, "id")).reversed());
    }

    /** AbsNotesBean: a page of notes, the book's share link and every date that has a note. */
    private static JsonObject notesAnswer(Store store, JsonObject book, List<JsonObject> notes, int page) {
        List<JsonObject> withAuthor = new ArrayList<>();
        for (JsonObject n : notes) {
            JsonObject v = n.deepCopy();
            v.add("user_info", AccountEndpoints.userInfo(store, Json.num(n, "uid")));
            withAuthor.add(v);
        }
        JsonObject out = Store.page(withAuthor, page, PER_PAGE);
        out.addProperty("share_url", "https://h5.journal-app.example/share/book/" + Json.num(book, "id"));
        TreeSet<String> dates = new TreeSet<>();
        for (JsonObject n : notesOf(store, book)) {
            String d = Json.str(n, "date");
            dates.add(d.length() > 10 ? d.substring(0, 10) : d);
        }
        JsonArray dateArray = new JsonArray();
        for (String d : dates) {
            dateArray.add(d);
        }
        out.add("notebook_dates", dateArray);
        return out;
    }
}
