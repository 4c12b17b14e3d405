/*
 * Process-wide registry of AbsLayout panels, built lazily with double-checked locking. It hides
 * every panel except one and closes open panels on back press.
 */
package com.valmevik.module_main.widget.edit;

import java.util.ArrayList;
import java.util.List;

public class EditLayoutManger {
    private List<AbsLayout> layoutList = new ArrayList<>();

    /**
     * volatile makes double-checked locking publish a fully constructed instance.
     */
    private volatile static EditLayoutManger instance;

    public static EditLayoutManger get() {
        if (instance == null) {
            synchronized (EditLayoutManger.class) {
                if (instance == null) {
                    instance = new EditLayoutManger();
                }
            }
        }
        return instance;
    }

    private EditLayoutManger() {

    }

    public void addLayout(AbsLayout layout) {
        layoutList.add(layout);
    }

    public void removeLayout(AbsLayout layout) {
        layoutList.remove(layout);
    }

    public void removeAll() {
        layoutList.clear();
    }

    public boolean showing() {
        for (AbsLayout layout : layoutList) {
            if (layout.showing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏除指定布局外所有其他布局
     */
    public void hide(AbsLayout layout) {
        for (AbsLayout tempLayout : layoutList) {
            // Panels are matched by view id, so any panel sharing the kept panel's id is also
            // skipped. A null argument hides every panel.
            if (layout != null && layout.getId() == tempLayout.getId()) {
                continue;
            }
            tempLayout.hide();
        }
    }

    /**
     * 返回键拦截
     *
     * @return true:不再拦截，会执行系统返回, false:执行拦截操作
     */
    public boolean onBackPressed() {
        // Any visible panel makes back press close all registered panels and be consumed.
        if (showing()) {
            hide(null);
            return false;
        }
        return true;
    }
}
