/*
 * Builds a bottom drawing-tool panel that slides between hidden, half and full heights and reports
 * each brush setting change through OnBrushStyleListener. initView inflates the layout and wires
 * the brush/eraser switch, the four-item style bar, the color palette with its alpha bar, three
 * size bars and the straight/curve popup. setBrushType then decides which bar items and which size
 * bar apply to the current BrushType. The fields selected, minProgress, isEaser and showType are
 * shared state read across these handlers. The show and hide methods animate this view's bottom
 * margin through ViewObj; heights are measured in showAll or showHalf and reused by allToHalf and
 * hide.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.BrushType;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;
import com.valmevik.module_main.ui.adapter.ColorAdapter;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.ColorListLoader;
import seekbar.EmptySeekBarListener;

/**
 * Panel state lives in showType: 0 hidden, 1 half with only the top row showing, 2 full. The size
 * item's handler treats -1 the same as 0.
 */
public class BrushNewStyleLayout extends AbsLayout implements View.OnClickListener{
    private FrameLayout layout;
    private LinearLayout topLayout;
    /**
     * Index of the highlighted palette color in colorAdapter's data, or -1 while the custom color
     * from mPickerColor is in use. It starts at 0, so the first palette color is selected at init.
     */
    private int selected = 0;

    /**
     * 画笔工具栏
     */
    private BrushStyleBar mStyleBar;
    /**
     * Content icons for the four style-bar items in order: choose brush, color, line style, size.
     * initBar indexes it 0 to 3.
     */
    private int[] barIcons = new int[]{
            R.drawable.brush_selected,
            R.drawable.brush_color_selector,
            R.drawable.brush_curve_selector,
            R.drawable.brush_size_bg};
    /**
     * Side length in dp of the size item's centered image.
     */
    private int barSizes = 16;

    /**
     * 设置画笔粗细
     */
    private LinearLayout llSize;
    private FrameLayout sizeLayout;
    private TextView tvBrushType;
    private SeekBar mLineSeekBar, mImageSeekBar, mEraserSeekBar;
    private TextView tvSizePercent;

    /**
     * 颜色选择
     */
    private SeekBar mAlphaSeekBar;
    /**
     * Left margin of tvAlphaPercent as read from the inflated layout. The label's position along
     * the alpha bar is this value plus an offset proportional to progress.
     */
    private int alphaStartLeft;
    private FrameLayout alphaLayout;
    private TextView tvAlphaPercent;
    private ColorPicker mPickerColor;
    private RecyclerView mRecyclerView;
    private ColorAdapter colorAdapter;

    /**
     * 画笔曲线选择
     */
    private SingleChoiceLayout lineStyleLayout;
    private int[] lineStyles = new int[]{
            R.drawable.brush_straight_selector,
            R.drawable.brush_curve_selector
    };

    /**
     * 百分比标签位置
     */
    private ViewObj alphaViewObj, sizeViewObj;

    /**
     * 橡皮工具
     */
    private SingleChoiceLayout mEraserLayout;
    private int[] erasers = new int[] {
            R.drawable.brush_action_selector,
            R.drawable.brush_eraser_selector
    };
    /**
     * True while the eraser is chosen in mEraserLayout. It decides whether opening the size item
     * shows the eraser bar or the brush bar picked by changeSize; setBrushType clears it.
     */
    private boolean isEaser = false;
    /**
     * Last brush type passed to setBrushType. It is restored when the switch returns to the brush
     * and by redoLayout.
     */
    private BrushType mBrushPen;
    private int sizeStartLeft;
    /**
     * Width in dp taken off sizeLayout's width to get the distance the size label may travel, so
     * at max progress the label stops that far short of the right edge.
     */
    private final int sizeDiff = 27;
    /**
     * Value added to size-bar progress to get the percent shown and reported: 10 for line-like
     * brushes, 40 for image-like brushes and the eraser. Example: progress 90 with minProgress 10
     * gives 100% and onBrushSize(1.0).
     */
    private int minProgress;

    /**
     * 画笔样式监听器
     */
    private OnBrushStyleListener styleListener;



    public BrushNewStyleLayout(@NonNull Context context) {
        this(context, null);
    }

