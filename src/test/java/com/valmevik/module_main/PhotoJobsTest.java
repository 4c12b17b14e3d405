/*
 * Robolectric tests that drive the page editor through its photo jobs. Setup signs in a new user,
 * stores a book for them on the server and in SpUtils, and opens EditActivity on a blank page.
 * Each test then taps buttons, answers the album picker with a generated PNG, and follows each
 * started screen with openNext. It checks the decoded bitmaps and view beans left on the sticker
 * canvas. Every screen built is recorded in opened so teardown can destroy it, and waitFor drives
 * the main looper until a condition holds.
 */
package com.valmevik.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.dialog.SzDoneDialog;
import com.valmevik.module_main.bean.CutImgBean;
import com.valmevik.module_main.ui.activity.CutImgActivity;
import com.valmevik.module_main.ui.activity.EditActivity;
import com.valmevik.module_main.ui.activity.ImageAddFrameActivity;
import com.valmevik.module_main.ui.activity.ImageAddPathActivity;
import com.valmevik.module_main.ui.activity.ImageEditActivity;
import com.valmevik.module_main.ui.activity.ImageFilterActivity;
import com.valmevik.module_main.ui.activity.ImageReplaceActivity;
import com.yanzhenjie.album.app.PickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.HistoryCache;
import app.config.LocalPaths;
import app.prefs.SpUtils;
import app.util.FileStorage;
import standin.StandInTest;

