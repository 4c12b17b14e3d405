/*
 * Saves an edited note in three chained asynchronous steps. First the note's images and cover go
 * to object storage, then the note itself is uploaded as JSON, then a POST or PUT stores the JSON
 * URL and summary fields on the server. Each step starts the next one from its success callback. A
 * failure in the first two steps or in updateNotes posts null to saveStatus, while createNotes
 * posts a type -1 status for one error code and null otherwise. The CreateNotesBean is filled in
 * along the way and read by the final request.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.util.Logger;

import com.google.gson.Gson;
import com.valmevik.module_main.bean.CreateNotesBean;
import com.valmevik.module_main.bean.NotesStatus;
import com.valmevik.module_main.bean.edit.NotesBean;

import com.lzy.okgo.OkGo;

import java.util.HashMap;

import app.obs.ObsUploader2;
import app.obs.UploadJsonListener;
import app.obs.UploadStateListener;

import net.sydalor.CallResult;

import app.network.JsonCallback;

public class NotesEditViewModel extends BaseViewModel {

    public MutableLiveData<NotesStatus> saveStatus = new MutableLiveData<>();

    /**
     * Disposes the uploader singleton and cancels createNotes and updateNotes, which both carry
     * this tag.
     */
    public void cancelPendingRequests() {
        ObsUploader2.getInstance().dispose();
        OkGo.getInstance()
                .cancelTag("https://api.example/journal/notebook");
    }

    /**
     * Entry point of the save chain. isCreate is carried through to uploadContent, which uses it
     * to choose POST or PUT.
     */
    public void prepareAndSave(NotesBean notesBean, CreateNotesBean createNotesBean, boolean isCreate) {
        ObsUploader2.getInstance()
                .uploadNotes(notesBean, createNotesBean.getCover(), new UploadStateListener() {
                    @Override
                    public void onUploaded(String cover) {
                        // Counts the blocks whose image_url is non-empty once the upload has
                        // finished. For example, three blocks of which two have images give
                        // img_number 2.
                        int imgCount = 0;
                        for (NotesBean.DataBean b : notesBean.getData()) {
                            if (!TextUtils.isEmpty(b.getImage_url())) {
                                imgCount++;
                            }
                        }
                        createNotesBean.setImg_number(imgCount);
                        // Local paths are cleared after counting and before serialising, so the
                        // uploaded JSON carries no local file path. This mutates the caller's
                        // NotesBean.
                        for (NotesBean.DataBean b : notesBean.getData()) {
                            b.setLocalUrl(null);
                        }
                        String content = new Gson().toJson(notesBean);
                        // first_text and first_image are set only when there is at least one
                        // block. The text comes from the first block, with empty content stored as
                        // "" rather than null, and first_image is the cover URL returned by the
                        // upload.
                        if (notesBean.getData() != null && notesBean.getData().size() > 0) {
                            NotesBean.DataBean dataBean = notesBean.getData().get(0);
                            if (TextUtils.isEmpty(dataBean.getContent())) {
                                createNotesBean.setFirst_text("");
                            } else {
                                createNotesBean.setFirst_text(dataBean.getContent());
                            }
                            createNotesBean.setFirst_image(cover);
                        }
                        uploadContent(isCreate, content, createNotesBean);
                    }

                    @Override
                    public void onError() {
                        saveStatus.postValue(null);
                    }
                });
    }

    /**
     * POSTs the eight summary fields. By this point uploadContent has already replaced content
     * with the uploaded JSON URL, and img_number is sent as its decimal string.
     */
    public final void createNotes(CreateNotesBean bean) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bean.getBook_id());
        params.put("book_type", bean.getBook_type());
        params.put("content", bean.getContent());
        params.put("first_text", bean.getFirst_text());
        params.put("first_image", bean.getFirst_image());
        params.put("img_number", bean.getImg_number() + "");
        params.put("title", bean.getTitle());
        params.put("date", bean.getDate());
        OkGo.post("https://api.example/journal/notebook")
                .tag("https://api.example/journal/notebook")
                .execute(new JsonCallback<NotesStatus>(params, NotesStatus.class) {

                    @Override
                    public void onError(CallResult<NotesStatus> error) {
                        super.onError(error);
                        // Error code 10004 is reported to observers as a status with type -1
                        if (error.getError() != null && error.getError().getMessage() != null && error.getError().getMessage().contains("10004")) {
                            final NotesStatus s = new NotesStatus();
                            s.type = -1;
                            saveStatus.postValue(s);
                        } else {
                            saveStatus.postValue(null);
                        }

                    }

                    @Override
                    public void onSuccess(CallResult<NotesStatus> success) {
                        super.onSuccess(success);
                        saveStatus.postValue(success.getData());
                    }
                });
    }

    /**
     * Uploads the note JSON, then writes the returned URL into bean.content before calling
     * createNotes or updateNotes, which is why the server request must run inside this callback.
     */
    public final void uploadContent(boolean isCreate, String content, CreateNotesBean bean) {
        ObsUploader2.getInstance()
                .uploadJson(content, new UploadJsonListener() {
                    @Override
                    public void onUploaded(String url) {
                        Logger.error(url);
                        bean.setContent(url);
                        if (isCreate) {
                            createNotes(bean);
                        } else {
                            updateNotes(bean);
                        }
                    }

                    @Override
                    public void onError() {
                        saveStatus.postValue(null);
                    }
                });
    }

    /**
     * Sends the same parameters as createNotes, but as a PUT to the entry named by
     * getNotebook_id(). Every error posts null, with no error-code check.
     */
    public final void updateNotes(CreateNotesBean bean) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bean.getBook_id());
        params.put("book_type", bean.getBook_type());
        params.put("content", bean.getContent());
        params.put("first_text", bean.getFirst_text());
        params.put("first_image", bean.getFirst_image());
        params.put("img_number", bean.getImg_number() + "");
        params.put("title", bean.getTitle());
        params.put("date", bean.getDate());
        OkGo.put(String.format("https://api.example/journal/notebook/%s", bean.getNotebook_id()))
                .tag("https://api.example/journal/notebook")
                .execute(new JsonCallback<NotesStatus>(params, NotesStatus.class) {

                    @Override
                    public void onError(CallResult<NotesStatus> error) {
                        super.onError(error);
                        saveStatus.postValue(null);
                    }

                    @Override
                    public void onSuccess(CallResult<NotesStatus> success) {
                        super.onSuccess(success);
                        saveStatus.postValue(success.getData());
                    }
                });
    }
}
