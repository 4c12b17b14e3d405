/*
 * Snapshot of a region: its size, its center, the view configs inside it, and two Long-keyed maps
 * of bitmaps and integers. EditHistory recycles every bitmap in bitmapMap when it clears or
 * releases a record.
 */
package sticker;

import android.graphics.Bitmap;

import com.valmevik.module_main.bean.edit.ConfigBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionBean {
    /**
     * Both maps start as empty HashMaps. The seven-argument constructor replaces them with the
     * caller's map objects, so changes made through either reference are shared.
     */
    public Map<Long, Bitmap> bitmapMap = new HashMap<>();
    public Map<Long, Integer> indexMap = new HashMap<>();
    public List<ConfigBean.ContentBean.ViewsBean> viewBeans;
    public int width, height;//宽度和高度
    public float centerX, centerY;//中心点坐标

    public RegionBean(int width, int height, float centerX, float centerY, List<ConfigBean.ContentBean.ViewsBean> viewBeans) {
        this.width = width;
        this.height = height;
        this.centerX = centerX;
        this.centerY = centerY;
        this.viewBeans = viewBeans;
    }

    @Override
    public String toString() {
        // Prints only size and center, not the list or the maps.
        return "RegionBean{" +
                "width=" + width +
                ", height=" + height +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                '}';
    }

    public RegionBean(int width, int height, float centerX, float centerY, List<ConfigBean.ContentBean.ViewsBean> viewBeans, Map<Long, Bitmap> bitmapMap, Map<Long, Integer> indexMap) {
        this.width = width;
        this.height = height;
        this.centerX = centerX;
        this.centerY = centerY;
        this.viewBeans = viewBeans;
        this.bitmapMap = bitmapMap;
        this.indexMap = indexMap;
    }
}
