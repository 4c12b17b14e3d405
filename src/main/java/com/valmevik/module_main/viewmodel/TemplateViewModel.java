/*
 * Fetches template catalogue data from the server and downloads the files a template needs,
 * posting each outcome to a LiveData field for an observing screen. The three network loaders post
 * a bean into templateList or sorts, or post null on error. The two batch download methods walk a
 * template's ContentBean and queue one DownloadTask per referenced image, brush picture or font in
 * downloadTasks. They start every task at once and compare finished downloads with the queue size,
 * counting failures in loadCount and successes in a list local to the call. downloadJson handles a
 * single file and reports through downloadResult.
 */
package com.valmevik.module_main.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.network.JsonCallback;
import app.util.FileStorage;
import app.util2.ResourceUtils;

import com.lzy.okgo.cache.CacheMode;

import com.blankj.utilcode.util.FileUtils;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TemplateListBean;
import com.valmevik.module_main.bean.TemplateLocalBean;
import com.valmevik.module_main.bean.TemplateSortBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;

import download.DownloadManager;
import download.DownloadTask;
import download.DownloadedFile;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sydalor.CallResult;

import com.lzy.okgo.request.GetRequest;

public class TemplateViewModel extends BaseViewModel {

    /**
     * Number of failed downloads in the current batch. Each batch method resets it to 0, and each
     * onError listener of that batch adds one.
     */
    public int loadCount = 0;

    /**
     * These static accessors let the anonymous download listeners read and change this instance's
     * state through an explicit reference.
     */
    public static int getLoadCount(TemplateViewModel model) {
        return model.loadCount;
    }

    /**
     * Post-increment returns the count from before the increment; the listeners ignore the
     * returned value.
     */
    public static int incrementLoadCount(TemplateViewModel model) {
        return model.loadCount++;
    }

    /**
     * Returns the field itself, so the completion checks see the queue size at the moment each
     * callback runs.
     */
    public static List getDownloadTasks(TemplateViewModel model) {
        return model.downloadTasks;
    }

    // 模板列表
    public final MutableLiveData<TemplateListBean> templateList = new MutableLiveData<>();
    // 模板源文件下载结果
    public MutableLiveData<DownloadedFile> downloadResult = new MutableLiveData<>();
    // 模板资源文件下载结果
    public MutableLiveData<List<DownloadedFile>> downloadResults = new MutableLiveData<>();

    public MutableLiveData<List<TemplateLocalBean>> localTemplates = new MutableLiveData<>();

    /**
     * The loading text is posted once at least half of the current batch has ended, and again
     * after every later completion.
     */
    public MutableLiveData<String> loadingMessage = new MutableLiveData<>();

    // 分类列表
    public MutableLiveData<TemplateSortBean> sorts = new MutableLiveData<>();

    /**
     * Queue for the current batch. addDownloadTask fills it without duplicates, and each batch
     * method clears it before queuing.
     */
    public List<DownloadTask> downloadTasks = new ArrayList<>();

    /**
     * Adds the task only when no equal task (by DownloadTask.equals) is already queued, so two
     * views with the same URL and target produce one download and one count. The empty-list branch
     * gives the same result as the contains check.
     */
    public final void addDownloadTask(DownloadTask bean) {
        if (downloadTasks.size() == 0) {
            downloadTasks.add(bean);
        } else {
            if (!downloadTasks.contains(bean)) {
                downloadTasks.add(bean);
            }
        }
    }

    public List<TemplateLocalBean> localTemplateList = new ArrayList<>();