/**
 * Jobs 37 and 38 from the page editor as the blank tile opens it: a picked photo through
 * the photo tools (shape crop, frame, filter, replace) back onto the canvas, and a free cut-out kept
 * in the storage stand-in and placed on the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest extends StandInTest {
    private Application app;
    private EditActivity editor;
    /**
     * Id of the book row inserted for the signed-in user; publish() finds the page's section by
     * it.
     */
    private int bookId;
    /**
     * Every ActivityController built by setup or openNext, so closeScreens can take each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void openBlankEditor() {
        app = RuntimeEnvironment.getApplication();
        SpUtils.init(app);
        // The nanoTime suffix gives each test a different sign-in id.
        UserBean user = signIn("photo-" + System.nanoTime());
        // Granted before the editor starts, so the photo paths these tests drive run with the
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A book row owned by the signed-in user; its generated id is what the section saved by
        // publish() must point at.
        JsonObject book = new JsonObject();
        book.addProperty("user_id", Integer.parseInt(user.getId()));
        book.addProperty("book_type", 1);
        book.addProperty("name", "My pages");
        book.addProperty("created_at", "2024-01-01 00:00:00");
        bookId = server.store().insert("books", book).get("id").getAsInt();
        // The cached book list holds only the new book, with the same id, type and name as the row
        // on the server.
        SpUtils.put("shouzhang_book_list_bean", new Gson().fromJson("{\"data\":[{\"id\":" + bookId
                + ",\"book_type\":1,\"name\":\"My pages\"}]}", ShouZhangBookListBean.class));
        // The nanoTime suffix gives each test its own DIR_NAME and draft folder under /drafts/sz/.
        String dirName = "blank" + System.nanoTime();
        // The cast picks the putExtra(String, String) overload for the null value; without it the
        // call would be ambiguous between several overloads.
        Intent intent = new Intent(app, EditActivity.class).putExtra("userId", "0").putExtra("watermarkText", "")
                .putExtra("plannerId", 0).putExtra("resourceType", 0).putExtra("SOURCE_TYPE", 1).putExtra("EDIT_TYPE", 3)
                .putExtra("DIR_NAME", dirName).putExtra("DRAFT_DIR", FileStorage.getAppSubDir("/drafts/sz/" + dirName))
                .putExtra("DEFAULT_BOOK_ID", (String) null);
        // setup() takes the editor through create, start and resume before the page load is
        // awaited.
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        opened.add(controller);
        editor = controller.get();
        // Blocks until the editor flags its page as loaded, or fails once waitFor's limit is
        // reached.
        waitFor(() -> editor.pageLoaded);
    }

    /** Screens left open would still answer the next test's events. */
    @After
    public void closeScreens() {
        // Runs work still queued on the main looper before the screens are destroyed.
        idle();
        for (ActivityController<?> c : opened) {
            // Only screens not yet destroyed are taken through pause, stop and destroy.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /**
     * Runs everything queued on the main looper that is due now, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done up to 300 times. Between looks the main looper's clock moves 100 ms, so up to 30
     * s of posted delays can run, and the thread waits on PAUSE for at most 50 ms of real time so
     * work on other threads can progress. If done is still false after the last look, the test
     * fails and shows the server's request log.
     */
    public static void waitFor(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idle(); // what a tap queued runs before the first look
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                PAUSE.await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out; served: " + server.requestLog(), done.getAsBoolean());
    }

    /** Waits for {@code from} to start {@code expected} and starts it as the system would. */
    private <T extends Activity> T openNext(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // The started intent is popped from the from screen's queue and its class is checked. The
        // target screen is then built from it through setup and recorded for teardown.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /**
     * Clicks the view with that id, then runs what the click queued on the main looper;
     * findViewById gives null if no such view is on screen.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Calls the adapter's item click listener directly with a throwaway View instead of touching a
     * row, so the list need not be laid out; the adapter must have a listener set.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tap(BaseQuickAdapter adapter, int position) {
        adapter.getOnItemClickListener().onItemClick(adapter, new View(RuntimeEnvironment.getApplication()), position);
        idle();
    }

    /** A {@code size} px square PNG, {@code color} inside and transparent in its left quarter when asked. */
    private static File png(String name, int size, int color, boolean clearLeft) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // With clearLeft, columns 0 to size/4 - 1 are made transparent: for size 200 that is x 0
        // to 49.
        for (int x = 0; clearLeft && x < size / 4; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        // Written as a lossless PNG into the app's cache directory under name, overwriting any
        // file already there.
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The album picker opened by {@code from}: the system picker answers with {@code photo}, or is cancelled. */
    private void pick(Activity from, File photo) throws Exception {
        PickerActivity picker = openNext(from, PickerActivity.class);
        // The picker asks the system picker for a result; that request intent is kept so the
        // answer can be delivered against it.
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).getNextStartedActivity();
        if (photo == null) {
            shadowOf(picker).receiveResult(asked, Activity.RESULT_CANCELED, null);
            return;
        }
        // The answer carries the photo as a content URI in ClipData, and the from screen's content
        // resolver is told to open that URI as a stream of the file.
        Uri uri = Uri.parse("content://photos.test/" + photo.getName());
        shadowOf(from.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        Intent answer = new Intent();
        answer.setClipData(ClipData.newRawUri("photos", uri));
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /**
     * The view beans of every sticker now on the editor's canvas, as the sticker layout lists
     * them.
     */
    private List<ConfigBean.ContentBean.ViewsBean> onCanvas() {
        return editor.mStickerLayout.getViewsBeanList();
    }

    /**
     * Decodes the file at path and fails the test, naming the path, if it cannot be decoded.
     */
    private static Bitmap decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertNotNull(path, bitmap);
        return bitmap;
    }

    /** From the image tool strip: runs the filter screen with filter {@code position} and Done. */
    private void filterAndDone(Activity from, int position) {
        ImageFilterActivity filter = openNext(from, ImageFilterActivity.class);
        tap(filter.adapter, position);
        // Tapping a filter makes a new result bitmap; Done is only clicked once one exists and has
        // not been recycled.
        waitFor(() -> filter.resultBitmap != null && !filter.resultBitmap.isRecycled());
        click(filter, R.id.tvDone);
        waitFor(filter::isFinishing);
    }

    /** The editor's image button, a picked photo, and the photo tools screen it opens. */
    private ImageEditActivity addPhoto(File photo) throws Exception {
        // The add-image button on the editor's bottom bar opens the album picker. Once the picked
        // photo comes back, the editor opens the photo tools screen, which is returned.
        editor.mBottomBar.findBarById(R.id.edit_add_image).performClick();
        idle();
        pick(editor, photo);
        return openNext(editor, ImageEditActivity.class);
    }

    @Test
    public void job37_aPhotoCutToACircleAndFilteredBlackAndWhiteLandsOnThePage() throws Exception {
        // A 400 px all-red photo, so the circle should keep red-derived pixels in its middle and
        // clear its corners.
        ImageEditActivity tools = addPhoto(png("red.png", 400, Color.RED, false));
        click(tools, R.id.tvCorp);
        ImageAddPathActivity shape = openNext(tools, ImageAddPathActivity.class);
        tap(shape.imageAdapter, 1); // the circle of svg_path.json
        click(shape, R.id.tvNext);
        filterAndDone(shape, 3); // black and white
        assertTrue("the tools took the edited photo", tools.imageList.get(0).isEdit);
        click(tools, R.id.tvDone);

        // Type 4 is the view type the placed photo must have on the canvas.
        assertEquals(1, onCanvas().size());
        assertEquals(4, onCanvas().get(0).getType());
        Bitmap placed = decode(onCanvas().get(0).getLocalFilePath());
        // The middle pixel sits inside the circle, so after black and white its three channels
        // match and it stays opaque; (1, 1) lies outside the circle and must be clear.
        int middle = placed.getPixel(placed.getWidth() / 2, placed.getHeight() / 2);
        assertEquals(255, Color.alpha(middle));
        assertEquals(Color.red(middle), Color.green(middle));
        assertEquals(Color.green(middle), Color.blue(middle));
        assertEquals("outside the circle nothing is kept", 0, Color.alpha(placed.getPixel(1, 1)));
        assertEquals("cut to a shape", 2, onCanvas().get(0).getPicture_type());
        assertEquals("the circle", 1, onCanvas().get(0).getPicture_idx());

        // Published, the page's config names the photo, which is in the storage stand-in.
        ConfigBean.ContentBean.ViewsBean photo = publish().getViews().get(0);
        assertEquals(4, photo.getType());
        String url = photo.getImage_url();
        // The object key is the part of the URL after the first "com/". The stored bytes are
        // decoded to check that the uploaded copy has the same clear corner and middle red as the
        // local file.
        byte[] stored = server.store().findObject(url.substring(url.indexOf("com/") + 4)).data;
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(0, Color.alpha(uploaded.getPixel(1, 1)));
        assertEquals(Color.red(middle), Color.red(uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2)));
    }

    /** Done, a title and OK in the done dialog; returns the page content kept in storage. */
    private ConfigBean.ContentBean publish() {
        // Clicks the editor's Done, which puts up SzDoneDialog; the loop keeps the last
        // SzDoneDialog found among the fragments.
        editor.tvDone.performClick();
        idle();
        SzDoneDialog done = null;
        for (androidx.fragment.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
            done = f instanceof SzDoneDialog ? (SzDoneDialog) f : done;
        }
        done.titleEdit.setText("Photo day");
        done.tvOk.performClick();
        // The section row for this book appears once the page has been published; its content
        // field is the URL of the page's JSON.
        waitFor(() -> !server.store().select("sections", o -> o.get("book_id").getAsInt() == bookId).isEmpty());
        String content = server.store().select("sections", o -> o.get("book_id").getAsInt() == bookId).get(0).get("content").getAsString();
        // The key after "com/" reads the JSON from HAND_BUCKET, which is decoded as UTF-8 into the
        // page content.
        byte[] json = server.store().getObject(LocalPaths.HAND_BUCKET, content.substring(content.indexOf("com/") + 4)).data;
        return new Gson().fromJson(new String(json, java.nio.charset.StandardCharsets.UTF_8), ConfigBean.ContentBean.class);
    }

    @Test
    public void job37_aPhotoReplacedWithAFramedOneKeepsItsPlace() throws Exception {
        ImageEditActivity tools = addPhoto(png("blue.png", 200, Color.BLUE, false));
        click(tools, R.id.tvDone);
        assertEquals(1, onCanvas().size());
        // The first photo's local file, to compare with the one that replaces it.
        String first = onCanvas().get(0).getLocalFilePath();

        // A double tap on the current sticker opens the album picker for a replacement, and the
        // picked green photo then opens the replace screen.
        editor.onDoubleTapped(editor.mStickerLayout.getCurrentSticker());
        pick(editor, png("green.png", 200, Color.GREEN, false));
        ImageReplaceActivity replace = openNext(editor, ImageReplaceActivity.class);
        click(replace, R.id.tvFrame);
        ImageAddFrameActivity frame = openNext(replace, ImageAddFrameActivity.class);
        // The frame list is filled from the server; three frames are expected, fetched with a GET
        // on source/photo/frame.
        waitFor(() -> frame.frameAdapter.getData().size() == 3);
        assertTrue(server.requestLog().contains("GET source/photo/frame"));
        tap(frame.frameAdapter, 1);
        waitFor(() -> frame.frameBitmap != null);
        // The frame bitmap's width is kept, since the framed photo must come out at the frame's
        // size.
        int frameWidth = frame.frameBitmap.getWidth();
        click(frame, R.id.tvNext);
        filterAndDone(frame, 0); // as it is

        // Still one sticker but a new file, so the framed photo took the old photo's place;
        // picture_type 1 with picture_idx 701 is what the chosen frame must record.
        assertEquals("replaced, not added", 1, onCanvas().size());
        String now = onCanvas().get(0).getLocalFilePath();
        assertTrue(!first.equals(now));
        assertEquals(1, onCanvas().get(0).getPicture_type());
        assertEquals(701, onCanvas().get(0).getPicture_idx());
        Bitmap placed = decode(now);
        // The photo under the frame (the seed frame is a grey square), at the size of the frame.
        assertEquals(frameWidth, placed.getWidth());
        assertEquals(Color.rgb(150, 150, 150), placed.getPixel(placed.getWidth() / 2, placed.getHeight() / 2));
    }

    @Test
    public void job38_aFreeCutOutIsUploadedKeptAndPlacedOnThePage() throws Exception {
        editor.mBottomBar.findBarById(R.id.edit_add_cut).performClick();
        // The cut panel's list adapter; its entries appear only after loading, hence the wait
        // before tapping entry 0.
        BaseQuickAdapter<?, ?> cuts = (BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView)
                editor.mCutImgLayout.findViewById(R.id.mCutRecyclerView)).getAdapter();
        waitFor(() -> !cuts.getData().isEmpty());
        tap(cuts, 0); // the free cut entry
        // A 300 px all-magenta photo, so any traced part of it reads magenta.
        pick(editor, png("cut.png", 300, Color.MAGENTA, false));
        CutImgActivity cut = openNext(editor, CutImgActivity.class);
        com.valmevik.module_main.widget.cut.FreeCutImageView view = cut.findViewById(R.id.mCutImageView);
        // The cut view needs its photo and a size before a trace; onGlobalLayout is then called
        // directly so the view sets itself up for that size.
        waitFor(() -> view.getDrawable() != null && view.getWidth() > 0);
        view.onGlobalLayout();

        // Trace a square around the middle of the shown photo.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f, r = Math.min(cx, cy) / 3f;
        float[][] points = {{cx - r, cy - r}, {cx + r, cy - r}, {cx + r, cy + r}, {cx - r, cy + r}};
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN at the first corner, then ACTION_MOVE to the other three corners 16 ms
        // apart, then ACTION_UP at the last corner 16 ms later.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, points[3][0], points[3][1], 0));
        click(cut, R.id.tvDone);
        waitFor(cut::isFinishing);

        // The cut-out is kept in HistoryCache with its upload URL, and its storage key is the URL
        // from android/cut onward. The placed sticker (type 1) shows the traced magenta and is
        // narrower than the view.
        List<CutImgBean> kept = HistoryCache.getCutImages();
        assertEquals(1, kept.size());
        String url = kept.get(0).imageUrl;
        assertTrue(url, url.contains("android/cut"));
        assertNotNull("in the storage stand-in", server.store().findObject(url.substring(url.indexOf("android/cut"))));
        assertEquals(1, onCanvas().size());
        assertEquals(1, onCanvas().get(0).getType());
        Bitmap placed = decode(onCanvas().get(0).getLocalFilePath());
        assertEquals(Color.MAGENTA, placed.getPixel(placed.getWidth() / 2, placed.getHeight() / 2));
        assertTrue("only the traced part", placed.getWidth() < view.getWidth());
    }

    @Test
    public void aCancelledPickLeavesThePageAsItWas() throws Exception {
        editor.mBottomBar.findBarById(R.id.edit_add_image).performClick();
        idle();
        // The picker answers RESULT_CANCELED. After that the editor must start no further screen,
        // and the canvas must stay empty.
        pick(editor, null);
        idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(0, onCanvas().size());
    }

    @Test
    public void aVerySmallPhotoIsCutToAShape() throws Exception {
        // A 4 px square photo taken through the shape cut.
        ImageEditActivity tools = addPhoto(png("tiny.png", 4, Color.YELLOW, false));
        click(tools, R.id.tvCorp);
        ImageAddPathActivity shape = openNext(tools, ImageAddPathActivity.class);
        tap(shape.imageAdapter, 2); // the square
        click(shape, R.id.tvNext);
        filterAndDone(shape, 0);
        click(tools, R.id.tvDone);
        assertEquals(1, onCanvas().size());
        Bitmap placed = decode(onCanvas().get(0).getLocalFilePath());
        // OR-ing in 0xFF000000 forces full alpha, so only the colour is compared: a middle pixel
        // 0x80FFFF00 would give 0xFFFFFF00, which is Color.YELLOW.
        assertEquals(Color.YELLOW, placed.getPixel(placed.getWidth() / 2, placed.getHeight() / 2) | 0xFF000000);
    }

    @Test
    public void aFilterKeepsTheTransparentPartsOfAPhoto() throws Exception {
        // Colour (200, 100, 50) with its left quarter clear: for 200 px, columns 0 to 49 are
        // transparent.
        ImageEditActivity tools = addPhoto(png("half.png", 200, Color.rgb(200, 100, 50), true));
        click(tools, R.id.tvCorp);
        ImageAddPathActivity shape = openNext(tools, ImageAddPathActivity.class);
        click(shape, R.id.tvNext); // no shape
        filterAndDone(shape, 4); // brighter
        click(tools, R.id.tvDone);
        Bitmap placed = decode(onCanvas().get(0).getLocalFilePath());
        // x 2 is in the cleared quarter and must stay transparent after the filter. Width minus 3
        // lies in the coloured part, which stays opaque and, once brightened, has red above its
        // starting 200.
        assertEquals(0, Color.alpha(placed.getPixel(2, placed.getHeight() / 2)));
        int kept = placed.getPixel(placed.getWidth() - 3, placed.getHeight() / 2);
        assertEquals(255, Color.alpha(kept));
        assertTrue(Color.red(kept) > 200);
    }
}
