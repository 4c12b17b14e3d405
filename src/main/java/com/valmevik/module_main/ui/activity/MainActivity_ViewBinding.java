/*
 * Binds the views of a MainActivity layout to the activity's fields and sends clicks on seven of
 * them to target.onViewClicked, then undoes both in unbind. The constructor looks up each id under
 * the source view with the required-lookup helpers, which throw when an id is absent, and the
 * typed variants also check the view's class, so a layout that drops or retypes one of these views
 * fails at bind time instead of later with a null or cast error. Every view that gets a listener
 * is also kept in one of this object's View fields, because unbind needs those references to
 * detach the listeners after the activity's own fields are cleared.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.HomeIndicator;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that null is the only record
   * that the bindings were already cleared.
   */
  public MainActivity target;

  public View ivEditView;

  public View llUserInfoView;

  public View lavLambView;

  public View ivCloseView;

  public View tvTopNoteBtnView;

  /**
   * settingsView and vipView have no matching field on MainActivity, so these references are the
   * only way unbind can reach those views to remove their listeners.
   */
  public View settingsView;

  public View vipView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be in the
    // window or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_headImage, "field 'ivHeadImage'", QMUIRadiusImageView.class);
    target.ivReward = Utils.findRequiredViewAsType(source, R.id.ivReward, "field 'ivReward'", ImageView.class);
    target.rlHeadImage = Utils.findRequiredViewAsType(source, R.id.rl_headImage, "field 'rlHeadImage'", RelativeLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    // The description string is used only in the error message when the id is missing; the view is
    // held in a local so the same instance receives the field, the listener and the stored
    // reference.
    View view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    ivEditView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the re-enable posted
    // by an earlier click has run, and that gate is shared by these listeners, so a fast double
    // tap fires onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_info, "field 'llUserInfo' and method 'onViewClicked'");
    target.llUserInfo = Utils.castView(view, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    llUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lav_lamb, "field 'lavLamb' and method 'onViewClicked'");
    target.lavLamb = Utils.castView(view, R.id.lav_lamb, "field 'lavLamb'", LottieAnimationView.class);
    lavLambView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTopNote = Utils.findRequiredViewAsType(source, R.id.tv_top_note, "field 'tvTopNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_note_btn, "field 'tvTopNoteBtn' and method 'onViewClicked'");
    target.tvTopNoteBtn = Utils.castView(view, R.id.tv_top_note_btn, "field 'tvTopNoteBtn'", TextView.class);
    tvTopNoteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTopNoteContainer = Utils.findRequiredViewAsType(source, R.id.ll_top_note_container, "field 'llTopNoteContainer'", LinearLayout.class);
    target.mBookRecyclerView = Utils.findRequiredViewAsType(source, R.id.mBookRecyclerView, "field 'mBookRecyclerView'", RecyclerView.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.ivBottom, "field 'ivBottom'", ImageView.class);
    target.mHomeIndicator = Utils.findRequiredViewAsType(source, R.id.mHomeIndicator, "field 'mHomeIndicator'", HomeIndicator.class);
    // Bound only for its click: the activity gets no field for this view, so its description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.rl_settings, "method 'onViewClicked'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip, "method 'onViewClicked'");
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind a second time fails fast here instead of dereferencing the already-nulled
    // View fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its references to the views once the layout goes
    // away.
    target.layout = null;
    target.topView = null;
    target.tvNickname = null;
    target.tvSign = null;
    target.ivHeadImage = null;
    target.ivReward = null;
    target.rlHeadImage = null;
    target.rlTop = null;
    target.llTop = null;
    target.ivEdit = null;
    target.llUserInfo = null;
    target.lavLamb = null;
    target.tvTopNote = null;
    target.ivClose = null;
    target.tvTopNoteBtn = null;
    target.llTopNoteContainer = null;
    target.mBookRecyclerView = null;
    target.ivBottom = null;
    target.mHomeIndicator = null;

    // Each listener is detached before the reference is dropped, because the anonymous listeners
    // hold the activity and would keep it reachable from the views.
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    llUserInfoView.setOnClickListener(null);
    llUserInfoView = null;
    lavLambView.setOnClickListener(null);
    lavLambView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvTopNoteBtnView.setOnClickListener(null);
    tvTopNoteBtnView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    vipView.setOnClickListener(null);
    vipView = null;
  }
}
