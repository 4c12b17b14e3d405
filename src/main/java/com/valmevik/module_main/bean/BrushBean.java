/*
 * Holds a page of brushes with paging fields, a total and an is_vip flag. Each BrushItemBean
 * carries line measurements as floats, a content string, a list of ImageBean entries and an Extra
 * object with the brush configuration. current_page, last_page and total have getters but no
 * setters, so they stay 0 unless something writes the fields directly.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;
import java.util.List;

public class BrushBean implements Serializable {

    private int current_page;
    private int last_page;
    private int total;
    private boolean is_vip;
    /**
     * Null until set or filled; the list order is kept as given.
     */
    private List<BrushItemBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<BrushItemBean> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getTotal() {
        return total;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setData(List<BrushItemBean> data) {
        this.data = data;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }


    /**
     * Describes one brush: display fields, three float line measurements, purchase state, and
     * nested configuration in extra and list.
     */
    public static class BrushItemBean implements Serializable {

        private String id;
        private int category;
        private String title;
        private String thumbnail;
        /**
         * line_width, line_long and line_spacing are floats and default to 0 when absent.
         */
        private float line_width;
        private float line_long;
        private float line_spacing;
        private String content;
        /**
         * Null when absent, so readers must check it before using the brush configuration.
         */
        private Extra extra;
        private int purchase;
        /**
         * Null when absent, as with extra.
         */
        private List<ImageBean> list;

        public int getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public Extra getExtra() {
            return extra;
        }

        public String getId() {
            return id;
        }

        public float getLine_long() {
            return line_long;
        }

        public float getLine_spacing() {
            return line_spacing;
        }

        public float getLine_width() {
            return line_width;
        }

        public List<ImageBean> getList() {
            return list;
        }

        public int getPurchase() {
            return purchase;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLine_long(float line_long) {
            this.line_long = line_long;
        }

        public void setLine_spacing(float line_spacing) {
            this.line_spacing = line_spacing;
        }

        public void setLine_width(float line_width) {
            this.line_width = line_width;
        }

        public void setList(List<ImageBean> list) {
            this.list = list;
        }

        public void setPurchase(int purchase) {
            this.purchase = purchase;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        /**
         * True only when purchase equals 3, as in the other list beans.
         */
        public boolean showVip() {
            return purchase==3;
        }

        //笔刷字符集
        public static class ImageBean implements Serializable {

            /**
             * Pairs an int id with a content string.
             */
            private int id;
            private String content;

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(int id) {
                this.id = id;
            }
        }


        //自定义笔刷的具体配置数据
        public static class Extra implements Serializable {

            /**
             * brush_type and the colour fields are plain strings; nothing here parses or checks
             * them.
             */
            private String brush_type;
            private int default_line_type;
            private String color;
            /**
             * shadow_width and stroke_width default to 0 when absent.
             */
            private float shadow_width;
            private String shadow_color;
            private String stroke_color;
            private float stroke_width;
            /**
             * Defaults to false when absent.
             */
            private boolean is_quality;
            private String background_color;

            public String getBackground_color() {
                return background_color;
            }

            public String getBrush_type() {
                return brush_type;
            }

            public String getColor() {
                return color;
            }

            public int getDefault_line_type() {
                return default_line_type;
            }

            public String getShadow_color() {
                return shadow_color;
            }

            public float getShadow_width() {
                return shadow_width;
            }

            public String getStroke_color() {
                return stroke_color;
            }

            public float getStroke_width() {
                return stroke_width;
            }

            public boolean isIs_quality() {
                return is_quality;
            }

            public void setBackground_color(String background_color) {
                this.background_color = background_color;
            }

            public void setBrush_type(String brush_type) {
                this.brush_type = brush_type;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setDefault_line_type(int default_line_type) {
                this.default_line_type = default_line_type;
            }

            public void setIs_quality(boolean is_quality) {
                this.is_quality = is_quality;
            }

            public void setShadow_color(String shadow_color) {
                this.shadow_color = shadow_color;
            }

            public void setShadow_width(float shadow_width) {
                this.shadow_width = shadow_width;
            }

            public void setStroke_color(String stroke_color) {
                this.stroke_color = stroke_color;
            }

            public void setStroke_width(float stroke_width) {
                this.stroke_width = stroke_width;
            }

        }
    }
}