    public BrushNewStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushNewStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The handlers set in initEraser and initBar read llSize, the size bars and lineStyleLayout,
     * which initSize and initCurve find later. Those handlers therefore must not fire while
     * initView is still running.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.brush_new_style_layout, this);
        findViewById(R.id.brushLayout).setOnClickListener(this);
        layout = findViewById(R.id.layout);
        topLayout = findViewById(R.id.topLayout);
        findViewById(R.id.ivClose).setOnClickListener(this);
        initEraser();
        initBar();
        initColor();
        initSize();
        initCurve();
    }

    /**
     * 初始化橡皮工具
     */
    private void initEraser() {
        mEraserLayout = findViewById(R.id.mEraserLayout);
        List<View> views = new ArrayList<>();
        // Builds two items, each a 24x22 dp icon centered in its frame: index 0 is the brush
        // action, index 1 is the eraser.
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.brush_size_item, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(24), dp2px(22));
            params.gravity = Gravity.CENTER;
            ImageView ivBrush = view.findViewById(R.id.ivBrush);
            ivBrush.setImageResource(erasers[i]);
            ivBrush.setLayoutParams(params);
            views.add(view);
        }
        // Height -1 is MATCH_PARENT. With weight 1 the two items split the row's remaining width
        // equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        mEraserLayout.addChildLayout(views, params, 0);
        // Starts on the brush item without firing the handler below, so no onBrush callback is
        // sent during construction.
        mEraserLayout.selectedItemNoListener(0);
        mEraserLayout.setOnSelectedChangeStateListener((itemView, position) -> {
            // Position 0 returns to the brush. The size row is hidden, and setBrushType reapplies
            // the stored brush's bar items and minProgress before onBrush(false) is sent.
            if (position == 0) {
                llSize.setVisibility(INVISIBLE);
                setBrushType(mBrushPen);
                if (styleListener != null) {
                    styleListener.onBrush(false);
                }
            } else {
                // Eraser mode: only the size item stays visible and is preselected, the eraser bar
                // replaces the brush bars, and the label is placed from the eraser bar's progress
                // with minProgress 40. Example: progress 60 shows 100%.
                isEaser = true;
                tvBrushType.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_eraser_size));
                minProgress = 40;
                mStyleBar.setItemVisibility(R.id.brush_choose, INVISIBLE);
                mStyleBar.setItemVisibility(R.id.brush_color, INVISIBLE);
                mStyleBar.setItemVisibility(R.id.brush_line, INVISIBLE);
                mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
                mLineSeekBar.setVisibility(GONE);
                mImageSeekBar.setVisibility(GONE);
                mEraserSeekBar.setVisibility(VISIBLE);
                mStyleBar.clearSelected();
                mStyleBar.setSelect(mStyleBar.findBarById(R.id.brush_size));
                int progress = mEraserSeekBar.getProgress();
                tvSizePercent.setText(String.format("%s%s", minProgress + progress, "%"));
                sizeViewObj.setMarginLeft(sizeStartLeft + progress * (sizeLayout.getWidth() - dp2px(sizeDiff)) / mEraserSeekBar.getMax());
                lineStyleLayout.setVisibility(INVISIBLE);
                // A full panel drops to half height, because the color item it was showing is
                // hidden in eraser mode.
                if (showType == 2) {
                    allToHalf();
                }
                if (styleListener != null) {
                    styleListener.onBrush(true);
                }
            }
        });
    }

    /**
     * 初始化画笔工具类型选择
     */
    private void initBar() {
        mStyleBar = findViewById(R.id.mStyleBar);
        List<BrushStyleBarItem> items = new ArrayList<>();
        // Creates four items matching barIcons, each with its own content size. The last one, the
        // size item, also gets a centered image of barSizes dp.
        for (int i = 0; i < 4; i++) {
            BrushStyleBarItem item = new BrushStyleBarItem(getContext());
            item.setContentImageResId(barIcons[i]);
            if (i == 0) {
                item.setContentParam(dp2px(21), dp2px(18));
            } else if (i == 1) {
                item.setContentParam(dp2px(24), dp2px(20));
            } else if (i == 2) {
                item.setContentParam(dp2px(17), dp2px(17));
            } else if (i == 3) {
                item.setContentParam(dp2px(26), dp2px(26));
                item.setCenterImageResId(R.drawable.brush_size_selector);
                item.setCenterParam(dp2px(barSizes), dp2px(barSizes));
            }
            items.add(item);
        }
        mStyleBar.addBarItem(items);
        // The branches read item.isSelected() to tell opening an item's section from closing it.
        mStyleBar.setOnBarSelectedListener((item, position) -> {
            // Size item: closes the line-style popup, then shows the size row and the bar that
            // fits the current mode.
            if (item.getId() == R.id.brush_size) {
                lineStyleLayout.setVisibility(INVISIBLE);
                if (item.isSelected()) {
                    llSize.setVisibility(VISIBLE);
                    if (!isEaser) {
                        // For the eraser, only the eraser bar is shown, so changeSize is skipped
                        // to keep the brush bars hidden.
                        changeSize();
                    } else {
                        mEraserSeekBar.setVisibility(VISIBLE);
                    }
                    // From hidden (0 or -1) the panel slides up to half, and from full it drops to
                    // half. At half it stays where it is.
                    if (showType == 0 || showType == -1) {
                        showHalf();
                    } else if (showType == 2) {
                        allToHalf();
                    }
                } else {
                    llSize.setVisibility(INVISIBLE);
                }
            } else if (item.getId() == R.id.brush_line) {
                hideSize();
                if (item.isSelected()) {
                    if (showType == 2) {
                        allToHalf();
                    }
                    // Centers the popup under the tapped item: leftMargin = the item's screen x +
                    // half its width - half the popup's width. Example: an item at x 200 and 80
                    // wide with a 120-wide popup gives 200 + 40 - 60 = 180. This needs a fixed
                    // width in the popup's layout params and a parent whose left edge sits at the
                    // screen's left, since x is a screen coordinate.
                    int[] xy = new int[2];
                    item.getLocationOnScreen(xy);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineStyleLayout.getLayoutParams();
                    params.leftMargin = xy[0] + item.getWidth() / 2 - params.width / 2;
                    lineStyleLayout.setLayoutParams(params);
                    lineStyleLayout.setVisibility(VISIBLE);
                } else {
                    lineStyleLayout.setVisibility(INVISIBLE);
                }
            } else if (item.getId() == R.id.brush_color) {
                lineStyleLayout.setVisibility(INVISIBLE);
                hideSize();
                if (item.isSelected()) {
                    showAll();
                } else {
                    allToHalf();
                }
            } else if (item.getId() == R.id.brush_choose){
                if (item.getId() == R.id.brush_choose && styleListener != null) {
                    styleListener.onChooseBrush();
                }
            }
        });
    }

    /**
     * Wires the alpha bar with its floating percent label and fills the palette from
     * ColorListLoader. It keeps selected and mPickerColor in step: a palette pick sets selected to
     * its index and unchecks the picker, while a picker pick sets selected to -1.
     */
    private void initColor() {
        mAlphaSeekBar = findViewById(R.id.mAlphaSeekBar);
        tvAlphaPercent = findViewById(R.id.tvAlphaPercent);
        alphaLayout = findViewById(R.id.alphaLayout);
        findViewById(R.id.ivPickerColor).setOnClickListener(this);
        mPickerColor = findViewById(R.id.mPickerColor);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        // The label's start margin and a ViewObj over its layout params are captured once. Later
        // moves set the margin from this fixed start.
        alphaStartLeft = ((MarginLayoutParams)tvAlphaPercent.getLayoutParams()).leftMargin;
        alphaViewObj = new ViewObj(tvAlphaPercent, (MarginLayoutParams) tvAlphaPercent.getLayoutParams());
        mAlphaSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The alpha percent is progress + 10, so progress 0 shows 10% and progress 90
                // shows 100%, and onAlpha gets the same value over 100. There is no visibility
                // guard here, so setProgress from reset also reports onAlpha whenever the value
                // changes.
                tvAlphaPercent.setText(String.format("%s%s", progress + 10, "%"));
                // The label offset is progress times the travel width (alphaLayout width minus 26
                // dp) divided by the bar's max, using integer division. Example: with a 200 px
                // travel, progress 45 of max 90 moves the label 100 px.
                alphaViewObj.setMarginLeft(alphaStartLeft + progress * (alphaLayout.getWidth() - dp2px(26)) / seekBar.getMax());
                if (styleListener != null) {
                    styleListener.onAlpha((progress + 10) * 1f / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The label shows only while dragging and hides on release. The current value is
                // also reported at touch start.
                tvAlphaPercent.setVisibility(VISIBLE);
                if (styleListener != null) {
                    styleListener.onAlpha((seekBar.getProgress() + 10) * 1f / 100);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvAlphaPercent.setVisibility(GONE);
            }
        });

        // Each palette entry starts unselected and the one at selected (0) is marked afterwards,
        // so the color list must not be empty or get(0) throws.
        List<String> colors = ColorListLoader.getInstance().getColors();
        List<ColorBean> colorBeans = new ArrayList<>();
        for (String color : colors) {
            colorBeans.add(new ColorBean(color, false));
        }

        colorAdapter = new ColorAdapter();
        colorAdapter.setDiffCallback(new ColorAdapter.DiffCallback());
        mRecyclerView.setAdapter(colorAdapter);

        colorBeans.get(selected).setSelected(true);
        mPickerColor.setColor("");
        colorAdapter.setList(colorBeans);

        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap is throttled and plays a click sound. A tap on the color that is
                // already selected does nothing more.
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (selected != position) {
                    // When the picker color was active (selected == -1) there is no palette row to
                    // clear. Only the old and new rows are updated, through notifyItemChanged with
                    // payload 107.
                    if (selected != -1) {
                        ColorBean item = colorAdapter.getData().get(selected);
                        item.setSelected(false);
                        colorAdapter.notifyItemChanged(selected, 107);
                    }
                    ColorBean item = colorAdapter.getData().get(position);
                    item.setSelected(true);
                    colorAdapter.notifyItemChanged(position, 107);
                    // The listener gets the new color before selected is updated. The picker is
                    // then unchecked, since a palette color is now in use.
                    if (styleListener != null) {
                        styleListener.onColor(item.getColor());
                    }
                    selected = position;
                    mPickerColor.setChecked(false);
                }
            }
        });

        mPickerColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the picker's color only happens from a palette selection and when
                // mPickerColor.isPicker() is true. The palette row is then cleared, selected
                // becomes -1, and onColor receives the picker's color.
                if (selected != -1 && mPickerColor.isPicker()) {
                    ClickUtils.throttleClick(v);
                    SoundEffects.getInstance().playClick();
                    ColorBean item = colorAdapter.getData().get(selected);
                    item.setSelected(false);
                    colorAdapter.notifyItemChanged(selected, 107);
                    selected = -1;
                    mPickerColor.setChecked(true);
                    if (styleListener != null) {
                        styleListener.onColor(mPickerColor.getColor());
                    }
                }
            }
        });
    }

    /**
     * Finds the size row and its three bars, of which only one is visible at a time. minProgress,
     * shared by all three bars, is set by setBrushType or by the eraser switch.
     */
    private void initSize() {
        llSize = findViewById(R.id.llSize);
        sizeLayout = findViewById(R.id.sizeLayout);
        tvBrushType = findViewById(R.id.tvBrushType);
        mLineSeekBar = findViewById(R.id.mLineSeekBar);
        mImageSeekBar = findViewById(R.id.mImageSeekBar);
        mEraserSeekBar = findViewById(R.id.mEraserSeekBar);
        mLineSeekBar = findViewById(R.id.mLineSeekBar);

        tvSizePercent = findViewById(R.id.tvSizePercent);
        // As with the alpha label, tvSizePercent's start margin is captured once and ViewObj moves
        // the label. All three size bars use this same label.
        sizeStartLeft = ((MarginLayoutParams) tvSizePercent.getLayoutParams()).leftMargin;
        sizeViewObj = new ViewObj(tvSizePercent, (MarginLayoutParams) tvSizePercent.getLayoutParams());

        mLineSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips events from a hidden bar. reset calls setProgress on every bar, and
                // without this check a hidden bar would move the shared label and report a size
                // for a mode that is not in use.
                if (mLineSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                // The shown percent is progress + minProgress: progress 30 with minProgress 40
                // shows 70% and reports 0.7. The label moves by the travel width (sizeLayout width
                // minus sizeDiff dp) times progress over max. sizeLayout must already be laid out,
                // because getWidth returns 0 before that.
                tvSizePercent.setText(String.format("%s%s", progress + minProgress, "%"));
                sizeViewObj.setMarginLeft(sizeStartLeft + (sizeLayout.getWidth() - dp2px(sizeDiff)) * progress / seekBar.getMax());
                float percent = (progress + minProgress) * 1f / 100;
                if (styleListener != null) {
                    styleListener.onBrushSize(percent);
                    // onChangeBrushSize(true) is sent on each change and at touch start.
                    // onStopTrackingTouch sends false so the receiver knows the drag has ended.
                    styleListener.onChangeBrushSize(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mLineSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                tvSizePercent.setVisibility(VISIBLE);
                float percent = (seekBar.getProgress() + minProgress) * 1f / 100;
                if (styleListener != null) {
                    styleListener.onBrushSize(percent);
                    styleListener.onChangeBrushSize(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLineSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                tvSizePercent.setVisibility(GONE);
                if (styleListener != null) {
                    styleListener.onChangeBrushSize(false);
                }
            }
        });
        // Same handling as the line bar, for the bar used by image-like brushes.
        mImageSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mImageSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                tvSizePercent.setText(String.format("%s%s", progress + minProgress, "%"));
                sizeViewObj.setMarginLeft(sizeStartLeft + (sizeLayout.getWidth() - dp2px(sizeDiff)) * progress / seekBar.getMax());
                float percent = (progress + minProgress) * 1f / 100;
                if (styleListener != null) {
                    styleListener.onBrushSize(percent);
                    styleListener.onChangeBrushSize(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mImageSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                tvSizePercent.setVisibility(VISIBLE);
                float percent = (seekBar.getProgress() + minProgress) * 1f / 100;
                if (styleListener != null) {
                    styleListener.onBrushSize(percent);
                    styleListener.onChangeBrushSize(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mImageSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                tvSizePercent.setVisibility(GONE);
                if (styleListener != null) {
                    styleListener.onChangeBrushSize(false);
                }
            }
        });
        // Same handling again for the eraser's bar, which is visible only in eraser mode.
        mEraserSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mEraserSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                tvSizePercent.setText(String.format("%s%s", progress + minProgress, "%"));
                sizeViewObj.setMarginLeft(sizeStartLeft + (sizeLayout.getWidth() - dp2px(sizeDiff)) * progress / seekBar.getMax());
                float percent = (progress + minProgress) * 1f / 100;
                if (styleListener != null) {
                    styleListener.onBrushSize(percent);
                    styleListener.onChangeBrushSize(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mEraserSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                tvSizePercent.setVisibility(VISIBLE);
                float percent = (seekBar.getProgress() + minProgress) * 1f / 100;
                if (styleListener != null) {
                    styleListener.onBrushSize(percent);
                    styleListener.onChangeBrushSize(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mEraserSeekBar.getVisibility() != VISIBLE) {
                    return;
                }
                tvSizePercent.setVisibility(GONE);
                if (styleListener != null) {
                    styleListener.onChangeBrushSize(false);
                }
            }
        });
    }

    /**
     * Fills the straight/curve popup with two 17 dp icons: index 0 is straight, index 1 is curve.
     */
    private void initCurve() {
        lineStyleLayout = findViewById(R.id.lineStyleLayout);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.brush_size_item, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(17), dp2px(17));
            params.gravity = Gravity.CENTER;
            ImageView ivBrush = view.findViewById(R.id.ivBrush);
            ivBrush.setImageResource(lineStyles[i]);
            ivBrush.setLayoutParams(params);
            views.add(view);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        lineStyleLayout.addChildLayout(views, params, 0);
        // On a pick, the line item's icon changes to the chosen style and performClick passes a
        // tap to the line item. onBrushStyle gets true for straight (position 0).
        lineStyleLayout.setOnSelectedChangeStateListener((itemView, position) -> {
            mStyleBar.findBarById(R.id.brush_line).setContentImageResId(lineStyles[position]);
            mStyleBar.findBarById(R.id.brush_line).performClick();
            if (styleListener != null) {
                styleListener.onBrushStyle(position == 0);
            }
        });
    }

    /**
     * Shows mLineSeekBar for LINE, FLUORESCENT and STROKE, and mImageSeekBar for IMAGE, TAPE and
     * IMAGE_COLOR, hiding the other two. For any other type, or null, no visibility changes.
     */
    private void changeSize() {
        if (mBrushPen == BrushType.LINE || mBrushPen == BrushType.FLUORESCENT || mBrushPen == BrushType.STROKE) {
            mLineSeekBar.setVisibility(VISIBLE);
            mImageSeekBar.setVisibility(GONE);
            mEraserSeekBar.setVisibility(GONE);
        } else if (mBrushPen == BrushType.IMAGE || mBrushPen == BrushType.TAPE || mBrushPen == BrushType.IMAGE_COLOR) {
            mLineSeekBar.setVisibility(GONE);
            mImageSeekBar.setVisibility(VISIBLE);
            mEraserSeekBar.setVisibility(GONE);
        }
    }

    /**
     * 切换画笔类型
     */
    public void setBrushType(BrushType mBrushPen) {
        // Stores the brush, leaves eraser mode, resets the size title and clears the bar
        // selection. Each branch then sets which bar items show, which one is preselected,
        // minProgress, and the size label from the matching bar's progress. LINE and IMAGE_COLOR
        // show the color item and preselect it; the other types hide it and preselect the size
        // item, and TAPE also hides the line item.
        this.mBrushPen = mBrushPen;
        isEaser = false;
        tvBrushType.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_brush_size));
        mStyleBar.clearSelected();
        if (mBrushPen == BrushType.LINE) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
            mStyleBar.setSelect(mStyleBar.findBarById(R.id.brush_color));
            // minProgress is set before the label text so the percent uses this type's offset.
            // Example: line progress 90 shows 100%.
            minProgress = 10;
            int progress = mLineSeekBar.getProgress();
            tvSizePercent.setText(String.format("%s%s", minProgress + progress, "%"));
            sizeViewObj.setMarginLeft(sizeStartLeft + progress * (sizeLayout.getWidth() - dp2px(sizeDiff)) / mLineSeekBar.getMax());
        } else if (mBrushPen == BrushType.IMAGE) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, INVISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
            mStyleBar.setSelect(mStyleBar.findBarById(R.id.brush_size));
            // Image-like brushes start at 40%: progress 0 shows 40% and progress 60 shows 100%.
            minProgress = 40;
            int progress = mImageSeekBar.getProgress();
            tvSizePercent.setText(String.format("%s%s", minProgress + progress, "%"));
            sizeViewObj.setMarginLeft(sizeStartLeft + progress * (sizeLayout.getWidth() - dp2px(sizeDiff)) / mImageSeekBar.getMax());
        } else if (mBrushPen == BrushType.TAPE) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, INVISIBLE);
            // TAPE hides the line-style item as well as the color item.
            mStyleBar.setItemVisibility(R.id.brush_line, INVISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
            mStyleBar.setSelect(mStyleBar.findBarById(R.id.brush_size));
            minProgress = 40;
            int progress = mImageSeekBar.getProgress();
            tvSizePercent.setText(String.format("%s%s", minProgress + progress, "%"));
            sizeViewObj.setMarginLeft(sizeStartLeft + progress * (sizeLayout.getWidth() - dp2px(sizeDiff)) / mImageSeekBar.getMax());
        } else if (mBrushPen == BrushType.IMAGE_COLOR) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
            mStyleBar.setSelect(mStyleBar.findBarById(R.id.brush_color));
            minProgress = 40;
            int progress = mImageSeekBar.getProgress();
            tvSizePercent.setText(String.format("%s%s", minProgress + progress, "%"));
            sizeViewObj.setMarginLeft(sizeStartLeft + progress * (sizeLayout.getWidth() - dp2px(sizeDiff)) / mImageSeekBar.getMax());
        } else if (mBrushPen == BrushType.FLUORESCENT) {
            // FLUORESCENT and STROKE share LINE's size setup through mLineSeekBar and minProgress
            // 10, but hide the color item and preselect the size item.
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, INVISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
            mStyleBar.setSelect(mStyleBar.findBarById(R.id.brush_size));
            minProgress = 10;
            int progress = mLineSeekBar.getProgress();
            tvSizePercent.setText(String.format("%s%s", minProgress + progress, "%"));
            sizeViewObj.setMarginLeft(sizeStartLeft + progress * (sizeLayout.getWidth() - dp2px(sizeDiff)) / mLineSeekBar.getMax());
        } else if (mBrushPen == BrushType.STROKE) {
            mStyleBar.setItemVisibility(R.id.brush_choose, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_color, INVISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_line, View.VISIBLE);
            mStyleBar.setItemVisibility(R.id.brush_size, View.VISIBLE);
            mStyleBar.setSelect(mStyleBar.findBarById(R.id.brush_size));
            minProgress = 10;
            int progress = mLineSeekBar.getProgress();
            tvSizePercent.setText(String.format("%s%s", minProgress + progress, "%"));
            sizeViewObj.setMarginLeft(sizeStartLeft + progress * (sizeLayout.getWidth() - dp2px(sizeDiff)) / mLineSeekBar.getMax());
        }
    }

    /**
     * Restores defaults without animating: the brush on the switch, the alpha and line bars at 90,
     * and the image and eraser bars at 60, each of which shows 100% with its offset. It also
     * scrolls the list to the top and clears the bar selection. Palette rows are rebuilt only when
     * another color or the picker was in use.
     */
    public void reset() {
        mEraserLayout.selectedItemNoListener(0);
        mAlphaSeekBar.setProgress(90);
        mLineSeekBar.setProgress(90);
        mImageSeekBar.setProgress(60);
        mEraserSeekBar.setProgress(60);
        mRecyclerView.scrollToPosition(0);
        mStyleBar.clearSelected();
        // showType is set directly with no movement, so callers that also need the panel moved
        // must animate it themselves, as onClick does with hide.
        showType = 0;
        if (selected != 0) {
            // When the picker was in use (selected -1) there is no old row to clear.
            // notifyDataSetChanged then redraws all rows at once.
            if (selected != -1) {
                colorAdapter.getData().get(selected).setSelected(false);
            }
            selected = 0;
            mPickerColor.setChecked(false);
            colorAdapter.getData().get(selected).setSelected(true);
            colorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Syncs the line item's icon and the popup's choice with a curve setting from outside.
     * selectedItemNoListener keeps onBrushStyle from firing back.
     */
    public void setCurve(boolean isCurve) {
        if (isCurve) {
            mStyleBar.findBarById(R.id.brush_line).setContentImageResId(lineStyles[1]);
            lineStyleLayout.selectedItemNoListener(1);
        } else {
            mStyleBar.findBarById(R.id.brush_line).setContentImageResId(lineStyles[0]);
            lineStyleLayout.selectedItemNoListener(0);
        }
    }

    public void changeColor(String color) {
        selected = -1;
        // Marks every palette row equal to the given color and clears the rest, so selected ends
        // as the last matching index. If nothing matches, the picker takes the color and is
        // checked, with selected left at -1.
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            ColorBean item = colorAdapter.getData().get(i);
            if (item.getColor().equals(color)) {
                selected = i;
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        // A full rebind is used here because any number of rows may have changed.
        colorAdapter.notifyDataSetChanged();
        if (selected != -1) {
            mPickerColor.setColor("");
            mRecyclerView.scrollToPosition(selected);
        } else {
            mPickerColor.setColor(color);
            mPickerColor.setChecked(true);
        }
        // onColor is sent whenever a listener is set, even when the color was already current.
        if (styleListener != null) {
            styleListener.onColor(color);
        }
    }

    /**
     * Collapses the size row and all three bars, leaving no size bar to receive events.
     */
    private void hideSize() {
        llSize.setVisibility(INVISIBLE);
        mLineSeekBar.setVisibility(GONE);
        mImageSeekBar.setVisibility(GONE);
        mEraserSeekBar.setVisibility(GONE);
    }

    /**
     * Reapplies setBrushType for the stored brush, restoring its bar items, minProgress and label;
     * this also clears isEaser.
     */
    public void redoLayout() {
        setBrushType(mBrushPen);
    }


    @Override
    public void showAll() {
        // Measures on each call: allHeight is layout's height minus its top padding, and
        // halfHeight is the top row's height.
        allHeight = layout.getHeight() - layout.getPaddingTop();
        halfHeight = topLayout.getHeight();
        halfTime = 100;
        // A fresh ViewObj over this view's margin params is the animation target; ObjectAnimator
        // calls its marginBottom setter.
        mViewObj = new ViewObj(this, (MarginLayoutParams)this.getLayoutParams());
        showType = 2;
        if (stateListener != null) {
            stateListener.onChangeState(this, 2);
        }
        animatorSet = new AnimatorSet();
        // Over 100 ms the bottom margin goes from the half position (-allHeight + halfHeight) to
        // 0. Example: allHeight 600 and halfHeight 150 animate from -450 to 0.
        ObjectAnimator animator = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), -allHeight + halfHeight, 0);
        animatorSet.play(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void showHalf() {
        allHeight = layout.getHeight() - layout.getPaddingTop();
        halfHeight = topLayout.getHeight();
        halfTime = 100;
        mViewObj = new ViewObj(this, (MarginLayoutParams)this.getLayoutParams());
        showType = 1;
        if (stateListener != null) {
            stateListener.onChangeState(this, 1);
        }
        animatorSet = new AnimatorSet();
        // Animates from fully hidden (-allHeight) up to half (-allHeight + halfHeight), for
        // example from -600 to -450.
        ObjectAnimator animator = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), -allHeight, -allHeight + halfHeight);
        animatorSet.play(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void allToHalf() {
        // Does not measure anything; it reuses allHeight and halfHeight from the last showAll or
        // showHalf, so one of them must have run first. The margin goes from 0 back to the half
        // position.
        halfTime = 100;
        mViewObj = new ViewObj(this, (MarginLayoutParams)this.getLayoutParams());
        showType = 1;
        if (stateListener != null) {
            stateListener.onChangeState(this, 1);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(), 0, -allHeight + halfHeight);
        animatorSet.play(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    @Override
    public void hide() {
        halfTime = 50;
        mViewObj = new ViewObj(this, (MarginLayoutParams)this.getLayoutParams());
        // showType is read before it is reset to 0 so the 50 ms animation starts from full (0)
        // when it was 2, and from the half position otherwise, ending at -allHeight.
        boolean isAll = showType == 2;
        showType = 0;
        if (stateListener != null) {
            stateListener.onChangeState(this, 0);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofObject(mViewObj, "marginBottom", new IntEvaluator(),
                isAll ? 0 : (-allHeight + halfHeight), -allHeight);
        animatorSet.play(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
        // After the slide starts, the popup, the size row and the bar selection are closed as
        // well.
        lineStyleLayout.setVisibility(INVISIBLE);
        hideSize();
        mStyleBar.clearSelected();
    }

    @Override
    public void onClick(View v) {
        // Close button: a full panel steps down to half; otherwise the panel hides, resets and
        // sends onSave. Taps on brushLayout, also routed here, match neither branch and do
        // nothing.
        if (v.getId() == R.id.ivClose) {
            if (showType == 2) {
                allToHalf();
                mStyleBar.clearSelected();
            } else {
                hide();
                reset();
                if (styleListener != null) {
                    styleListener.onSave();
                }
            }
        } else if (v.getId() == R.id.ivPickerColor) {
            if (styleListener != null) {
                // Sends the color currently in use: the picker's own color when selected is -1,
                // otherwise the palette entry at selected.
                String currentColor;
                if (selected == -1) {
                    currentColor = mPickerColor.getColor();
                } else {
                    currentColor = colorAdapter.getData().get(selected).getColor();
                }
                styleListener.onColorPicker(currentColor);
            }
        }
    }

    public void setOnBrushStyleListener(OnBrushStyleListener styleListener) {
        this.styleListener = styleListener;
    }

    /**
     * Callbacks to the host that owns the drawing. All percents are fractions over 100.
     */
    public interface OnBrushStyleListener {
        /**
         * True after switching to the eraser, false on returning to the brush.
         */
        void onBrush(boolean isEraser);
        /**
         * Receives (progress + 10) / 100, ranging from 0.1 upward.
         */
        void onAlpha(float percent);
        /**
         * Receives (progress + minProgress) / 100 from the visible size bar.
         */
        void onBrushSize(float percent);
        /**
         * True during a size drag and on each change, false on release.
         */
        void onChangeBrushSize(boolean isChanger);
        /**
         * True when the straight style (index 0) is picked.
         */
        void onBrushStyle(boolean isStraight);
        void onColor(String color);
        /**
         * Receives the color in use when the picker icon is tapped.
         */
        void onColorPicker(String color);
        /**
         * Sent after closing from the half or hidden state, once the panel has hidden and reset.
         */
        void onSave();
        void onChooseBrush();
    }

}
