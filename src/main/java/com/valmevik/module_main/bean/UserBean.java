/*
 * Holds one user's profile in a single Serializable object: text such as nickname, avatar,
 * birthday and vip_expired, int counters such as fans and likes, and an int flag for each linked
 * account. Each accessor reads or writes exactly one field with no checks or conversion, so values
 * stay in the form they were set. The nested RecommendInfo and Visitor types, and ListBean for
 * Visitor's entries, carry smaller records with the same plain accessors.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {

    private String addr;
    /**
     * The account-link fields (apple, facebook, google, phone, qq, weibo, weixin) are plain ints,
     * not booleans, and this class defines no constants for their values, so callers must compare
     * against the numbers they expect.
     */
    private int apple_binding;
    private String avatar;
    /**
     * birthday, like vip_expired, is stored as an unparsed String; nothing here checks its format.
     */
    private String birthday;
    /**
     * book_num and notebook_num are independent fields; neither is derived from the other.
     */
    private int book_num;
    private int facebook_binding;
    private int fans_count;
    /**
     * flower_num, like_count and like_total are separate counters; like_total is not summed from
     * like_count here.
     */
    private int flower_num;
    private int follow_count;
    private int follow_dot;
    private String follow_file_url;
    private int google_binding;
    private String id;
    /**
     * is_deleted, is_handle_qq, is_handle_wechat and is_reward are ints despite their is_ prefix,
     * while is_vip below is a boolean, so their accessors are getIs_ rather than isIs_.
     */
    private int is_deleted;
    private int is_handle_qq;
    private int is_handle_wechat;
    private int is_reward;
    private int like_count;
    private int like_total;
    private int meet_follow_dot;
    private int messages_count;
    private String nickname;
    private String number;
    private String old_identify_type;
    private String old_qq_id;
    private String old_wechat_id;
    private String passwd;

    private int notebook_num;
    /*pendant_url*/
    private String pendant_url;
    private int phone_binding;
    /**
     * privacy_switch is an int toggle; any int is accepted and this class does not say which value
     * means on.
     */
    private int privacy_switch;
    private int qq_binding;
    private String say;
    private int sex;
    /**
     * together_day is stored as given, not computed from birthday or any other date here.
     */
    private int together_day;
    /**
     * vip_expired and is_vip are set separately and nothing here keeps them consistent, so the two
     * can disagree.
     */
    private String vip_expired;

    /**
     * The accessors for is_vip come before its field declaration; Java resolves fields declared
     * later in the class, so the order has no effect.
     */
    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    private boolean is_vip;
    private int weibo_binding;
    private int weixin_binding;

    public String getFollow_file_url() {
        return follow_file_url;
    }

    public void setFollow_file_url(String follow_file_url) {
        this.follow_file_url = follow_file_url;
    }

    public int getNotebook_num() {
        return notebook_num;
    }

    public void setNotebook_num(int notebook_num) {
        this.notebook_num = notebook_num;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getApple_binding() {
        return apple_binding;
    }

    public void setApple_binding(int apple_binding) {
        this.apple_binding = apple_binding;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }



    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getBook_num() {
        return book_num;
    }

    public void setBook_num(int book_num) {
        this.book_num = book_num;
    }

    
    public int getFacebook_binding() {
        return facebook_binding;
    }

    public void setFacebook_binding(int facebook_binding) {
        this.facebook_binding = facebook_binding;
    }



    /**
     * Counters accept any int, negatives included; no setter here clamps or validates, and each
     * reads 0 until set.
     */
    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFollow_dot() {
        return follow_dot;
    }

    public void setFollow_dot(int follow_dot) {
        this.follow_dot = follow_dot;
    }

    public int getGoogle_binding() {
        return google_binding;
    }

    public void setGoogle_binding(int google_binding) {
        this.google_binding = google_binding;
    }

    /**
     * id is a String here but an int in UserInfoBean, so moving a user between the two beans
     * requires parsing or formatting.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getIs_handle_qq() {
        return is_handle_qq;
    }

    public void setIs_handle_qq(int is_handle_qq) {
        this.is_handle_qq = is_handle_qq;
    }

    public int getIs_handle_wechat() {
        return is_handle_wechat;
    }

    public void setIs_handle_wechat(int is_handle_wechat) {
        this.is_handle_wechat = is_handle_wechat;
    }

    public int getIs_reward() {
        return is_reward;
    }

    public void setIs_reward(int is_reward) {
        this.is_reward = is_reward;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLike_total() {
        return like_total;
    }

    public void setLike_total(int like_total) {
        this.like_total = like_total;
    }

    public int getMeet_follow_dot() {
        return meet_follow_dot;
    }

    public void setMeet_follow_dot(int meet_follow_dot) {
        this.meet_follow_dot = meet_follow_dot;
    }

    public int getMessages_count() {
        return messages_count;
    }

    public void setMessages_count(int messages_count) {
        this.messages_count = messages_count;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * number is also a String here, while UserInfoBean keeps it as an int.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The old_ fields are separate Strings that no method here reads when the current binding
     * flags are set.
     */
    public String getOld_identify_type() {
        return old_identify_type;
    }

    public void setOld_identify_type(String old_identify_type) {
        this.old_identify_type = old_identify_type;
    }

    public String getOld_qq_id() {
        return old_qq_id;
    }

    public void setOld_qq_id(String old_qq_id) {
        this.old_qq_id = old_qq_id;
    }

    public String getOld_wechat_id() {
        return old_wechat_id;
    }

    public void setOld_wechat_id(String old_wechat_id) {
        this.old_wechat_id = old_wechat_id;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPendant_url() {
        return pendant_url;
    }

    public void setPendant_url(String pendant_url) {
        this.pendant_url = pendant_url;
    }

    public int getPhone_binding() {
        return phone_binding;
    }

    public void setPhone_binding(int phone_binding) {
        this.phone_binding = phone_binding;
    }

    public int getPrivacy_switch() {
        return privacy_switch;
    }

    public void setPrivacy_switch(int privacy_switch) {
        this.privacy_switch = privacy_switch;
    }

    public int getQq_binding() {
        return qq_binding;
    }

    public void setQq_binding(int qq_binding) {
        this.qq_binding = qq_binding;
    }

    /**
     * say and the other String fields start null, and their getters return that null as is.
     */
    public String getSay() {
        return say;
    }

    public void setSay(String say) {
        this.say = say;
    }

    /**
     * sex is an int code with no constants or range check in this class.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTogether_day() {
        return together_day;
    }

    public void setTogether_day(int together_day) {
        this.together_day = together_day;
    }

    public String getVip_expired() {
        return vip_expired;
    }

    public void setVip_expired(String vip_expired) {
        this.vip_expired = vip_expired;
    }

    
    public int getWeibo_binding() {
        return weibo_binding;
    }

    public void setWeibo_binding(int weibo_binding) {
        this.weibo_binding = weibo_binding;
    }

   
    public int getWeixin_binding() {
        return weixin_binding;
    }

    public void setWeixin_binding(int weixin_binding) {
        this.weixin_binding = weixin_binding;
    }

    /*recommend_info参数*/
    public static class RecommendInfo implements Serializable{

        /**
         * RecommendInfo's id is an int, unlike the String id of UserBean and ListBean.
         */
        private int id;
        private String marquee;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMarquee() {
            return marquee;
        }

        public void setMarquee(String marquee) {
            this.marquee = marquee;
        }

        /**
         * marquee and title are separate Strings, each null until its setter runs.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /*visitor参数*/
    public static class Visitor implements Serializable{

        /**
         * count is stored on its own and not computed from list, so it can differ from
         * list.size(); list stays null until setList is called.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * setList stores the given reference, so later changes to that list show through getList.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }


    }


    /**
     * The element type of Visitor's list: only avatar, id and nickname, with the same String types
     * as the matching UserBean fields.
     */
    public static class ListBean implements Serializable{

        private String avatar;
        private String id;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

    }
}
