/*
 * Holds an editable canvas configuration as a tree of serializable beans: ConfigBean carries
 * template-level fields and one ContentBean, which holds the canvas size, background settings and
 * two lists of ViewsBean items, each of which may carry BrushPoint and HuaZiBean lists. Data
 * mostly moves through plain getters and setters that store and return references without copying.
 * The logic sits in the clone methods, ViewsBean.compareTo and ConfigBean.resetFactor.
 * ContentBean.clone copies only its top level, while ViewsBean.clone also copies its brush point
 * and HuaZiBean lists element by element. resetFactor changes the stored geometry in place using
 * the transient scaleFactor, so that factor has to be set on the instance before the call.
 */
package com.valmevik.module_main.bean.edit;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util2.AppContext;

import app.util.ScreenUtils;

/**
 * Java serialization writes every non-transient field, including content and the nested lists.
 * Every object reachable from here must therefore be Serializable, and the lists must use a
 * serializable implementation. ContentBean, ViewsBean, BrushPoint and HuaZiBean all declare
 * Serializable.
 */
public class ConfigBean implements Serializable {
    /**
     * 编辑配置；
     */
    private ContentBean content;
    /**
     * 模板id
     */
    private int id;
    private int last_planner_id;
    private int last_resource_type;
    private String localThumb;
    private String thumbnail;
    private String title;
    private List<String> thumblist;

    /**
     * 画布缩放系数
     */
    public transient float scaleFactor;

    /**
     * Starts at 1 on every new instance; it is public, so callers read and write it directly
     * rather than through an accessor.
     */
    public int source_type = 1;

    public boolean isContainsLabel;

    /**
     * 当前页总数
     */
    private int pageSize = 0;

    /**
     * Starts as an empty string rather than null, so getOldSzKey returns a non-null value until a
     * caller stores null.
     */
    private String oldSzKey = "";

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public int getLast_planner_id() {
        return last_planner_id;
    }

