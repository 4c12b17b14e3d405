/*
 * Holds one item of a multi-type list as a wide set of plain fields: ids, text, images, counters,
 * flags, dates, cover data and user info, mostly filled through setters. The adapter's view type
 * is derived rather than stored: official items use 0, mixed items use book_type, and all others
 * use the itemType field. getNoteBean copies a subset of fields into a new NoteBean. clone makes a
 * shallow copy that shares the thumbnail list and the UserInfoBean with the original. showVip
 * reads the vip field, not a purchase code as the other beans do.
 */
package com.valmevik.module_main.bean;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements MultiItemEntity to supply the adapter's view type, and Cloneable so that clone can
 * call Object.clone without it throwing.
 */
public class SzGeneralBean implements Serializable, MultiItemEntity, Cloneable {

    private int id;
    private String title;
    private String thumbnail;
    private int source_type;
    private int show_status;
    private int sort;
    private int like_num;

    /**
     * Read by showVip, where only the value 1 counts.
     */
    private int vip;
    //默认itemType为1
    private int itemType = 1;
    /**
     * Separate from user_id; no code here links the two.
     */
    private int uid;
    private int book_id;
    private String content;
    private String date;
    private String created_at;
    private String updated_at;
    private int page_num;
    private int resource_type;
    private int last_resource_type;
    /**
     * Also serves as the view type when isMix is true and the item is not official.
     */
    private int book_type;
    private int img_number;
    private String first_image;
    private String first_text;
    private boolean is_delete;
    private int follow_status;
    private boolean is_like;
    private String share_url;

    private String tag;

    private String cover;
    private String cover_name;
    private boolean is_contributed;
    private int collection_num;
    private boolean is_collection;
    private boolean is_recommend;
    private String recommend_start_at;
    /**
     * clone shares this list rather than copying it. A change made to the list through a clone
     * also changes the original's list.
     */
    private List<String> thumblist;
    /**
     * An int here, while ShouZhangBookBean stores cover_id as a String, so values moved between
     * the two need converting.
     */
    private int cover_id;
    private int size;

    private int num;

    private int last_planner_id;
    /**
     * Separate from page_num; no code here links the two.
     */
    private int pageSize;
    /**
     * Changed only through setMix. When true, getItemType returns book_type instead of itemType.
     */
    private boolean isMix = false;

    private String name;
    private int user_id;
    private int is_flip;
    private int is_default;

    private int section_id;
    private String mood;
    private String weather;
    private String desc;
    private int music_id;

    /**
     * Takes priority over every other field in getItemType: when true, the item type is 0.
     */
    private boolean is_official;
    /**
     * Shared between a clone and its original, like thumblist.
     */
    private UserInfoBean user_info;
    private String diary_time;

    private boolean editable;

    private boolean is_template;

    //是否被选中
    private boolean is_select;

    /**
     * Sets id and the stored item type. The type that getItemType reports still depends on
     * is_official and isMix.
     */
    public SzGeneralBean(int id, int itemType) {
        this.id = id;
        this.itemType = itemType;
    }

    /**
     * Sets only the stored item type; every other field keeps its default.
     */
    public SzGeneralBean(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Sets id, title and thumbnail together with the stored item type.
     */
    public SzGeneralBean(int id, String title, String thumbnail, int itemType) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.itemType = itemType;
    }

    /**
     * Keeps itemType at 1 and every other field at its Java default.
     */
    public SzGeneralBean() {

    }

    /**
     * Takes no itemType argument, so the stored type stays at the default 1.
     */
    public SzGeneralBean(int id, String title, String thumbnail) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public int getBook_id() {
        return book_id;
    }

    public int getBook_type() {
        return book_type;
    }

