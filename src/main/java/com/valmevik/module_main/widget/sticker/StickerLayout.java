/*
 * Hosts sticker views as children of a FrameLayout, where child order is drawing order and each
 * sticker's config level is kept in step with that order. Touch events pass through onTouchEvent
 * into handleTouchDown, handleTouchMove and handleTouchUp. These send gestures either to the
 * current sticker or, in region mode, to every sticker in selectedStickers while the shared
 * BorderView follows. Each edit (add, copy, delete, layer change, image replace, region move or
 * delete) pushes a record onto the EditHistory when one is set. Undo and redo come back through
 * onOperation, and each apply method performs the recorded change and pushes a record of the state
 * it replaced onto the opposite stack. setBorderView must be called before touches arrive, because
 * most paths call ensureBorderView.
 */
package com.valmevik.module_main.widget.sticker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.bean.edit.ConfigBean;

import sticker.ActionType;
import sticker.EditEvent;
import sticker.EditEventListener;
import sticker.EditHistory;
import sticker.ElasticInterpolator;
import sticker.LayoutEvent;
import sticker.OnCompleteListener2;
import sticker.OperationListener;
import sticker.RegionBean;
import sticker.StickerActionListener;
import sticker.StickerInfo;
import sticker.StickerListener;
import sticker.StickerLog;
import sticker.StickerTransformListener;
import sticker.ViewBeanList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴纸操作类
 */
public class StickerLayout extends FrameLayout implements StickerActionListener, StickerTransformListener, OperationListener {
    /**
     * Message codes for StickerHandler. A single tap is posted with a delay of doubleTapTimeout
     * plus 10 ms, so a second tap inside the window can remove it and post MSG_DOUBLE_TAP instead.
     */
    public static final int MSG_SINGLE_TAP = 1;
    public static final int MSG_DOUBLE_TAP = 2;
    /**
     * The one frame drawn around the current sticker or the selected region. Its viewWidth and
     * viewHeight include borderPadding on each side, so region code subtracts 2 * borderPadding to
     * get the content size back.
     */
    public BorderView borderView;
    /**
     * Only removeStickersAt calls onComplete on this listener, after the removed views are gone
     * and the levels are renumbered.
     */
    public OnCompleteListener2 loadListener;
    public StickerListener stickerOperationListener;   // 贴纸变化接口回调
    public EditHistory operationManager;   // 贴纸操作撤销恢复历史管理类
    /**
     * Built on every ACTION_DOWN in region mode from the region's state before the move, and
     * pushed on ACTION_UP only if the gesture passed touchSlop.
     */
    public EditEvent pendingRecord;    // 区域移动操作的触发回调对象
    /**
     * Reset on region ACTION_DOWN and then moved to the latest pointer on every region move event,
     * so the border centre advances by the change since the previous event rather than since the
     * down point.
     */
    public PointF regionDownPoint;     // 区域操作按下时的坐标点
    /**
     * Set only in onInterceptTouchEvent on ACTION_DOWN while unlocked. It is the origin for the
     * touchSlop test and the coordinates reported for a blank tap.
     */
    public PointF touchDownPoint;      // 按下时的坐标点
    /**
     * A null value means nothing is selected. Assign it through setCurrentSticker so that the
     * border and the selection callback stay in step with it.
     */
    public Sticker currentSticker;     // 当前激活的贴纸
    /**
     * Read at ACTION_DOWN from the topmost child whose tag is Boolean.TRUE. All tags are cleared
     * right after the read, so this field is the only record of which sticker the finger landed
     * on.
     */
    public Sticker tappedSticker;      // 点击命中的《贴纸》
    /**
     * Set through onActionIconSelected and cleared on ACTION_UP outside region mode. When it is
     * non-null, single-finger moves go to the handle drag methods instead of onDrag.
     */
    public StickerInfo actionIcon;     // 触发编辑类型的触摸点(缩放/删除/拖动/...)
    public List<Sticker> selectedStickers;     // 区域选择命中的贴纸集合
    public ViewBeanList levelManager;  // 贴纸层级工作类
    /**
     * clickTime and previousClickTime hold the uptime of the last two taps on a sticker.
     * handleTouchUp compares them with doubleTapTimeout.
     */
    public long clickTime;             // 单击触发时间
    /**
     * Distance in pixels that the first pointer must move from touchDownPoint on either axis
     * before a gesture counts as a move.
     */
    public final int touchSlop;        // 当前按下时的有效移动值
    /**
     * Cleared on each ACTION_DOWN. Once it becomes true it stays true for the rest of the gesture,
     * because handleTouchMove tests the slop only while it is false.
     */
    public boolean moved;              // 是否移动
    /**
     * Set on the first move past touchSlop and cleared at the end of handleTouchUp. The
     * region-mode early returns skip that reset, so the value can carry over from a region gesture
     * and stop the next tap from switching the selection.
     */
    public boolean dragged;            // 是否拖动
    /**
     * Set when a second finger goes down and cleared on ACTION_DOWN and on the non-region
     * ACTION_UP path. While it is true, single-finger drags are ignored even after the extra
     * finger lifts.
     */
    public boolean pointerDown;        // 是否多个点按下
    /**
     * Changed through setRegion so that the listener hears about it. applyRegionSnapshot is the
     * only place that flips it directly, and only for a moment.
     */
    public boolean regionMode;         // 是否是《贴纸》组合模式
    public long previousClickTime;     // 上一次单击触发时间
    public long doubleTapTimeout;      // 双击触发时间间隔
    /**
     * Gap in pixels added on each side between a sticker or region and its border. It is 12 dp, or
     * 24 px at a density of 2.0.
     */
    public int borderPadding;          // 选择区域和贴纸之间的间隔
    /**
     * While true, touch events go to the FrameLayout defaults and the border is hidden.
     * notifyStickerSelected clears it.
     */
    public boolean locked;             // 是否锁定

    /**
     * Gates every onPointsChanged call that carries guide points. The calls that pass null to hide
     * the guides are not gated by it.
     */
    public boolean showReference = false;

    /**
     * 监听《贴纸》变化事件
     */
    public EditEventListener stickerEventListener = new EditEventListener() {
        @Override
        public void onEvent(EditEvent event) {
            if (operationManager != null) {
                operationManager.pushUndo(event, true);
            }
        }
    };

    /**
     * Created in the constructor with the no-argument Handler constructor, so it posts to the
     * Looper of the thread that builds the view.
     */
    public StickerHandler handler;

    public StickerLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clipping is switched off so that stickers and the padded border can draw past this layout's
     * bounds. The fields are set here because the touch and region code reads regionDownPoint,
     * touchDownPoint and selectedStickers without null checks.
     */
    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置可以超出父控件
        setClipChildren(false);
        setClipToPadding(false);
        locked = false;
        moved = false;
        dragged = false;
        pointerDown = false;
        regionMode = false;
        regionDownPoint = new PointF();
        touchDownPoint = new PointF();
        selectedStickers = new ArrayList<>();
        borderPadding = dpToPx(12);
        handler = new StickerHandler(this);
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        levelManager = new ViewBeanList();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px. This rounding holds only for non-negative inputs.
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    /**
     * 添加图片《贴纸(图片)》
     *
     * @param sticker   Sticker View
     * @param viewsBean Sticker config bean
     * @param bitmap    Bitmap
     */
    public void addImageSticker(StickerImageLayout sticker, ConfigBean.ContentBean.ViewsBean viewsBean, Bitmap bitmap) {
        // Unlike the other add methods, this one keeps the bean's own centre and size instead of
        // recentring it in the visible area. The level is assigned before loadContent so that the
        // sticker is built with its final level.
        sticker.setOnBorderListener(this);
        sticker.setOnStickerEventListener(stickerEventListener);
        viewsBean.setLevel(levelManager.getNextLevel());
        sticker.loadContent(viewsBean, bitmap);
        sticker.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
        sticker.setSize(viewsBean.getWidth(), viewsBean.getHeight());
        // Appending at getChildCount() puts the new sticker on top of the drawing order, where the
        // freshly issued level belongs.
        addView(sticker, getChildCount());
        levelManager.addIfAbsent(viewsBean);
        // Selects the sticker without the pulse animation, then reports it through
        // onStickerSelected.
        setCurrentSticker(sticker, false);
        notifyStickerSelected(sticker);
        if (operationManager != null) {
            // The undo record stores a clone, so later edits to the live bean don't change the
            // history. Undoing an add event (ActionType.DELETE_STICKER) runs applyDeleteSticker.
            operationManager.pushUndo(new EditEvent(ActionType.DELETE_STICKER, viewsBean.clone()), true);
        }
    }

    /**
     * 添加图片《贴纸(图文)》
     *
     * @param sticker
     * @param viewsBean
     * @param bitmap
     */
    public void addImgTextSticker(StickerImgTextLayout sticker, ConfigBean.ContentBean.ViewsBean viewsBean, Bitmap bitmap) {

        // Centres the new sticker 10 dp right of and below the centre of the visible part of this
        // layout. With a visible rect of (0,0,1080,1920) at density 3, the centre becomes (540+30,
        // 960+30) = (570, 990).
        Rect clipBounds = new Rect();
        getLocalVisibleRect(clipBounds);
        viewsBean.setCenter_x((clipBounds.left + clipBounds.right) / 2f + dpToPx(10));
        viewsBean.setCenter_y((clipBounds.top + clipBounds.bottom) / 2f + dpToPx(10));

        sticker.setOnBorderListener(this);
        sticker.setOnStickerEventListener(stickerEventListener);
        viewsBean.setLevel(levelManager.getNextLevel());
        StickerLog.logError("viewsBean Level = " + viewsBean.getLevel() + " id = " + viewsBean.getId());
        // The sticker is configured from the bean before setCenter and setSize, so the explicit
        // geometry calls come last and take effect.
        sticker.setConfigWithBitmap(viewsBean, bitmap);
        sticker.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
        sticker.setSize(viewsBean.getWidth(), viewsBean.getHeight());
        addView(sticker, getChildCount());
        levelManager.addIfAbsent(viewsBean);
        // The selection here is animated, and unlike addImageSticker it does not call
        // notifyStickerSelected.
        setCurrentSticker(sticker, true);

        if (operationManager != null) {
            operationManager.pushUndo(new EditEvent(ActionType.DELETE_STICKER, viewsBean.clone()), true);
        }
    }

    /**
     * 添加img图片到指定的位置
     *
     * @param sticker   待添加的图片Sticker
     * @param viewsBean bean
     * @param bitmap    原始图片
     * @param index     位置偏移的序号
     * @param isClick   是否回调选中事件
     */
    public void addImageStickerAt(StickerImageLayout sticker, ConfigBean.ContentBean.ViewsBean viewsBean, Bitmap bitmap, int index, boolean isClick) {
        // Each index step shifts the centre by another 10 dp on both axes, so stickers added in
        // one batch fan out diagonally. At density 3, index 2 lands 60 px right of and below the
        // visible centre.
        Rect clipBounds = new Rect();
        getLocalVisibleRect(clipBounds);
        viewsBean.setCenter_x((clipBounds.left + clipBounds.right) / 2f + dpToPx(10) * index);
        viewsBean.setCenter_y((clipBounds.top + clipBounds.bottom) / 2f + index * dpToPx(10));
        // The bean's size is overwritten with the bitmap's pixel size, so any template size on the
        // bean is discarded.
        viewsBean.setWidth(bitmap.getWidth());
        viewsBean.setHeight(bitmap.getHeight());
        sticker.setOnBorderListener(this);
        sticker.setOnStickerEventListener(stickerEventListener);
        viewsBean.setLevel(levelManager.getNextLevel());
        StickerLog.logError("viewsBean Level = " + viewsBean.getLevel() + " id = " + viewsBean.getId());
        sticker.loadContent(viewsBean, bitmap);
        sticker.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
        sticker.setSize(viewsBean.getWidth(), viewsBean.getHeight());
        addView(sticker, getChildCount());
        levelManager.addIfAbsent(viewsBean);

        //设置当前贴纸
        setCurrentSticker(sticker, true);
        // Selection always happens; isClick only decides whether the listener hears
        // onStickerSelected.
        if (isClick) {
            notifyStickerSelected(sticker);
        }
        if (operationManager != null) {
            operationManager.pushUndo(new EditEvent(ActionType.DELETE_STICKER, viewsBean.clone()), true);
        }
    }

