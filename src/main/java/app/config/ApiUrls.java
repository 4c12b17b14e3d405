/*
 * Collects the addresses the client calls as public static final String constants. Most are API
 * endpoints on one host, grouped by first path segment; the rest are agreement pages, web pages
 * and site roots on other hosts. Because these are compile-time constants, javac copies each value
 * into every class that reads it, so after an edit every referencing class must be recompiled or
 * it keeps the old text. Names ending in Format hold %s placeholders for String.format, names
 * ending in Prefix or Root end in a slash so a segment can be appended, and the rest are used as
 * they stand.
 */
package app.config;

public class ApiUrls {
    /**
     * userBind and userUnbind below differ as bind and un-bind with a hyphen, so copy each path
     * exactly rather than deriving one from the other.
     */
    public static final String userBind = "https://api.journal-app.example/user/bind";
    public static final String illustrateCover = "https://api.journal-app.example/illustrate/cover";
    public static final String serverStatus = "https://api.journal-app.example/common/server-status";
    public static final String userUnbind = "https://api.journal-app.example/user/un-bind";
    public static final String illustrateIndex = "https://api.journal-app.example/illustrate/index";
    public static final String sourceCategoryFont = "https://api.journal-app.example/source/category/font";
    /**
     * userSelfCopy further down holds the same text, but the two are independent constants, so
     * moving this path means editing both.
     */
    public static final String userSelf = "https://api.journal-app.example/user/self";
    public static final String illustrateFlip = "https://api.journal-app.example/illustrate/flip";
    public static final String sourceFontList = "https://api.journal-app.example/source/font-list";
    public static final String userSelfCopy = "https://api.journal-app.example/user/self";
    public static final String planetIndex = "https://api.journal-app.example/planet/index";
    public static final String journalSortBooks = "https://api.journal-app.example/journal/sort/books";
    public static final String userHandpass = "https://api.journal-app.example/user/handpass";
    public static final String payGoodsList = "https://api.journal-app.example/pay/goods-list";
    public static final String meetFollowTip = "https://api.journal-app.example/meet/follow-tip";
    public static final String userConfig = "https://api.journal-app.example/user/config";
    /**
     * Payment endpoints are spread through the class: wechat-order and ali-order here, with
     * create-order and googlePayPurchaseVerify further down. Each is a complete address with no
     * placeholder.
     */
    public static final String payWechatOrder = "https://api.journal-app.example/pay/wechat-order";
    public static final String journalSectionSearch = "https://api.journal-app.example/journal/section/search";
    public static final String userPhone = "https://api.journal-app.example/user/phone";
    public static final String payAliOrder = "https://api.journal-app.example/pay/ali-order";
    public static final String journalDetail = "https://api.journal-app.example/journal/detail";
    public static final String userFeedback = "https://api.journal-app.example/user/feedback";
    public static final String userAssetsFlowerRecord = "https://api.journal-app.example/user/assets/flower-record";
    public static final String userReportListReason = "https://api.journal-app.example/user/report/list-reason";
    public static final String userReportCreate = "https://api.journal-app.example/user/report/create";
    public static final String sourcePhotoFrame = "https://api.journal-app.example/source/photo/frame";
    public static final String userCommentList = "https://api.journal-app.example/user/comment/list";
    public static final String userAssetsFlower = "https://api.journal-app.example/user/assets/flower";
    public static final String userContributionCreate = "https://api.journal-app.example/user/contribution/create";
    public static final String userCommentReplay = "https://api.journal-app.example/user/comment/replay";
    /**
     * journalBooks through journalBooks5 all hold identical text, so whichever numbered name a
     * caller reads, the request reaches one path. A change to that path still needs all five
     * edited.
     */
    public static final String journalBooks = "https://api.journal-app.example/journal/books";
    public static final String userContributionIndex = "https://api.journal-app.example/user/contribution/index";
    public static final String userCommentCreate = "https://api.journal-app.example/user/comment/create";
    public static final String journalBooks2 = "https://api.journal-app.example/journal/books";
    public static final String userAddressCreate = "https://api.journal-app.example/user/address/create";
    /**
     * Takes two %s values in order: String.format(userCommentLikeFormat, "12", "34") ends in
     * user/comment-like/12/34. Too few arguments throws MissingFormatArgumentException, extra ones
     * are silently ignored, and neither value is URL-encoded, so pass plain ids.
     */
    public static final String userCommentLikeFormat = "https://api.journal-app.example/user/comment-like/%s/%s";
    public static final String journalBooks3 = "https://api.journal-app.example/journal/books";
    /**
     * userAddressFormat and userAddressFormat2 are identical one-placeholder formats, and
     * formatting with "5" gives user/address/5. An id of "create" or "list" would produce exactly
     * the text of userAddressCreate or userAddressList.
     */
    public static final String userAddressFormat = "https://api.journal-app.example/user/address/%s";
    /**
     * Uses the same argument order as the like format, so "12", "34" gives comment-del/12/34.
     */
    public static final String userCommentDelFormat = "https://api.journal-app.example/user/comment-del/%s/%s";
    public static final String journalBooks4 = "https://api.journal-app.example/journal/books";
    public static final String userAddressFormat2 = "https://api.journal-app.example/user/address/%s";
    public static final String userMessagesIndex = "https://api.journal-app.example/user/messages/index";
    public static final String journalBooks5 = "https://api.journal-app.example/journal/books";
    public static final String userAddressList = "https://api.journal-app.example/user/address/list";
    public static final String userMessagesList = "https://api.journal-app.example/user/messages/list";
    public static final String userMail = "https://api.journal-app.example/user/mail";
    public static final String marketList = "https://api.journal-app.example/market/list";
    public static final String sourceHotWords = "https://api.journal-app.example/source/hot-words";
    /**
     * journalSections, journalSections2 and journalSections3 hold one identical path, and
     * journalSectionsPrefix is that path plus a trailing slash.
     */
    public static final String journalSections = "https://api.journal-app.example/journal/sections";
    public static final String marketDescription = "https://api.journal-app.example/market/description";
    public static final String sourceFindPaster = "https://api.journal-app.example/source/find-paster";
    /**
     * The placeholder sits mid-path: formatting with "7" gives journal/7/sections, a different
     * path from journalSections, where no id appears.
     */
    public static final String journalSectionsFormat = "https://api.journal-app.example/journal/%s/sections";
    public static final String exchangeList = "https://api.journal-app.example/exchange/list";
    public static final String meetListNotebook = "https://api.journal-app.example/meet/list-notebook";
    public static final String journalSectionsFlipFormat = "https://api.journal-app.example/journal/sections/flip/%s";
    public static final String exchangeCreate = "https://api.journal-app.example/exchange/create";
    /**
     * Formatting with "index" or "list" yields the same text as userMessagesIndex or
     * userMessagesList, so ids must not take those values.
     */
    public static final String userMessagesFormat = "https://api.journal-app.example/user/messages/%s";
    /**
     * The id goes between sections/ and /copy, so String.format(journalSectionsCopyFormat, "7")
     * yields journal/sections/7/copy.
     */
    public static final String journalSectionsCopyFormat = "https://api.journal-app.example/journal/sections/%s/copy";
    /**
     * The %s fills the page query value after a literal slash, so formatting with 2 gives
     * list-background/?page=2. An int argument works because %s formats any object with its
     * toString. The avatar and paster page formats below follow the same shape.
     */
    public static final String marketListBackgroundPageFormat = "https://api.journal-app.example/market/list-background/?page=%s";
    /**
     * The placeholder is the path segment before batch-delete, so "abc" gives
     * user/abc/batch-delete.
     */
    public static final String userBatchDeleteFormat = "https://api.journal-app.example/user/%s/batch-delete";
    public static final String journalSections2 = "https://api.journal-app.example/journal/sections";
    public static final String marketListAvatarPageFormat = "https://api.journal-app.example/market/list-avatar/?page=%s";
    public static final String userRankHottest = "https://api.journal-app.example/user/rank-hottest";
    /**
     * Ends with a slash for concatenation: journalSectionsPrefix + "7" gives journal/sections/7,
     * and adding another slash in the caller would produce journal/sections//7.
     */
    public static final String journalSectionsPrefix = "https://api.journal-app.example/journal/sections/";
    public static final String marketListPasterPageFormat = "https://api.journal-app.example/market/list-paster/?page=%s";
    /**
     * Two placeholders filled in argument order, so "a", "9" gives share/count/a/9.
     */
    public static final String shareCountFormat = "https://api.journal-app.example/share/count/%s/%s";
    public static final String journalSections3 = "https://api.journal-app.example/journal/sections";
    public static final String meetLabelList = "https://api.journal-app.example/meet/label/list";
    /**
     * Paths keep mixed case, as in vipPrivilege here and googlePayPurchaseVerify below. URL paths
     * are case-sensitive, so do not normalise their spelling.
     */
    public static final String sourceVipPrivilege = "https://api.journal-app.example/source/vipPrivilege";
    public static final String journalBookFindFormat = "https://api.journal-app.example/journal/book/%s/find";
    public static final String meetSectionListCard = "https://api.journal-app.example/meet/section/list-card";
    public static final String payCreateOrder = "https://api.journal-app.example/pay/create-order";
    public static final String sourceSources = "https://api.journal-app.example/source/sources";
    public static final String meetSectionIndex = "https://api.journal-app.example/meet/section/index";
    public static final String payGooglePurchaseVerify = "https://api.journal-app.example/pay/googlePayPurchaseVerify";
    public static final String sourceCategoryBackground = "https://api.journal-app.example/source/category/background";
    public static final String userLikeList = "https://api.journal-app.example/user/like/list";
    /**
     * Host root with a trailing slash. Every api endpoint constant here starts with exactly this
     * text, yet each is a separate literal rather than built from apiRoot, so changing the host
     * means editing every string.
     */
    public static final String apiRoot = "https://api.journal-app.example/";
    public static final String sourceFont = "https://api.journal-app.example/source/font";
    public static final String userTaskList = "https://api.journal-app.example/user/task/list";
    public static final String otherAppConfig = "https://api.journal-app.example/other/appConfig";
    public static final String sourceCategoryBrush = "https://api.journal-app.example/source/category/brush";
    public static final String lotteryList = "https://api.journal-app.example/lottery/list";
    public static final String otherAppVersion = "https://api.journal-app.example/other/appVersion";
    public static final String sourceBrush = "https://api.journal-app.example/source/brush";
    public static final String lotteryCreate = "https://api.journal-app.example/lottery/create";
    public static final String otherNote = "https://api.journal-app.example/other/note";
    /**
     * Paster paths mix spellings: collectpaster and pasterlist run the words together, my_paster,
     * edit_paster and paster_detail use underscores, and find-paster uses a hyphen. Copy each one
     * exactly.
     */
    public static final String sourceCollectPaster = "https://api.journal-app.example/source/collectpaster";
    public static final String userAssetsPendant = "https://api.journal-app.example/user/assets/pendant";
    public static final String otherActivity = "https://api.journal-app.example/other/activity";
    /**
     * Prefix for appending a segment: sourceCollectPrefix + "3" gives source/collect/3, which is a
     * different path from sourceCollectPaster.
     */
    public static final String sourceCollectPrefix = "https://api.journal-app.example/source/collect/";
    public static final String userTaskComplete = "https://api.journal-app.example/user/task/complete";
    public static final String otherActivityShare = "https://api.journal-app.example/other/activity/share";
    public static final String sourcePasterListPrefix = "https://api.journal-app.example/source/pasterlist/";
    public static final String userContributionSearch = "https://api.journal-app.example/user/contribution/search";
    public static final String otherProblem = "https://api.journal-app.example/other/problem";
    public static final String sourceCover = "https://api.journal-app.example/source/cover";
    public static final String sourceTemplateCategory = "https://api.journal-app.example/source/template-category";
    /**
     * The agreement pages sit on a CDN host rather than the api host, in -CN and -EN pairs for
     * user, automatic-renewal, user-service and privacy-policy. Moving a page means editing both
     * members of its pair.
     */
    public static final String userAgreementCn = "http://cdn.journal-app.example/niannian-agreement/user-CN.html";
    public static final String sourceBackgroundPrefix = "https://api.journal-app.example/source/background/";
    public static final String sourceList = "https://api.journal-app.example/source/list";
    public static final String userAgreementEn = "http://cdn.journal-app.example/niannian-agreement/user-EN.html";
    public static final String sourcePaster = "https://api.journal-app.example/source/paster";
    public static final String marketListCategory = "https://api.journal-app.example/market/list-category";
    public static final String automaticRenewalCn = "http://cdn.journal-app.example/niannian-agreement/automatic-renewal-CN.html";
    public static final String sourceFlowerword = "https://api.journal-app.example/source/flowerword";
    public static final String marketListNineSquare = "https://api.journal-app.example/market/list-nine-square";
    public static final String automaticRenewalEn = "http://cdn.journal-app.example/niannian-agreement/automatic-renewal-EN.html";
    public static final String sourceTemplate = "https://api.journal-app.example/source/template";
    public static final String marketListCircleBackground = "https://api.journal-app.example/market/list-circle-background";
    public static final String userServiceCn = "http://cdn.journal-app.example/niannian-agreement/user-service-CN.html";
    public static final String sourceTemplateList = "https://api.journal-app.example/source/template-list";
    public static final String sourceCategoryFlowerword = "https://api.journal-app.example/source/category/flowerword";
    public static final String userServiceEn = "http://cdn.journal-app.example/niannian-agreement/user-service-EN.html";
    public static final String userCollectionIndex = "https://api.journal-app.example/user/collection/index";
    public static final String sourceSignature = "https://api.journal-app.example/source/signature";
    public static final String privacyPolicyCn = "http://cdn.journal-app.example/niannian-agreement/privacy-policy-CN.html";
    public static final String userListCollection = "https://api.journal-app.example/user/list-collection";
    public static final String userIndex = "https://api.journal-app.example/user/index";
    public static final String privacyPolicyEn = "http://cdn.journal-app.example/niannian-agreement/privacy-policy-EN.html";
    /**
     * Two placeholders in order, like userLikeFormat below, so "a", "9" gives user/collection/a/9,
     * while userCollectionIndex stays a fixed path.
     */
    public static final String userCollectionFormat = "https://api.journal-app.example/user/collection/%s/%s";
    /**
     * One placeholder, so "9" gives user/follow/9; an argument of "list" would yield the same text
     * as userFollowList.
     */
    public static final String userFollowFormat = "https://api.journal-app.example/user/follow/%s";

