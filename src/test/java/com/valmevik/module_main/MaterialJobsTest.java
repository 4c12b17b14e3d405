/*
 * Walks the material screens from the entry a user takes: sticker packs, single stickers, brushes,
 * backgrounds, fonts, word art, material management and the text copy room. It checks both the
 * screens' lists and the rows in the server's user_materials table. setUp signs in a new user for
 * each test, so holds checks only that user's collections by material id. fromHome opens
 * MainActivity with a type extra and follows the screen it starts, and openNext builds whatever
 * screen was started last. Tests that add categories or materials remove them again in a finally
 * block, and polling goes through waitFor and shows from VipJobsTest.
 */
package com.valmevik.module_main;

import static com.valmevik.module_main.VipJobsTest.shows;
import static com.valmevik.module_main.VipJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.module_main.ui.activity.BgListActivity;
import com.valmevik.module_main.ui.activity.BrushListActivity;
import com.valmevik.module_main.ui.activity.FontListActivity;
import com.valmevik.module_main.ui.activity.HuaZiActivity;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.MaterialManageActivity;
import com.valmevik.module_main.ui.activity.MorePasterActivity;
import com.valmevik.module_main.ui.activity.SinglePasterActivity;
import com.valmevik.module_main.ui.activity.TextActivity;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.fragment.AbsPasterMangeFragment;
import com.valmevik.module_main.ui.fragment.BgListFragment;
import com.valmevik.module_main.ui.fragment.BrushListFragment;
import com.valmevik.module_main.ui.fragment.FontListFragment;
import com.valmevik.module_main.ui.fragment.HzListFragment;
import com.valmevik.module_main.ui.fragment.PasterListFragment;
import com.valmevik.module_main.ui.fragment.PasterManageFragment;
import com.valmevik.module_main.ui.fragment.TextListFragment;
import com.valmevik.module_main.viewmodel.CommonViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.PasterDetailDialog;
import app.prefs.SpUtils;
import standin.StandInTest;

