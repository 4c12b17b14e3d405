/*
 * Round-trip tests for the OBS upload code against a local object store: each test uploads real
 * files from the cache directory through ObsUploader or ObsUploader2, then opens what was stored
 * through the same view models and download paths the app uses, and compares bytes. setUp starts a
 * fresh server and publishes its address as a system property. It gives the package a signing
 * certificate, and only then runs ParamsConfig.init and drops any previous OBS client; tearDown
 * releases the client, stops the server and clears the property. All callbacks arrive
 * asynchronously, so every step ends in waitFor, which pumps the main looper until a listener has
 * reported.
 */
package app.obs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.viewmodel.NotebookViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserShouZhangModel;
import com.valmevik.param.ParamsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.config.LocalPaths;
import app.network.OkHttpClientManager;
import app.network.ServerSetting;
import app.util.FileStorage;
import app.util2.AppContext;
import download.DownloadManager;
import download.DownloadedFile;
import standin.StandInServer;

/**
 * Saving a page or a note puts its images, covers and JSON into object storage; opening it reads
 * the JSON back by its public URL and downloads every image it names, byte for byte what was put.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObsUploaderTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        server = new StandInServer();
        // A new server for each test, so objects stored by one test are never visible to another;
        // its address is read back from it below rather than fixed here.
        server.start(0);
        // Set before any client is built and cleared in tearDown, so no later test sees the
        // address of a server that has stopped.
        System.setProperty(ServerSetting.PROPERTY, server.address());
        // an installed app always has its signing certificate; Robolectric's package has none
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // Runs only after the certificate above is in place.
        ParamsConfig.init(app, true);
        // Clearing the shared instance makes this test build its own client instead of reusing one
        // from an earlier test, whose server tearDown has already stopped.
        ObsClientManager.instance = null;
        // OkGo is reached through getInstance, so it is set up again in every test with this
        // application and a fresh logging client.
        OkGo.getInstance().init(app).setOkHttpClient(OkHttpClientManager.createLoggingClient());
    }

    @After
    public void tearDown() {
        // Null when nothing in the test created an OBS client; release runs only on a client that
        // exists.
        if (ObsClientManager.instance != null) {
            ObsClientManager.instance.releaseClient();
        }
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Test
    public void pageImagesAndJsonComeBackThroughTheDownloadPath() throws Exception {
        File sticker = file("sticker.png", "sticker bytes");
        File bg = file("bg.jpg", "background bytes");
        List<String> covers = Arrays.asList(file("page0.png", "cover 0").getPath(), file("page1.png", "cover 1").getPath());

        ConfigBean config = new ConfigBean();
        ConfigBean.ContentBean content = new ConfigBean.ContentBean();
        ConfigBean.ContentBean.ViewsBean stickerView = new ConfigBean.ContentBean.ViewsBean();
        stickerView.setType(1);
        stickerView.setLocalFilePath(sticker.getPath());
        ConfigBean.ContentBean.ViewsBean bgView = new ConfigBean.ContentBean.ViewsBean();
        bgView.setLocalFilePath(bg.getPath());
        content.setViews(new ArrayList<>(Arrays.asList(stickerView)));
        content.setBgViews(new ArrayList<>(Arrays.asList(bgView)));
        config.setContent(content);

        // images and covers, as EditNewViewModel.saveConfig does
        boolean[] uploaded = new boolean[2];
        ObsUploader.getInstance().uploadTemplate(config, covers, new UploadCompleteListener() {
            @Override
            public void onSuccess() {
                uploaded[0] = true;
            }

            @Override
            public void onError() {
                uploaded[1] = true;
            }
        });
        waitFor(() -> uploaded[0] || uploaded[1]);
        assertTrue("upload failed", uploaded[0]);
        // Uploaded images land under the image host's android/0/ path and keep their local file's
        // extension: sticker.png gives a .png URL, bg.jpg a .jpg one.
        String prefix = "https://" + LocalPaths.getImageHost() + "/android/0/";
        assertTrue(stickerView.getImage_url(), stickerView.getImage_url().startsWith(prefix) && stickerView.getImage_url().endsWith(".png"));
        assertTrue(bgView.getImage_url(), bgView.getImage_url().startsWith(prefix) && bgView.getImage_url().endsWith(".jpg"));
        // After a successful upload the view's local path is emptied, so only the URL is left to
        // describe the sticker.
        assertEquals("", stickerView.getLocalFilePath());
        // Two cover files give two thumbnail URLs in the order passed, and the page thumbnail is
        // the first of them.
        assertEquals(2, config.getThumblist().size());
        assertEquals(config.getThumblist().get(0), config.getThumbnail());
        // Read from the server's store directly, not downloaded, so this proves what was put, byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(sticker.toPath()), stored(stickerView.getImage_url()));
        assertArrayEquals("cover 1".getBytes(), stored(config.getThumblist().get(1)));

        // then the page JSON, as EditNewViewModel.uploadConfig does
        AtomicReference<String> jsonUrl = new AtomicReference<>();
        // Only the content part of the config is serialised and uploaded; that is what loadContent
        // reads back below.
        ObsUploader.getInstance().uploadJson(new Gson().toJson(config.getContent()), new UploadJsonListener() {
            @Override
            public void onUploaded(String url) {
                jsonUrl.set(url);
            }

            @Override
            public void onError() {
                jsonUrl.set("error");
            }
        });
        waitFor(() -> jsonUrl.get() != null);
        // Unlike the image prefix, no scheme is added here: the JSON URL is compared with the JSON
        // host string as it stands.
        assertTrue(jsonUrl.get(), jsonUrl.get().startsWith(LocalPaths.getJsonHost() + "/android/json/0/"));

        // opening: the content JSON by its URL, then every image it names
        UserShouZhangModel pageModel = new UserShouZhangModel();
        // loadContent answers by setting the LiveData content, so the wait is on its value turning
        // non-null.
        pageModel.loadContent(jsonUrl.get());
        waitFor(() -> pageModel.content.getValue() != null);
        ConfigBean.ContentBean opened = pageModel.content.getValue();
        // The reopened content carries the same image URLs, which are what the download step below
        // works from.
        assertEquals(stickerView.getImage_url(), opened.getViews().get(0).getImage_url());
        assertEquals(bgView.getImage_url(), opened.getBgViews().get(0).getImage_url());

        TemplateViewModel templateModel = new TemplateViewModel();
        // Downloads every image the opened content names into the given folder and posts the list
        // of results when done.
        templateModel.downloadContentImages(opened, "/shouzhang/opened");
        waitFor(() -> templateModel.downloadResults.getValue() != null);
        Map<String, byte[]> got = new HashMap<>();
        for (DownloadedFile f : templateModel.downloadResults.getValue()) {
            got.put(f.url, Files.readAllBytes(f.file.toPath()));
        }
        // Keyed by URL, so two entries mean both the sticker and the background came back, each
        // under its own URL.
        assertEquals(2, got.size());
        assertArrayEquals(Files.readAllBytes(sticker.toPath()), got.get(stickerView.getImage_url()));
        assertArrayEquals(Files.readAllBytes(bg.toPath()), got.get(bgView.getImage_url()));

        // and the OBS client's own download of a cover
        File dir = new File(app.getCacheDir(), "obsdl");
        dir.mkdirs();
        // An older, longer download already stands under that name.
        Files.write(new File(dir, "cover.png").toPath(), new byte[64]);
        AtomicReference<File> cover = new AtomicReference<>();
        // Fetches the first thumbnail by its public URL into dir under the given name; onFailure
        // sets a file named failed so the wait still ends and the equality check fails.
        ObsUploader.getInstance().downloadFile(config.getThumbnail(), "cover.png", dir.getPath(), new ObsDownloadListener() {
            @Override
            public void onSuccess(File file) {
                cover.set(file);
            }

            @Override
            public void onFailure() {
                cover.set(new File("failed"));
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        waitFor(() -> cover.get() != null);
        // The listener gets the file at the asked path, not a copy saved beside the old one.
        assertEquals(new File(dir, "cover.png"), cover.get());
        assertArrayEquals("cover 0".getBytes(), Files.readAllBytes(cover.get().toPath()));
    }

    @Test
    public void noteImagesCoverAndJsonComeBackThroughTheDownloadPath() throws Exception {
        File photo = file("photo.jpg", "note photo");
        File cover = file("cover.png", "note cover");
        NotesBean note = new NotesBean();
        // The second entry has a null photo path, so after upload it must still have no image URL.
        note.setData(new ArrayList<>(Arrays.asList(new NotesBean.DataBean("first line", photo.getPath(), 1.5f),
                new NotesBean.DataBean("no photo", null, 0f))));

        // as NotesEditViewModel.prepareAndSave: images and cover, then the note JSON
        AtomicReference<String> coverUrl = new AtomicReference<>();
        // Uploads the note's photos and the cover; onUploaded reports the cover's URL, while the
        // photo URL is read afterwards from the note itself, which the upload fills in.
        ObsUploader2.getInstance().uploadNotes(note, cover.getPath(), new UploadStateListener() {
            @Override
            public void onUploaded(String url) {
                coverUrl.set(url);
            }

            @Override
            public void onError() {
                coverUrl.set("error");
            }
        });
        waitFor(() -> coverUrl.get() != null);
        // Notes use the main host and the android_note/0/ path, not the image host that pages use.
        String prefix = "https://" + LocalPaths.getHost() + "/android_note/0/";
        String photoUrl = note.getData().get(0).getImage_url();
        assertTrue(photoUrl, photoUrl.startsWith(prefix));
        assertTrue(coverUrl.get(), coverUrl.get().startsWith(prefix));
        // The entry without a photo is skipped rather than given a URL.
        assertEquals(null, note.getData().get(1).getImage_url());

        AtomicReference<String> jsonUrl = new AtomicReference<>();
        // The whole note is serialised here, not just a content part as for pages.
        ObsUploader2.getInstance().uploadJson(new Gson().toJson(note), new UploadJsonListener() {
            @Override
            public void onUploaded(String url) {
                jsonUrl.set(url);
            }

            @Override
            public void onError() {
                jsonUrl.set("error");
            }
        });
        waitFor(() -> jsonUrl.get() != null);
        assertTrue(jsonUrl.get(), jsonUrl.get().startsWith("https://" + LocalPaths.getHost() + "/android_note/json/"));

        // opening the note: its JSON by URL, then its photo and cover by their public URLs
        NotebookViewModel model = new NotebookViewModel();
        // loadNotes sets notesDetail once the JSON is fetched and parsed; both the text and the
        // photo URL must survive the trip.
        model.loadNotes(jsonUrl.get());
        waitFor(() -> model.notesDetail.getValue() != null);
        assertEquals(photoUrl, model.notesDetail.getValue().getData().get(0).getImage_url());
        assertEquals("first line", model.notesDetail.getValue().getData().get(0).getContent());

        // Each pair is a URL and the text of the file uploaded under it; both go through
        // DownloadManager, the path used when a note is opened.
        for (String[] expected : new String[][]{{photoUrl, "note photo"}, {coverUrl.get(), "note cover"}}) {
            AtomicReference<DownloadedFile> got = new AtomicReference<>();
            // The local file name is derived from the URL by FileStorage.getFileName.
            DownloadManager.getInstance().download(expected[0], "/notes/opened", FileStorage.getFileName(expected[0]), new DownloadManager.DownloadListener() {
                @Override
                public void onFinish(DownloadedFile file) {
                    got.set(file);
                }

                @Override
                public void onError(DownloadedFile file) {
                    // A failure is recorded as a result with no file, so the wait still ends and
                    // assertNotNull names the URL that failed.
                    got.set(new DownloadedFile(file.url, null));
                }
            });
            waitFor(() -> got.get() != null);
            assertNotNull("download failed: " + expected[0], got.get().file);
            assertArrayEquals(expected[1].getBytes(), Files.readAllBytes(got.get().file.toPath()));
        }
    }

    @Test
    public void jsonOfAMissingObjectOpensAsNothing() {
        UserShouZhangModel model = new UserShouZhangModel();
        boolean[] answered = new boolean[1];
        // observeForever counts any answer, null included; waiting on a non-null value instead
        // would run into the timeout, since a missing object is expected to yield null.
        model.content.observeForever(c -> answered[0] = true);
        // Nothing was ever stored under none.json on this fresh server.
        model.loadContent(LocalPaths.getJsonHost() + "/android/json/0/none.json");
        waitFor(() -> answered[0]);
        assertEquals(null, model.content.getValue());
    }

    private byte[] stored(String url) {
        String key = url.split("com/")[1];
        // Looked up in HAND_BUCKET only; a missing object fails with its key in the message before
        // data is read.
        assertNotNull("not stored: " + key, server.store().getObject(LocalPaths.HAND_BUCKET, key));
        return server.store().getObject(LocalPaths.HAND_BUCKET, key).data;
    }

    private File file(String name, String text) throws Exception {
        // Writes the text into the cache directory, replacing any file of that name, and returns
        // the file.
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier done) {
        // The deadline is checked at the top of each turn, so a condition that never holds fails
        // with timed out after 20 seconds of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs callbacks that the code under test posted to the main looper; without this,
            // listeners delivered on the main thread would never fire.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // This also moves Robolectric's clock 10 ms on, so main-looper tasks posted with a
                // delay become due on a later turn.
                Thread.sleep(10);
                // Robolectric's Thread.sleep only moves its clock: wait as long in real time.
                new java.util.concurrent.CountDownLatch(1).await(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
