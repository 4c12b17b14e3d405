/*
 * Tests DownloadManager.download against a StandInServer. setUp starts the server (port 0), points
 * ServerSetting's system property at its address and sets OkGo up with the app's logging client;
 * tearDown stops the server and clears the property. download() starts one request and blocks,
 * pumping the main looper, until a callback fills the Result. Tests then check the saved file's
 * path and bytes, the callback thread and the server's request log.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.config.LocalPaths;
import app.network.OkHttpClientManager;
import app.network.ServerSetting;
import app.util.FileStorage;
import app.util2.AppContext;
import standin.StandInServer;

/** A font or template file is fetched from the server stand-in into the asked app folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    private StandInServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
        server = new StandInServer();
        server.start(0);
        // Set in each test to the address of that test's new server; tearDown clears it again.
        System.setProperty(ServerSetting.PROPERTY, server.address());
        OkGo.getInstance().init(app).setOkHttpClient(OkHttpClientManager.createLoggingClient());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Test
    public void savesTheFileIntoTheAskedFolderAndReportsIt() throws Exception {
        byte[] font = "a font file".getBytes();
        // The object is stored at key fonts/hand.ttf, and the URL asks for /fonts/hand.ttf on the
        // image host. The request log's "GET fonts/hand.ttf" shows the path reaching that key.
        server.store().putObject(LocalPaths.HAND_BUCKET, "fonts/hand.ttf", font, "font/ttf", Collections.emptyMap());
        String url = "https://" + LocalPaths.getImageHost() + "/fonts/hand.ttf";

        Result result = download(url, "/font", "hand.ttf");

        assertTrue("reported an error", result.ok);
        // The callback is expected on the main looper's thread, which download() keeps running
        // while it waits.
        assertEquals(Looper.getMainLooper().getThread(), result.thread);
        assertEquals(url, result.file.url);
        // The file is named as asked, inside FileStorage.getAppSubDir of the asked folder.
        assertEquals(new File(FileStorage.getAppSubDir("/font"), "hand.ttf"), result.file.file);
        assertArrayEquals(font, Files.readAllBytes(result.file.file.toPath()));
        assertTrue(server.requestLog().contains("GET fonts/hand.ttf"));

        // a seed catalogue image, into a template folder
        Result seed = download("https://" + LocalPaths.getImageHost() + "/seed/frame/frame1.png", "/shouzhang/t1", "frame1.png");
        assertTrue(seed.ok);
        // The downloaded seed image must match byte for byte the copy in the server's seed folder
        // on disk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/seed/objects/handbook-overseas-hand-account/seed/frame/frame1.png").toPath()),
                Files.readAllBytes(seed.file.file.toPath()));
    }

    @Test
    public void aMissingFileIsReportedAsAnErrorAndLeavesNoFile() {
        // Nothing was stored under fonts/none.ttf, so the server has no such object.
        Result result = download("https://" + LocalPaths.getImageHost() + "/fonts/none.ttf", "/font", "none.ttf");

        assertFalse(result.ok);
        // onError still hands over the DownloadedFile with its target path, yet neither that file
        // nor a ".part" file beside it remains.
        assertEquals(new File(FileStorage.getAppSubDir("/font"), "none.ttf"), result.file.file);
        assertFalse(result.file.file.exists());
        assertFalse(new File(result.file.file.getPath() + ".part").exists());
        // An empty URL is also reported through onError; download() returns only because onError
        // sets result.file.
        assertFalse(download("", "/font", "empty.ttf").ok);
    }

    /**
     * Filled by the callbacks: ok is set only by onFinish, and a non-null file marks that either
     * callback has run.
     */
    static final class Result {
        boolean ok;
        DownloadedFile file;
        Thread thread;
    }

    private static Result download(String url, String dir, String name) {
        Result result = new Result();
        DownloadManager.getInstance().download(url, dir, name, new DownloadManager.DownloadCallback() {
            @Override
            public void onFinish(DownloadedFile file) {
                result.ok = true;
                result.file = file;
                result.thread = Thread.currentThread();
            }

            @Override
            public void onError(DownloadedFile file) {
                result.file = file;
                result.thread = Thread.currentThread();
            }
        });
        // Waits at most 20 s of real time. Each round idles the main looper so callbacks posted to
        // it run, then pauses 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (result.file == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
                // Robolectric's Thread.sleep only moves its clock: wait as long in real time.
                new java.util.concurrent.CountDownLatch(1).await(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupted wait is turned into an AssertionError so the test fails instead
                // of going on.
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