/**
 * The material shop (jobs 51 to 56), material management (57) and the copy room (39), each from
 * where the user starts it, with the server stand-in's seed catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialJobsTest extends StandInTest {
    /**
     * The id of the user signed in for this test; collect and holds match user_materials rows on
     * it.
     */
    private String userId;

    @Before
    public void setUp() {
        SpUtils.init(RuntimeEnvironment.getApplication());
        // Home starts as on a later start, not the first run.
        SpUtils.put("is_first_open", false);
        // Robolectric starts each test with a new application: the last test's screens are gone.
        app.util2.ActivityStack.getInstance().activities.clear();
        // nanoTime makes each test's account name new, so collections made by earlier tests do not
        // belong to this user.
        userId = signIn("materials-" + System.nanoTime()).getId();
    }

    /** Home opened with the intent extra type, and the screen it routes to. */
    private static <T extends Activity> T fromHome(int type, Class<T> screen, String... categoryId) {
        // The type values used in this class each route to one screen, as the tests assert: 2 to
        // MorePasterActivity, 3 to BgListActivity, 4 to BrushListActivity, 5 to HuaZiActivity and
        // 6 to FontListActivity.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", type);
        // Only the first category id, if one is given, is passed on.
        if (categoryId.length > 0) {
            home.putExtra("categoryId", categoryId[0]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        return openNext(main, screen);
    }

    private static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        // Draining records the start request made by the last click or create. The intent is then
        // checked against the expected class before the screen is built from it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = VipJobsTest.nextScreen(from);
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private boolean holds(int materialId) {
        // True when the table has a row for this user and material. user_id is compared as a
        // string, so an id that collect stored as a number still matches.
        return !server.store().select("user_materials", o -> o.get("user_id").getAsString().equals(userId)
                && o.get("material_id").getAsInt() == materialId).isEmpty();
    }

    @Test
    public void stickerPacksFromHomeAreCollected() throws Exception {
        MorePasterActivity shop = fromHome(2, MorePasterActivity.class);
        // The two pack tabs, and the two packs in the first tab, come from the server's seed
        // catalogue.
        waitFor("pack tabs", () -> shop.sortAdapter.getData().size() == 2);
        PasterListFragment first = (PasterListFragment) shop.fragments.get(0);
        waitFor("packs", () -> first.pasterAdapter != null && first.pasterAdapter.getData().size() == 2);
        assertTrue(shows(shop.findViewById(R.id.mViewPager), "Red shapes"));

        // A pack's cover opens its details: the pack's stickers fill the grid.
        RecyclerView packs = first.getView().findViewById(R.id.rv_paster_list);
        row(packs, 0).findViewById(R.id.ivCover).performClick();
        row(first.previewPopup.findView(R.id.rv_paster), 2);
        first.previewPopup.dismiss();
        // The same dialog whose answer comes before its first frame (shown once the answer is queued) fills it too.
        PasterDetailDialog early = new PasterDetailDialog().attachContext(shop).bindCategory(first.pasterAdapter.getData().get(1), false);
        // Waits up to 3 s (300 × 10 ms) while the main looper has nothing queued, that is, until
        // the dialog's answer is posted; show() then runs before that answer is handled.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            PAUSE.await(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        early.show();
        RecyclerView grid = early.findView(R.id.rv_paster);
        // Other screens' late answers can wake the looper first, so the answer may still be on its way.
        waitFor("the early dialog's stickers", () -> grid.getAdapter().getItemCount() == 2);
        row(grid, 1);
        early.dismiss();

        // The get button collects pack 501; the server row appears first, and then the adapter
        // marks the pack collected.
        tapRow(packs, 0, R.id.tvGet);
        waitFor("collected on the server", () -> holds(501));
        waitFor("shown collected", () -> first.pasterAdapter.getData().get(0).isIs_collection());
        // The category tabs are on screen: the second one turns the page.
        tapRow(shop.findViewById(R.id.mRecyclerView), 1);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) shop.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void aSwipeUpAtTheEndOfThePackListLoadsItsNextPage() throws Exception {
        // 18 copies of pack 501, ids 5100 to 5117, join the two seed packs for 20 in all. The
        // first page holds 15, and the next page brings the remaining 5.
        for (int i = 0; i < 18; i++) {
            JsonObject pack = server.store().find("materials", 501).deepCopy();
            pack.addProperty("id", 5100 + i);
            pack.addProperty("title", "Pack " + i);
            server.store().insert("materials", pack);
        }
        try {
            MorePasterActivity shop = fromHome(2, MorePasterActivity.class);
            waitFor("pack tabs", () -> shop.sortAdapter.getData().size() == 2);
            PasterListFragment first = (PasterListFragment) shop.fragments.get(0);
            waitFor("the first page", () -> first.pasterAdapter != null && first.pasterAdapter.getData().size() == 15);
            // The user scrolls to the end of the page and swipes up once more.
            row(first.getView().findViewById(R.id.rv_paster_list), 14);
            View refresh = first.getView().findViewById(R.id.refresh_layout);
            long t = android.os.SystemClock.uptimeMillis();
            // The gesture starts 20 px above the bottom of the refresh layout and moves up 60 px
            // every 16 ms, ten times or 600 px in all, before lifting.
            float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 20;
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
            }
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
            waitFor("the second page", () -> first.pasterAdapter.getData().size() == 20);
        } finally {
            // Removes ids from 5100 up to but not including 5118, exactly the inserted copies,
            // even when the test fails.
            server.store().removeIf("materials", o -> o.get("id").getAsInt() >= 5100 && o.get("id").getAsInt() < 5118);
        }
    }

    @Test
    public void aVipSingleStickerSendsANonVipUserToTheVipPage() throws Exception {
        SinglePasterActivity single = Robolectric.buildActivity(SinglePasterActivity.class).setup().get();
        // Two single stickers: row 1 (772) sends a non-VIP user to the VIP page, while row 0 (771)
        // is collected.
        waitFor("single stickers", () -> single.listAdapter.getData().size() == 2);
        RecyclerView list = single.findViewById(R.id.mRecyclerView);
        tapRow(list, 1, R.id.tvGet);
        openNext(single, VipActivity.class);
        assertTrue(!holds(772));

        tapRow(list, 0, R.id.tvGet);
        waitFor("free sticker collected", () -> holds(771));
    }

    @Test
    public void brushesFromHomeListTheBrushCategories() throws Exception {
        BrushListActivity brushes = fromHome(4, BrushListActivity.class);
        // One page per brush category; the second ("Dots") is shown first.
        waitFor("brush categories", () -> brushes.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BrushListFragment).count() == 2);
        // The page on show is the fragment whose menu is visible; with two categories it is the
        // second one.
        BrushListFragment dots = (BrushListFragment) brushes.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BrushListFragment && f.isMenuVisible()).findFirst().get();
        waitFor("its brushes", () -> dots.adapter != null && dots.adapter.getData().size() == 1);
        assertTrue(server.requestLog().stream().anyMatch(r -> r.startsWith("GET source/category/brush")));
    }

    @Test
    public void brushesFromHomeWithASingleCategoryShowItChosen() throws Exception {
        // Removing category 22 leaves a single brush category, and finally puts it back.
        JsonObject dots = server.store().find("categories", 22);
        server.store().remove("categories", dots);
        try {
            BrushListActivity brushes = fromHome(4, BrushListActivity.class);
            // The one category ("Lines") is chosen in the tabs and its page shows its brushes.
            waitFor("the brush category", () -> brushes.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof BrushListFragment).count() == 1);
            // With a single category, its tab at position 0 is selected.
            assertTrue(row(brushes.findViewById(R.id.mRecyclerView), 0).isSelected());
            BrushListFragment lines = (BrushListFragment) brushes.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof BrushListFragment && f.isMenuVisible()).findFirst().get();
            waitFor("its brushes", () -> lines.adapter != null && lines.adapter.getData().size() == 2);
        } finally {
            server.store().insert("categories", dots);
        }
    }

    private void collect(int materialId, String kind, int sort) {
        // userId is written without quotes, so the JSON stores it as a number; sort sets the
        // pack's place in the user's order.
        server.store().insert("user_materials", new Gson().fromJson("{\"user_id\":" + userId + ",\"material_id\":"
                + materialId + ",\"kind\":\"" + kind + "\",\"sort\":" + sort + "}", JsonObject.class));
    }

    /** Material management as settings opens it, with the user's packs listed. */
    private PasterManageFragment manageMyPacks(MaterialManageActivity[] manage) {
        // Two packs are collected in the order 501 then 502, with sort 0 and 1.
        collect(501, "paster", 0);
        collect(502, "paster", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start's new-material answer may open its own dialog; it is in before settings opens.
        CommonViewModel common = new ViewModelProvider(main).get(CommonViewModel.class);
        // Waiting for the new-material value means any dialog it opens is already up before the
        // settings dialog, so getLatestDialog below returns the settings dialog.
        waitFor("the new material", () -> common.newMaterial.getValue() != null);
        main.findViewById(R.id.rl_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.llMaterial).performClick();
        manage[0] = openNext(main, MaterialManageActivity.class);
        // Management holds nested pagers: its first page is itself a fragment, and that fragment's
        // first page is the pack list.
        PasterManageFragment packs = (PasterManageFragment) ((AbsPasterMangeFragment) manage[0].fragments.get(0)).fragments.get(0);
        waitFor("my packs", () -> packs.userAdapter != null && packs.userAdapter.getData().size() == 2);
        // Position 1 is "Blue shapes", pack 502, in line with its sort of 1.
        assertEquals("Blue shapes", packs.userAdapter.getData().get(1).getTitle());
        return packs;
    }

    @Test
    public void materialManagementFromSettingsRemovesAPack() throws Exception {
        // The array is filled but not needed here.
        PasterManageFragment packs = manageMyPacks(new MaterialManageActivity[1]);
        // Select the shown "Red shapes" and confirm: it is removed, the other pack is kept.
        tapRow(packs.getView().findViewById(R.id.mRecyclerView), 0);
        packs.getView().findViewById(R.id.tvConfirm).performClick();
        waitFor("removed on the server", () -> !holds(501));
        assertTrue(holds(502));
    }

    @Test
    public void materialManagementReordersPacksByDragAndListsFontsAndSingleStickers() throws Exception {
        collect(301, "font", 0);
        collect(771, "sticker", 0);
        MaterialManageActivity[] manage = new MaterialManageActivity[1];
        PasterManageFragment packs = manageMyPacks(manage);
        RecyclerView list = packs.getView().findViewById(R.id.mRecyclerView);
        // A long press on "Blue shapes"'s handle starts the drag; it is moved above "Red shapes" and let go.
        assertTrue(row(list, 1).findViewById(R.id.ivDrag).performLongClick());
        RecyclerView.ViewHolder blue = list.findViewHolderForAdapterPosition(1);
        // The drag is driven through the adapter's draggable module: moving row 1 over row 0 swaps
        // them, and ending the drag keeps the new order for confirm.
        packs.userAdapter.getDraggableModule().onItemDragMoving(blue, list.findViewHolderForAdapterPosition(0));
        packs.userAdapter.getDraggableModule().onItemDragEnd(blue);
        packs.getView().findViewById(R.id.tvConfirm).performClick();
        // After confirm, pack 502's sort is 0, and pack 501 is still collected, only moved.
        waitFor("new order on the server", () -> server.store().select("user_materials", o -> o.get("user_id").getAsString()
                .equals(userId) && o.get("material_id").getAsInt() == 502).get(0).get("sort").getAsInt() == 0);
        assertTrue(holds(501));

        // The single stickers' tab and the fonts' page show their rows.
        AbsPasterMangeFragment stickers = (AbsPasterMangeFragment) manage[0].fragments.get(0);
        // The tab click moves the inner pager, and settle lets its slide finish before the list on
        // its second page is read.
        click(stickers.getView().findViewById(R.id.tvSinglePaster));
        settle(stickers.getView().findViewById(R.id.mViewPager));
        row(stickers.fragments.get(1).getView().findViewById(R.id.mRecyclerView), 0);
        // The font entry moves the outer pager to its third page.
        click(manage[0].findViewById(R.id.llFont));
        settle(manage[0].findViewById(R.id.mViewPager));
        row(manage[0].fragments.get(2).getView().findViewById(R.id.mRecyclerView), 0);
    }

    @Test
    public void theCopyRoomCopiesTheChosenText() throws Exception {
        TextActivity room = Robolectric.buildActivity(TextActivity.class).setup().get();
        waitFor("categories", () -> room.categoryAdapter.getData().size() > 0);
        waitFor("texts", () -> shows(room.findViewById(R.id.mViewPager), "Today was a good day."));
        ClipboardManager cm = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        TextListFragment texts = (TextListFragment) room.fragments.get(0);
        // The copy icon on the first row puts the text on the clipboard as the first item of the
        // primary clip.
        tapRow(texts.getView().findViewById(R.id.rv_text_list), 0, R.id.iv_copy);
        assertEquals("Today was a good day.", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The category tabs are on screen: the second one turns the page.
        tapRow(room.findViewById(R.id.mRecyclerView), 1);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) room.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    /** Robolectric draws no frames: the pager's slide to the chosen page is moved on as drawing would. */
    private static void settle(androidx.viewpager.widget.ViewPager pager) {
        // Each poll advances the looper 20 ms and lets the pager scroll. It is done when the
        // scroll equals the page's offset; for example, page 1 with width 480 and margin 0 ends at
        // 480.
        waitFor("the pager at its page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
        });
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones, and throws NoSuchFieldException for any other name.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private JsonObject background(int id, int category) {
        // Inserts a background material in the given category, titled "Background " plus the id,
        // and returns what the store's insert returns.
        return server.store().insert("materials", new Gson().fromJson("{\"id\":" + id + ",\"kind\":\"background\",\"category\":"
                + category + ",\"purchase\":1,\"title\":\"Background " + id + "\",\"type\":\"1\"}", JsonObject.class));
    }

    @Test
    public void backgroundsFromHomeAreCollected() throws Exception {
        // Category id "12" selects the second tab.
        BgListActivity shop = fromHome(3, BgListActivity.class, "12");
        waitFor("background tabs", () -> shop.fragments != null && shop.selectedIndex == 1);
        BgListFragment soft = (BgListFragment) shop.fragments.get(1);
        waitFor("backgrounds", () -> soft.adapter != null && soft.adapter.getData().size() == 2);
        // The list's click listener is called directly with a new View, as a tap on item 1 would
        // call it, and the item is collected without any dialog.
        soft.adapter.getOnItemClickListener().onItemClick(soft.adapter, new View(shop), 1);
        waitFor("collected on the server", () -> holds(104));
        waitFor("shown collected", () -> soft.adapter.getData().get(1).isIs_collection());
    }

    @Test
    public void fontsFromHomeAreCollectedInTheirDetailDialog() throws Exception {
        FontListActivity shop = fromHome(6, FontListActivity.class);
        waitFor("font tabs", () -> shop.fragments != null);
        FontListFragment fonts = (FontListFragment) shop.fragments.get(0);
        waitFor("fonts", () -> fonts.adapter != null && fonts.adapter.getData().size() == 2);
        // Tapping a font opens a detail dialog, and its get button does the collecting.
        fonts.adapter.getOnItemClickListener().onItemClick(fonts.adapter, new View(shop), 0);
        android.app.Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(shows(detail.getWindow().getDecorView(), "Font 1"));
        click(detail.findViewById(R.id.flGet));
        waitFor("collected on the server", () -> holds(301));
        waitFor("shown collected", () -> fonts.adapter.getData().get(0).isIs_collection());
    }

    @Test
    public void aVipFontSendsANonVipUserToTheVipPage() throws Exception {
        FontListActivity shop = Robolectric.buildActivity(FontListActivity.class).setup().get();
        waitFor("font tabs", () -> shop.fragments != null);
        FontListFragment fonts = (FontListFragment) shop.fragments.get(0);
        waitFor("fonts", () -> fonts.adapter != null && fonts.adapter.getData().size() == 2);
        // Position 1's get button starts VipActivity, and nothing is collected.
        fonts.adapter.getOnItemClickListener().onItemClick(fonts.adapter, new View(shop), 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.flGet));
        openNext(shop, VipActivity.class);
        assertTrue(!holds(302));
    }

    @Test
    public void wordArtFromHomeIsCollected() throws Exception {
        HuaZiActivity shop = fromHome(5, HuaZiActivity.class);
        waitFor("word art tabs", () -> shop.fragments != null);
        HzListFragment words = (HzListFragment) shop.fragments.get(0);
        waitFor("word art", () -> words.adapter != null && words.adapter.getData().size() == 2);
        // Tapping a word-art item collects it directly.
        words.adapter.getOnItemClickListener().onItemClick(words.adapter, new View(shop), 0);
        waitFor("collected on the server", () -> holds(401));
        waitFor("shown collected", () -> words.adapter.getData().get(0).isIs_collection());
    }

    @Test
    public void anEmptyCategoryShowsNoItems() throws Exception {
        // Category 13 has no materials; it is removed again in finally.
        JsonObject empty = server.store().insert("categories", new Gson().fromJson(
                "{\"id\":13,\"kind\":\"background\",\"title\":\"Empty\"}", JsonObject.class));
        try {
            BgListActivity shop = Robolectric.buildActivity(BgListActivity.class,
                    new Intent().putExtra("categoryId", "13")).setup().get();
            // As the third tab, it is selected at index 2.
            waitFor("the empty tab", () -> shop.fragments != null && shop.selectedIndex == 2);
            waitFor("its list asked", () -> server.requestLog().stream().anyMatch(r -> r.startsWith("GET source/list") && r.contains("category_id=13")));
            BgListFragment none = (BgListFragment) shop.fragments.get(2);
            // The loading page gives way to the list, which stays empty.
            waitFor("the list shown", () -> none.getView().findViewById(R.id.mRefreshLayout).isShown());
            assertTrue(none.adapter.getData().isEmpty());
            // The tab indicator shows the category's title.
            assertTrue(shows(shop.findViewById(R.id.mIndicator), "Empty"));
        } finally {
            server.store().remove("categories", empty);
        }
    }

    @Test
    public void theLastPageEndsLoadingMore() throws Exception {
        JsonObject many = server.store().insert("categories", new Gson().fromJson(
                "{\"id\":14,\"kind\":\"background\",\"title\":\"Many\"}", JsonObject.class));
        // 16 backgrounds, ids 1400 to 1415, which is one more than the first page of 15.
        for (int i = 0; i < 16; i++) {
            background(1400 + i, 14);
        }
        try {
            BgListActivity shop = Robolectric.buildActivity(BgListActivity.class,
                    new Intent().putExtra("categoryId", "14")).setup().get();
            // Three tabs: the two seed background categories plus category 14.
            waitFor("the tab", () -> shop.fragments != null && shop.fragments.size() == 3);
            BgListFragment list = (BgListFragment) shop.fragments.get(2);
            waitFor("the first page", () -> list.adapter != null && list.adapter.getData().size() == 15);
            SmartRefreshLayout layout = list.getView().findViewById(R.id.mRefreshLayout);
            // noMoreData is read by reflection and is still false before loading more.
            assertEquals(false, field(layout, "noMoreData"));
            ((OnLoadMoreListener) field(layout, "loadMoreListener")).onLoadMore(layout);
            waitFor("the last page", () -> list.adapter.getData().size() == 16);
            assertEquals(true, field(layout, "noMoreData"));
        } finally {
            server.store().remove("categories", many);
            // Removes every material in category 14, which are the 16 inserted above.
            server.store().removeIf("materials", o -> o.get("category").getAsInt() == 14);
        }
    }
}
