/*
 * Names the string keys for locally kept values: user data and caches, guide and dialog flags,
 * per-resource version markers and login tokens. Only the string values matter to stored data, so
 * a field can be renamed freely. Changing a value, however, means entries written under the old
 * string are no longer read. Every value in the class is distinct, and the values mix snake_case
 * and camelCase, so copy each one exactly. As compile-time constants they are inlined into
 * callers, which must be recompiled after a value changes.
 */
package app.config;

public class PrefKeys {

    /**
     * Current and previous user info use separate keys that differ only by the old_ prefix, so
     * writing one never touches the other.
     */
    public static final String userInfoBean = "user_info_bean";//用户信息
    public static final String oldUserInfoBean = "old_user_info_bean";//上次的用户信息
    public static final String shouzhangBookCoverList = "shouzhang_book_cover_list";//手账书籍页面展示数据
    /**
     * Kept under its own key apart from the cover list above, so the page index and the list are
     * two entries and one can be present without the other.
     */
    public static final String shouzhangBookCoverTempIndex = "shouzhang_book_cover_temp_index";//手账书籍页面展示页码
    public static final String shouzhangBookListBean = "shouzhang_book_list_bean";//手帐列表的缓存
    public static final String userLastLogin = "user_last_login";//上次登录的用户
    public static final String shouzhangTemplateCopy = "shouzhang_template_copy";//手账模板复制
    /**
     * This value is camelCase and spelled keyBroadHeight. The stored key is this exact string, so
     * correcting its spelling would stop existing entries being found.
     */
    public static final String keyBroadHeight = "keyBroadHeight";//软键盘高度

    public static final String isMarkDialogShow = "is_mark_dialog_show";
    /**
     * Its value starts with guide_shouzhang_list, the value of guideShouzhangList, but the two are
     * separate keys.
     */
    public static final String guideShouzhangListEdit = "guide_shouzhang_list_edit";//手账列表编辑和显示新手指引
    public static final String guideMain = "guide_main";//新手指引
    public static final String guideDraft = "guide_draft";
    public static final String guideMorePaster = "guide_more_paster";//更多贴纸提示
    //新手指引（天气和心情）
    public static final String guideWeatherAndMood = "guide_weather_and_mood";
    public static final String guideMemory = "guide_memory";
    //手帐列表新手指引
    public static final String guideShouzhangList = "guide_shouzhang_list";
    public static final String userUsedPoster = "user_used_poster";
    //底部导航栏显示
    public static final String showNavBar = "show_nav_bar";
    //展示头部滑动消息
    public static final String showMarquee = "show_marquee";

    public static final String collectionGuide = "collection_guide";
    public static final String meetingGuide = "meeting_guide";
    public static final String meetingHint = "meeting_hint";
    /**
     * meetionRule and is_meetion_star_clicked spell meetion, unlike the meeting_ keys around them,
     * so a text search for meeting misses them.
     */
    public static final String meetionRule = "meetionRule";
    public static final String meetingConcernHint = "meeting_concern_hint";
    //分享连接跳转提示
    public static final String shareLinkGuide = "share_link_guide";
    public static final String doubleClickLinkGuide = "double_click_link_guide";

    public static final String appInfo = "app_info";
    /**
     * The three concern flags use camelCase values (xhsConcern, dyConcern, ksConcern), while most
     * keys use snake_case.
     */
    public static final String xhsConcern = "xhsConcern";//小红书关注提示
    public static final String versionCheck = "versionCheck";
    public static final String dyConcern = "dyConcern";//抖音关注提示
    public static final String rateAlertConfig = "rateAlertConfig";//应用市场星级评分弹窗配置
    public static final String ksConcern = "ksConcern";//快手关注提示

    public static final String rateAlertNum = "rate_alert_num";
    /**
     * The *_version keys form a family with one key per kind of resource or feature.
     * new_paster_version is a separate key from paster_version.
     */
    public static final String goodsVersion = "goods_version";
    public static final String isMeetionStarClicked = "is_meetion_star_clicked";
    public static final String electronicVersion = "electronic_version";
    public static final String shopStarClickedTime = "shop_star_clicked_time";
    public static final String fanVersion = "fan_version";
    public static final String messageVersion = "message_version";
    public static final String pasterVersion = "paster_version";//贴纸
    public static final String browserVersion = "browser_version";//浏览器
    public static final String bgVersion = "bg_version";
    public static final String uploadSuccessNum = "upload_success_num";
    public static final String brushVersion = "brush_version";//画笔
    public static final String isAppUpdateDialogShow = "is_app_update_dialog_show";//app升级弹窗显示
    public static final String huaziVersion = "huazi_version";
    public static final String isAppActivityDialogShow = "is_app_activity_dialog_show";//app活动弹窗显示
    public static final String fontVersion = "font_version";//字体版本号
    public static final String isRecommendInvitationShow = "is_recommend_invitation_show";
    public static final String userLikeRefresh = "user_like_refresh";//点赞刷新
    public static final String isPrivacySettingDialogShow = "is_privacy_setting_dialog_show";//隐私设置弹窗显示
    public static final String userCollectionRefresh = "user_collection_refresh";//收藏刷新
    public static final String isPermissionRequest = "is_permission_request";//权限申请
    public static final String medalGuide = "medal_guide";//勋章墙介绍

    public static final String appNote = "app_note";
    public static final String draftHint = "draft_hint";//草稿箱提示
    public static final String appActivity = "app_activity";//app活动
    public static final String szDetail = "sz_detail";//手帐详情数据缓存
    public static final String newPasterVersion = "new_paster_version";//最新贴纸版本
    public static final String cutImgHint = "cut_img_hint";
    public static final String isFirstOpen = "is_first_open";//是否第一次打开app
    public static final String blockSensitiveWords = "blockSensitiveWords";//屏蔽敏感词
    public static final String userTempNickname = "user_temp_nickname";//用户临时性昵称
    public static final String commentRules = "comment_rules";//评论规则
    public static final String bgMusic = "bg_music";//背景音乐
    public static final String fontManageShow = "font_manage_show";//字体管理是否展示
    public static final String bgMusicType = "bg_music_type";//背景音乐类型

    public static final String commentTempInput = "comment_temp_input";//评论输入临时缓存

    public static final String clickAudio = "click_audio";
    public static final String shopmallImageAdTime = "shopmall_image_ad_time";//记录商城贴片广告时间
    /**
     * Login state is spread over user_is_login and the three token keys below. Each is its own
     * entry, so clearing one leaves the rest stored.
     */
    public static final String userIsLogin = "user_is_login";//用户是否登录
    public static final String shopmallImageAdSwitch = "shopmall_image_ad_switch";//商城图片广告开关
    public static final String userTokenType = "user_token_type";
    public static final String accessToken = "access_token";
    public static final String userToken = "user_token";
}
