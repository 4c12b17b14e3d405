/*
 * Hosts three material-management pages for pasters, templates and fonts in a pager that has
 * setNoScroll(true) and is switched by three tab views, plus one shared tvManage button that acts
 * on whichever page is shown. initEvents sets up the status bar, registers with EventBus and
 * builds the pager; onDestroy unregisters. The pages report their selection state through
 * ManageEvent, which sets tvManage's text, enabled flag and alpha, and a later tvManage click
 * reads that text back to choose between selecting all and clearing. Pager index, list position,
 * tab branch and fragment cast all assume the order paster 0, template 1, font 2.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.fragment.AbsPasterMangeFragment;
import com.valmevik.module_main.ui.fragment.FontManageFragment;
import com.valmevik.module_main.ui.fragment.TemplateManageFragment;

import java.util.ArrayList;
import java.util.List;

import app.event.ManageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;

public class MaterialManageActivity extends AuthActivity {

    @BindView(R2.id.llPaster)
    LinearLayout llPaster;
    @BindView(R2.id.llTemplate)
    LinearLayout llTemplate;
    @BindView(R2.id.llFont)
    LinearLayout llFont;
    @BindView(R2.id.tvManage)
    TextView tvManage;
    @BindView(R2.id.mViewPager)
    NoScrollViewPager mViewPager;
    /**
     * Order is fixed at paster, template, font; onViewClicked casts by index, so reordering this
     * list without changing those casts throws ClassCastException.
     */
    public List<Fragment> fragments;
    public CustomPagerAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_manage;
    }

    @Override
    public void initEvents() {
        // top_view is the view ImmersionBar uses for the status bar area, and dark status-bar
        // icons are requested.
        ImmersionBar
                .with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();

        // Registered before the pages are built so ManageEvents they post while setting up already
        // reach tvManage.
        EventBus.getDefault().register(this);

        setupViewPager();
    }

    /**
     * 初始化ViewPager
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        fragments.add(AbsPasterMangeFragment.newInstance());
        fragments.add(TemplateManageFragment.newInstance());
        fragments.add(FontManageFragment.newInstance());
        adapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setNoScroll(true);
        // Only the selected flag is set here; the first tab is marked to match the pager's
        // starting item 0.
        llPaster.setSelected(true);
    }

    @OnClick({R2.id.ivBack, R2.id.tvManage, R2.id.llPaster, R2.id.llTemplate, R2.id.llFont})
    public void onViewClicked(View view) {
        // Throttled and given a click sound before dispatch; every branch below runs after both.
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.tvManage) {
            // Each page branch uses the same text test: if tvManage reads select all the page
            // selects everything, otherwise it clears its selection.
            if (mViewPager.getCurrentItem() == 0) {
                AbsPasterMangeFragment fragment = (AbsPasterMangeFragment) fragments.get(0);
                // The button's current text acts as its state. If it reads select all, the shown
                // paster page selects all (resetCurrentPage), otherwise its selection is cleared
                // (refreshCurrentPage). A translation that changes the string resource changes both
                // sides equally.
                if (ResourceUtils.getStringOrEmpty(this, R.string.material_select_all).equals(tvManage.getText().toString())) {
                    fragment.resetCurrentPage();
                } else {
                    fragment.refreshCurrentPage();
                }
            } else if (mViewPager.getCurrentItem() == 1) {
                TemplateManageFragment fragment = (TemplateManageFragment) fragments.get(1);
                if (ResourceUtils.getStringOrEmpty(this, R.string.material_select_all).equals(tvManage.getText().toString())) {
                    fragment.selectAll();
                } else {
                    fragment.clearSelection();
                }
            } else if (mViewPager.getCurrentItem() == 2) {
                FontManageFragment fragment = (FontManageFragment) fragments.get(2);
                if (ResourceUtils.getStringOrEmpty(this, R.string.material_select_all).equals(tvManage.getText().toString())) {
                    fragment.selectAll();
                } else {
                    fragment.clearSelection();
                }
            }
        } else if (view.getId() == R.id.llPaster) {
            // A tap on the tab already shown does nothing. Otherwise the tapped tab gets alpha 1
            // and the selected flag, the other two drop to 0.5 and unselected, then the page
            // changes; for example, on page 0 a tap on llFont sets paster and template to 0.5,
            // font to 1, and shows page 2.
            if (mViewPager.getCurrentItem() != 0) {
                llPaster.setAlpha(1f);
                llTemplate.setAlpha(.5f);
                llFont.setAlpha(.5f);
                llPaster.setSelected(true);
                llTemplate.setSelected(false);
                llFont.setSelected(false);
                mViewPager.setCurrentItem(0);
            }
        } else if (view.getId() == R.id.llTemplate) {
            if (mViewPager.getCurrentItem() != 1) {
                llPaster.setAlpha(.5f);
                llTemplate.setAlpha(1f);
                llFont.setAlpha(.5f);
                llPaster.setSelected(false);
                llTemplate.setSelected(true);
                llFont.setSelected(false);
                mViewPager.setCurrentItem(1);
            }
        } else if (view.getId() == R.id.llFont) {
            if (mViewPager.getCurrentItem() != 2) {
                llPaster.setAlpha(.5f);
                llTemplate.setAlpha(.5f);
                llFont.setAlpha(1f);
                llPaster.setSelected(false);
                llTemplate.setSelected(false);
                llFont.setSelected(true);
                mViewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so destroying the activity is fine even if initEvents
        // never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so tvManage can be changed here whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManageEvent(ManageEvent event) {
        // Cancel-all text makes the next tvManage click clear the page's selection; select-all
        // text makes it select everything.
        if (event.state == ManageEvent.STATE_CANCEL_ALL) {
            tvManage.setEnabled(true);
            tvManage.setAlpha(1f);
            tvManage.setText(ResourceUtils.getStringOrEmpty(this, R.string.material_cancel_all));
        } else if (event.state == ManageEvent.STATE_SELECT_ALL) {
            tvManage.setEnabled(true);
            tvManage.setAlpha(1f);
            tvManage.setText(ResourceUtils.getStringOrEmpty(this, R.string.material_select_all));
        } else if (event.state == ManageEvent.STATE_DISABLED) {
            tvManage.setEnabled(false);
            tvManage.setAlpha(.5f);
            tvManage.setText(ResourceUtils.getStringOrEmpty(this, R.string.material_select_all));
        }
    }
}