    /**
     * The web roots on other hosts end in a slash so a page name or query can be appended.
     * niannianSiteRoot is on a separate site host from the h5 roots.
     */
    public static final String niannianSiteRoot = "http://www.studio-site.example/niannian/";
    public static final String userLikeFormat = "https://api.journal-app.example/user/like/%s/%s";
    public static final String userListSection = "https://api.journal-app.example/user/list-section";
    public static final String recommendH5Root = "https://h5.journal-app.example/recommend/";
    public static final String sourceTemplateShowPrefix = "https://api.journal-app.example/source/template/show/";
    public static final String userListBook = "https://api.journal-app.example/user/list-book";
    public static final String contributionRankH5Root = "https://h5.journal-app.example/contribution_rank/";
    public static final String sourcePasterNew = "https://api.journal-app.example/source/paster/new";
    public static final String userListLike = "https://api.journal-app.example/user/list-like";
    public static final String creationRuleH5Root = "http://h5.journal-app.example/creation-rule/";
    public static final String sourceColorBackground = "https://api.journal-app.example/source/color/background";
    public static final String userFollowList = "https://api.journal-app.example/user/follow/list";
    /**
     * The standard pages are complete .html addresses on a separate h5 host and are used as is,
     * with no placeholder.
     */
    public static final String standardIndexH5 = "http://h5.studio-site.example/standard/index.html";
    public static final String sourceCategoryPaster = "https://api.journal-app.example/source/category/paster";
    public static final String journalFetch = "https://api.journal-app.example/journal/fetch";
    public static final String standardCommentH5 = "http://h5.studio-site.example/standard/comment.html";
    /**
     * One placeholder after paster_detail/, so "9" gives source/paster_detail/9.
     */
    public static final String sourcePasterDetailFormat = "https://api.journal-app.example/source/paster_detail/%s";
    public static final String userFollowListSection = "https://api.journal-app.example/user/follow/list-section";
    public static final String standardReleaseH5 = "http://h5.studio-site.example/standard/release.html";
    public static final String sourceMyPaster = "https://api.journal-app.example/source/my_paster";
    public static final String userAssetsMedal = "https://api.journal-app.example/user/assets/medal";
    /**
     * userLogin and userLoginCode below are distinct paths; loginCode is not a sub-path of login.
     */
    public static final String userLogin = "https://api.journal-app.example/user/login";
    public static final String sourceEditPaster = "https://api.journal-app.example/source/edit_paster";
    public static final String userFind = "https://api.journal-app.example/user/find";
    public static final String userLogout = "https://api.journal-app.example/user/logout";
    public static final String otherCopyRoomCategories = "https://api.journal-app.example/other/copy-room/categories";
    public static final String journalNotebook = "https://api.journal-app.example/journal/notebook";
    public static final String userLoginCode = "https://api.journal-app.example/user/loginCode";
    /**
     * Two placeholders of different kinds: the first is a path segment and the second is the page
     * number, so "3", "1" gives copy-room/3?page=1. Swapped arguments produce a valid-looking but
     * different address. Unlike the market page formats, no slash precedes the ?.
     */
    public static final String otherCopyRoomPageFormat = "https://api.journal-app.example/other/copy-room/%s?page=%s";
    /**
     * The id goes straight after notebook/, so "9" gives journal/notebook/9, while
     * journalNotebookFindFormat inserts find/ first and gives journal/notebook/find/9.
     */
    public static final String journalNotebookFormat = "https://api.journal-app.example/journal/notebook/%s";
    public static final String userInfo = "https://api.journal-app.example/user/info";
    public static final String illustrateMy = "https://api.journal-app.example/illustrate/my";
    public static final String journalNotebookFindFormat = "https://api.journal-app.example/journal/notebook/find/%s";
}
