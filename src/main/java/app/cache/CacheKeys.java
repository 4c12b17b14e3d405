/*
 * String constants used as cache keys, search-history group keys and type labels. HistoryCache
 * hashes SEARCH_USER_HISTORY to group user-search rows. Callers pass the other constants in as
 * keys. Each value must stay distinct, because equal strings hash to the same group and would
 * merge their stored rows.
 */
package app.cache;

public class CacheKeys {

    /**
     * 来自临时草稿
     */
    public static final String TEMP_KEY = "temp_key";

    /**
     * 来自临时草稿
     */
    public static final String TEMP_NEW_KEY = "temp_new_key";

    /**
     * 选择存放的新的草稿目录
     */
    public static final String TEMP_NEW_FOLDER_KEY = "temp_new_folder_key";

    /**
     * 视频/图片编辑
     */
    public static final String SZ_EDIT_KEY = "sz_edit_key";

    /**
     * Like the other search keys, this value is hashed before use, so changing it orphans rows
     * already saved under the old hash.
     */
    public static final String SEARCH_TZ_HISTORY = "search_tz_history";

    /**
     * 用户搜索记录
     */
    public static final String SEARCH_USER_HISTORY = "search_user_history";

    /**
     * 笔记搜索记录
     */
    public static final String SEARCH_NOTE_HISTORY = "search_note_history";

    /**
     * 视频/图片搜索记录
     */
    public static final String SEARCH_SZ_HISTORY = "search_sz_history";

    /**
     * Shares the hashed-group rule of the other search-history keys.
     */
    public static final String SEARCH_RECOMMEND_HISTORY = "search_recommend_history";

    /**
     * 视频/图片
     */
    public static final String SZ_TYPE = "SZ";

    /**
     * 笔记
     */
    public static final String NOTES_TYPE = "Notes";

    /**
     * VIP订单核验错误
     */
    public static final String VIP_ORDER_VERIFY_ERROR = "vip_order_verify_error";

}