    public void setLast_planner_id(int last_planner_id) {
        this.last_planner_id = last_planner_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getThumblist() {
        return thumblist;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up through getThumblist.
     */
    public void setThumblist(List<String> thumblist) {
        this.thumblist = thumblist;
    }

    public int getLast_resource_type() {
        return last_resource_type;
    }

    public void setLast_resource_type(int last_resource_type) {
        this.last_resource_type = last_resource_type;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOldSzKey() {
        return oldSzKey;
    }

    public void setOldSzKey(String oldSzKey) {
        this.oldSzKey = oldSzKey;
    }

    /**
     * scaleFactor is transient, so Java serialization skips it. A deserialized ConfigBean reads 0
     * here until setScaleFactor is called, and resetFactor would then multiply every size and
     * position to 0.
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Canvas description: width and height, a background color string with its alpha, background
     * image fields, and two ViewsBean lists, BgViews and views. resetFactor treats the two lists
     * differently.
     */
    public static class ContentBean implements Cloneable, Serializable {

        private float height;
        private String color;
        private float width;
        private int image_type;
        private String image_url;

        /**
         * Items in BgViews are scaled by resetFactor only on center and size, not on left, top,
         * text size or brush points.
         */
        private List<ViewsBean> BgViews;
        private List<ViewsBean> views;

        /**
         * Defaults to 1, while json_version and config_version start at 0 because they have no
         * initializer.
         */
        private int template_version = 1;

        /**
         * Defaults to an empty string, unlike the ViewsBean field of the same name, which starts
         * as null.
         */
        private String localFilePath = "";

        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        public int getTemplate_version() {
            return template_version;
        }

        public void setTemplate_version(int template_version) {
            this.template_version = template_version;
        }

        private int json_version;

        public String getLastSource() {
            return lastSource;
        }

        public void setLastSource(String lastSource) {
            this.lastSource = lastSource;
        }

        private String lastSource;

        public int getJson_version() {
            return json_version;
        }

        public void setJson_version(int json_version) {
            this.json_version = json_version;
        }

        /**
         * bgColorAlpha has no initializer, so it is 0 until set, unlike ViewsBean.alpha, which
         * starts at 1.
         */
        public float getBgColorAlpha() {
            return bgColorAlpha;
        }

        public void setBgColorAlpha(float bgColorAlpha) {
            this.bgColorAlpha = bgColorAlpha;
        }

        //背景颜色alpha值
        private float bgColorAlpha;

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public int getImage_type() {
            return image_type;
        }

        public void setImage_type(int image_type) {
            this.image_type = image_type;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public int getConfig_version() {
            return config_version;
        }

        public void setConfig_version(int config_version) {
            this.config_version = config_version;
        }

        private int config_version;

        public List<ViewsBean> getBgViews() {
            return BgViews;
        }

        public void setBgViews(List<ViewsBean> BgViews) {
            this.BgViews = BgViews;
        }

        public List<ViewsBean> getViews() {
            return views;
        }

        public void setViews(List<ViewsBean> views) {
            this.views = views;
        }

        public boolean isAdapter() {
            return isAdapter;
        }

        public void setAdapter(boolean adapter) {
            isAdapter = adapter;
        }

        private boolean isAdapter;

        /**
         * Shallow copy through Object.clone. The copy gets its own primitive and String fields,
         * but BgViews and views are the same list objects holding the same ViewsBean instances.
         * Adding, removing or editing items through one is therefore seen by the other. For an
         * independent copy, clone each item with ViewsBean.clone into new lists.
         */
        @NonNull
        @Override
        public ContentBean clone() {
            ContentBean contentBean = null;
            try {
                contentBean = (ContentBean) super.clone();
            } catch (CloneNotSupportedException e) {
                // ContentBean implements Cloneable, so Object.clone does not throw here and the
                // cast copy is what gets returned.
                e.printStackTrace();
            }
            return contentBean;
        }

        /**
         * One canvas item whose fields cover text, image, brush stroke, line, shadow and HuaZiBean
         * settings; which of them start filled depends on the constructor used. Items sort by
         * level through compareTo.
         */
        public static class ViewsBean implements Cloneable, Serializable,
                Comparable<ViewsBean> {
        /**
         * These scale values start at 1.0 for new instances. Because they are transient and field
         * initializers do not run during Java deserialization, a deserialized item has 0 in all
         * three.
         */
        public transient float mScale = 1.0f;
        public transient float mWScale = 1.0f;
        public transient float mHScale = 1.0f;
        /**
         * brushPoints and huaZis are the only lists that clone copies element by element;
         * localBrushPics and brushPics stay shared between an item and its clone.
         */
        private List<BrushPoint> brushPoints;
        private List<HuaZiBean> huaZis;
        private float height;
        private long id;
        /**
         * Only alpha has a non-zero field default, so constructors that do not set it still give
         * alpha 1. Every other primitive starts at 0 or false.
         */
        private float alpha = 1;
        private float center_x;
        private float center_y;
        private String color;
        private String image_url;
        private String fileName;
        private int picture_idx;
        private int picture_type;
        private float width;
        private int type;
        private float text_size;
        private float text_space;
        private float line_space;
        private String text;
        private int text_alignment;
        private String text_font;
        private String text_url;
        private int font_index;
        private String fontFamily;
        private boolean isVertical;
        private boolean isBold;
        private boolean flip;
        private float content_width;
        private float content_height;
        private String localFilePath;
        private float stroke_width;
        private String stroke_color;
        private String shadow_color;
        private float shadow_width;
        private float left;
        private float top;
        private boolean isShadow;
        private String index;

        public ViewsBean() {
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public boolean isShadow() {
            return isShadow;
        }

        public void setShadow(boolean shadow) {
            isShadow = shadow;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * Sort key for compareTo; a lower level orders earlier.
         */
        private int level;
        private boolean isSquare;

        private boolean isStraightLine;
        private float line_long;
        private float angle;
        private float line_width;
        private float lineAngle;
        //线条透明度
        private float lineAlpha;

        public float getLineAlpha() {
            return lineAlpha;
        }

        public void setLineAlpha(float lineAlpha) {
            this.lineAlpha = lineAlpha;
        }

        public float getLineAngle() {
            return lineAngle;
        }

        public void setLineAngle(float lineAngle) {
            this.lineAngle = lineAngle;
        }

        //刷子类型
        private String brushType;

        public String getBrushType() {
            return brushType;
        }

        public void setBrushType(String brushType) {
            this.brushType = brushType;
        }

        public boolean isSquare() {
            return isSquare;
        }

        public void setSquare(boolean square) {
            isSquare = square;
        }

        /**
         * Two accessor pairs read and write the same isVertical field: isIsVertical/setIsVertical
         * here and isVertical/setVertical below. Either name can be used, and both always see the
         * same value.
         */
        public boolean isIsVertical() {
            return isVertical;
        }

        public void setIsVertical(boolean isVertical) {
            this.isVertical = isVertical;
        }

        public boolean isVertical() {
            return isVertical;
        }

        public void setVertical(boolean vertical) {
            isVertical = vertical;
        }

        public boolean isBold() {
            return isBold;
        }

        public void setBold(boolean bold) {
            isBold = bold;
        }

        public boolean isFlip() {
            return flip;
        }

        public void setFlip(boolean flip) {
            this.flip = flip;
        }

        public float getContent_width() {
            return content_width;
        }

        public void setContent_width(float content_width) {
            this.content_width = content_width;
        }

        public float getContent_height() {
            return content_height;
        }

        public void setContent_height(float content_height) {
            this.content_height = content_height;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public void setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
        }

        private float brushSize;
        private List<String> localBrushPics;
        private List<String> brushPics;

        public List<BrushPoint> getBrushPoints() {
            return brushPoints;
        }

        public float getBrushSize() {
            return brushSize;
        }

        public void setBrushSize(float brushSize) {
            this.brushSize = brushSize;
        }

        public List<String> getLocalBrushPics() {
            return localBrushPics;
        }

        public void setLocalBrushPics(List<String> localBrushPics) {
            this.localBrushPics = localBrushPics;
        }

        public List<String> getBrushPics() {
            return brushPics;
        }

        public void setBrushPics(List<String> brushPics) {
            this.brushPics = brushPics;
        }

        /**
         * Sets only id; every other field keeps its default, with alpha 1 and the three transient
         * scales at 1.0.
         */
        public ViewsBean(long id) {
            this.id = id;
        }

        public String getShadow_color() {
            return shadow_color;
        }

        public void setShadow_color(String shadow_color) {
            this.shadow_color = shadow_color;
        }

        public float getShadow_width() {
            return shadow_width;
        }

        public void setShadow_width(float shadow_width) {
            this.shadow_width = shadow_width;
        }

        public String getStroke_color() {
            return stroke_color;
        }

        public void setStroke_color(String stroke_color) {
            this.stroke_color = stroke_color;
        }

        public float getStroke_width() {
            return stroke_width;
        }

        public void setStroke_width(float stroke_width) {
            this.stroke_width = stroke_width;
        }

        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        /**
         * Stores the given list without copying; clone relies on this setter to place its freshly
         * built list into the copy.
         */
        public void setBrushPoints(List<BrushPoint> BrushPoints) {
            this.brushPoints = BrushPoints;
        }

        public List<HuaZiBean> getHuaZis() {
            return huaZis;
        }

        public void setHuaZis(List<HuaZiBean> huazis) {
            this.huaZis = huazis;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public float getCenter_x() {
            return center_x;
        }

        public void setCenter_x(float center_x) {
            this.center_x = center_x;
        }

        public float getCenter_y() {
            return center_y;
        }

        public void setCenter_y(float center_y) {
            this.center_y = center_y;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getPicture_idx() {
            return picture_idx;
        }

        public void setPicture_idx(int picture_idx) {
            this.picture_idx = picture_idx;
        }

        public int getPicture_type() {
            return picture_type;
        }

        public void setPicture_type(int picture_type) {
            this.picture_type = picture_type;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public float getText_size() {
            return text_size;
        }

        public void setText_size(float text_size) {
            this.text_size = text_size;
        }

        /**
         * text_size is truncated toward zero before conversion, so 41.9 is passed to
         * ScreenUtils.px2sp as 41, together with the context from AppContext. text_size itself is
         * not changed.
         */
        public int getText_size_sp() {
            return ScreenUtils.px2sp(AppContext.getContext(), (int) text_size);
        }

        /**
         * Stores the ScreenUtils.sp2px result in text_size, the same field that getText_size and
         * resetFactor work on. Because the argument is an int, fractional sizes cannot be set
         * through this path.
         */
        public void setText_size_sp(int text_size) {
            this.text_size = ScreenUtils.sp2px(AppContext.getContext(), text_size);
        }

        public float getText_space() {
            return text_space;
        }

        public void setText_space(float text_space) {
            this.text_space = text_space;
        }

        /**
         * line_spacing and line_space are separate fields with separate accessors, so writing one
         * leaves the other unchanged. Only line_space is given a value by the constructors.
         */
        public float getLine_spacing() {
            return line_spacing;
        }

        public void setLine_spacing(float line_spacing) {
            this.line_spacing = line_spacing;
        }

        public float getLine_space() {
            return line_space;
        }

        public void setLine_space(float line_space) {
            this.line_space = line_space;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getText_alignment() {
            return text_alignment;
        }

        public void setText_alignment(int text_alignment) {
            this.text_alignment = text_alignment;
        }

        public String getText_font() {
            return text_font;
        }

        public void setText_font(String text_font) {
            this.text_font = text_font;
        }

        public String getText_url() {
            return text_url;
        }

        public void setText_url(String text_url) {
            this.text_url = text_url;
        }

        public int getText_font_size() {
            return text_font_size;
        }

        public void setText_font_size(int text_font_size) {
            this.text_font_size = text_font_size;
        }

        public int getText_id() {
            return text_id;
        }

        public void setText_id(int text_id) {
            this.text_id = text_id;
        }

        private int text_font_size;
        private int text_id;
        private float line_spacing;

        public int getFont_index() {
            return font_index;
        }

        public void setFont_index(int font_index) {
            this.font_index = font_index;
        }

        /**
         * Starts from a shallow Object.clone, then gives the copy new ArrayLists of cloned
         * BrushPoint and HuaZiBean elements, so moving a point in the copy leaves the original
         * untouched. A null list stays null in the copy. All other reference fields are shared
         * with the original, including localBrushPics and brushPics.
         */
        @NonNull
        @Override
        public ViewsBean clone() {
            ViewsBean bean = null;
            try {
                bean = (ViewsBean) super.clone();
                if (brushPoints != null) {
                    // A fresh ArrayList is used whatever list type the original held.
                    List<BrushPoint> clone = new ArrayList<>();
                    for (BrushPoint brushPoint : brushPoints) {
                        clone.add(brushPoint.clone());
                    }
                    bean.setBrushPoints(clone);
                }
                if (huaZis != null) {
                    List<HuaZiBean> clone = new ArrayList<>();
                    for (HuaZiBean hz : huaZis) {
                        clone.add(hz.clone());
                    }
                    bean.setHuaZis(clone);
                }
            } catch (CloneNotSupportedException e) {
                // ViewsBean, BrushPoint and HuaZiBean all implement Cloneable, so none of the
                // clone calls in the try block throw.
                e.printStackTrace();
            }
            return bean;

        }

        //线条长度
        public float getLine_long() {
            return line_long;
        }

        public void setLine_long(float line_long) {
            this.line_long = line_long;
        }

        //线段宽度
        public float getLine_width() {
            return line_width;
        }

        public void setLine_width(float line_width) {
            this.line_width = line_width;
        }

        //线段角度
        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public boolean isStraightLine() {
            return isStraightLine;
        }

        public void setStraightLine(boolean straightLine) {
            isStraightLine = straightLine;
        }

        /**
         * Fills the fields a text item needs from the arguments and fixes the rest of the style:
         * color "#FFFFFF", text_space and line_space of 1, type 0, alignment 0, and a preset font
         * name and font URL. left, top and level stay 0.
         */
        public ViewsBean(long id, float width, float height, float center_x, float center_y, float text_size, String text) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.center_x = center_x;
            this.center_y = center_y;
            this.text_size = text_size;
            this.text = text;
            alpha = 1;
            color = "#FFFFFF";
            text_space = 1;
            line_space = 1;
            type = 0;
            text_alignment = 0;
            text_font = "Aa喵不可言.ttf";
            text_url = "https://assets.example:443/font/17/181bcc44a473dece733ed82848aa19f1.ttf";
        }

            /**
             * Sets only id, type and image_url. alpha keeps its field default of 1, and width,
             * height and center stay 0 until set.
             */
            public ViewsBean(long id, int type, String image_url) {
                this.id = id;
                this.type = type;
                this.image_url = image_url;
            }

            /**
             * Same as the three-argument form, but with an explicit alpha instead of the default
             * 1.
             */
            public ViewsBean(long id, int type, float alpha, String image_url) {
                this.id = id;
                this.type = type;
                this.alpha = alpha;
                this.image_url = image_url;
            }

            /**
             * Takes a color string and a fileName instead of an image URL, so image_url stays
             * null.
             */
            public ViewsBean(long id, int type, String color, float alpha, String fileName) {
                this.id = id;
                this.type = type;
                this.color = color;
                this.alpha = alpha;
                this.fileName = fileName;
            }

            /**
             * Sets the size and full text style, but not center_x, center_y or text, which stay 0,
             * 0 and null.
             */
            public ViewsBean(long id, int type, float width, float height, float alpha, String color, int text_alignment, float text_size, float text_space, float line_space, String text_font, String text_url) {
                this.alpha = alpha;
                this.color = color;
                this.height = height;
                this.line_space = line_space;
                this.text_alignment = text_alignment;
                this.text_size = text_size;
                this.text_space = text_space;
                this.type = type;
                this.width = width;
                this.text_font = text_font;
                this.text_url = text_url;
                this.id = id;
            }

            /**
             * Orders by level alone. An item at level 2 compared with one at level 5 gives -1, so
             * sorting puts lower levels first. Equal levels give 0 even when other fields differ,
             * so this order does not tell such items apart.
             */
            @Override
            public int compareTo(ViewsBean o) {
                if (level < o.getLevel()) {
                    return -1;
                } else if (level == o.getLevel()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        /**
         * A single x,y pair of a brush stroke; resetFactor scales both coordinates. Since both
         * fields are primitives, clone gives a fully independent copy.
         */
        public static class BrushPoint implements Cloneable, Serializable {

            public float getX() {
                return x;
            }

            public void setX(float x) {
                this.x = x;
            }

            public float getY() {
                return y;
            }

            public void setY(float y) {
                this.y = y;
            }

            private float x;
            private float y;

            public BrushPoint() {

            }

            public BrushPoint(float x, float y) {
                this.x = x;
                this.y = y;
            }


            @NonNull
            @Override
            public BrushPoint clone() throws CloneNotSupportedException {
                return (BrushPoint) super.clone();
            }
        }
    }

        /**
         * Multiplies the stored geometry by scaleFactor in place, not from saved originals.
         * Calling it twice with a factor of 2 turns a width of 100 into 400, so call it once per
         * factor change. content, its views list and its BgViews list must all be non-null, or
         * this method throws NullPointerException.
         */
        public void resetFactor() {
            content.setWidth(content.getWidth() * scaleFactor);
            content.setHeight(content.getHeight() * scaleFactor);

            // Each foreground item scales its center, size, left, top, text size and brush points.
            // Stroke and shadow widths, line_long, line_width, brushSize, text_space and any
            // huaZis entries keep their values.
            for (ConfigBean.ContentBean.ViewsBean view : content.getViews()) {
                view.setCenter_x(view.getCenter_x() * scaleFactor);
                view.setCenter_y(view.getCenter_y() * scaleFactor);
                view.setWidth(view.getWidth() * scaleFactor);
                view.setHeight(view.getHeight() * scaleFactor);
                view.setLeft(view.getLeft() * scaleFactor);
                view.setTop(view.getTop() * scaleFactor);
                // text_size is truncated to an int after scaling: 25 with a factor of 0.5 becomes
                // 12.5 and is stored as 12, so repeated scaling loses the fraction each time.
                view.setText_size((int) (view.getText_size() * scaleFactor));
                // A null or empty point list is skipped; otherwise each point's x and y are
                // multiplied by the same factor as the item.
                if (view.getBrushPoints() != null&&view.getBrushPoints().size()>0) {
                    for (ContentBean.BrushPoint p : view.getBrushPoints()) {
                        p.setX(p.getX()*scaleFactor);
                        p.setY(p.getY()*scaleFactor);
                    }
                }
            }
            // Background items scale only center and size; their left, top and text_size keep
            // their old values, unlike the items above.
            for (ContentBean.ViewsBean view : content.getBgViews()) {
                view.setCenter_x(view.getCenter_x() * scaleFactor);
                view.setCenter_y(view.getCenter_y() * scaleFactor);
                view.setWidth(view.getWidth() * scaleFactor);
                view.setHeight(view.getHeight() * scaleFactor);
            }
        }

}