    /**
     * 添加文字贴纸
     *
     * @param sticker   sticker text editText
     * @param viewsBean template
     */
    public void addTextSticker(StickerTextLayout sticker, ConfigBean.ContentBean.ViewsBean viewsBean) {
        // Text stickers are centred exactly on the visible area, with no diagonal offset.
        Rect clipBounds = new Rect();
        getLocalVisibleRect(clipBounds);
        viewsBean.setCenter_x((clipBounds.left + clipBounds.right) / 2f);
        viewsBean.setCenter_y((clipBounds.top + clipBounds.bottom) / 2f);
        sticker.setOnBorderListener(this);
        sticker.setOnStickerEventListener(stickerEventListener);
        viewsBean.setLevel(levelManager.getNextLevel());
        sticker.setConfig(viewsBean);
        sticker.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
        /** 添加文字时计算文字的宽度 */
        float calWidth = Math.min(viewsBean.getWidth(), sticker.textView.getPaint().measureText(sticker.textView.getText().toString()));
        Layout layout = sticker.textView.createLayout((int) calWidth);
        viewsBean.setWidth(calWidth);
        viewsBean.setHeight(layout.getHeight());
        sticker.setSize(viewsBean.getWidth(), viewsBean.getHeight());
        addView(sticker, getChildCount());
        levelManager.addIfAbsent(viewsBean);
        setCurrentSticker(sticker, false);
        notifyStickerSelected(sticker);
        if (operationManager != null) {
            operationManager.pushUndo(new EditEvent(ActionType.DELETE_STICKER, viewsBean.clone()), true);
        }
    }

    /**
     * layout被删除时释放所有的sticker
     */
    @Override
    public void onDetachedFromWindow() {
        // Calls release on each sticker child and then drops any pending tap messages, so that no
        // tap callback fires for a detached layout.
        super.onDetachedFromWindow();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof Sticker) {
                ((Sticker) child).release();
            }
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 非锁定状态下按下时记录坐标，有选中贴纸或区域模式时禁止父容器拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The return value is always the FrameLayout default. This override only records the down
        // point and adjusts the parent's intercept flag.
        if (locked) {
            return super.onInterceptTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.set(event.getX(), event.getY());
            if (currentSticker != null || regionMode) {
                // When a sticker is selected or a region is active, the parent is asked not to
                // intercept, so scrolling containers above cannot take over a drag or pinch.
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onInterceptTouchEvent(event);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 分发触摸事件 锁定状态下不响应事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While unlocked, every event returns true, so this view keeps receiving the rest of the
        // gesture even when the down landed on blank space.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
        }
        return true;
    }

