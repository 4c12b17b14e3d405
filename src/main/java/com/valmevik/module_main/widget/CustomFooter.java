/*
 * Concrete footer that inflates custom_footer into itself and binds the view fields that
 * BaseFooter relies on. The layout must contain the ids loading, loadLayout, noMoreLayout, tvHint,
 * tvBottom, leftLine and rightLine. The loading image starts hidden until a load begins.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

public class CustomFooter extends BaseFooter {
    @Override
    public int getLayoutId() {
        return R.layout.custom_footer;
    }

    public CustomFooter(@NonNull Context context) {
        this(context, null);
    }

    public CustomFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, getLayoutId(), this);
        this.loadingImage = (ImageView) findViewById(R.id.loading);
        this.loadLayout = (LinearLayout) findViewById(R.id.loadLayout);
        this.noMoreLayout = (LinearLayout) findViewById(R.id.noMoreLayout);
        this.hintText = (TextView) findViewById(R.id.tvHint);
        this.bottomText = (TextView) findViewById(R.id.tvBottom);
        this.leftLine = findViewById(R.id.leftLine);
        this.rightLine = findViewById(R.id.rightLine);
        // A null interpolator gives linear timing, so the long rotation from onStartAnimator turns
        // at a constant speed.
        loadingImage.animate().setInterpolator(null);
        // In the layout editor the loading text is shown, so previews display the active state.
        hintText.setText(isInEditMode() ? loadingText : pullUpText);
        loadingImage.setVisibility(GONE);
    }
}
