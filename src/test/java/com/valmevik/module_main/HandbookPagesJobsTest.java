package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.SZBookListNewActivity;
import com.valmevik.module_main.ui.fragment.SzGridNewFragment;
import com.valmevik.module_main.ui.fragment.SzListNewFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.network.ServerSetting;
import app.prefs.SpUtils;
import standin.StandInServer;

/** Jobs 20-27: the pages of a handbook book, opened from the shelf, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HandbookPagesJobsTest {
    private static StandInServer server;
    private static int devices;
    private int uid;
    private int bookId;

    @BeforeClass
    public static void startServer() {
        server = new StandInServer();
        server.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signInWithABook() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.init(app);
        SpUtils.put("is_first_open", false);
        SpUtils.put("guide_shouzhang_list", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        JsonObject login = server.signInGuest("pages-device-" + (++devices));
        JsonObject auth = login.getAsJsonObject("auth");
        SpUtils.put("user_is_login", true);
        SpUtils.put("user_token_type", auth.get("token_type").getAsString());
        SpUtils.put("access_token", auth.get("access_token").getAsString());
        SpUtils.put("user_token", auth.get("token").getAsString());
        UserBean user = new Gson().fromJson(login.get("user"), UserBean.class);
        SpUtils.put("user_info_bean", user);
        uid = Integer.parseInt(user.getId());
        JsonObject book = new JsonObject();
        book.addProperty("user_id", uid);
        book.addProperty("name", "Journal");
        book.addProperty("type", 1);
        book.addProperty("book_type", 1);
        book.addProperty("is_flip", 1);
        bookId = server.store().insert("books", book).get("id").getAsInt();
    }

    private void addPages(int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("user_id", uid);
            page.addProperty("uid", uid);
            page.addProperty("book_id", bookId);
            page.addProperty("book_type", 1);
            page.addProperty("resource_type", 1);
            page.addProperty("title", "Page " + i);
            page.addProperty("diary_time", String.format("2024-01-%02d", i));
            server.store().insert("sections", page);
        }
    }

    private int pagesLeft() {
        return server.store().select("sections", s -> s.get("book_id").getAsInt() == bookId).size();
    }

    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited 15 s; served: " + server.requestLog(), done.getAsBoolean());
    }

    /** The shelf, a tap on the book, and the page list it opens. */
    private SZBookListNewActivity openBook() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.bookAdapter.getData().size() == 2);
        main.bookAdapter.getOnItemClickListener().onItemClick(main.bookAdapter, new View(main), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SZBookListNewActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SZBookListNewActivity.class, open).setup().get();
    }

    @Test
    public void browsesTheBooksPagesAsAListAndAGrid() {
        addPages(25);
        SZBookListNewActivity book = openBook();
        SzListNewFragment list = (SzListNewFragment) book.fragments.get(0);
        waitFor(() -> list.listAdapter != null && list.listAdapter.getData().size() == 20);
        assertEquals("Page 25", list.listAdapter.getData().get(0).getTitle());
        assertEquals(2, list.lastPage);

        book.findViewById(R.id.ivVertical).performClick();
        SzGridNewFragment grid = (SzGridNewFragment) book.fragments.get(1);
        waitFor(() -> grid.isResumed() && grid.getView() != null && grid.getView().isShown());
        assertTrue(server.requestLog().stream().anyMatch(r -> r.startsWith("GET journal/" + bookId + "/sections")));
    }

    @Test
    public void deletesAPageFromItsMenu() {
        addPages(2);
        SZBookListNewActivity book = openBook();
        SzListNewFragment list = (SzListNewFragment) book.fragments.get(0);
        waitFor(() -> list.listAdapter != null && list.listAdapter.getData().size() == 2);
        View more = new View(book);
        more.setId(R.id.ivMore);
        list.listAdapter.getOnItemChildClickListener().onItemChildClick(list.listAdapter, more, 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.editMenuDialog.getDialog().findViewById(R.id.ll_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> pagesLeft() == 1 && list.listAdapter.getData().size() == 1);
        assertEquals("Page 1", list.listAdapter.getData().get(0).getTitle());
    }
}