    /**
     * 将当前贴纸置顶
     */
    public void bringToTop() {
        // Moves the current sticker to the top index. Each sticker above it takes the level of the
        // one below, and the current sticker takes the topmost level. With levels [1,2,3,4] and
        // the current sticker at index 1, the children at indices 2 and 3 get levels 2 and 3, and
        // the current sticker gets 4 and moves to index 3.
        Sticker sticker = currentSticker;
        if (sticker != null) {
            int topLayerIndex = indexOfChild(sticker);
            List<ConfigBean.ContentBean.ViewsBean> bottomViewsBeans = new ArrayList<>();
            int topLevel = sticker.getConfig().getLevel();
            int topLayer = topLayerIndex;
            for (int i = topLayerIndex + 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof Sticker)) {
                    continue;
                }
                Sticker currentSticker = (Sticker) child;
                if (currentSticker.getConfig() == null) {
                    continue;
                }
                // Clones are taken before the levels change, so the record holds each shifted
                // sticker's old level for the undo path to restore.
                bottomViewsBeans.add(currentSticker.getConfig().clone());
                /** 当前的level值 */
                int currentCacheLevel = currentSticker.getConfig().getLevel();
                /** 设置当前貼紙的level值为前一个貼紙的值 */
                currentSticker.getConfig().setLevel(topLevel);
                topLevel = currentCacheLevel;
                topLayer = i;
            }
            // If nothing sat above the sticker, it is already on top and no record is pushed.
            if (topLayer != topLayerIndex) {
                ConfigBean.ContentBean.ViewsBean topViewsBean = sticker.getConfig().clone();
                sticker.getConfig().setLevel(topLevel);
                // After removeView the later children shift down by one, so adding at topLayer
                // puts the sticker last. The layout params are rebuilt from the bean so the view
                // keeps its size and position.
                removeView(sticker);
                addView(sticker, topLayer, createLayoutParams(sticker.getConfig()));
                if (operationManager != null) {
                    operationManager.pushUndo(new EditEvent(ActionType.BRING_TO_TOP, topViewsBean, bottomViewsBeans), true);
                }
            }
        }
    }

    /**
     * 根据贴纸数据生成布局参数
     *
     * @param viewsBean 贴纸数据
     */
    public final FrameLayout.LayoutParams createLayoutParams(ConfigBean.ContentBean.ViewsBean viewsBean) {
        // Converts the bean's centre-based geometry into a top-left margin. A 200 x 100 bean
        // centred at (300,400) gives a leftMargin of 200 and a topMargin of 350.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(viewsBean.getWidth()), Math.round(viewsBean.getHeight()));
        params.topMargin = Math.round(viewsBean.getCenter_y() - viewsBean.getHeight() / 2f);
        params.leftMargin = Math.round(viewsBean.getCenter_x() - viewsBean.getWidth() / 2f);
        return params;
    }

    /**
     * 撤销(5)与重做(6)事件分发
     */
    @Override
    public void onOperation(LayoutEvent event) {
        // Event type 5 goes to the undo handling and type 6 to the redo handling; any other type
        // is ignored.
        int type = event.type;
        if (type == 5) {
            handleUndoEvent(event);
        } else if (type == 6) {
            handleRedoEvent(event);
        }
    }

    /**
     * 处理重做事件
     */
    public final void handleRedoEvent(LayoutEvent event) {
        // Each redo applies the inverse of what its record holds: a record of an add (DELETE_STICKER)
        // is redone by deleting, and a delete record (ADD_STICKER) by adding again.
        EditEvent record = (EditEvent) event.data;
        // Each case calls the matching apply method with isUndo false. Those methods push their
        // counter-record onto the undo stack with the flag false.
        switch (record.type) {
            case ActionType.ADD_STICKER:
                applyAddSticker(record, false);
                break;
            case ActionType.DELETE_STICKER:
                applyDeleteSticker(record, false);
                break;
            case ActionType.BRING_TO_TOP:
                applyBringToTop(record, false);
                break;
            case ActionType.MOVE_UP_ONE_LAYER:
                applyMoveUpOneLayer(record, false);
                break;
            case ActionType.MOVE_DOWN_ONE_LAYER:
                applyMoveDownOneLayer(record, false);
                break;
            case ActionType.SEND_TO_BACK:
                applySendToBack(record, false);
                break;
            case ActionType.UPDATE_IMAGE:
                applyUpdateImage(record, false);
                break;
            case ActionType.UPDATE_TEXT:
                applyUpdateText(record, false);
                break;
            case ActionType.REGION_SNAPSHOT:
                applyRegionSnapshot(record, false);
                break;
            case ActionType.RESTORE_STICKERS:
                applyRestoreStickers(record, false);
                break;
            case ActionType.REMOVE_STICKERS:
                applyRemoveStickers(record, false);
                break;
            case ActionType.REPLACE_IMAGE:
                applyImageReplace(record, false);
                break;
            case ActionType.UPDATE_IMG_TEXT:
                applyUpdateImgText(record, false);
                break;
            default:
                break;
        }
    }

    /**
     * 处理撤销事件
     */
    public final void handleUndoEvent(LayoutEvent event) {
        // A LayoutEvent without data is ignored. Otherwise each case calls the matching apply
        // method with isUndo true, which pushes its counter-record onto the redo stack.
        if (null == event.data) {
            return;
        }
        EditEvent record = (EditEvent) event.data;
        switch (record.type) {
            case ActionType.ADD_STICKER:
                applyAddSticker(record, true);
                break;
            case ActionType.DELETE_STICKER:
                applyDeleteSticker(record, true);
                break;
            case ActionType.BRING_TO_TOP:
                applyBringToTop(record, true);
                break;
            case ActionType.MOVE_UP_ONE_LAYER:
                applyMoveUpOneLayer(record, true);
                break;
            case ActionType.MOVE_DOWN_ONE_LAYER:
                applyMoveDownOneLayer(record, true);
                break;
            case ActionType.SEND_TO_BACK:
                applySendToBack(record, true);
                break;
            case ActionType.UPDATE_IMAGE:
                applyUpdateImage(record, true);
                break;
            case ActionType.UPDATE_TEXT:
                applyUpdateText(record, true);
                break;
            case ActionType.REGION_SNAPSHOT:
                applyRegionSnapshot(record, true);
                break;
            case ActionType.RESTORE_STICKERS:
                applyRestoreStickers(record, true);
                break;
            case ActionType.REMOVE_STICKERS:
                applyRemoveStickers(record, true);
                break;
            case ActionType.REPLACE_IMAGE:
                applyImageReplace(record, true);
                break;
            case ActionType.UPDATE_IMG_TEXT:
                applyUpdateImgText(record, true);
                break;
            default:
                break;
        }
    }

    /**
     * 撤回/重做置顶
     */
    public final void applyBringToTop(EditEvent event, boolean isUndo) {
        // The target index is looked up by the sticker's old level before any level is restored.
        // Continuing the bringToTop example, levels [1,2,3,4] with the sticker at index 3 and a
        // recorded level of 2 give findIndexByLevel(2) = 1. The shifted neighbours then get their
        // levels back, and the sticker is reinserted at index 1.
        if (isUndo) {
            ConfigBean.ContentBean.ViewsBean recordViewBean = event.viewBean;
            Sticker sticker = findStickerById(recordViewBean.getId());
            if (sticker == null) {
                return;
            }
            // The selection is cleared only when another sticker is selected; a selected target
            // keeps its selection, although its border is not redrawn here.
            if (currentSticker != sticker) {
                setCurrentSticker(null, false);
            }
            //当前待撤回貼紙对象原有的level值
            final int currentLevel = recordViewBean.getLevel();
            int index = findIndexByLevel(currentLevel);
            int size = event.viewBeanList.size();
            for (int i = 0; i < size; i++) {
                ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBeanList.get(i);
                Sticker preLayerSticker = findStickerById(viewsBean.getId());
                if (preLayerSticker == null) {
                    continue;
                }
                preLayerSticker.getConfig().setLevel(viewsBean.getLevel());
            }
            ConfigBean.ContentBean.ViewsBean canvasViewsBean = sticker.getConfig().clone();
            /** 设置为当前貼紙的原有level值 */
            sticker.getConfig().setLevel(currentLevel);
            removeView(sticker);
            addView(sticker, index, createLayoutParams(sticker.getConfig()));
            if (operationManager != null) {
                /** 撤回时第二个参数传空列表 */
                operationManager.pushRedo(new EditEvent(ActionType.BRING_TO_TOP, canvasViewsBean, new ArrayList<ConfigBean.ContentBean.ViewsBean>()));
            }
        } else {
            // Redo repeats the bringToTop walk on the sticker found by id and pushes a fresh
            // BRING_TO_TOP record with the flag false. If the sticker is already on top, nothing
            // is pushed.
            Sticker sticker = findStickerById(event.viewBean.getId());
            if (sticker == null) {
                return;
            }
            if (currentSticker != sticker) {
                setCurrentSticker(null, false);
            }
            int topLayerIndex = indexOfChild(sticker);
            List<ConfigBean.ContentBean.ViewsBean> bottomViewsBeans = new ArrayList<>();
            int topLevel = sticker.getConfig().getLevel();
            int topLayer = topLayerIndex;
            StickerLog.logError("topLayer index = " + topLayer);
            for (int i = topLayerIndex + 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof Sticker)) {
                    continue;
                }
                Sticker currentSticker = (Sticker) child;
                bottomViewsBeans.add(currentSticker.getConfig().clone());
                /** 当前的level值 */
                int currentCacheLevel = currentSticker.getConfig().getLevel();
                /** 设置当前貼紙的level值为前一个貼紙的值 */
                currentSticker.getConfig().setLevel(topLevel);
                topLevel = currentCacheLevel;
                topLayer = i;
            }
            StickerLog.logError("topLayer index = " + topLayer);
            if (topLayer != topLayerIndex) {
                ConfigBean.ContentBean.ViewsBean topViewsBean = sticker.getConfig().clone();
                sticker.getConfig().setLevel(topLevel);
                removeView(sticker);
                addView(sticker, topLayer, createLayoutParams(sticker.getConfig()));
                if (operationManager != null) {
                    StickerLog.logError("topLayer Level = " + topViewsBean.getLevel());
                    operationManager.pushUndo(new EditEvent(ActionType.BRING_TO_TOP, topViewsBean, bottomViewsBeans), false);
                }
            }
        }
    }

    /**
     * 恢复区域中被删除的贴纸
     *
     * @param event
     * @param isUndo
     */
    public final void applyRestoreStickers(EditEvent event, boolean isUndo) {
        // Rebuilds the stickers of a deleted region as new views, selects them as a region again
        // and records a REMOVE_STICKERS event so the deletion can be replayed. Text beans (type 0)
        // are always rebuilt. Other types are rebuilt only when the record's bitmap map has an
        // entry for their id: type 5 as an image-text sticker, anything else as an image sticker.
        if (null != stickerOperationListener) {
            stickerOperationListener.onPointsChanged(null, false);
        }
        Map<Long, Bitmap> bitmapMap = new HashMap<>();
        List<ConfigBean.ContentBean.ViewsBean> beans = new ArrayList<>();
        RegionBean backup = event.region;
        //记录贴纸和data的联系
        Map<Sticker, ConfigBean.ContentBean.ViewsBean> map = new HashMap<>();
        // The border is still shown when the record holds no beans, because setRegion and
        // showBorderAt run outside this block.
        if (null != event.region.viewBeans && event.region.viewBeans.size() > 0) {
            selectedStickers.clear();
            Map<Long, Bitmap> bitmaps = backup.bitmapMap;
            Map<Long, Integer> indexMap = backup.indexMap;
            for (ConfigBean.ContentBean.ViewsBean viewsBean : backup.viewBeans) {
                if (viewsBean.getType() == 0) {
                    Sticker s = new StickerTextLayout(getContext());
                    s.setOnBorderListener(this);
                    s.setOnStickerEventListener(stickerEventListener);
                    // The index recorded at deletion time is reused; a missing index appends the
                    // view on top. Inserting beans in ascending index order restores the positions
                    // exactly. For example, children A,B,C,D with B (1) and D (3) deleted leave
                    // A,C; adding B at 1 and then D at 3 gives A,B,C,D. selectStickersInRect
                    // collects stickers in child order, which gives that ascending order.
                    Integer curIndex = indexMap.get(viewsBean.getId());
                    if (curIndex == null) {
                        curIndex = getChildCount();
                    }
                    s.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
                    s.setSize(viewsBean.getWidth(), viewsBean.getHeight());
                    addView(s, curIndex);
                    map.put(s, viewsBean);
                    selectedStickers.add(s);
                } else {
                    if (bitmaps.containsKey(viewsBean.getId())) {
                        if (viewsBean.getType() == 5) {
                            Sticker s = new StickerImgTextLayout(getContext());
                            s.setOnBorderListener(this);
                            s.setOnStickerEventListener(stickerEventListener);
                            Integer curIndex = indexMap.get(viewsBean.getId());
                            if (curIndex == null) {
                                curIndex = getChildCount();
                            }
                            s.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
                            s.setSize(viewsBean.getWidth(), viewsBean.getHeight());
                            addView(s, curIndex);
                            map.put(s, viewsBean);
                            selectedStickers.add(s);
                        } else {
                            Sticker s = new StickerImageLayout(getContext());
                            s.setOnBorderListener(this);
                            s.setOnStickerEventListener(stickerEventListener);
                            Integer curIndex = indexMap.get(viewsBean.getId());
                            if (curIndex == null) {
                                curIndex = getChildCount();
                            }
                            s.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
                            s.setSize(viewsBean.getWidth(), viewsBean.getHeight());
                            addView(s, curIndex);
                            map.put(s, viewsBean);
                            selectedStickers.add(s);
                        }
                    }
                }
            }
            // Content is loaded in a second pass, after every view is in place. Image and
            // image-text stickers get their bitmap from the record's map.
            for (Sticker s : map.keySet()) {
                ConfigBean.ContentBean.ViewsBean viewsBean = map.get(s);
                if (viewsBean == null) {
                    // 找不到对应的数据时直接移除这个view
                    removeView(s);
                    continue;
                }
                if (s instanceof StickerTextLayout) {
                    ((StickerTextLayout) s).setConfig(viewsBean);
                } else if (s instanceof StickerImageLayout) {
                    ((StickerImageLayout) s).loadContent(viewsBean, bitmaps.get(viewsBean.getId()));
                } else if (s instanceof StickerImgTextLayout) {
                    ((StickerImgTextLayout) s).setConfigWithBitmap(viewsBean, bitmaps.get(viewsBean.getId()));
                }
            }
            // The next record gets clones of the beans and copies of the bitmaps, so it does not
            // share objects with the views that were just rebuilt.
            for (ConfigBean.ContentBean.ViewsBean viewsBean : backup.viewBeans) {
                beans.add(viewsBean.clone());
            }
            for (Long id : bitmaps.keySet()) {
                // The instanceof test is false for a null entry, so an image-text sticker saved
                // without a bitmap keeps a null entry in the new map.
                if (bitmaps.get(id) instanceof Bitmap) {
                    bitmapMap.put(id, bitmaps.get(id).copy(Bitmap.Config.ARGB_8888, true));
                } else {
                    bitmapMap.put(id, null);
                }
            }
        }
        // Region mode is set before showBorderAt because showBorderAt passes regionMode on to the
        // border.
        setRegion(true);
        //模拟select时添加被记录区域
        showBorderAt(backup.width, backup.height, backup.centerX, backup.centerY, true);
        if (operationManager != null) {
            if (isUndo) {
                RegionBean redodown = new RegionBean(backup.width, backup.height, backup.centerX, backup.centerY, beans, bitmapMap, backup.indexMap);
                operationManager.pushRedo(new EditEvent(ActionType.REMOVE_STICKERS, redodown));
            } else {
                RegionBean undoup = new RegionBean(backup.width, backup.height, backup.centerX, backup.centerY, beans, bitmapMap, backup.indexMap);
                operationManager.pushUndo(new EditEvent(ActionType.REMOVE_STICKERS, undoup), false);
            }
        }
    }

    /**
     * 二分查找level对应的子View下标
     *
     * @param level
     * @return
     */
    public final int findIndexByLevel(int level) {
        // A binary search that relies on the children being sorted by ascending level. It stops at
        // the first probe that hits a non-sticker or a sticker without a config. A miss returns
        // the last index. For levels [1,3,5], level 3 is found at index 1, while level 4 probes
        // index 1 (3 < 4) and then index 2 (5 > 4) and returns 2.
        if (getChildCount() == 0) {
            return 0;
        }
        int low = 0;
        int high = getChildCount() - 1;
        while (low <= high) {
            int middle = (low + high) / 2;
            View v = getChildAt(middle);
            if (v instanceof Sticker && ((Sticker) v).getConfig() != null) {
                Sticker stickerV = (Sticker) v;
                if (stickerV.getConfig().getLevel() == level) {
                    return middle;
                } else if (stickerV.getConfig().getLevel() < level) {
                    low = middle + 1;
                } else {
                    high = middle - 1;
                }
            } else {
                break;
            }
        }
        StickerLog.logError("low = " + low + "high = " + high);
        return getChildCount() - 1;
    }

    /**
     * 找到合适的level等级
     * 排序从小到大
     */
    public final int findInsertIndexByLevel(int level) {
        // Scans neighbouring pairs for a strict gap around the level. For levels [1,3,5], level 4
        // returns 2 (between 3 and 5), and level 0 returns 0 (below the first child). Any other
        // case, including a level equal to an existing one, returns getChildCount() and appends on
        // top.
        if (getChildCount() == 0) {
            return 0;
        }
        for (int i = 0; i < getChildCount() - 1; i++) {
            View v1 = getChildAt(i);
            View v2 = getChildAt(i + 1);
            if (v1 instanceof Sticker && v2 instanceof Sticker) {
                Sticker s1 = (Sticker) v1;
                Sticker s2 = (Sticker) v2;
                if (s1.getConfig() != null && s2.getConfig() != null) {
                    if (level > s1.getConfig().getLevel() && level < s2.getConfig().getLevel()) {
                        return i + 1;
                    }
                }
            }
        }
        //左小
        View v1 = getChildAt(0);
        if (v1 instanceof Sticker) {
            Sticker s1 = (Sticker) v1;
            if (s1.getConfig() != null && level < s1.getConfig().getLevel()) {
                return 0;
            }
        }
        View v2 = getChildAt(0);
        if (v2 instanceof Sticker) {
            Sticker s2 = (Sticker) v2;
            if (s2.getConfig() != null && level > s2.getConfig().getLevel()) {
                return getChildCount();
            }
        }
        return getChildCount();
    }

    /**
     * 根据id返回贴纸
     *
     * @param viewsBeanId
     * @return
     */
    public final Sticker findStickerById(long viewsBeanId) {
        // A linear scan from the bottom child. The first sticker whose view-bean id matches is
        // returned, and null means no sticker has that id.
        Sticker sticker;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof Sticker) {
                sticker = (Sticker) view;
                if (sticker.getViewBeanId() == viewsBeanId)
                    return sticker;
            }
        }
        return null;
    }

    /**
     * 从顶层查找isDeleted为true的图片贴纸
     *
     * @return
     */
    public final Sticker findLastImageSticker() {
        // Scans from the top down. The first index equals getChildCount(), for which getChildAt
        // returns null, so the instanceof test simply fails there.
        for (int i = getChildCount(); i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof StickerImageLayout) {
                Sticker s = (Sticker) v;
                if (s.isDeleted()) {
                    return s;
                }
            }
        }
        return null;
    }


    /**
     * Scans from the top down, so when overlapping stickers are both tagged, the upper one becomes
     * the tap target. The cast expects each sticker's tag to be a Boolean.
     */
    public final Sticker findTaggedSticker() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof Sticker) {
                Sticker s = (Sticker) v;
                if ((Boolean) s.getTag()) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * 清空标记
     */
    public final void clearStickerTags() {
        // Runs right after the tap target is read, so a tag set during one gesture cannot leak
        // into the next.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof Sticker) {
                v.setTag(Boolean.FALSE);
            }
        }
    }

    /**
     * 确保BorderView
     */
    public final void ensureBorderView() {
        // Throws at the first touch or border call if setBorderView was never called.
        if (borderView == null) {
            throw new RuntimeException("borderView is null");
        }
    }

    /**
     * 贴纸等级是否是区域模式
     *
     * @return
     */
    public boolean isRegionMode() {
        return regionMode;
    }

    /**
     * 处理点击按下事件
     */
    public final void handleTouchDown(MotionEvent event) {
        // dragged is not reset here; it is cleared only at the end of handleTouchUp.
        ensureBorderView();

        //记录双击事件，还是区域移动
        tappedSticker = findTaggedSticker();
        clearStickerTags();
        pointerDown = false;
        moved = false;
        // In region mode the region's current box and a clone of every selected config are
        // captured before anything moves, so the pending record can put them back. Each selected
        // sticker starts its gesture with no action icon.
        if (regionMode) {
            List<ConfigBean.ContentBean.ViewsBean> beans = new ArrayList<>();
            for (Sticker s : selectedStickers) {
                beans.add(s.getConfig().clone());
            }
            // The border's stored size includes the padding, so it is stripped here. A viewWidth
            // of 524 with a borderPadding of 24 records a width of 476.
            pendingRecord = new EditEvent(ActionType.REGION_SNAPSHOT, new RegionBean(borderView.viewWidth - borderPadding * 2, borderView.viewHeight - borderPadding * 2, borderView.centerX, borderView.centerY, beans));
            borderView.setMove(false);
            regionDownPoint.set(event.getX(), event.getY());
            for (Sticker s : selectedStickers) {
                s.onGestureStart(event, null);
            }
        } else if (currentSticker != null) {
            borderView.setMove(false);
            currentSticker.onGestureStart(event, actionIcon);
        }
    }

    /**
     * 处理点击移动事件
     */
    public final void handleTouchMove(MotionEvent event) {
        ensureBorderView();
        // The slop test uses the first pointer. With a slop of 24 and a down point of (100,100),
        // an event at (110,130) has diffY = 30, which counts as a move.
        if (!moved) {
            final float diffX = event.getX() - touchDownPoint.x;
            final float diffY = event.getY() - touchDownPoint.y;
            if (Math.abs(diffX) >= touchSlop || Math.abs(diffY) >= touchSlop) {
                if (!dragged) {
                    dragged = true;
                }
                moved = true;
            } else {
                moved = false;
            }
        }
        // The region branch runs on every move event, even below slop, so stickers track the
        // finger at once. The border centre advances by the change since the previous event. A
        // centre of (500,500), a previous point of (200,200) and an event at (215,190) give a
        // centre of (515,490).
        if (regionMode) {
            borderView.setMove(moved);
            for (Sticker sticker : selectedStickers) {
                sticker.onDrag(event);
            }
            PointF moveTo = new PointF(event.getX(), event.getY());
            float movedCenterX = borderView.centerX + (moveTo.x - regionDownPoint.x);
            float movedCenterY = borderView.centerY + (moveTo.y - regionDownPoint.y);
            regionDownPoint.set(moveTo);
            // showBorderAt adds the padding back, so the content size is passed here.
            showBorderAt(borderView.viewWidth - 2 * borderPadding, borderView.viewHeight - 2 * borderPadding, movedCenterX, movedCenterY, true);

            if (stickerOperationListener != null && showReference) {
                int bWidth = borderView.viewWidth - 2 * borderPadding;
                int bHeight = borderView.viewHeight - 2 * borderPadding;

                // The eight points are where the lines through the box's top, bottom, left and
                // right edges meet this layout's edges, in clockwise order from the left end of
                // the top line. Each pair marks one guide line.
                List<PointF> pointFList = new ArrayList<>();
                pointFList.add(new PointF(0, borderView.centerY - bHeight / 2f));
                pointFList.add(new PointF(borderView.centerX - bWidth / 2f, 0));
                pointFList.add(new PointF(borderView.centerX + bWidth / 2f, 0));
                pointFList.add(new PointF(getMeasuredWidth(), borderView.centerY - bHeight / 2f));
                pointFList.add(new PointF(getMeasuredWidth(), borderView.centerY + bHeight / 2f));
                pointFList.add(new PointF(borderView.centerX + bWidth / 2f, getMeasuredHeight()));
                pointFList.add(new PointF(borderView.centerX - bWidth / 2f, getMeasuredHeight()));
                pointFList.add(new PointF(0, borderView.centerY + bHeight / 2f));

                stickerOperationListener.onPointsChanged(pointFList, true);
            }
        } else if (currentSticker != null && moved) {
            // Image stickers: with a handle held and fewer or more than two pointers, a position-2
            // handle goes to onScaleHandleDrag and any other handle to onSideHandleDrag. With two
            // pointers and no handle or a position-2 handle, the sticker pinch-rotates and the
            // guide lines are not updated.
            if (currentSticker instanceof StickerImageLayout) {
                // 先判断是一些特殊操作
                if (actionIcon != null && event.getPointerCount() != 2) {
                    // 单指点击，且按在了特殊按钮上
                    if (actionIcon.getPosition() == 2) {
                        currentSticker.onScaleHandleDrag(event, actionIcon);
                    } else {
                        currentSticker.onSideHandleDrag(event, actionIcon);
                    }
                } else {
                    if (event.getPointerCount() == 2 && (actionIcon == null || actionIcon.getPosition() == 2)) {
                        // 双指操作
                        currentSticker.onPinchRotate(event);
                        return;
                    }
                    // A plain drag needs fewer or more than two pointers and no earlier
                    // second-finger down in this gesture. Only then does the border enter its
                    // moving state and the guide lines follow the sticker.
                    if (event.getPointerCount() != 2 && !pointerDown) {
                        borderView.setMove(moved);
                        currentSticker.onDrag(event);
                        drawReferenceLines();
                    }
                }

            } else if (currentSticker instanceof StickerImgTextLayout) {
                // Image-text stickers send every held handle to onScaleHandleDrag; there is no
                // side-handle case. Otherwise the two-pointer and drag rules match the image case.
                if (actionIcon != null && event.getPointerCount() != 2) {
                    // 单指点击，且按在了特殊按钮上
                    currentSticker.onScaleHandleDrag(event, actionIcon);
                } else {
                    if (event.getPointerCount() == 2 && (actionIcon == null || actionIcon.getPosition() == 2)) {
                        // 双指操作
                        currentSticker.onPinchRotate(event);
                        return;
                    }
                    if (event.getPointerCount() != 2 && !pointerDown) {
                        borderView.setMove(moved);
                        currentSticker.onDrag(event);
                        drawReferenceLines();
                    }
                }
            } else if (currentSticker instanceof StickerTextLayout) {
                // 先判断是一些特殊操作
                if (actionIcon != null && event.getPointerCount() != 2) {
                    // 单指点击，且按在了特殊按钮上
                    currentSticker.onScaleHandleDrag(event, actionIcon);

                } else if (event.getPointerCount() == 2) {
                    currentSticker.onPinchRotate(event);
                } else {
                    if (event.getPointerCount() != 2 && !pointerDown) {
                        borderView.setMove(moved);
                        currentSticker.onDrag(event);
                        drawReferenceLines();
                    }
                }
            }
        }
    }

    /**
     * 处理多指按下事件
     */
    public final void handlePointerDown(MotionEvent event) {
        // Ignored in region mode. Otherwise the border leaves its moving state, the sticker gets
        // the extra pointer, and the guide lines are hidden.
        ensureBorderView();
        if (regionMode) {
            return;
        }
        pointerDown = true;
        if (currentSticker != null) {
            borderView.setMove(false);
            currentSticker.onPointerDown(event);
        }

        if (null != stickerOperationListener) {
            stickerOperationListener.onPointsChanged(null, false);
        }
    }

    /**
     * 处理多指抬起事件
     */
    public final void handlePointerUp(MotionEvent event) {
        // pointerDown stays true after the extra finger lifts, so dragging stays off until the
        // gesture ends.
        if (regionMode) {
            return;
        }
        if (currentSticker != null) {
            currentSticker.onPointerUp(event);
        }
    }


    /**
     * 处理抬起事件
     */
    public final void handleTouchUp(MotionEvent event) {
        ensureBorderView();
        borderView.setMove(false);
        // A region tap that never passed slop and whose last region pointer lies outside the
        // border's bounds ends region mode. The border's own regionMode flag is cleared too, and
        // no record is pushed.
        if (regionMode && !moved && !borderView.boundsRect.contains(regionDownPoint.x, regionDownPoint.y)) {
            borderView.regionMode = false;
            hideBorder();
            setRegion(false);
            return;
        }
        // The guide lines are hidden on every lift that does not leave region mode through the
        // early return above.
        if (null != stickerOperationListener) {
            stickerOperationListener.onPointsChanged(null, false);
        }

        //处理区选择移动结束
        if (regionMode) {
            // A region gesture that never passed slop pushes no record, so taps inside the region
            // leave the history alone.
            if (operationManager != null && moved) {
                //用户移动后才提交事件
                operationManager.pushUndo(pendingRecord, true);
            }
            return;
        }
        pointerDown = false;
        actionIcon = null;

        if (currentSticker != null) {
            currentSticker.onGestureEnd(event, moved);
        }
        // A gesture that never passed slop is a tap. A tap on another sticker selects it when
        // nothing was selected, or when no drag is still flagged.
        if (!moved) {
            if (tappedSticker != null) {
                Sticker previousSticker = currentSticker;
                if (tappedSticker != previousSticker) {
                    if (previousSticker == null) {
                        setCurrentSticker(tappedSticker, false);
                    } else if (!dragged) {
                        //拖动过 则不发生切换
                        setCurrentSticker(tappedSticker, false);
                    }
                }
                // A second tap within doubleTapTimeout whose selection was not changed by this tap
                // posts MSG_DOUBLE_TAP at once and zeroes both times, so a third tap starts over.
                // With a 300 ms timeout and taps at 1000 and 1200 ms on the same sticker, 200 <
                // 300 gives a double tap. Any other tap replaces the pending single-tap message.
                previousClickTime = clickTime;
                clickTime = SystemClock.uptimeMillis();
                if (clickTime - previousClickTime < doubleTapTimeout && previousSticker == currentSticker) {
                    previousClickTime = 0;
                    clickTime = 0;
                    handler.removeMessages(MSG_SINGLE_TAP);
                    handler.sendEmptyMessage(MSG_DOUBLE_TAP);
                } else {
                    handler.removeMessages(MSG_SINGLE_TAP);
                    handler.sendEmptyMessageDelayed(MSG_SINGLE_TAP, doubleTapTimeout + 10);
                }

            } else {
                // A tap on blank space clears the selection, hides the border and reports the
                // original down point.
                if (currentSticker != null) {
                    setCurrentSticker(null, false);
                }
                hideBorder();

                if (null != stickerOperationListener) {
                    stickerOperationListener.onBlankTapped(touchDownPoint.x, touchDownPoint.y);
                }

            }
        }
        dragged = false;
    }

    /**
     * 隐藏边框
     */
    public final void hideBorder() {
        ensureBorderView();
        // GONE is used here, while updateBorder hides with INVISIBLE.
        borderView.setVisibility(View.GONE);
    }

    /**
     * 设置区域边框
     */
    public final void showBorderAt(int width, int height, float centerX, float centerY, boolean showBorder) {
        // The region box is never rotated, so any rotation left from a sticker is reset. A null
        // sticker is passed, and the padding is added back, so a 476 px wide region gives a 524 px
        // border with a borderPadding of 24.
        ensureBorderView();
        borderView.setVisibility(showBorder ? View.VISIBLE : View.GONE);
        borderView.setRotation(0);
        borderView.updateSticker(null, width + borderPadding * 2, height + borderPadding * 2, centerX, centerY, regionMode, false);
    }

    /**
     * 设置边框 旋转等
     */
    public final void updateBorder(Sticker sticker, int width, int height, float centerX, float centerY, float mRotation, boolean animation, boolean showBorder, boolean vibrator) {
        ensureBorderView();
        // Visibility is changed only when it differs from showBorder. A hidden border is made
        // INVISIBLE rather than GONE.
        if (borderView.getVisibility() == View.VISIBLE) {
            if (!showBorder) {
                borderView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (showBorder) {
                borderView.setVisibility(View.VISIBLE);
            }
        }
        if (showBorder) {
            // Showing a sticker border ends region mode before updateSticker, so the border
            // receives false.
            setRegion(false);
            // The margin depends on the sticker kind. At density 3 with a borderPadding of 36 and
            // a width of 300, an image gives 372, a deleted image gives 396, an image-text gives
            // 372, and any other sticker, such as text, gives 387.
            if (sticker instanceof StickerImageLayout) {
                if (sticker.isDeleted()) {
                    borderView.updateSticker(sticker, width + borderPadding * 2 + dpToPx(8), height + borderPadding * 2 + dpToPx(8), centerX, centerY, regionMode, vibrator);
                } else {
                    borderView.updateSticker(sticker, width + borderPadding * 2, height + borderPadding * 2, centerX, centerY, regionMode, vibrator);
                }
            } else if (sticker instanceof StickerImgTextLayout) {
                borderView.updateSticker(sticker, width + borderPadding * 2, height + borderPadding * 2, centerX, centerY, regionMode, vibrator);
            } else {
                borderView.updateSticker(sticker, width + borderPadding * 2 + dpToPx(5), height + borderPadding * 2 + dpToPx(5), centerX, centerY, regionMode, vibrator);
            }
            borderView.setRotation(mRotation);
        }
        // A 300 ms pulse scales the sticker and, when shown, the border from 1 to 1.05 and back,
        // with an elastic curve.
        if (animation) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator stickerStartX = ObjectAnimator.ofFloat(sticker, "scaleX", 1f, 1.05f, 1f);
            ObjectAnimator stickerStartY = ObjectAnimator.ofFloat(sticker, "scaleY", 1f, 1.05f, 1f);
            ObjectAnimator borderStartX = ObjectAnimator.ofFloat(borderView, "scaleX", 1f, 1.05f, 1f);
            ObjectAnimator borderStartY = ObjectAnimator.ofFloat(borderView, "scaleY", 1f, 1.05f, 1f);
            if (showBorder) {
                set.playTogether(stickerStartX, stickerStartY, borderStartX, borderStartY);
            } else {
                set.playTogether(stickerStartX, stickerStartY);
            }
            set.setDuration(300);
            set.setInterpolator(new ElasticInterpolator());
            set.start();
        }
    }

    public final void drawReferenceLines() {
        // Callers reach this only with a non-null currentSticker, since it reads the sticker's
        // rect and centre without a check.
        if (stickerOperationListener == null || !showReference) {
            return;
        }

        int bWidth = Math.round(currentSticker.getRectWidth());
        int bHeight = Math.round(currentSticker.getRectHeight());

        // A text sticker's guide box is widened by 5 dp plus half a dp, and its height is at least
        // 2 * borderPadding. At density 3 with a borderPadding of 36, a 300 x 40 text rect becomes
        // 316 x 73.
        if (currentSticker instanceof StickerTextLayout) {
            bWidth = (int) (bWidth + (dpToPx(5) + dpToPx(1) / 2f));
            bHeight = (int) (Math.max(borderPadding * 2, bHeight + dpToPx(5)) + dpToPx(1) / 2f);
        }

        List<PointF> pointFList = new ArrayList<>();
        pointFList.add(new PointF(0, currentSticker.centerY - bHeight / 2f));
        pointFList.add(new PointF(currentSticker.centerX - bWidth / 2f, 0));
        pointFList.add(new PointF(currentSticker.centerX + bWidth / 2f, 0));
        pointFList.add(new PointF(getMeasuredWidth(), currentSticker.centerY - bHeight / 2f));
        pointFList.add(new PointF(getMeasuredWidth(), currentSticker.centerY + bHeight / 2f));
        pointFList.add(new PointF(currentSticker.centerX + bWidth / 2f, getMeasuredHeight()));
        pointFList.add(new PointF(currentSticker.centerX - bWidth / 2f, getMeasuredHeight()));
        pointFList.add(new PointF(0, currentSticker.centerY + bHeight / 2f));
        stickerOperationListener.onPointsChanged(pointFList, true);
    }

    /**
     * 设置当前选中的贴纸
     */
    public void setCurrentSticker(Sticker sticker, boolean anim) {
        // The selection callback fires on every call, even when the same sticker is set again. A
        // non-null sticker gets an unanimated-unless-requested border at its own size, centre and
        // rotation, and that border call also ends region mode. The null path leaves regionMode
        // alone, which selectStickersInRect relies on.
        currentSticker = sticker;
        if (currentSticker == null) {
            if (null != stickerOperationListener) {
                stickerOperationListener.onSelectionChanged(false);
            }
            hideBorder();
        } else {
            if (null != stickerOperationListener) {
                stickerOperationListener.onSelectionChanged(true);
            }
            updateBorder(currentSticker, currentSticker.width, currentSticker.height, currentSticker.centerX, currentSticker.centerY, currentSticker.getRotation(), anim, true, false);
        }
    }

    /**
     * 返回当前贴纸，同时更新其是否处于最底层/最顶层
     */
    public Sticker getCurrentSticker() {
        // Refreshes the sticker's layer flags from its child index as a side effect. Index 0 is
        // the bottom and the last index is the top, so a lone child is both.
        Sticker sticker = currentSticker;
        if (sticker != null) {
            int index = indexOfChild(sticker);
            if (index > 0) {
                currentSticker.isBottomLayer = false;
            } else {
                currentSticker.isBottomLayer = true;
            }
            if (index < getChildCount() - 1) {
                currentSticker.isTopLayer = false;
            } else {
                currentSticker.isTopLayer = true;
            }
        }
        return currentSticker;
    }

    /**
     * 返回最上层的贴纸
     */
    public Sticker getLastSticker() {
        // Returns the topmost child that is a Sticker, skipping any other child views above it.
        if (getChildCount() > 0) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof Sticker) {
                    return (Sticker) child;
                }
            }
        }
        return null;
    }

    /**
     * 贴纸变化中的实时回调 {@link StickerTransformListener}
     */
    @Override
    public void onStickerTransformed(Sticker sticker, int width, int height, float centerX, float centerY, float mRotation) {
        // Ignored in region mode. Only the current sticker moves the border, which then follows
        // with vibration enabled. getCurrentSticker also refreshes the layer flags here.
        if (regionMode) {
            return;
        }
        if (sticker != null && sticker.getConfig() != null && getCurrentSticker() == sticker) {
            updateBorder(sticker, width, height, centerX, centerY, mRotation, false, true, true);
        }
    }


    /**
     * 复制当前贴纸
     */
    @Override
    public void onCopy() {
        // Copies only when a sticker with a config is selected.
        Sticker sticker = currentSticker;
        if (sticker != null && sticker.getConfig() != null) {
            copyCurrentSticker();
        }
    }

    /**
     * 翻转当前图片贴纸
     */
    @Override
    public void onFlip() {
        // Only image stickers flip; other kinds ignore the action.
        Sticker s = currentSticker;
        if (s != null && s instanceof StickerImageLayout) {
            ((StickerImageLayout) s).flipImage();
        }
    }

    /**
     * 删除当前贴纸或区域内的贴纸
     */
    @Override
    public void onDelete(boolean isRegion) {
        applyRegionOrDelete(isRegion);
    }

    /**
     * 记录按下的操作图标
     */
    @Override
    public void onActionIconSelected(StickerInfo actionIcon) {
        this.actionIcon = actionIcon;
    }

    /**
     * 复制
     */
    public final void copyCurrentSticker() {
        // The copy gets a new id from the wall clock, moves 10 dp right and down, and takes a new
        // level, so it lands above and beside the original. An image sticker without a bitmap is
        // not copied at all.
        ConfigBean.ContentBean.ViewsBean viewsBean = currentSticker.getConfig().clone();
        /** 更改id */
        viewsBean.setId(System.currentTimeMillis());
        viewsBean.setCenter_x(viewsBean.getCenter_x() + dpToPx(10));
        viewsBean.setCenter_y(viewsBean.getCenter_y() + dpToPx(10));
        Sticker cloneSticker = null;
        if (currentSticker instanceof StickerTextLayout) {
            cloneSticker = new StickerTextLayout(getContext());
        } else if (currentSticker instanceof StickerImageLayout) {
            if (currentSticker.getBitmap() != null) {
                cloneSticker = new StickerImageLayout(getContext());
            }
        } else if (currentSticker instanceof StickerImgTextLayout) {
            cloneSticker = new StickerImgTextLayout(getContext());
        }
        if (cloneSticker != null) {
            cloneSticker.setOnBorderListener(this);
            cloneSticker.setOnStickerEventListener(stickerEventListener);
            viewsBean.setLevel(levelManager.getNextLevel());
            if (cloneSticker instanceof StickerTextLayout) {
                ((StickerTextLayout) cloneSticker).setConfig(viewsBean);
            } else if (cloneSticker instanceof StickerImageLayout) {
                ((StickerImageLayout) cloneSticker).loadContent(viewsBean, currentSticker.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
            } else if (currentSticker.getBitmap() != null) {
                ((StickerImgTextLayout) cloneSticker).setConfigWithBitmap(viewsBean, currentSticker.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
            } else {
                ((StickerImgTextLayout) cloneSticker).setConfigWithBitmap(viewsBean, null);
            }
            cloneSticker.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
            cloneSticker.setSize(viewsBean.getWidth(), viewsBean.getHeight());
            addView(cloneSticker, getChildCount());
            levelManager.addIfAbsent(viewsBean);
            setCurrentSticker(cloneSticker, false);
            // By this point currentSticker is the copy, so the listener hears about the new
            // sticker; image-text copies are selected without that callback.
            if (!(currentSticker instanceof StickerImgTextLayout)) {
                notifyStickerSelected(currentSticker);
            }
            if (operationManager != null) {
                operationManager.pushUndo(new EditEvent(ActionType.DELETE_STICKER, viewsBean.clone()), true);
            }
        }
    }

    /**
     * 上移一层 更换level
     */
    public void moveUpOneLayer() {
        // Swaps levels with the sticker directly above and moves up one index. With children
        // A(1),B(2),C(3) and A selected, A gets 2 and B gets 1. After removeView leaves B,C,
        // adding at index 1 gives B,A,C. Nothing happens when the sticker is already on top or has
        // no config.
        Sticker sticker = currentSticker;
        if (sticker != null) {
            int childIndex = indexOfChild(sticker);
            /** 判断是否置顶 */
            if (childIndex == getChildCount() - 1
                    || currentSticker.getConfig() == null) {
                return;
            }
            ConfigBean.ContentBean.ViewsBean canvasViewsBean = currentSticker.getConfig().clone();
            int topLevel = canvasViewsBean.getLevel();
            // The sticker swaps levels with the child directly above it and then moves up one
            // index. The record keeps its old level and the neighbour's old level.
            Sticker topLayerSticker = (Sticker) getChildAt(childIndex + 1);
            List<ConfigBean.ContentBean.ViewsBean> topViewsBeans = new ArrayList<>();
            currentSticker.getConfig().setLevel(topLayerSticker.getConfig().getLevel());
            topViewsBeans.add(topLayerSticker.getConfig().clone());
            topLayerSticker.getConfig().setLevel(topLevel);
            removeView(currentSticker);
            addView(currentSticker, childIndex + 1, createLayoutParams(currentSticker.getConfig()));
            if (operationManager != null) {
                operationManager.pushUndo(new EditEvent(ActionType.MOVE_UP_ONE_LAYER, canvasViewsBean, topViewsBeans), true);
            }
        }
    }

    /**
     * 撤回/重做上移一层
     */
    public final void applyMoveUpOneLayer(EditEvent event, boolean isUndo) {
        // The same restore as applyBringToTop. After a move-up that left B(1),A(2),C(3), with a
        // record of A at level 1 and B at level 2, findIndexByLevel(1) returns 0. B is set back to
        // 2 and A to 1, and A is reinserted at 0, giving A,B,C.
        if (isUndo) {
            ConfigBean.ContentBean.ViewsBean recordViewBean = event.viewBean;
            Sticker sticker = findStickerById(recordViewBean.getId());
            if (sticker == null) {
                return;
            }
            if (currentSticker != sticker) {
                setCurrentSticker(null, false);
            }
            //当前待撤回貼紙对象原有的level值
            final int currentLevel = recordViewBean.getLevel();
            int index = findIndexByLevel(currentLevel);
            int size = event.viewBeanList.size();
            for (int i = 0; i < size; i++) {
                ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBeanList.get(i);
                Sticker preLayerSticker = findStickerById(viewsBean.getId());
                if (preLayerSticker == null) {
                    continue;
                }
                preLayerSticker.getConfig().setLevel(viewsBean.getLevel());
            }
            ConfigBean.ContentBean.ViewsBean canvasViewsBean = sticker.getConfig().clone();
            /** 设置为当前貼紙的原有level值 */
            sticker.getConfig().setLevel(currentLevel);
            removeView(sticker);
            addView(sticker, index, createLayoutParams(sticker.getConfig()));
            if (operationManager != null) {
                /** 撤回时第二个参数传空列表 */
                operationManager.pushRedo(new EditEvent(ActionType.MOVE_UP_ONE_LAYER, canvasViewsBean, new ArrayList<ConfigBean.ContentBean.ViewsBean>()));
            }
        } else {
            // Redo swaps with whichever sticker is above it now and pushes a fresh record with the
            // flag false. If the sticker is on top, nothing happens and nothing is pushed.
            Sticker sticker = findStickerById(event.viewBean.getId());
            if (sticker == null) {
                return;
            }
            if (currentSticker != sticker) {
                setCurrentSticker(null, false);
            }
            int childIndex = indexOfChild(sticker);
            /** 判断是否置顶 */
            if (childIndex != getChildCount() - 1) {
                ConfigBean.ContentBean.ViewsBean canvasViewsBean = sticker.getConfig().clone();
                Sticker topLayerSticker = (Sticker) getChildAt(childIndex + 1);
                List<ConfigBean.ContentBean.ViewsBean> topViewsBeans = new ArrayList<>();
                // On redo the moved sticker and the neighbour swap levels.
                sticker.getConfig().setLevel(topLayerSticker.getConfig().getLevel());
                topViewsBeans.add(topLayerSticker.getConfig().clone());
                topLayerSticker.getConfig().setLevel(canvasViewsBean.getLevel());
                removeView(sticker);
                addView(sticker, childIndex + 1, createLayoutParams(sticker.getConfig()));
                if (operationManager != null) {
                    operationManager.pushUndo(new EditEvent(ActionType.MOVE_UP_ONE_LAYER, canvasViewsBean, topViewsBeans), false);
                }
            }
        }
    }


    /**
     * 下移一层 更换level
     */
    public void moveDownOneLayer() {
        // The mirror of moveUpOneLayer. With A(1),B(2),C(3) and C selected, C gets 2 and B gets 3.
        // After removeView leaves A,B, adding at index 1 gives A,C,B. Nothing happens at index 0
        // or without a config.
        Sticker sticker = currentSticker;
        if (sticker != null) {
            int childIndex = indexOfChild(sticker);
            /** 判断是否已经置底 */
            if (childIndex <= 0
                    || currentSticker.getConfig() == null) {
                return;
            }
            ConfigBean.ContentBean.ViewsBean canvasViewsBean = currentSticker.getConfig().clone();
            int topLevel = canvasViewsBean.getLevel();
            Sticker bottomLayerSticker = (Sticker) getChildAt(childIndex - 1);
            List<ConfigBean.ContentBean.ViewsBean> bottomViewsBeans = new ArrayList<>();
            currentSticker.getConfig().setLevel(bottomLayerSticker.getConfig().getLevel());
            bottomViewsBeans.add(bottomLayerSticker.getConfig().clone());
            bottomLayerSticker.getConfig().setLevel(topLevel);
            removeView(currentSticker);
            addView(currentSticker, childIndex - 1, createLayoutParams(currentSticker.getConfig()));
            if (operationManager != null) {
                operationManager.pushUndo(new EditEvent(ActionType.MOVE_DOWN_ONE_LAYER, canvasViewsBean, bottomViewsBeans), true);
            }
        }
    }

    /**
     * 撤回/重做下移一层
     *
     * @param event  编辑事件
     * @param isUndo 是否撤销
     */
    public final void applyMoveDownOneLayer(EditEvent event, boolean isUndo) {
        // After a move-down that left A(1),C(2),B(3), with a record of C at level 3 and B at level
        // 2, findIndexByLevel(3) returns 2 because it runs before B gets its old level back. B is
        // reset to 2 and C to 3, and C is reinserted at 2, giving A,B,C.
        if (isUndo) {
            ConfigBean.ContentBean.ViewsBean recordViewBean = event.viewBean;
            Sticker sticker = findStickerById(recordViewBean.getId());
            if (sticker == null) {
                return;
            }
            if (currentSticker != sticker) {
                setCurrentSticker(null, false);
            }
            //当前待撤回貼紙对象原有的level值
            final int currentLevel = recordViewBean.getLevel();
            int index = findIndexByLevel(currentLevel);
            int size = event.viewBeanList.size();
            for (int i = 0; i < size; i++) {
                ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBeanList.get(i);
                Sticker preLayerSticker = findStickerById(viewsBean.getId());
                if (preLayerSticker == null) {
                    continue;
                }
                preLayerSticker.getConfig().setLevel(viewsBean.getLevel());
            }
            ConfigBean.ContentBean.ViewsBean canvasViewsBean = sticker.getConfig().clone();
            /** 设置为当前貼紙的原有level值 */
            sticker.getConfig().setLevel(currentLevel);
            removeView(sticker);
            addView(sticker, index, createLayoutParams(sticker.getConfig()));
            if (operationManager != null) {
                /** 撤回时第二个参数传空列表 */
                operationManager.pushRedo(new EditEvent(ActionType.MOVE_DOWN_ONE_LAYER, canvasViewsBean, new ArrayList<ConfigBean.ContentBean.ViewsBean>()));
            }
        } else {
            Sticker sticker = findStickerById(event.viewBean.getId());
            if (sticker == null) {
                return;
            }
            if (currentSticker != sticker) {
                setCurrentSticker(null, false);
            }
            int childIndex = indexOfChild(sticker);
            /** 判断是否置底 */
            if (childIndex > 0) {
                ConfigBean.ContentBean.ViewsBean canvasViewsBean = sticker.getConfig().clone();
                Sticker bottomLayerSticker = (Sticker) getChildAt(childIndex - 1);
                List<ConfigBean.ContentBean.ViewsBean> bottomViewsBeans = new ArrayList<>();
                sticker.getConfig().setLevel(bottomLayerSticker.getConfig().getLevel());
                bottomViewsBeans.add(bottomLayerSticker.getConfig().clone());
                bottomLayerSticker.getConfig().setLevel(canvasViewsBean.getLevel());
                removeView(sticker);
                addView(sticker, childIndex - 1, createLayoutParams(sticker.getConfig()));
                if (operationManager != null) {
                    operationManager.pushUndo(new EditEvent(ActionType.MOVE_DOWN_ONE_LAYER, canvasViewsBean, bottomViewsBeans), false);
                }
            }
        }
    }


    /**
     * 将当前贴纸置底
     */
    public void sendToBack() {
        // Walks down from the sticker; each lower sticker takes the level of the one above it, and
        // the current sticker takes the bottom level. With levels [1,2,3,4] and the sticker at
        // index 2, index 1 gets 3, index 0 gets 2, and the sticker gets 1 and moves to index 0.
        // The record lists the shifted stickers from top to bottom, with their old levels.
        Sticker sticker = currentSticker;
        if (sticker != null) {
            int bottomLayerIndex = indexOfChild(sticker);
            List<ConfigBean.ContentBean.ViewsBean> bottomViewsBeans = new ArrayList<>();
            int topLevel = sticker.getConfig().getLevel();
            int bottomLayer = bottomLayerIndex;
            for (int i = bottomLayerIndex - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (!(child instanceof Sticker)) {
                    continue;
                }
                Sticker currentSticker = (Sticker) child;
                if (currentSticker.getConfig() == null) {
                    continue;
                }
                bottomViewsBeans.add(currentSticker.getConfig().clone());
                /** 当前的level值 */
                int currentCacheLevel = currentSticker.getConfig().getLevel();
                /** 设置当前貼紙的level值为前一个貼紙的值 */
                currentSticker.getConfig().setLevel(topLevel);
                topLevel = currentCacheLevel;
                bottomLayer = i;
            }
            if (bottomLayer != bottomLayerIndex) {
                ConfigBean.ContentBean.ViewsBean bottomViewsBean = sticker.getConfig().clone();
                sticker.getConfig().setLevel(topLevel);
                removeView(sticker);
                addView(sticker, bottomLayer, createLayoutParams(sticker.getConfig()));
                if (operationManager != null) {
                    operationManager.pushUndo(new EditEvent(ActionType.SEND_TO_BACK, bottomViewsBean, bottomViewsBeans), true);
                }
            }
        }
    }

    /**
     * 撤回/重做置底
     */
    public final void applySendToBack(EditEvent event, boolean isUndo) {
        // Continuing that example, the children are now S(1),A(2),B(3),D(4) with a recorded level
        // of 3. findIndexByLevel(3) returns 2. A and B get 1 and 2 back, S gets 3, and reinserting
        // S at 2 gives A,B,S,D.
        if (isUndo) {
            ConfigBean.ContentBean.ViewsBean recordViewBean = event.viewBean;
            Sticker sticker = findStickerById(recordViewBean.getId());
            if (sticker == null) {
                return;
            }
            if (currentSticker != sticker) {
                setCurrentSticker(null, false);
            }
            //当前待撤回貼紙对象原有的level值
            final int currentLevel = recordViewBean.getLevel();
            int index = findIndexByLevel(currentLevel);
            int size = event.viewBeanList.size();
            for (int i = 0; i < size; i++) {
                ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBeanList.get(i);
                Sticker preLayerSticker = findStickerById(viewsBean.getId());
                if (preLayerSticker == null) {
                    continue;
                }
                preLayerSticker.getConfig().setLevel(viewsBean.getLevel());
            }
            ConfigBean.ContentBean.ViewsBean canvasViewsBean = sticker.getConfig().clone();
            /** 设置为当前貼紙的原有level值 */
            sticker.getConfig().setLevel(currentLevel);
            removeView(sticker);
            addView(sticker, index, createLayoutParams(sticker.getConfig()));
            if (operationManager != null) {
                /** 撤回时第二个参数传空列表 */
                operationManager.pushRedo(new EditEvent(ActionType.SEND_TO_BACK, canvasViewsBean, new ArrayList<ConfigBean.ContentBean.ViewsBean>()));
            }
        } else {
            // Redo repeats the downward walk from the sticker's current position and pushes a
            // fresh SEND_TO_BACK record with the flag false.
            Sticker sticker = findStickerById(event.viewBean.getId());
            if (sticker == null) {
                return;
            }
            if (currentSticker != sticker) {
                setCurrentSticker(null, false);
            }
            int bottomLayerIndex = indexOfChild(sticker);
            List<ConfigBean.ContentBean.ViewsBean> bottomViewsBeans = new ArrayList<>();
            int topLevel = sticker.getConfig().getLevel();
            int bottomLayer = bottomLayerIndex;
            StickerLog.logError("bottomLayer index = " + bottomLayer);
            for (int i = bottomLayerIndex - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (!(child instanceof Sticker)) {
                    continue;
                }
                Sticker currentSticker = (Sticker) child;
                bottomViewsBeans.add(currentSticker.getConfig().clone());
                /** 当前的level值 */
                int currentCacheLevel = currentSticker.getConfig().getLevel();
                /** 设置当前貼紙的level值为前一个貼紙的值 */
                currentSticker.getConfig().setLevel(topLevel);
                topLevel = currentCacheLevel;
                bottomLayer = i;
            }
            StickerLog.logError("bottomLayer index = " + bottomLayer);
            if (bottomLayer != bottomLayerIndex) {
                ConfigBean.ContentBean.ViewsBean bottomViewsBean = sticker.getConfig().clone();
                sticker.getConfig().setLevel(topLevel);
                removeView(sticker);
                addView(sticker, bottomLayer, createLayoutParams(sticker.getConfig()));
                if (operationManager != null) {
                    StickerLog.logError("bottomLayer Level = " + bottomViewsBean.getLevel());
                    operationManager.pushUndo(new EditEvent(ActionType.SEND_TO_BACK, bottomViewsBean, bottomViewsBeans), false);
                }
            }
        }
    }


    /**
     * 根据record记录更新img
     */
    public final void applyUpdateImage(EditEvent event, boolean isUndo) {
        // The config in use is pushed before it is overwritten, so repeated undo and redo keep
        // swapping the same two states. A sticker that is missing or not an image sticker is
        // skipped and nothing is pushed.
        ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBean;
        if (viewsBean == null) {
            return;
        }
        Sticker sticker = findStickerById(viewsBean.getId());
        if (sticker instanceof StickerImageLayout) {
            if (operationManager != null) {
                if (isUndo) {
                    operationManager.pushRedo(new EditEvent(ActionType.UPDATE_IMAGE, sticker.getConfig().clone()));
                } else {
                    operationManager.pushUndo(new EditEvent(ActionType.UPDATE_IMAGE, sticker.getConfig().clone()), false);
                }
            }
            ((StickerImageLayout) sticker).updateConfig(event.viewBean, false);
            sticker.setCenter(event.viewBean.getCenter_x(), event.viewBean.getCenter_y());
            sticker.setSize(event.viewBean.getWidth(), event.viewBean.getHeight());
            setCurrentSticker(sticker, false);
        }
    }

    /**
     * 根据record记录更新图文
     */
    public final void applyUpdateImgText(EditEvent event, boolean isUndo) {
        // The same swap as applyUpdateImage, for image-text stickers, using setConfig on the
        // recorded bean.
        ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBean;
        if (viewsBean == null) {
            return;
        }
        Sticker sticker = findStickerById(viewsBean.getId());
        if (sticker instanceof StickerImgTextLayout) {
            if (operationManager != null) {
                if (isUndo) {
                    operationManager.pushRedo(new EditEvent(ActionType.UPDATE_IMG_TEXT, sticker.getConfig().clone()));
                } else {
                    operationManager.pushUndo(new EditEvent(ActionType.UPDATE_IMG_TEXT, sticker.getConfig().clone()), false);
                }
            }
            ((StickerImgTextLayout) sticker).setConfig(event.viewBean);
            sticker.setCenter(event.viewBean.getCenter_x(), event.viewBean.getCenter_y());
            sticker.setSize(event.viewBean.getWidth(), event.viewBean.getHeight());
            setCurrentSticker(sticker, false);
        }
    }

    /**
     * 根据record记录更新文字
     */
    public final void applyUpdateText(EditEvent event, boolean isUndo) {
        // The same swap for text stickers. The recorded geometry is applied after the config, so
        // it is the size and centre that stick.
        ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBean;
        if (viewsBean == null) {
            return;
        }
        Sticker sticker = findStickerById(viewsBean.getId());
        if (sticker instanceof StickerTextLayout) {
            StickerTextLayout stickerTextLayout = (StickerTextLayout) sticker;
            if (operationManager != null) {
                if (isUndo) {
                    operationManager.pushRedo(new EditEvent(ActionType.UPDATE_TEXT, sticker.getConfig().clone()));
                } else {
                    operationManager.pushUndo(new EditEvent(ActionType.UPDATE_TEXT, sticker.getConfig().clone()), false);
                }
            }
            stickerTextLayout.setConfig(event.viewBean);
            stickerTextLayout.setCenter(event.viewBean.getCenter_x(), event.viewBean.getCenter_y());
            stickerTextLayout.setSize(event.viewBean.getWidth(), event.viewBean.getHeight());
            setCurrentSticker(sticker, false);
        }
    }


    /**
     * 根据record记录删除
     */
    public final void applyDeleteSticker(EditEvent event, boolean isUndo) {
        // Records an ADD_STICKER event with the sticker's config, plus its bitmap for image and
        // image-text stickers, so the opposite stack can rebuild it. An id that no longer matches
        // a child is ignored.
        ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBean;
        if (viewsBean == null) {
            return;
        }
        Sticker sticker = findStickerById(viewsBean.getId());
        if (sticker != null) {
            if (operationManager != null) {
                if (isUndo) {
                    if (sticker instanceof StickerImageLayout) {
                        operationManager.pushRedo(new EditEvent(ActionType.ADD_STICKER, sticker.getConfig().clone(), sticker.getBitmap()));
                    } else if (sticker instanceof StickerTextLayout) {
                        operationManager.pushRedo(new EditEvent(ActionType.ADD_STICKER, sticker.getConfig().clone()));
                    } else if (sticker instanceof StickerImgTextLayout) {
                        operationManager.pushRedo(new EditEvent(ActionType.ADD_STICKER, sticker.getConfig().clone(), sticker.getBitmap()));
                    }
                } else {
                    if (sticker instanceof StickerImageLayout) {
                        operationManager.pushUndo(new EditEvent(ActionType.ADD_STICKER, sticker.getConfig().clone(), sticker.getBitmap()), false);
                    } else if (sticker instanceof StickerTextLayout) {
                        operationManager.pushUndo(new EditEvent(ActionType.ADD_STICKER, sticker.getConfig().clone()), false);
                    } else if (sticker instanceof StickerImgTextLayout) {
                        operationManager.pushUndo(new EditEvent(ActionType.ADD_STICKER, sticker.getConfig().clone(), sticker.getBitmap()), false);
                    }
                }
            }
            removeStickerQuietly(sticker);
            setCurrentSticker(null, false);
        }
    }

    /**
     * 删除贴纸,原地删除
     */
    public final void removeStickerQuietly(Sticker sticker) {
        // Removes the view and hides the border without telling the listener or writing history;
        // callers push records themselves.
        removeView(sticker);
        hideBorder();
    }

    /**
     * 按下标删除贴纸，并刷新层级
     *
     * @param indexList 待删除的下标
     */
    public void removeStickersAt(List<Integer> indexList) {
        // Indices are used one after another against the live child list, and each removal shifts
        // later children down. With children A,B,C,D, the list [1,2] removes B and then D.
        if (indexList != null && indexList.size() > 0) {
            for (Integer index : indexList) {
                removeView((Sticker) getChildAt(index));
            }
        }
        updateLevels();
        if (loadListener != null) {
            loadListener.onComplete();
        }
    }

    /**
     * 按子View次序重设贴纸level
     */
    public final void updateLevels() {
        // Levels become the 0-based child index, counting every child, and each config is
        // registered with levelManager. For example, three stickers get levels 0, 1 and 2 here,
        // while getViewsBeanList reports 1, 2 and 3.
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof Sticker) {
                    Sticker sticker = (Sticker) child;
                    if (sticker.getConfig() != null) {
                        sticker.getConfig().setLevel(i);
                        levelManager.addIfAbsent(sticker.getConfig());
                    } else {
                        StickerLog.logError("template is null");
                    }
                }
            }
        }
    }

    /**
     * 返回所有贴纸数据的副本，level按次序从1开始
     */
    public List<ConfigBean.ContentBean.ViewsBean> getViewsBeanList() {
        // Clones are returned, so changing them does not touch the live stickers. The level is the
        // child position plus one, counting every child.
        List<ConfigBean.ContentBean.ViewsBean> beans = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Sticker) {
                Sticker sticker = (Sticker) child;
                if (sticker.getConfig() != null) {
                    ConfigBean.ContentBean.ViewsBean bean = sticker.getConfig().clone();
                    bean.setLevel(i + 1);
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    /**
     * 根据记录替换图片贴纸
     *
     * @param event
     */
    public final void applyImageReplace(EditEvent event, boolean isUndo) {
        // The image sticker is located by the recorded level and replaced at the same index with a
        // new view built from the recorded bean and bitmap. The old config and bitmap go onto the
        // opposite stack, so undo and redo keep swapping the two images.
        ConfigBean.ContentBean.ViewsBean viewsBean = event.viewBean;
        if (viewsBean == null) {
            return;
        }
        int curIndex = findIndexByLevel(viewsBean.getLevel());
        StickerImageLayout oldLayout = (StickerImageLayout) getChildAt(curIndex);
        Bitmap bmp = oldLayout.getBitmap();
        removeView(oldLayout);
        StickerImageLayout sIL = new StickerImageLayout(getContext());
        sIL.setOnBorderListener(this);
        sIL.setOnStickerEventListener(stickerEventListener);
        sIL.loadContent(viewsBean, event.bitmap);
        sIL.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
        sIL.setSize(viewsBean.getWidth(), viewsBean.getHeight());
        addView(sIL, curIndex);
        levelManager.addIfAbsent(viewsBean);
        setCurrentSticker(sIL, false);

        notifyStickerSelected(currentSticker);

        if (operationManager != null) {
            if (isUndo) {
                operationManager.pushRedo(new EditEvent(ActionType.REPLACE_IMAGE, oldLayout.getConfig().clone(), bmp));
            } else {
                operationManager.pushUndo(new EditEvent(ActionType.REPLACE_IMAGE, oldLayout.getConfig().clone(), bmp), false);
            }
        }
    }

    /**
     * 图片贴纸图片位置置换
     *
     * @param viewsBean 贴纸数据
     * @param bitmap    目标图片
     */
    public void replaceImageSticker(ConfigBean.ContentBean.ViewsBean viewsBean, Bitmap bitmap) {
        StickerImageLayout stickerImageLayout = null;
        // If the child at the level's index is not an image sticker, the current sticker is used
        // when it is one. Either way, the new view is inserted at the index found by level.
        int index = findIndexByLevel(viewsBean.getLevel());
        Sticker child = (Sticker) getChildAt(index);
        if (child instanceof StickerImageLayout) {
            stickerImageLayout = (StickerImageLayout) child;
        } else {
            if (null != currentSticker && currentSticker instanceof StickerImageLayout) {
                stickerImageLayout = (StickerImageLayout) currentSticker;
            }
        }
        if (null == stickerImageLayout) {
            return;
        }
        // The old bitmap is kept for the REPLACE_IMAGE record, so undo can put the previous image
        // back.
        Bitmap cacheBitmap = stickerImageLayout.getBitmap();
        removeView(stickerImageLayout);
        StickerImageLayout newLayout = new StickerImageLayout(getContext());
        newLayout.setOnBorderListener(this);
        newLayout.setOnStickerEventListener(stickerEventListener);
        newLayout.loadContent(viewsBean, bitmap);
        newLayout.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
        newLayout.setSize(viewsBean.getWidth(), viewsBean.getHeight());
        addView(newLayout, index);
        levelManager.addIfAbsent(viewsBean);
        setCurrentSticker(newLayout, false);
        notifyStickerSelected(currentSticker);
        if (null != operationManager) {
            operationManager.pushUndo(new EditEvent(ActionType.REPLACE_IMAGE, stickerImageLayout.getConfig().clone(), cacheBitmap), true);
        }
    }

    /**
     * 根据记录重新添加贴纸
     *
     * @param event
     */
    public final void applyAddSticker(EditEvent event, boolean isUndo) {
        // Rebuilds the recorded sticker by type: 0 as text, 5 as image-text, anything else as
        // image. The insertion index is computed before the view is added, so it places the
        // sticker among its neighbours by level. The counter-record is DELETE_STICKER, which
        // removes it again.
        final Sticker sticker;
        if (event.viewBean.getType() == 0) {
            sticker = new StickerTextLayout(getContext());
            sticker.setOnBorderListener(this);
            sticker.setOnStickerEventListener(stickerEventListener);
            int index = findInsertIndexByLevel(event.viewBean.getLevel());
            ((StickerTextLayout) sticker).setConfig(event.viewBean);
            sticker.setCenter(event.viewBean.getCenter_x(), event.viewBean.getCenter_y());
            sticker.setSize(event.viewBean.getWidth(), event.viewBean.getHeight());
            addView(sticker, index);
            levelManager.addIfAbsent(event.viewBean);
            setCurrentSticker(sticker, false);
        } else if (event.viewBean.getType() == 5) {
            sticker = new StickerImgTextLayout(getContext());
            sticker.setOnBorderListener(this);
            sticker.setOnStickerEventListener(stickerEventListener);
            int index = findInsertIndexByLevel(event.viewBean.getLevel());
            ((StickerImgTextLayout) sticker).setConfigWithBitmap(event.viewBean, event.bitmap);
            sticker.setCenter(event.viewBean.getCenter_x(), event.viewBean.getCenter_y());
            sticker.setSize(event.viewBean.getWidth(), event.viewBean.getHeight());
            addView(sticker, index);
            setCurrentSticker(sticker, false);
            levelManager.addIfAbsent(event.viewBean);
        } else {
            sticker = new StickerImageLayout(getContext());
            sticker.setOnBorderListener(this);
            sticker.setOnStickerEventListener(stickerEventListener);
            int index = findInsertIndexByLevel(event.viewBean.getLevel());
            ((StickerImageLayout) sticker).loadContent(event.viewBean, event.bitmap);
            sticker.setCenter(event.viewBean.getCenter_x(), event.viewBean.getCenter_y());
            sticker.setSize(event.viewBean.getWidth(), event.viewBean.getHeight());
            addView(sticker, index);
            setCurrentSticker(sticker, false);
            levelManager.addIfAbsent(event.viewBean);
        }
        if (operationManager != null) {
            //使用clone生成一份快照给操作回调
            if (isUndo) {
                operationManager.pushRedo(new EditEvent(ActionType.DELETE_STICKER, event.viewBean.clone()));
            } else {
                operationManager.pushUndo(new EditEvent(ActionType.DELETE_STICKER, event.viewBean.clone()), false);
            }
        }
    }

    /**
     * 拖拽组合 选择区域
     *
     * @param rectF
     * @return
     */
    public boolean selectStickersInRect(RectF rectF) {
        // Region mode ends and the selection empties first, so a null or empty rect, or a rect
        // that contains no sticker centre, leaves nothing selected and region mode off. A sticker
        // counts only if its centre lies inside the rect.
        setRegion(false);
        selectedStickers.clear();
        List<Float> lefts;
        List<Float> tops;
        List<Float> rights;
        List<Float> bottoms;
        if (rectF == null || rectF.isEmpty()) {
            return false;
        }
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (!(v instanceof Sticker)) {
                    continue;
                }
                Sticker sticker = (Sticker) v;
                if (rectF.contains(sticker.centerX, sticker.centerY)) {
                    selectedStickers.add(sticker);
                }
            }
        }
        if (selectedStickers.size() <= 0) {
            return false;
        }
        // Region mode is set before setCurrentSticker(null), which does not touch the flag, and
        // before showBorderAt, which passes it to the border.
        setRegion(true);
        setCurrentSticker(null, false);
        lefts = new ArrayList<>();
        tops = new ArrayList<>();
        rights = new ArrayList<>();
        bottoms = new ArrayList<>();
        for (Sticker s : selectedStickers) {
            lefts.add(s.boundingRect.left);
            tops.add(s.boundingRect.top);
            rights.add(s.boundingRect.right);
            bottoms.add(s.boundingRect.bottom);
        }
        // The border wraps the union of the selected bounding rects. Rects (10,10,110,60) and
        // (80,40,200,140) give a 190 x 130 box centred at (105,75).
        float left = Collections.min(lefts);
        float top = Collections.min(tops);
        float right = Collections.max(rights);
        float bottom = Collections.max(bottoms);

        showBorderAt((int) (right - left), (int) (bottom - top), (left + right) / 2f, (top + bottom) / 2f, true);
        return true;
    }

    /**
     * 整个区域恢复
     *
     * @param event
     * @param isUndo 是否去重做池备份
     */
    public final void applyRegionSnapshot(EditEvent event, boolean isUndo) {
        ensureBorderView();
        if (null != stickerOperationListener) {
            stickerOperationListener.onPointsChanged(null, false);
        }

        // The state about to be overwritten (the current box and the configs of the current
        // selection) is recorded first, so the opposite stack can return to it.
        List<ConfigBean.ContentBean.ViewsBean> beans = new ArrayList<>();
        for (Sticker s : selectedStickers) {
            beans.add(s.getConfig().clone());
        }
        RegionBean cacheData = new RegionBean(borderView.viewWidth - borderPadding * 2, borderView.viewHeight - borderPadding * 2, borderView.centerX, borderView.centerY, beans);
        if (operationManager != null) {
            if (isUndo) {
                operationManager.pushRedo(new EditEvent(ActionType.REGION_SNAPSHOT, cacheData));
            } else {
                operationManager.pushUndo(new EditEvent(ActionType.REGION_SNAPSHOT, cacheData), false);
            }
        }
        RegionBean rb = event.region;
        //直接更正为上一次的数据
        if (regionMode) {
            showBorderAt(rb.width, rb.height, rb.centerX, rb.centerY, true);
        } else {
            hideBorder();
        }
        // While the recorded centres are applied, regionMode reads true, so any
        // onStickerTransformed call in that window returns early and does not move the border. The
        // flag is then restored directly, without setRegion, so the listener hears no change.
        boolean newGap = !regionMode;
        if (newGap) {
            regionMode = true;
        }
        for (ConfigBean.ContentBean.ViewsBean viewsBean : event.region.viewBeans) {
            Sticker sticker = findStickerById(viewsBean.getId());
            if (sticker != null) {
                sticker.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
                // setSize reuses the view's current layout size, so only positions come from the
                // record.
                LayoutParams layoutParams = (LayoutParams) sticker.getLayoutParams();
                sticker.setSize(layoutParams.width, layoutParams.height);
            }
        }
        if (newGap) {
            regionMode = false;
        }
    }


    /**
     * 删除区域记录中的贴纸
     *
     * @param event
     */
    public final void applyRemoveStickers(EditEvent event, boolean isUndo) {
        // Removes each recorded sticker by id and records RESTORE_STICKERS with cloned beans,
        // copied bitmaps and the same index map, so applyRestoreStickers can rebuild them. Region
        // mode ends whether or not the record had beans.
        if (null != stickerOperationListener) {
            stickerOperationListener.onPointsChanged(null, false);
        }
        Map<Long, Bitmap> bitmapMap = new HashMap<>();
        List<ConfigBean.ContentBean.ViewsBean> beans = new ArrayList<>();
        RegionBean rb = event.region;
        List<ConfigBean.ContentBean.ViewsBean> current = rb.viewBeans;
        if (null != current && current.size() > 0) {
            selectedStickers.clear();
            for (ConfigBean.ContentBean.ViewsBean viewsBean : rb.viewBeans) {
                beans.add(viewsBean.clone());
                Sticker sticker = findStickerById(viewsBean.getId());
                removeStickerQuietly(sticker);
            }
            Map<Long, Bitmap> bitmaps = rb.bitmapMap;
            for (Long id : bitmaps.keySet()) {
                // Bitmaps are copied with their own config. Null entries stay null.
                if (bitmaps.get(id) != null) {
                    bitmapMap.put(id, bitmaps.get(id).copy(bitmaps.get(id).getConfig(), true));
                } else {
                    bitmapMap.put(id, null);
                }
            }
        }
        setRegion(false);
        if (operationManager != null) {
            if (isUndo) {
                operationManager.pushRedo(new EditEvent(ActionType.RESTORE_STICKERS, new RegionBean(rb.width, rb.height, rb.centerX, rb.centerY, beans, bitmapMap, rb.indexMap)));
            } else {
                operationManager.pushUndo(new EditEvent(ActionType.RESTORE_STICKERS, new RegionBean(rb.width, rb.height, rb.centerX, rb.centerY, beans, bitmapMap, rb.indexMap)), false);
            }
        }
    }

    /**
     * 删除区域内的贴纸或当前贴纸
     *
     * @param isRegion true 删除区域内的贴纸
     */
    public final void applyRegionOrDelete(boolean isRegion) {
        // Region branch: the whole selection is captured (configs, child indices and bitmap
        // copies) and pushed as RESTORE_STICKERS before any view is removed, because the indices
        // must describe the layout before deletion. Single branch: the current sticker's config,
        // and its bitmap when present and not recycled, is pushed as ADD_STICKER, the listener
        // hears onDeleted, and the selection is cleared.
        ensureBorderView();
        if (isRegion) {
            Map<Long, Bitmap> bitmapMap = new HashMap<>();
            Map<Long, Integer> indexMap = new HashMap<>();
            List<ConfigBean.ContentBean.ViewsBean> beans = new ArrayList<>();
            for (Sticker sticker : selectedStickers) {
                // An image sticker is written into the record only when its bitmap is live. An
                // image-text sticker is always written, with a null bitmap entry when it has none.
                if (sticker instanceof StickerImageLayout) {//处理图片
                    if (sticker.getBitmap() == null || sticker.getBitmap().isRecycled()) {
                        continue;
                    }
                    bitmapMap.put(sticker.viewBeanId, sticker.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
                } else if (sticker instanceof StickerImgTextLayout) {//处理图文
                    if (sticker.getBitmap() != null && !sticker.getBitmap().isRecycled()) {
                        bitmapMap.put(sticker.viewBeanId, sticker.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
                    } else {
                        bitmapMap.put(sticker.viewBeanId, null);
                    }
                }
                beans.add(sticker.getConfig().clone());
                indexMap.put(sticker.viewBeanId, indexOfChild(sticker));
            }
            //记录操作前状态
            RegionBean backup = new RegionBean(borderView.viewWidth - borderPadding * 2, borderView.viewHeight - borderPadding * 2, borderView.centerX, borderView.centerY, beans, bitmapMap, indexMap);
            if (operationManager != null) {
                operationManager.pushUndo(new EditEvent(ActionType.RESTORE_STICKERS, backup), true);
            }
            for (Sticker sticker : selectedStickers) {
                removeStickerQuietly(sticker);
            }
            setRegion(false);
        } else {
            Sticker sticker = currentSticker;
            if (sticker != null) {
                if (operationManager != null) {
                    if (sticker instanceof StickerImageLayout || sticker instanceof StickerImgTextLayout) {
                        if (sticker.getBitmap() != null) {
                            if (!sticker.getBitmap().isRecycled()) {
                                Bitmap bitmap = currentSticker.getBitmap();
                                operationManager.pushUndo(new EditEvent(ActionType.ADD_STICKER, currentSticker.getConfig().clone(), bitmap), true);
                            }
                        }
                    } else if (sticker instanceof StickerTextLayout) {
                        operationManager.pushUndo(new EditEvent(ActionType.ADD_STICKER, currentSticker.getConfig().clone()), true);
                    }
                }
                if (null != stickerOperationListener) {
                    stickerOperationListener.onDeleted(currentSticker);
                }
                removeStickerQuietly(currentSticker);
                setCurrentSticker(null, false);
            }
        }
    }

    /**
     * 设置边框操作view
     *
     * @param view
     */
    public void setBorderView(BorderView view) {
        // This layout becomes the border's action listener, so the border's copy, flip, delete and
        // handle actions arrive at onCopy, onFlip, onDelete and onActionIconSelected. The border
        // starts hidden.
        this.borderView = view;
        view.setOnActionListener(this);
        this.borderView.setVisibility(GONE);
    }

    /**
     * 监听贴纸layout移动事件 计算左上角点和右下角点坐标
     *
     * @param listener 事件回调
     */
    public void setOnStickerOperationListener(StickerListener listener) {
        stickerOperationListener = listener;
    }

    /**
     * 绑定一个操作栈管理对象{@link EditHistory}
     *
     * @param manager do operation
     */
    public void setOperationManager(EditHistory manager) {
        // Registers this layout for the manager's undo and redo events, which arrive at
        // onOperation. Passing null turns recording off, since every push is guarded by a null
        // check.
        this.operationManager = manager;
        if (manager != null) {
            manager.setOnLayoutEventListener(this);
        }
    }

    /**
     * 设置区域移动
     *
     * @param region true 设置区域
     */
    public void setRegion(boolean region) {
        // The listener is told on every call, even when the mode does not change.
        regionMode = region;
        if (null != stickerOperationListener) {
            stickerOperationListener.onRegionModeChanged(region);
        }
    }

    /**
     * 贴纸加载完成时 设置监听
     *
     * @param loadListener callback
     */
    public void setOnLoadListener(OnCompleteListener2 loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 通知当前贴纸被点击了
     *
     * @param sticker current
     */
    public void notifyStickerSelected(Sticker sticker) {
        // Clears the lock flag as a side effect, but it does not redraw the border the way
        // setLocked(false) does.
        if (locked) {
            locked = false;
        }
        if (null != stickerOperationListener) {
            stickerOperationListener.onStickerSelected(sticker);
        }
    }

    /**
     * 锁定贴纸layout，让贴纸layout处于只读状态.
     *
     * @param locked true 停止编辑
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        //锁定时 隐藏边框
        if (locked) {
            hideBorder();
        } else {
            //关闭锁定时 重置边框
            if (currentSticker != null) {
                // Unlocking sets the current sticker again, which redraws its border and fires
                // onSelectionChanged(true).
                setCurrentSticker(currentSticker, false);
            }
        }
    }

    /**
     * 是否显示参考线
     */
    public void setShowReference(boolean showReference) {
        this.showReference = showReference;
    }

    /**
     * 绑定直接追加的贴纸
     *
     * @param sticker   loop
     * @param viewsBean bind
     */
    public void attachSticker(Sticker sticker, ConfigBean.ContentBean.ViewsBean viewsBean) {
        // Wires listeners and geometry only. No level is issued, levelManager is not told, nothing
        // is selected, no history is written, and the sticker is appended on top with default
        // layout params.
        sticker.setOnBorderListener(this);
        sticker.setOnStickerEventListener(stickerEventListener);
        sticker.setCenter(viewsBean.getCenter_x(), viewsBean.getCenter_y());
        sticker.setSize(viewsBean.getWidth(), viewsBean.getHeight());
        addView(sticker);
    }

    /**
     * An inner class, so it reads stickerOperationListener from the enclosing layout directly
     * while reaching currentSticker through the weak reference. Each message reports whichever
     * sticker is current when it is delivered, not when the tap happened.
     */
    @SuppressLint("HandlerLeak")
    public class StickerHandler extends Handler {

        /**
         * Lets a message delivered after the layout is gone find null and do nothing.
         */
        public WeakReference<StickerLayout> layoutRef;

        public StickerHandler(StickerLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_SINGLE_TAP:
                    if (layoutRef.get() != null && null != stickerOperationListener
                            && layoutRef.get().currentSticker != null) {
                        stickerOperationListener.onStickerSelected(layoutRef.get().currentSticker);
                    }
                    break;

                case MSG_DOUBLE_TAP:
                    if (layoutRef.get() != null && null != stickerOperationListener
                            && layoutRef.get().currentSticker != null) {
                        stickerOperationListener.onDoubleTapped(layoutRef.get().currentSticker);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
