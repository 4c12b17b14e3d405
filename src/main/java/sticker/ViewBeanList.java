/*
 * Keeps an ordered list of view configs without duplicate ids and works out the next free level.
 */
package sticker;

import com.valmevik.module_main.bean.edit.ConfigBean;

import java.util.ArrayList;
import java.util.List;

public class ViewBeanList {
    public List<ConfigBean.ContentBean.ViewsBean> viewBeans = new ArrayList<>();

    /**
     * Compares the id against every stored bean. It stores newBean.clone() rather than newBean,
     * and does nothing when the id is already present.
     */
    public void addIfAbsent(ConfigBean.ContentBean.ViewsBean newBean) {
        boolean existId = false;
        for (ConfigBean.ContentBean.ViewsBean bean : viewBeans){
            if (bean.getId() == newBean.getId()){
                existId = true;
            }
        }
        if (!existId){
            viewBeans.add(newBean.clone());
        }
    }

    /**
     * Returns the highest level plus one: levels 0, 2 and 1 give 3, and an empty list gives 0.
     * Each level that ties or raises the maximum is logged.
     */
    public int getNextLevel() {
        int level = -1;
        for (ConfigBean.ContentBean.ViewsBean viewBean : viewBeans) {
            if (viewBean.getLevel() >= level){
                StickerLog.logError("getLevel() = " + viewBean.getLevel());
                level = viewBean.getLevel();
            }
        }
        return level + 1;
    }

}
