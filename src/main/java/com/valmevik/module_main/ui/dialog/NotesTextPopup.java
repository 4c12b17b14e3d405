/*
 * Lets the user edit one note's text in a bottom popup and passes the result to an OnSaveListener.
 * The constructor works on note.clone(), or on a new note, and sets hasOriginal to 1 or 0 to
 * match. onCreate sizes the root layout from a keyboard height saved in SpUtils and fills the
 * field through showNote. onKeyboardHeightChange saves the first measured keyboard height so later
 * popups open at the right size. The close button clears the field and the draft before handing
 * the word-filtered text to the listener.
 */
package com.valmevik.module_main.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.util.Logger;
import app.util.SoundEffects;

import com.lxj.xpopup.core.BottomPopupView;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.widget.edit.SimpleTextWatcher;
import com.valmevik.word.WordFilter;

import app.cache.CacheUtil;

import app.prefs.SpUtils;

import app.util.ScreenUtils;

/**
 * Bottom popup for editing a note's text; every keystroke is mirrored into CacheUtil so the
 * draft is restored when the popup is reopened with an empty note.
 */
public class NotesTextPopup extends BottomPopupView {


    /**
     * Holds a clone rather than the caller's object, and its content is set only when the close
     * button is pressed.
     */
    public NotesBean.DataBean note;
    public EditText editText;
    public NotesTextPopup.OnSaveListener listener;
    public int hasOriginal = 0;
    public int keyboardHeight = 0;
    public int maxHeight = 0;
    public int defaultHeight;
    public FrameLayout rootLayout;
    public NotesTextPopup(@NonNull Context context, NotesBean.DataBean note) {
        super(context);
        if (note != null){
            this.note = note.clone();
            this.hasOriginal = 1;
        }else {
            this.note = new NotesBean.DataBean();
            this.hasOriginal = 0;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        editText = findViewById(R.id.mEdText);
        rootLayout = findViewById(R.id.rootLayout);
        // Height rule, shared with onKeyboardHeightChange: use 270dp unless that would not fit
        // above the keyboard within the screen height minus 63dp. For a 2000px screen at density
        // 3, the default is 810 and the maximum is 1811. A 900px keyboard leaves 911, so 810 is
        // kept; a 1100px keyboard leaves 711, so the layout shrinks to 711.
        defaultHeight = ScreenUtils.dp2px(getContext(), 270);
        keyboardHeight = SpUtils.getInt("keyBroadHeight",0);
        maxHeight = ScreenUtils.getScreenSize(getContext())[1] - ScreenUtils.dp2px(getContext(), 63);

        // Zero means no height was ever saved, so the layout keeps its own height until
        // onKeyboardHeightChange measures one.
        if (keyboardHeight != 0){
            if (defaultHeight >= (maxHeight - keyboardHeight) ){
                rootLayout.getLayoutParams().height = maxHeight-keyboardHeight;
            }else {
                rootLayout.getLayoutParams().height = defaultHeight;
            }

        }


        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                CacheUtil.setCachedText(s.toString());
            }
        });
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance().playClick();
                // The text is read first because setText("") fires the watcher, which empties the
                // cached draft; the later explicit clear does the same.
                String content = editText.getText().toString();
                editText.setText("");
                dismiss();
                CacheUtil.setCachedText("");
                // With no listener the typed text is simply dropped, since the field and the cache
                // are already empty.
                if (listener != null) {
                    note.setContent(WordFilter.get().replaceFilter(content));
                    listener.onSave(note,hasOriginal);
                }
            }
        });

        showNote(this.note);
    }

    @Override
    public void onKeyboardHeightChange(int height) {
        super.onKeyboardHeightChange(height);
        // A height loaded from SpUtils counts as already measured, so a popup opened after one
        // saved height never resizes on later keyboard changes.
        if (keyboardHeight != height) {
            // only the first measured keyboard height is applied and stored
            if (keyboardHeight == 0) {
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                if (defaultHeight >= (maxHeight - height) ){
                    params.height = maxHeight-height;
                }else {
                    params.height = defaultHeight;
                }
                // setLayoutParams requests a new layout, so the changed height takes effect on the
                // popup already on screen.
                rootLayout.setLayoutParams(params);
                SpUtils.put("keyBroadHeight",height);
                keyboardHeight = height;
                Logger.error("onShow keyboardHeightInPx = " + height);
            }
        }

    }

    public final void showNote(NotesBean.DataBean note) {
        if (TextUtils.isEmpty(note.getContent())) {
            editText.setText(CacheUtil.getCachedText());
        } else {
            // A note that has content replaces any older draft, so the cache and the field start
            // out identical.
            CacheUtil.setCachedText(note.getContent());
            editText.setText(note.getContent());
        }
        // Places the cursor after the last character so typing continues the existing text.
        if (!TextUtils.isEmpty(editText.getText().toString())){
            editText.setSelection(editText.getText().toString().length());
        }

    }

    public NotesTextPopup setSaveListener(OnSaveListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.notes_text_edit;
    }

    public interface OnSaveListener {
        void onSave(NotesBean.DataBean note, int hasOriginal);
    }

}