    /**
     * Replaces one JSON file. It removes the previous copy stored without the .json suffix,
     * optionally removes the .json file itself, and then downloads contentJsonUrl into dirPathName
     * under jsonName. Error and finish both post the DownloadedFile to downloadResult, so
     * observers must inspect the entity to tell the two apart.
     */
    public void downloadJson(String jsonName, String dirPathName, String contentJsonUrl, boolean isDeleteJson) {
        // String.replace removes every ".json" in the whole path. For example, a subdirectory
        // "/data/tpl" with jsonName "a.json" gives "/data/tpl/a".
        File file = new File((FileStorage.getAppSubDir(dirPathName) + "/" + jsonName).replace(".json", ""));
        // Only a regular file is deleted; a directory with that name is left in place.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        if (isDeleteJson) {
            FileUtils.delete(FileStorage.getAppSubDir(dirPathName) + "/" + jsonName);//删除下载的json文件
        }
        DownloadManager.getInstance().download(contentJsonUrl, dirPathName, jsonName, new DownloadManager.DownloadListener() {
            @Override
            public void onError(DownloadedFile entity) {
                downloadResult.postValue(entity);
            }

            @Override
            public void onFinish(DownloadedFile entity) {
                downloadResult.postValue(entity);
            }
        });
    }

    /**
     * Downloads every resource referenced by contentBean into folderDirPath, or into "/font" for
     * fonts, and posts to downloadResults when the batch ends. It posts the downloaded files when
     * nothing failed, null when any download failed, and an empty list when nothing was queued. A
     * null contentBean queues nothing and posts nothing.
     */
    public void downloadContentImages(ConfigBean.ContentBean contentBean, String folderDirPath) {
        // The counters are instance fields and are reset here before queuing. downloadedFiles is
        // local, so the listeners of each call share their own fresh success list.
        loadCount = 0;
        downloadTasks.clear();
        List<DownloadedFile> downloadedFiles = new ArrayList<>();
        if (contentBean != null) {
            if (!TextUtils.isEmpty(contentBean.getImage_url())) {
                String resUrl = contentBean.getImage_url();
                addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
            }
            // Background views contribute only their image_url, and empty ones are skipped.
            if (contentBean.getBgViews() != null && contentBean.getBgViews().size() > 0) {
                for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getBgViews()) {
                    String resUrl = viewsBean.getImage_url();
                    if (!TextUtils.isEmpty(viewsBean.getImage_url())) {
                        addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
                    }
                }
            }
            if (contentBean.getViews() != null && contentBean.getViews().size() > 0) {
                for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getViews()) {
                    // The view type decides what is fetched. Type 0 fetches its font; types 1 and
                    // 4 fetch their image; type 2 fetches its image, or its brush pictures when it
                    // has none; type 5 fetches its image plus each HuaZi font. Any other type
                    // queues nothing.
                    if (viewsBean.getType() == 0) {
                        // 文字view
                        String resUrl = viewsBean.getText_url();
                        if (!TextUtils.isEmpty(resUrl)) {
                            // Text fonts go to the shared "/font" folder under the name from
                            // getText_font, not under a name derived from the URL.
                            addDownloadTask(new DownloadTask(resUrl, "/font", viewsBean.getText_font()));
                        }
                    } else if (viewsBean.getType() == 1 || viewsBean.getType() == 4) {
                        // 图片view
                        String resUrl = viewsBean.getImage_url();
                        if (!TextUtils.isEmpty(resUrl)) {
                            addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
                        }
                    } else if (viewsBean.getType() == 2) {
                        // 图片或画笔view
                        String resUrl = viewsBean.getImage_url();
                        // A type 2 view that has an image never queues its brush pictures.
                        if (!TextUtils.isEmpty(resUrl)) {
                            addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
                        } else {
                            if (viewsBean.getBrushPics() != null && viewsBean.getBrushPics().size() > 0) {
                                for (String hand : viewsBean.getBrushPics()) {
                                    if (!TextUtils.isEmpty(hand)) {
                                        addDownloadTask(new DownloadTask(hand, folderDirPath, FileStorage.getFileName(hand)));
                                    }
                                }
                            }
                        }
                    } else if (viewsBean.getType() == 5) {
                        // 手帐花字view
                        String resUrl = viewsBean.getImage_url();
                        if (!TextUtils.isEmpty(resUrl)) {
                            addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
                        }
                        // Type 5 fonts are named after their URL, unlike type 0 fonts.
                        if (viewsBean.getHuaZis() != null) {
                            for (HuaZiBean huaZiBean : viewsBean.getHuaZis()) {
                                if (!TextUtils.isEmpty(huaZiBean.getFont_url())) {
                                    addDownloadTask(new DownloadTask(huaZiBean.getFont_url(), "/font", FileStorage.getFileName(huaZiBean.getFont_url())));
                                }
                            }
                        }
                    }
                }
            }

            // With nothing queued no listener would ever fire, so the empty list is posted here to
            // end the batch.
            if (downloadTasks.size() == 0) {
                downloadResults.postValue(new ArrayList<>());
            }

            // All tasks start together, and DownloadManager decides the order in which they end.
            // The counters in the listeners therefore decide when the batch is over.
            for (DownloadTask item : downloadTasks) {
                DownloadManager.getInstance().download(item.url, item.folderDirPath, item.fileName,
                        new DownloadManager.DownloadListener() {
                            @Override
                            public void onError(DownloadedFile entity) {
                                incrementLoadCount(TemplateViewModel.this);
                                // The half threshold uses integer division. With 5 tasks it is 2,
                                // so the text appears once two downloads have ended and again
                                // after each later one. With 1 task it is 0, so the text shows on
                                // the first completion.
                                if (getLoadCount(TemplateViewModel.this) + downloadedFiles.size() >= getDownloadTasks(TemplateViewModel.this).size() / 2) {
                                    loadingMessage.postValue("图片加载中");
                                }
                                // Once failures plus successes reach the queue size, the batch is
                                // over. This path has seen a failure, so it posts null.
                                if (getLoadCount(TemplateViewModel.this) + downloadedFiles.size() >= getDownloadTasks(TemplateViewModel.this).size()) {
                                    downloadResults.postValue(null);
                                }
                            }

                            @Override
                            public void onFinish(DownloadedFile entity) {
                                // Successes are counted by the size of this list.
                                downloadedFiles.add(entity);
                                if (getLoadCount(TemplateViewModel.this) + downloadedFiles.size() >= getDownloadTasks(TemplateViewModel.this).size() / 2) {
                                    loadingMessage.postValue("图片加载中");
                                }
                                if (getLoadCount(TemplateViewModel.this) + downloadedFiles.size() >= getDownloadTasks(TemplateViewModel.this).size()) {
                                    // Example with 4 tasks where 3 succeed and 1 fails: whichever
                                    // ends last brings the sum to 4, and because loadCount is 1
                                    // the posted value is null. With 4 successes loadCount stays 0
                                    // and the list of 4 files is posted.
                                    downloadResults.postValue(getLoadCount(TemplateViewModel.this) == 0 ? downloadedFiles : null);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 下载模板的资源文件，isDownThumb 为 true 时同时下载缩略图
     */
    public void downloadTemplateAssets(Context context, ConfigBean configBean, String folderDirPath, boolean isDownThumb) {
        // Uses the same traversal and reporting as downloadContentImages, with two differences.
        // The thumbnail can be queued first, and the loading text comes from a string resource
        // resolved through context. configBean must be non-null, because getContent is called on
        // it before any check.
        loadCount = 0;
        downloadTasks.clear();
        ConfigBean.ContentBean contentBean = configBean.getContent();
        List<DownloadedFile> downloadedFiles = new ArrayList<>();
        if (contentBean != null) {
            if (isDownThumb) {
                // The thumbnail is queued without an empty check. It is saved under "lt_" followed
                // by the name FileStorage.getFileName derives from its URL, so its file name
                // differs from a content image with the same URL name.
                addDownloadTask(new DownloadTask(configBean.getThumbnail(), folderDirPath, "lt_" + FileStorage.getFileName(configBean.getThumbnail())));
            }
            if (!TextUtils.isEmpty(contentBean.getImage_url())) {
                String resUrl = contentBean.getImage_url();
                addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
            }
            if (contentBean.getBgViews() != null && contentBean.getBgViews().size() > 0) {
                for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getBgViews()) {
                    String resUrl = viewsBean.getImage_url();
                    if (!TextUtils.isEmpty(viewsBean.getImage_url())) {
                        addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
                    }
                }
            }
            if (contentBean.getViews() != null && contentBean.getViews().size() > 0) {
                for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getViews()) {
                    if (viewsBean.getType() == 0) {
                        // 文字view
                        String resUrl = viewsBean.getText_url();
                        if (!TextUtils.isEmpty(resUrl)) {
                            addDownloadTask(new DownloadTask(resUrl, "/font", viewsBean.getText_font()));
                        }
                    } else if (viewsBean.getType() == 1 || viewsBean.getType() == 4) {
                        // 图片view
                        String resUrl = viewsBean.getImage_url();
                        if (!TextUtils.isEmpty(resUrl)) {
                            addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
                        }
                    } else if (viewsBean.getType() == 2) {
                        // 图片或画笔view
                        String resUrl = viewsBean.getImage_url();
                        if (!TextUtils.isEmpty(resUrl)) {
                            addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
                        } else {
                            if (viewsBean.getBrushPics() != null && viewsBean.getBrushPics().size() > 0) {
                                for (String hand : viewsBean.getBrushPics()) {
                                    if (!TextUtils.isEmpty(hand)) {
                                        addDownloadTask(new DownloadTask(hand, folderDirPath, FileStorage.getFileName(hand)));
                                    }
                                }
                            }
                        }
                    } else if (viewsBean.getType() == 5) {
                        // 手帐花字view
                        String resUrl = viewsBean.getImage_url();
                        if (!TextUtils.isEmpty(resUrl)) {
                            addDownloadTask(new DownloadTask(resUrl, folderDirPath, FileStorage.getFileName(resUrl)));
                        }
                        if (viewsBean.getHuaZis() != null) {
                            for (HuaZiBean huaZiBean : viewsBean.getHuaZis()) {
                                if (!TextUtils.isEmpty(huaZiBean.getFont_url())) {
                                    addDownloadTask(new DownloadTask(huaZiBean.getFont_url(), "/font", FileStorage.getFileName(huaZiBean.getFont_url())));
                                }
                            }
                        }
                    }
                }
            }

            // Ends an empty batch at once, because no listener will report.
            if (downloadTasks.size() == 0) {
                downloadResults.postValue(new ArrayList<>());
            }
            for (DownloadTask item : downloadTasks) {
                DownloadManager.getInstance().download(item.url, item.folderDirPath, item.fileName,
                        new DownloadManager.DownloadListener() {
                            @Override
                            public void onError(DownloadedFile entity) {
                                // Failures and successes of one batch are counted apart: failures
                                // in loadCount here, successes by the list size in onFinish.
                                incrementLoadCount(TemplateViewModel.this);
                                if (getLoadCount(TemplateViewModel.this) + downloadedFiles.size() >= getDownloadTasks(TemplateViewModel.this).size() / 2) {
                                    loadingMessage.postValue(ResourceUtils.getStringOrEmpty(context, R.string.sz_load_dialog_img_loading));
                                }
                                if (getLoadCount(TemplateViewModel.this) + downloadedFiles.size() >= getDownloadTasks(TemplateViewModel.this).size()) {
                                    downloadResults.postValue(null);
                                }
                            }

                            @Override
                            public void onFinish(DownloadedFile entity) {
                                downloadedFiles.add(entity);
                                if (getLoadCount(TemplateViewModel.this) + downloadedFiles.size() >= getDownloadTasks(TemplateViewModel.this).size() / 2) {
                                    loadingMessage.postValue(ResourceUtils.getStringOrEmpty(context, R.string.sz_load_dialog_img_loading));
                                }
                                if (getLoadCount(TemplateViewModel.this) + downloadedFiles.size() >= getDownloadTasks(TemplateViewModel.this).size()) {
                                    // Whichever download ends last reports: a failed one means no list.
                                    downloadResults.postValue(getLoadCount(TemplateViewModel.this) == 0 ? downloadedFiles : null);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Fetches one page of templates for a category and posts it to templateList, or posts null on
     * error. The request carries an ApiVersion header.
     */
    public void loadTemplatePage(final int page, final int categoryId) {
        String url = "https://api.diary.example/source/template";
        HashMap<String, String> param = new HashMap<>();
        param.put("page", "" + page);
        param.put("category_id", "" + categoryId);
        // REQUEST_FAILED_READ_CACHE tries the network first and falls back to the cached response
        // when that request fails.
        GetRequest<TemplateListBean> get = OkGo.<TemplateListBean>get(url)
                .tag(url)
                .headers("ApiVersion", "1")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        get.execute(new JsonCallback<TemplateListBean>(param, TemplateListBean.class) {

            @Override
            public void onCacheSuccess(CallResult<TemplateListBean> response) {
                super.onCacheSuccess(response);
                // Cached data is posted only for the first page, so a later page's cached data
                // never reaches templateList.
                if (page == 1) {
                    templateList.postValue(response.getData());
                }
            }

            @Override
            public void onError(CallResult<TemplateListBean> response) {
                super.onError(response);
                // Observers receive null as the failure signal and must handle it.
                templateList.postValue(null);
            }

            @Override
            public void onSuccess(CallResult<TemplateListBean> response) {
                super.onSuccess(response);
                // A fresh network result is posted for any page, unlike a cached one.
                templateList.postValue(response.getData());
            }
        });
    }

    /**
     * Fetches the template categories into sorts, or posts null on error. No cache mode is set on
     * this request.
     */
    public void loadSortList() {
        String url = "https://api.diary.example/source/template-category";
        GetRequest<TemplateSortBean> get = OkGo.<TemplateSortBean>get(url).tag(url);
        HashMap<String, String> param = new HashMap<>();
        get.execute(new JsonCallback<TemplateSortBean>(param, TemplateSortBean.class) {

            @Override
            public void onError(CallResult<TemplateSortBean> response) {
                super.onError(response);
                sorts.postValue(null);
            }

            @Override
            public void onSuccess(CallResult<TemplateSortBean> response) {
                super.onSuccess(response);
                sorts.postValue(response.getData());
            }
        });
    }

    /**
     * Works like loadTemplatePage but calls the template-list endpoint without the ApiVersion
     * header. Both methods post into templateList, so an observer cannot tell which one produced a
     * value.
     */
    public void loadTemplateList(final int page, final int categoryId) {
        String url = "https://api.diary.example/source/template-list";
        GetRequest<TemplateListBean> get = OkGo.<TemplateListBean>get(url)
                .tag(url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        HashMap<String, String> param = new HashMap<>();
        param.put("page", "" + page);
        param.put("category_id", "" + categoryId);
        get.execute(new JsonCallback<TemplateListBean>(param, TemplateListBean.class) {

            @Override
            public void onCacheSuccess(CallResult<TemplateListBean> response) {
                super.onCacheSuccess(response);
                if (page == 1) {
                    templateList.postValue(response.getData());
                }
            }

            @Override
            public void onError(CallResult<TemplateListBean> response) {
                super.onError(response);
                templateList.postValue(null);
            }

            @Override
            public void onSuccess(CallResult<TemplateListBean> response) {
                super.onSuccess(response);
                templateList.postValue(response.getData());
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Each loader tags its request with its own URL, so these calls cancel pending requests by
        // matching that URL.
        OkGo.getInstance().cancelTag("https://api.diary.example/source/template");
        OkGo.getInstance().cancelTag("https://api.diary.example/source/template-category");
    }
}
