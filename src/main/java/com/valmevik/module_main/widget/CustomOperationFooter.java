/*
 * Footer variant whose bottom line shows one of two things. Normally it shows the standard
 * end-of-list text between two divider lines. When some liked items have become invalid, it shows
 * a full-width grey message whose closing tap-to-clear phrase is clickable and tinted. A tap on
 * that phrase is forwarded to the optional OnTextClickListener set by the host.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevik.module_main.R;

import app.util2.ResourceUtils;

public class CustomOperationFooter extends CustomFooter {
    public OnTextClickListener clickListener;

    public CustomOperationFooter(@NonNull Context context) {
        this(context, null);
    }

    public CustomOperationFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomOperationFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * type is used as a count. Any non-zero value is written into the message, so 3 yields a
     * sentence saying three likes are no longer valid. A value of 0 restores the standard end text
     * and shows the divider lines again.
     */
    public void setFooterText(int type) {
        if (type != 0) {
            bottomText.setTextColor(Color.parseColor("#A0A0A0"));
            //设置一个SpannableStringBuilder对象
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("因作者删除等原因，");
            builder.append(String.valueOf(type));
            builder.append("个喜欢已失效点击清理");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (clickListener != null) {
                        clickListener.onTextClick();
                    }
                }
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E8857C"));
            // The last four characters of the built text form the tap-to-clear phrase, so both
            // spans cover length-4 to length. Changing the appended wording means changing this
            // offset too.
            builder.setSpan(clickableSpan, builder.length() - 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan, builder.length() - 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A TextView needs LinkMovementMethod before a ClickableSpan in it receives taps.
            bottomText.setMovementMethod(LinkMovementMethod.getInstance());
            bottomText.setText(builder);
            // A fully transparent highlight hides the default pressed background on the clickable
            // phrase.
            bottomText.setHighlightColor(Color.parseColor("#00000000"));
            // Full width lets the long message fill the row once the divider lines are hidden.
            bottomText.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            leftLine.setVisibility(GONE);
            rightLine.setVisibility(GONE);
        } else {
            bottomText.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            bottomText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_loading_end));
            bottomText.setTextColor(Color.parseColor("#D49A69"));
            leftLine.setVisibility(VISIBLE);
            rightLine.setVisibility(VISIBLE);
        }
    }

    public void setOnClickTextListener(OnTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnTextClickListener {
        void onTextClick();
    }
}
