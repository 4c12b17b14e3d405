/*
 * Maps a filter number to an ImageFilter and builds the list of selectable filter entries. That
 * list is an entry for the unchanged original followed by nine labelled filters, each with a
 * preview drawable.
 */
package app.dialog2;

import app.filter.BlackWhiteFilter;
import app.filter.BlueToneFilter;
import app.filter.BrightenFilter;
import app.filter.FoodFilter;
import app.filter.FunhouseMirrorFilter;
import app.filter.GothicFilter;
import app.filter.HolidayFilter;
import app.filter.ImageFilter;
import app.filter.LomoFilter;
import app.filter.RetroFilter;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ImageFilterBean;

import java.util.ArrayList;
import java.util.List;

public class FilterFactory {
    /**
     * Cases 1 to 8 each pick one filter. 0, negative numbers and anything above 8 all reach
     * default and return a HolidayFilter.
     */
    public static ImageFilter createFilter(int type) {
        switch (type) {
            case 1:
                return new RetroFilter();
            case 2:
                return new BlackWhiteFilter();
            case 3:
                return new BrightenFilter(0.15f);
            case 4:
                return new FoodFilter(1.5f);
            case 5:
                return new BlueToneFilter(1.0f, new float[]{0.3f, 0.5f, 0.8f, 1.0f});
            case 6:
                return new GothicFilter();
            case 7:
                return new LomoFilter();
            case 8:
                return new FunhouseMirrorFilter();
            default:
                return new HolidayFilter();
        }
    }

    public static List<ImageFilterBean> getFilterBeans() {
        // Builds a new list on every call, so a caller may change it without affecting other
        // callers.
        ArrayList list = new ArrayList();
        // Only this first entry uses type 0, has no drawable and passes true.
        list.add(new ImageFilterBean(0, "原图", true));
        // The trailing numbers run from 0 to 8, the range createFilter handles, and 0 lands in its
        // default branch.
        list.add(new ImageFilterBean(1, R.drawable.jiari, "假日", 0));
        list.add(new ImageFilterBean(1, R.drawable.fugu, "复古", 1));
        list.add(new ImageFilterBean(1, R.drawable.heibai, "黑白", 2));
        list.add(new ImageFilterBean(1, R.drawable.zengliang, "增亮", 3));
        list.add(new ImageFilterBean(1, R.drawable.meishi, "美食", 4));
        list.add(new ImageFilterBean(1, R.drawable.landiao, "蓝调", 5));
        list.add(new ImageFilterBean(1, R.drawable.gete, "哥特", 6));
        list.add(new ImageFilterBean(1, R.drawable.lomo, "lomo", 7));
        list.add(new ImageFilterBean(1, R.drawable.haha, "哈哈镜", 8));
        return list;
    }
}
