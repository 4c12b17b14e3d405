// Part of the stand-in for the app's backend server (which does not exist here): the material
// catalogue (source/* and market/list-category). Materials are records of the "materials" table
// with a kind (background, brush, font, flowerword, paster = a sticker pack, sticker = one sticker
// of a pack, frame), a category (a record of "categories") and purchase (3 = VIP only). A user's
// collected materials are the "user_materials" table; collecting a VIP-only material needs VIP.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MaterialEndpoints {
    private MaterialEndpoints() {
    }

    static final int PER_PAGE = 20;

    static void register(StandInServer s) {
        Store store = s.store();

        for (String kind : new String[]{"background", "brush", "font", "flowerword", "paster"}) {
            s.route("GET", "source/category/" + kind, c -> {
                JsonObject out = Store.dataOf(categories(store, kind));
                out.addProperty("current_page", 1);
                out.addProperty("last_page", 1);
                return out;
            });
        }
        s.route("GET", "source/list", c -> listAnswer(store, c, byCategory(store, null, c.param("category_id", "")),
                c.paramInt("page_size", PER_PAGE)));
        s.route("GET", "source/font-list", c -> listAnswer(store, c, byCategory(store, "font", c.param("category_id", "")),
                c.paramInt("page_size", PER_PAGE)));
        s.route("GET", "source/font", c -> {
            JsonObject out = Store.dataOf(views(store, c, byCategory(store, "font", "")));
            out.addProperty("is_vip", isVip(c));
            return out;
        });
        s.route("GET", "source/background/{categoryId}", c -> listAnswer(store, c,
                byCategory(store, "background", c.var("categoryId")), PER_PAGE));
        s.route("GET", "source/brush", c -> listAnswer(store, c,
                byCategory(store, "brush", c.param("category", c.param("category_id", ""))), PER_PAGE));
        s.route("GET", "source/signature", c -> listAnswer(store, c,
                byCategory(store, "flowerword", c.param("category_id", c.param("category", ""))), PER_PAGE));
        s.route("GET", "source/photo/frame", c -> listAnswer(store, c, byCategory(store, "frame", ""), 100));

        // ---- sticker packs
        s.route("GET", "source/paster", c -> {
            // Category 77 holds the single stickers (SinglePasterActivity), the others sticker packs.
            String category = c.param("category", "");
            JsonObject out = listAnswer(store, c, withStickers(store, byCategory(store, "77".equals(category) ? "sticker" : "paster", category)),
                    c.paramInt("page_size", PER_PAGE));
            pasterExtras(store, out);
            return out;
        });
        s.route("GET", "source/find-paster", c -> {
            String title = c.param("title", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : byCategory(store, "paster", "")) {
                if (Json.str(p, "title").contains(title)) {
                    found.add(p);
                }
            }
            JsonObject out = listAnswer(store, c, withStickers(store, found), PER_PAGE);
            pasterExtras(store, out);
            return out;
        });
        s.route("GET", "source/pasterlist/{id}", c -> {
            if ("0".equals(c.var("id"))) {
                // Pack "0": the single stickers the user collected (PasterSingleManageFragment).
                JsonObject out = Store.page(collected(store, c, "sticker"), c.paramInt("page", 1), c.paramInt("page_size", 100));
                out.addProperty("id", "0");
                return out;
            }
            JsonObject pack = material(store, "paster", c.var("id"));
            JsonObject out = listAnswer(store, c, stickersOf(store, pack), c.paramInt("page_size", 100));
            out.addProperty("id", Json.str(pack, "id"));
            return out;
        });
        s.route("GET", "source/paster_detail/{id}", c -> {
            JsonObject pack = material(store, "paster", c.var("id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : stickersOf(store, pack)) {
                list.add(Json.obj("thumbnail", Json.str(st, "thumbnail"), "content", Json.str(st, "content")));
            }
            return Json.obj("list", Json.array(list));
        });
        s.route("GET", "source/collectpaster", c -> {
            JsonObject out = Store.dataOf(views(store, c, withStickers(store, collected(store, c, "paster"))));
            out.addProperty("is_vip", isVip(c));
            return out;
        });
        s.route("GET", "source/hot-words", c -> Store.dataOf(store.table("hot_words")));
        s.route("GET", "source/paster/new", c -> {
            int version = c.paramInt("version", 0);
            int latest = 0;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : byCategory(store, "paster", "")) {
                int id = Json.num(p, "id");
                latest = Math.max(latest, id);
                if (id > version) {
                    list.add(Json.obj("title", Json.str(p, "title"), "desc", Json.str(p, "desc"),
                            "number", stickersOf(store, p).size(), "content", Json.str(p, "thumbnail")));
                }
            }
            return Json.obj("version", latest, "list", Json.array(list));
        });
        s.route("GET", "market/list-category", c -> {
            List<JsonObject> data = new ArrayList<>();
            String[] kinds = {"paster", "background", "brush", "flowerword", "font"};
            for (int i = 0; i < kinds.length; i++) {
                int newest = 0;
                for (JsonObject m : byCategory(store, kinds[i], "")) {
                    newest = Math.max(newest, Json.num(m, "id"));
                }
                data.add(Json.obj("newest_id", newest, "name", kinds[i], "type", i + 1));
            }
            JsonObject out = Store.dataOf(data);
            out.addProperty("task_complete", 0);
            out.addProperty("task_total", 0);
            return out;
        });

        // ---- the user's materials
        s.route("POST", "source/collect/{id}", c -> {
            JsonObject user = c.requireUser();
            JsonObject m = store.find("materials", c.var("id"));
            if (m == null) {
                throw new ApiError(404, "No such material.");
            }
            if (Json.num(m, "purchase") == 3 && !AccountEndpoints.isVip(user)) {
                throw new ApiError(403, 10007, "This material is for VIP members.");
            }
            int uid = Json.num(user, "id");
            int id = Json.num(m, "id");
            if (store.select("user_materials", o -> Json.num(o, "user_id") == uid && Json.num(o, "material_id") == id).isEmpty()) {
                store.insert("user_materials", Json.obj("user_id", uid, "material_id", id, "kind", Json.str(m, "kind"),
                        "sort", store.select("user_materials", o -> Json.num(o, "user_id") == uid).size(), "created_at", Store.now()));
            }
            return view(store, c, m);
        });
        s.route("GET", "source/my_paster", c -> {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject m : collected(store, c, c.param("category", "paster"))) {
                data.add(Json.obj("id", Json.str(m, "id"), "title", Json.str(m, "title"),
                        "thumbnail", Json.str(m, "thumbnail"), "isBuilt", 0));
            }
            return Store.dataOf(data);
        });
        s.route("POST", "source/edit_paster", c -> {
            int uid = Json.num(c.requireUser(), "id");
            if (c.has("delete_id")) {
                for (String id : c.param("delete_id", "").split(",")) {
                    String want = id.trim();
                    store.removeIf("user_materials", o -> Json.num(o, "user_id") == uid && Json.str(o, "material_id").equals(want));
                }
            } else {
                String[] order = c.param("id", "").split(",");
                // "id" lists the materials kept, in order: the user's others of that kind are removed.
                String kind = "font".equals(c.param("category", "")) ? "font" : "paster";
                List<String> keep = new ArrayList<>();
                for (String id : order) {
                    keep.add(id.trim());
                }
                store.removeIf("user_materials", o -> Json.num(o, "user_id") == uid && kind.equals(Json.str(o, "kind"))
                        && !keep.contains(Json.str(o, "material_id")));
                for (int i = 0; i < order.length; i++) {
                    String want = order[i].trim();
                    for (JsonObject o : store.select("user_materials", o -> Json.num(o, "user_id") == uid
                            && Json.str(o, "material_id").equals(want))) {
                        o.addProperty("sort", i);
                    }
                }
            }
            return Json.obj();
        });
    }

    private static boolean isVip(Call c) {
        JsonObject user = c.user();
        return user != null && AccountEndpoints.isVip(user);
    }

    private static List<JsonObject> categories(Store store, String kind) {
        return Json.sorted(store.select("categories", o -> kind.equals(Json.str(o, "kind"))),
                Comparator.comparingInt(o -> Json.num(o, "id")));
    }

    /** Materials of the kind (any kind when null) in the category (all when empty), by sort and id. */
    private static List<JsonObject> byCategory(Store store, String kind, String category) {
        return Json.sorted(store.select("materials", o -> (kind == null ? !"sticker".equals(Json.str(o, "kind")) : kind.equals(Json.str(o, "kind")))
                        && (category.isEmpty() || category.equals(Json.str(o, "category")))),
                Comparator.comparingInt((JsonObject o) -> Json.num(o, "sort")).thenComparingInt(o -> Json.num(o, "id")));
    }

    private static JsonObject material(Store store, String kind, String id) {
        JsonObject m = store.find("materials", id);
        if (m == null || !kind.equals(Json.str(m, "kind"))) {
            throw new ApiError(404, "No such material.");
        }
        return m;
    }

    private static List<JsonObject> stickersOf(Store store, JsonObject pack) {
        String packId = Json.str(pack, "id");
        return Json.sorted(store.select("materials", o -> "sticker".equals(Json.str(o, "kind")) && packId.equals(Json.str(o, "pack"))),
                Comparator.comparingInt(o -> Json.num(o, "id")));
    }

    /** Packs with their stickers in "single_paster" (SinglePasterBean) and the sticker count. */
    private static List<JsonObject> withStickers(Store store, List<JsonObject> packs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : packs) {
            JsonObject v = p.deepCopy();
            List<JsonObject> stickers = stickersOf(store, p);
            v.add("single_paster", Json.array(stickers));
            v.addProperty("count", stickers.size());
            out.add(v);
        }
        return out;
    }

    private static void pasterExtras(Store store, JsonObject out) {
        int version = 0;
        for (JsonObject p : byCategory(store, "paster", "")) {
            version = Math.max(version, Json.num(p, "id"));
        }
        out.addProperty("paster_version", version);
        List<JsonObject> hot = store.table("hot_words");
        out.addProperty("hot_word", hot.isEmpty() ? "" : Json.str(hot.get(0), "name"));
    }

    /** The signed-in user's collected materials of the kind, in their order. */
    private static List<JsonObject> collected(Store store, Call c, String kind) {
        int uid = Json.num(c.requireUser(), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject um : Json.sorted(store.select("user_materials", o -> Json.num(o, "user_id") == uid && kind.equals(Json.str(o, "kind"))),
                Comparator.comparingInt(o -> Json.num(o, "sort")))) {
            JsonObject m = store.find("materials", Json.num(um, "material_id"));
            if (m != null) {
                out.add(m);
            }
        }
        return out;
    }

    /** A material with the caller's collection flag. */
    private static JsonObject view(Store store, Call c, JsonObject m) {
        JsonObject v = m.deepCopy();
        int uid = c.userId();
        int id = Json.num(m, "id");
        v.addProperty("is_collection", uid != 0 && !store.select("user_materials", o -> Json.num(o, "user_id") == uid
                && Json.num(o, "material_id") == id).isEmpty());
        return v;
    }

    private static List<JsonObject> views(Store store, Call c, List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            out.add(view(store, c, o));
        }
        return out;
    }

    /** A page of materials with the caller's VIP state (SourceBean, BacBean, BrushBean, ...). */
    private static JsonObject listAnswer(Store store, Call c, List<JsonObject> items, int perPage) {
        JsonObject out = Store.page(views(store, c, items), c.paramInt("page", 1), perPage);
        out.addProperty("is_vip", isVip(c));
        return out;
    }
}
