/*
 * Holds fixed user-facing texts, image addresses and several JSON documents as compile-time
 * constants, so javac copies each value into every class that reads it and callers must be
 * recompiled after an edit. The JSON texts are split over several literals joined with +, which
 * the compiler folds into one string. In the rule texts, each entry of the color_text array occurs
 * verbatim inside the text field. The public-topic text writes its line break as \\n in Java,
 * which becomes a JSON newline escape, while the ranking rules use <br/> markup. Each
 * share-profile document carries a schemeUrl and a browserUrl.
 */
package app.config;

public class AppTexts {
    public static final String memoryWord = "念念";
    public static final String emptyText = "";
    public static final String memoryReminderText = "你念念不忘的那个人，其实也从未忘记你～";
    public static final String nnTag = "NN";
    public static final String saveMemoriesHint = "save your memories...";
    /**
     * zeroInt is an int constant, so, like the strings, its value is inlined into reading classes
     * at compile time.
     */
    public static final int zeroInt = 0;

    //公开手帐本 大标题
    public static final String publicBookTitle = "我的公开手帐本";
    //私密手帐本 大标题
    public static final String privateBookTitle = "我的私密手帐本";
    //念念手帐本 大标题
    public static final String memoryBookTitle = "我的念念手帐本";

    //分享图片
    public static final String shareImageUrl = "https://static.journal-app.example/static/image/share.png";
    /**
     * stickerUrl is a complete image address on a separate asset host, with no placeholder to
     * fill.
     */
    public static final String stickerUrl = "http://assets.journal-app.example/paster/sticker.png";
    //支付配置
    public static final String payConfigJson = "{\"pay_first\":500,\"pay_multiple\":800,\"sz_create_normal\":2," +
            "\"sz_create_additional\":5,\"memory_normal\":5,\"recommend_normal\":500}";
    //公开手帐话题说明
    public static final String publicTemplateJson = "{\"text\":" +
            "\"*公开手帐 - 【新建空白模版】 - 保存时【参与话题】，作品即可在相遇星球该话题下展示，获得喜欢~\\n" +
            "为了保证相遇星球的纯净，作品来源 1.手帐模版 2.推荐星球作品再次编辑 3.任何手帐的副本 都无法参与" +
            "话题，不能相遇星球获得展示～\"," +
            "\"color_text\":[\"公开\",\"【新建空白模版】\",\"1.手帐模版 2.推荐星球作品再次编辑 3.任何手帐的副本\"]}";
//    写手帐，分享文本
    public static final String writeDiaryShareText = "我在念念手帐写了一篇手帐，快来看看叭～";
    //    写笔记，分享文本
    public static final String writeNoteShareText = "我在念念手帐写了一篇笔记，快来看看叭～";

    //TOP推荐规则
    public static final String popularRankRulesJson = "{\"text\":" +
            "\"念友人气TOP推荐榜规则：<br/>1.从登录念念开始，2天内至少完成1篇手帐；<br/>" +
            "*并且必须是空白模版的原创作品；<br/>" +
            "2.我们会把所有念友2天内产生的所有手帐，按照被喜欢总数选取进前30名进入【念友人气TOP榜】\"," +
            "\"color_text\":[\"按照被喜欢总数选取进前30名进入\"]}";

    //小红书主页
    public static final String userShareXhsJson = "{\"schemeUrl\":\"xhsdiscover://user/000000000000000000000001\"," +
            "\"browserUrl\":\"https://www.xiaohongshu.com/user/profile/000000000000000000000001?xhsshare=CopyLink" +
            "&appuid=000000000000000000000002&apptime=1609235980\"}";
    //抖音主页
    public static final String userShareDouyinJson = "{\"schemeUrl\":\"snssdk1128://user/profile/1000000000000001\"," +
            "\"browserUrl\":\"https://www.iesdouyin.com/share/user/1000000000000001?u_code=example0001&did=" +
            "10000000001&iid=2000000000000001&sec_uid=EXAMPLE_SEC_UID" +
            "&timestamp=1609323609&utm_source=copy&utm_campaign=client_share&utm_medium=android&share_app_name=douyin\"}";
    //快手主页
    public static final String userShareKwaiJson =
            "{\"schemeUrl\":\"kwai://profile/1000000001\",\"browserUrl\":\"http://www.gifshow.com/fw/user/1000000001?fid" +
                    "=1000000001&cc=share_copylink&timestamp=1609725226908\"}";

}
