/*
 * Wraps the notebook-entry API and object storage behind LiveData fields. Each public method
 * starts one asynchronous request and reports the outcome by posting to its own field, with null
 * posted on every failure path. Entry lists come from paged and by-date endpoints. The note body
 * is a JSON document that either loadNotes (by object key) or fetchNotesFromUrl (by full URL)
 * delivers to notesDetail. Book, label and date changes all PUT to the same entry endpoint with
 * different parameters and report to separate fields. The fields hold no other state, and the
 * methods need no calling order.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.valmevik.module_main.bean.AbsNotesBean;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.param.ParamsConfig;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.lzy.okgo.OkGo;

import app.config.LocalPaths;

import app.obs.ObjectListener;
import app.obs.ObsUploader2;

import net.sydalor.CallResult;

import app.network.JsonCallback;

public class NotebookViewModel extends BaseViewModel {

    /**
     * Every field is written only through postValue, so the network callbacks may update it from
     * any thread. Each field has a single writer except notesDetail, which loadNotes and
     * fetchNotesFromUrl share, so whichever of those finishes last decides its value.
     */
    public MutableLiveData<AbsNotesBean> pagedNotes = new MutableLiveData<>();
    public MutableLiveData<AbsNotesBean> notesByDate = new MutableLiveData<>();
    public MutableLiveData<EmptyBean> notebookResult = new MutableLiveData<>();
    public MutableLiveData<EmptyBean> dateUpdate = new MutableLiveData<>();
    public MutableLiveData<EmptyBean> bookUpdate = new MutableLiveData<>();
    public MutableLiveData<NotesBean> notesDetail = new MutableLiveData<>();
    public MutableLiveData<EmptyBean> labelUpdate = new MutableLiveData<>();

    /**
     * Sends a DELETE for the notebook entry and posts the empty result to notebookResult, or null
     * on error.
     */
    public void deleteNote(String id) {
        // The id fills the path. JsonCallback gets an empty parameter map, so the DELETE carries
        // no extra fields.
        OkGo.delete(String.format("https://api.example/journal/notebook/%s", id))
                .execute(new JsonCallback<EmptyBean>(new HashMap<String, String>(), EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> error) {
                        super.onError(error);
                        notebookResult.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> success) {
                        super.onSuccess(success);
                        notebookResult.postValue(success.getData());
                    }
                });
    }

    /**
     * Reads a note body from object storage. An empty URL posts null at once and sends nothing. A
     * URL without "com/" leaves the key null, and that null key is still passed to the uploader.
     */
    public void loadNotes(String url) {
        if (TextUtils.isEmpty(url)) {
            notesDetail.postValue(null);
            return;
        }
        // The object key is the part of the URL after the host
        String fileKey = null;
        if (url.contains("com/")) {
            fileKey = url.split("com/")[1];
        }
        // The bucket flag is true only when the URL contains the fixed marker substring. Both
        // outcomes land in notesDetail, with null on failure.
        ObsUploader2.getInstance()
                .fetchObjectAsync(NotesBean.class, LocalPaths.getBucket(url.contains("handbook-overseas-note-test")), fileKey, new ObjectListener<NotesBean>() {
                    @Override
                    public void onSuccess(NotesBean data) {
                        notesDetail.postValue(data);
                    }

                    @Override
                    public void onFailure() {
                        notesDetail.postValue(null);
                    }
                });
    }

    public void findNotesByDate(String id, String dateString) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("date", dateString);
        // This call cancels by the unformatted template string, which every date lookup uses as
        // its tag whatever its id. Because the cancel runs before sending, any earlier lookup
        // still running is dropped in favour of this one.
        OkGo.getInstance().cancelTag("https://api.example/journal/notebook/find/%s");
        OkGo.get(String.format("https://api.example/journal/notebook/find/%s", id))
                .tag("https://api.example/journal/notebook/find/%s")
                .execute(new JsonCallback<AbsNotesBean>(params, AbsNotesBean.class) {
                    @Override
                    public void onError(CallResult<AbsNotesBean> error) {
                        super.onError(error);
                        notesByDate.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<AbsNotesBean> success) {
                        super.onSuccess(success);
                        notesByDate.postValue(success.getData());
                    }
                });
    }

    public void loadNotesPage(String id, int index) {
        // The page index goes as its decimal string, so index 2 sends page=2. No earlier page
        // request is cancelled, so results reach pagedNotes in the order responses arrive.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", index + "");
        OkGo.get(String.format("https://api.example/journal/notebook/%s", id))
                .execute(new JsonCallback<AbsNotesBean>(params, AbsNotesBean.class) {

                    @Override
                    public void onError(CallResult<AbsNotesBean> error) {
                        super.onError(error);
                        pagedNotes.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<AbsNotesBean> success) {
                        super.onSuccess(success);
                        pagedNotes.postValue(success.getData());
                    }
                });
    }

    /**
     * Fetches the note JSON straight from a full URL with a header pair taken from ParamsConfig,
     * and parses it here with Gson rather than through JsonCallback. An empty URL posts null
     * without a request.
     */
    public void fetchNotesFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            notesDetail.postValue(null);
            return;
        }
        OkGo.get(url)
                .headers(ParamsConfig.getInstance().getHuaWeiImageHeaderKey2(), ParamsConfig.getInstance().getHuaWeiImageReleaseHeader2())
                .execute(new com.lzy.okgo.callback.AbsCallback<NotesBean>() {
                    @Override
                    public NotesBean convertResponse(Response response) throws Throwable {
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new IllegalStateException("数据解析异常");
                        } else {
                            NotesBean data;
                            try {
                                // body.string() reads the whole body into memory, and OkHttp
                                // allows it to be consumed only once.
                                data = new Gson().fromJson(body.string(), NotesBean.class);
                            } catch (Exception e) {
                                throw new IllegalStateException("数据解析异常");
                            }
                            return data;
                        }
                    }

                    @Override
                    public void onError(CallResult<NotesBean> error) {
                        super.onError(error);
                        notesDetail.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<NotesBean> response) {
                        notesDetail.postValue(response.getData());
                    }
                });
    }

    /**
     * Moves the entry to another book by sending book_id and book_type in a PUT to the entry path.
     * The result goes to bookUpdate.
     */
    public void updateBook(String notesId, String id, String type) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("book_id", id);
        params.put("book_type", type);
        OkGo.put(String.format("https://api.example/journal/notebook/%s", notesId))
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {

                    @Override
                    public void onError(CallResult<EmptyBean> error) {
                        super.onError(error);
                        bookUpdate.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> success) {
                        super.onSuccess(success);
                        bookUpdate.postValue(success.getData());
                    }
                });


    }

    /**
     * Wraps the single label n in a one-element JSON array string. For example, n = "work" sends
     * labels=["work"]. The same book fields as updateBook are sent along with it to the same PUT
     * endpoint.
     */
    public void updateLabels(String notesId, String id, String type, String n) {
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(n);

        final HashMap<String, String> params = new HashMap<>();
        params.put("book_id", id);
        params.put("book_type", type);
        params.put("labels", new Gson().toJson(arrayList));
        OkGo.put(String.format("https://api.example/journal/notebook/%s", notesId))
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {

                    @Override
                    public void onError(CallResult<EmptyBean> error) {
                        super.onError(error);
                        labelUpdate.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> success) {
                        super.onSuccess(success);
                        labelUpdate.postValue(success.getData());
                    }
                });
    }

    /**
     * Sends only the date string, unchanged, to the entry endpoint that updateBook and
     * updateLabels also use. The caller decides the date format.
     */
    public void updateDate(String notesId, String date) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("date", date);
        OkGo.put(String.format("https://api.example/journal/notebook/%s", notesId))
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {

                    @Override
                    public void onError(CallResult<EmptyBean> error) {
                        super.onError(error);
                        dateUpdate.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> success) {
                        super.onSuccess(success);
                        dateUpdate.postValue(success.getData());
                    }
                });
    }
}
