package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.valmevik.module_main.bean.TzSearchHotBean;
import com.valmevik.module_main.bean.UserSearchHistory;
import com.valmevik.module_main.bean.edit.ConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.draft.DraftDir;
import app.serial.SerializeUtils;
import app.template.TemplateEntity;
import app.util2.AppContext;

/** The search history, drafts and template records kept in the app's database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryCacheTest {

    @Before
    public void setUp() {
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppDatabase.instance = null;
        AppDatabase.init();
    }

    @After
    public void tearDown() {
        AppDatabase.getInstance().close();
        AppDatabase.instance = null;
    }

    /** The clock the app reads moves on by a millisecond, as between two user actions. */
    private static void later() {
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
    }

    private static List<String> tzHistory(String key) {
        List<String> names = new ArrayList<>();
        for (TzSearchHotBean.DataBean bean : HistoryCache.getTzSearchHistory(key)) {
            names.add(bean.getName());
        }
        return names;
    }

    @Test
    public void searchHistoryKeepsTheNewestEntriesFirstUpToItsLimit() {
        for (int i = 0; i < 12; i++) {
            HistoryCache.saveSearchRecord("word" + i, CacheKeys.SEARCH_TZ_HISTORY);
            later();
        }
        assertEquals(Arrays.asList("word11", "word10", "word9", "word8", "word7", "word6", "word5", "word4", "word3", "word2"),
                tzHistory(CacheKeys.SEARCH_TZ_HISTORY));

        // searching a kept word again moves it to the front without a second entry
        HistoryCache.saveSearchRecord("word5", CacheKeys.SEARCH_TZ_HISTORY);
        later();
        HistoryCache.saveSearchRecord("word12", CacheKeys.SEARCH_TZ_HISTORY);
        assertEquals(Arrays.asList("word12", "word5", "word11", "word10", "word9", "word8", "word7", "word6", "word4", "word3"),
                tzHistory(CacheKeys.SEARCH_TZ_HISTORY));

        HistoryCache.removeSearchRecord("word11", CacheKeys.SEARCH_TZ_HISTORY);
        assertEquals(9, tzHistory(CacheKeys.SEARCH_TZ_HISTORY).size());
        assertEquals(new ArrayList<String>(), tzHistory(CacheKeys.SEARCH_NOTE_HISTORY));

        // the user search keeps 6
        for (int i = 0; i < 8; i++) {
            later();
            HistoryCache.saveUserSearch("user" + i);
        }
        List<String> users = new ArrayList<>();
        for (UserSearchHistory history : HistoryCache.getUserSearchHistory()) {
            users.add(history.getName());
        }
        assertEquals(Arrays.asList("user7", "user6", "user5", "user4", "user3", "user2"), users);
    }

    @Test
    public void draftsTemplatesAndObjectsSurviveARestartOfTheDatabase() {
        ConfigBean page = new ConfigBean();
        page.setTitle("first page");
        HistoryCache.saveDraft("/drafts/sz/a/thumb.png", "a", "/drafts/sz/a", CacheKeys.SZ_TYPE, null, page);
        later();
        HistoryCache.saveDraft("/drafts/sz/b/thumb.png", "b", "/drafts/sz/b", CacheKeys.SZ_TYPE, null, new ConfigBean());
        later();
        HistoryCache.saveDraft("/drafts/notes/n/cover.png", "n", "/drafts/notes/n", CacheKeys.NOTES_TYPE, new ArrayList<>(Arrays.asList("x")), null);
        later();
        // saving draft "a" again updates its row and makes it the newest
        page.setTitle("edited page");
        HistoryCache.saveDraft("/drafts/sz/a/thumb2.png", "a", "/drafts/sz/a", CacheKeys.SZ_TYPE, null, page);

        HistoryCache.saveSzRecord(15, "Spring", "https://cdn.example/15.json", 2, "/t/15.png", "/t/15");
        later();
        HistoryCache.saveSzRecord(16, "Summer", "https://cdn.example/16.json", 2, "/t/16.png", "/t/16");
        later();
        HistoryCache.saveSzRecord(15, "Spring 2", "https://cdn.example/15b.json", 2, "/t/15.png", "/t/15");
        ObjectCache.save(CacheKeys.TEMP_NEW_KEY, new ArrayList<>(Arrays.asList(1, 2, 3)));

        AppDatabase.getInstance().close();
        AppDatabase.instance = null;
        AppDatabase.init();

        List<DraftDir> drafts = HistoryCache.getDrafts(CacheKeys.SZ_TYPE);
        assertEquals(2, drafts.size());
        assertEquals("a", drafts.get(0).dirName);
        assertEquals("/drafts/sz/a/thumb2.png", drafts.get(0).thumbPath);
        assertEquals("edited page", ((ConfigBean) SerializeUtils.deserialize(drafts.get(0).data)).getTitle());
        assertEquals("b", drafts.get(1).dirName);
        DraftDir note = HistoryCache.getDraftDir("n");
        assertEquals(Arrays.asList("x"), SerializeUtils.deserialize(note.worksData));
        assertNull(note.data);

        List<TemplateEntity> templates = HistoryCache.getSzRecords();
        assertEquals(2, templates.size());
        assertEquals("Spring 2", templates.get(0).szTitle);
        assertEquals("https://cdn.example/15b.json", templates.get(0).content);
        assertEquals(16, templates.get(1).szId);
        assertEquals(Arrays.asList(1, 2, 3), ObjectCache.load(CacheKeys.TEMP_NEW_KEY));

        HistoryCache.removeDraftDir("b");
        HistoryCache.removeSzRecords(Arrays.asList(templates.get(1).key, "no such key"));
        AppDatabase.getInstance().close();
        AppDatabase.instance = null;
        AppDatabase.init();
        assertEquals(1, HistoryCache.getDrafts(CacheKeys.SZ_TYPE).size());
        assertEquals(1, HistoryCache.getSzRecords().size());
    }
}