    public int getCollection_num() {
        return collection_num;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public int getCover_id() {
        return cover_id;
    }

    public String getCover_name() {
        return cover_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiary_time() {
        return diary_time;
    }

    public String getFirst_image() {
        return first_image;
    }

    public String getFirst_text() {
        return first_text;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public int getId() {
        return id;
    }

    public int getImg_number() {
        return img_number;
    }

    public int getIs_default() {
        return is_default;
    }

    public int getIs_flip() {
        return is_flip;
    }

    /**
     * Checks is_official first, then isMix. An official item with book_type 4 gives 0. A
     * non-official, non-mixed item with itemType 2 gives 2. A non-official, mixed item with
     * book_type 4 gives 4. setItemType therefore has no visible effect on an official or mixed
     * item.
     */
    @Override
    public int getItemType() {
        return is_official ? 0 : !isMix ? itemType : book_type;
    }

    public int getLast_planner_id() {
        return last_planner_id;
    }

    public int getLast_resource_type() {
        return last_resource_type;
    }

    public int getLike_num() {
        return like_num;
    }

    public String getMood() {
        return mood;
    }

    public int getMusic_id() {
        return music_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new NoteBean on each call from the note-related fields: ids, title, first image and
     * text, content, dates, resource and book type, the delete, follow and like state, the image
     * count, the like count and the share URL. Cover data, thumbnail, vip, mood, weather, tag and
     * the other fields are not carried over.
     */
    public NoteBean getNoteBean() {
        NoteBean noteBean = new NoteBean();
        noteBean.setId(id);
        noteBean.setUid(uid);
        noteBean.setBook_id(book_id);
        noteBean.setTitle(title);
        noteBean.setFirst_image(first_image);
        noteBean.setFirst_text(first_text);
        noteBean.setContent(content);
        noteBean.setDate(date);
        noteBean.setCreated_at(created_at);
        noteBean.setUpdated_at(updated_at);
        noteBean.setResource_type(resource_type);
        noteBean.setBook_type(book_type);
        noteBean.setIs_delete(is_delete);
        noteBean.setFollow_status(follow_status);
        noteBean.setImg_number(img_number);
        noteBean.setLike_num(like_num);
        noteBean.setIs_like(is_like);
        noteBean.setShare_url(share_url);
        return noteBean;
    }

    public int getNum() {
        return num;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPage_num() {
        return page_num;
    }

    public String getRecommend_start_at() {
        return recommend_start_at;
    }

    public int getResource_type() {
        return resource_type;
    }

    public int getSection_id() {
        return section_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getShow_status() {
        return show_status;
    }

    public int getSize() {
        return size;
    }

    public int getSort() {
        return sort;
    }

    public int getSource_type() {
        return source_type;
    }

    public String getTag() {
        return tag;
    }

    public List<String> getThumblist() {
        return thumblist;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public int getVip() {
        return vip;
    }

    public String getWeather() {
        return weather;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public boolean isIs_contributed() {
        return is_contributed;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public boolean isIs_official() {
        return is_official;
    }

    public boolean isIs_recommend() {
        return is_recommend;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public boolean isIs_template() {
        return is_template;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    public void setCollection_num(int collection_num) {
        this.collection_num = collection_num;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_id(int cover_id) {
        this.cover_id = cover_id;
    }

    public void setCover_name(String cover_name) {
        this.cover_name = cover_name;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiary_time(String diary_time) {
        this.diary_time = diary_time;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFirst_image(String first_image) {
        this.first_image = first_image;
    }

    public void setFirst_text(String first_text) {
        this.first_text = first_text;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg_number(int img_number) {
        this.img_number = img_number;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public void setIs_contributed(boolean is_contributed) {
        this.is_contributed = is_contributed;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_flip(int is_flip) {
        this.is_flip = is_flip;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setIs_official(boolean is_official) {
        this.is_official = is_official;
    }

    public void setIs_recommend(boolean is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public void setIs_template(boolean is_template) {
        this.is_template = is_template;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLast_planner_id(int last_planner_id) {
        this.last_planner_id = last_planner_id;
    }

    public void setLast_resource_type(int last_resource_type) {
        this.last_resource_type = last_resource_type;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    /**
     * The only way to change isMix; note that its name differs from the field name.
     */
    public void setMix(boolean mix) {
        isMix = mix;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setRecommend_start_at(String recommend_start_at) {
        this.recommend_start_at = recommend_start_at;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShow_status(int show_status) {
        this.show_status = show_status;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumblist(List<String> thumblist) {
        this.thumblist = thumblist;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    /**
     * Tests vip == 1 rather than a purchase code. vip 1 gives true; vip 0 or 2 gives false.
     */
    public boolean showVip() {
        return vip == 1;
    }

    /**
     * Relies on Object.clone, so primitive values are duplicated and every reference points to the
     * same object as in the original. Sharing strings has no effect because they are immutable.
     * Sharing thumblist and user_info means a change through either copy shows in both.
     */
    @NonNull
    @Override
    public SzGeneralBean clone() {
        try {
            return (SzGeneralBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
