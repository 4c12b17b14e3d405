/*
 * One history record: an action type plus the payload that action needs, which is a single view
 * config, a list of them, a bitmap or a region snapshot. Fields a constructor does not set stay
 * null.
 */
package sticker;

import android.graphics.Bitmap;

import com.valmevik.module_main.bean.edit.ConfigBean;

import java.util.List;

public class EditEvent {
    public List<ConfigBean.ContentBean.ViewsBean> viewBeanList;
    public ConfigBean.ContentBean.ViewsBean viewBean;
    public Bitmap bitmap;
    public int type;
    public RegionBean region;

    public EditEvent(){

    }

    public EditEvent(int type, ConfigBean.ContentBean.ViewsBean viewBean) {
        this.type = type;
        this.viewBean = viewBean;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public EditEvent(int type, ConfigBean.ContentBean.ViewsBean viewBean, List<ConfigBean.ContentBean.ViewsBean> viewBeanList) {
        this.type = type;
        this.viewBean = viewBean;
        this.viewBeanList = viewBeanList;
    }

    public EditEvent(int type, ConfigBean.ContentBean.ViewsBean viewBean, Bitmap bitmap) {
        this.type = type;
        this.viewBean = viewBean;
        // Stores a mutable ARGB_8888 copy instead of the caller's bitmap, so recycling this record
        // later leaves the caller's bitmap untouched. A null bitmap stays null.
        this.bitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public EditEvent(int type, List<ConfigBean.ContentBean.ViewsBean> viewBeanList) {
        this.type = type;
        this.viewBeanList = viewBeanList;
    }

    public EditEvent(int type, RegionBean region) {
        this.type = type;
        this.region = region;
    }

    public EditEvent(int type) {
        this.type = type;
    }

}
