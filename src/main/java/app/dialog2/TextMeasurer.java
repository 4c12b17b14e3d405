/*
 * Measures text that is styled from a ConfigBean view entry, using a CompatibilityText set up with
 * that entry's alignment, font, pixel size, spacing, bold and shadow. Each method builds a fresh
 * view per call, and the class itself is reached through a lazily created shared instance.
 * getLongestLine wraps the text at the configured width and returns the widest wrapped line.
 * measureTextWidth measures one string on a single line and adds an allowance for letter spacing.
 * Neither method keeps state between calls.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.widget.sticker.CompatibilityText;

public class TextMeasurer {
    /**
     * Stays null until the first getInstance call creates the shared instance.
     */
    public static TextMeasurer instance;

    public static TextMeasurer getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops a
        // second thread that passed the outer check at the same time from creating another
        // instance.
        if (instance == null) {
            synchronized (TextMeasurer.class) {
                if (instance == null) {
                    instance = new TextMeasurer();
                }
            }
        }
        return instance;
    }


    /**
     * 功能：获取文本行最长的字符串
     */
    public String getLongestLine(ConfigBean.ContentBean.ViewsBean mConfig, Context mContext) {
        // Null or empty text returns an empty string before any view is built.
        if (TextUtils.isEmpty(mConfig.getText())) {
            return "";
        }
        CompatibilityText mCompatibilityText = new CompatibilityText(mContext);
        mCompatibilityText.setIncludeFontPadding(false);
        // Alignment code 0 gives left and 2 gives right, while 1 and any other value fall through
        // to center.
        switch (mConfig.getText_alignment()) {
            case 0:
                mCompatibilityText.setGravity(Gravity.LEFT);
                break;
            case 2:
                mCompatibilityText.setGravity(Gravity.RIGHT);
                break;
            default:
            case 1:
                mCompatibilityText.setGravity(Gravity.CENTER);
                break;
        }
        if (TextUtils.isEmpty(mConfig.getText_font())) {
            mCompatibilityText.setTypeface(FontManager.getInstance().getFont(""));
        } else {
            mCompatibilityText.setTypeface(FontManager.getInstance().getFont(mConfig.getText_font()));
        }
        mCompatibilityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfig.getText_size());
        // Spacing goes through setOldTextSpace here, while measureTextWidth calls setNewTextSpace.
        mCompatibilityText.setOldTextSpace(mConfig.getText_space());
        mCompatibilityText.setLineSpacing(mConfig.getLine_space());
        mCompatibilityText.setFakeBoldText(mConfig.isBold());
        mCompatibilityText.setTextShadow(mConfig.isShadow(), mConfig.getColor());
        mCompatibilityText.setText(mConfig.getText());
        // The wrap width is rounded to whole pixels, so 120.6 becomes 121.
        StaticLayout layout = mCompatibilityText.createLayout(Math.round(mConfig.getWidth()));
        Paint paint = mCompatibilityText.getPaint();
        String longestStr = "";
        float longestWidth = 0;
        // Each line runs from the previous line end to getLineEnd(i) and is cut from the same
        // string that was set into the view. Only a strictly wider line replaces the current best,
        // so ties keep the earlier line. For example, lines "ab", "abcd" and "xy" measuring 20, 40
        // and 20 return "abcd".
        for (int startIndex = 0,endIndex = 0, i = 0; i < layout.getLineCount(); i++) {
            endIndex = layout.getLineEnd(i);
            // An empty range is skipped, and startIndex is already equal to endIndex in that case.
            if (startIndex != endIndex) {
                String it = mConfig.getText().substring(startIndex,endIndex);
                float width = paint.measureText(it);
                if (width > longestWidth) {
                    longestWidth = width;
                    longestStr = it;
                }
                startIndex = endIndex;
            }

        }
        return longestStr;
    }


    public float measureTextWidth(ConfigBean.ContentBean.ViewsBean mConfig, String text, Context mContext) {
        // For empty text the configured box width is returned instead of a measured width.
        if (TextUtils.isEmpty(text)) {
            return mConfig.getWidth();
        }
        CompatibilityText mCompatibilityText = new CompatibilityText(mContext);
        mCompatibilityText.setIncludeFontPadding(false);
        switch (mConfig.getText_alignment()) {
            case 0:
                mCompatibilityText.setGravity(Gravity.LEFT);
                break;
            case 2:
                mCompatibilityText.setGravity(Gravity.RIGHT);
                break;
            default:
            case 1:
                mCompatibilityText.setGravity(Gravity.CENTER);
                break;
        }
        if (TextUtils.isEmpty(mConfig.getText_font())) {
            mCompatibilityText.setTypeface(FontManager.getInstance().getFont(""));
        } else {
            mCompatibilityText.setTypeface(FontManager.getInstance().getFont(mConfig.getText_font()));
        }
        mCompatibilityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfig.getText_size());
        mCompatibilityText.setNewTextSpace(mConfig.getText_space());
        mCompatibilityText.setLineSpacing(mConfig.getLine_space());
        mCompatibilityText.setFakeBoldText(mConfig.isBold());
        mCompatibilityText.setTextShadow(mConfig.isShadow(), mConfig.getColor());
        mCompatibilityText.setText(text);
        // Paint.measureText measures the whole string as one run, ignoring line breaks and the
        // view's wrap width.
        float width = mCompatibilityText.getPaint().measureText(text);
        // extra width from letter spacing deviating from the default of 1
        float diffWidth = mConfig.getText_size() * Math.abs(mConfig.getText_space() - 1);
        return  width + diffWidth;
    }

}
