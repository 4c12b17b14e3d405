// Part of the stand-in for the app's backend server (which does not exist here): the feedback the
// home settings menu sends (user/feedback), kept in the "feedback" table.
package standin;

final class SettingsEndpoints {
    private SettingsEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        s.route("POST", "user/feedback", c -> {
            if (c.param("content", "").trim().isEmpty()) {
                throw new ApiError(422, "The content field is required.");
            }
            store.insert("feedback", Json.obj("user_id", c.userId(), "content", c.param("content", ""),
                    "contact", c.param("contact", ""), "created_at", Store.now()));
            return Json.obj();
        });
    }
}
