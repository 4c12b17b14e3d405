/*
 * Backs the journal editor: loads background, brush, flower-word and font categories plus paged
 * source and font lists, and saves a page. Saving the template is a chain: saveConfig stamps the
 * config and uploads its images, then uploadConfig uploads the config JSON and posts its URL, with
 * thumbnail and thumb list, into shouZhangResult. createDiary separately sends a page's fields to
 * the server and posts createResult. Only that request is tagged with CREATE_DIARY_URL, which
 * onCleared and clearRequests cancel; clearRequests also stops uploads. Most failure paths post
 * null to the matching LiveData.
 */
package com.valmevik.module_main.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.valmevik.module_main.bean.AbsCategoryBean;
import com.valmevik.module_main.bean.AbsFontBean;
import com.valmevik.module_main.bean.AbsFontListBean;
import com.valmevik.module_main.bean.BrushBeanWrap;
import com.valmevik.module_main.bean.CrateShouZhangWrap;
import com.valmevik.module_main.bean.CreateHandBook;
import com.valmevik.module_main.bean.CreateHandBookResult;
import com.valmevik.module_main.bean.HuaZiListBean;
import com.valmevik.module_main.bean.SourceBean;
import com.valmevik.module_main.bean.edit.ConfigBean;

import com.lzy.okgo.OkGo;

import app.dialog2.AppHelper;
import app.network.JsonCallback;
import app.obs.ObsUploader;
import app.obs.UploadCompleteListener;
import app.obs.UploadJsonListener;
import app.util.Logger;

import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.List;

import net.sydalor.CallResult;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;

public class EditNewViewModel extends BaseViewModel {

    /**
     * Set by saveConfig and read by uploadConfig, so uploadConfig depends on saveConfig having run
     * first.
     */
    public ConfigBean config;

    private static final String BACKGROUND_CATEGORY_URL = "https://diary.example/source/category/background";

    private static final String BRUSH_CATEGORY_URL = "https://diary.example/source/category/brush";

    private static final String FLOWER_WORD_CATEGORY_URL = "https://diary.example/source/category/flowerword";

    private static final String SOURCE_PAGE_LIST_URL = "https://diary.example/source/list";

    private static final String CREATE_DIARY_URL = "https://diary.example/journal/sections";

    private static final String FONT_CATEGORY_URL = "https://diary.example/source/category/font";

    private static final String FONT_LIST_URL = "https://diary.example/source/font-list";

    /**
     * Like flowerwordCategory and brushCategory, filled from the network or, when that fails, from
     * the cache.
     */
    public MutableLiveData<AbsCategoryBean> backgroundCategory = new MutableLiveData<>();

    public MutableLiveData<AbsCategoryBean> flowerwordCategory = new MutableLiveData<>();

    public MutableLiveData<AbsCategoryBean> brushCategory = new MutableLiveData<>();

    public MutableLiveData<BrushBeanWrap> brushResult = new MutableLiveData<>();

    /**
     * Receives the uploaded config's URL with thumbnail and thumb list, or null when any step of
     * saveConfig or uploadConfig fails.
     */
    public MutableLiveData<CrateShouZhangWrap> shouZhangResult = new MutableLiveData<>();

    /**
     * Holds the server result, a result with type -1 when a create fails with "10004" in its error
     * message, or null for other failures.
     */
    public MutableLiveData<CreateHandBookResult> createResult = new MutableLiveData<>();

    public MutableLiveData<SourceBean> sourceList = new MutableLiveData<>();

    public MutableLiveData<HuaZiListBean> huaziList = new MutableLiveData<>();

    public MutableLiveData<AbsFontBean> fontCategory = new MutableLiveData<>();

    // 字体下载列表请求
    public MutableLiveData<AbsFontListBean> fontList = new MutableLiveData<>();

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels only the create or update request; uploads started by saveConfig keep running,
        // unlike in clearRequests.
        OkGo.getInstance().cancelTag(CREATE_DIARY_URL);
    }

    public void clearRequests() {
        // Stops uploads started by saveConfig and uploadConfig as well as the create or update
        // request tagged below.
        ObsUploader.getInstance().cancelUploads();
        OkGo.getInstance().cancelTag(CREATE_DIARY_URL);
    }



    /**
     * isCrateShouZhang true sends PUT to the base sections URL (create); false sends POST to that
     * URL plus "/" and mId (update of the existing page), with the same body.
     */
    public void createDiary(CreateHandBook bean, boolean isCrateShouZhang, String mId, String source_type, int pageSize,
                            int brush_count, int txt_count, int img_count, int paster_count, int huazi_count) {

        // Every value is a string; numbers go through String.valueOf, so a pageSize of 3 is sent
        // as "3".
        HashMap<String,String> params = new HashMap<>();

        params.put("title",bean.getTitle());
        params.put("weather",bean.getWeather());
        params.put("mood",bean.getMood());
        params.put("book_id",bean.getBook_id());
        params.put("content",bean.getContent());
        params.put("thumbnail",bean.getThumbnail());
        params.put("diary_time",bean.getDiary_time());
        params.put("size",String.valueOf(bean.getSize()));
        params.put("tag",bean.getTag());
        params.put("source_type", source_type);
        // book_type is always "1" here.
        params.put("book_type", "1");
        // thumblist travels as one JSON string produced by Gson, not as separate params.
        params.put("thumblist", new Gson().toJson(bean.getThumblist()));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("brush_count", String.valueOf(brush_count));
        params.put("txt_count", String.valueOf(txt_count));
        params.put("img_count", String.valueOf(img_count));
        params.put("paster_count", String.valueOf(paster_count));
        params.put("huazi_count", String.valueOf(huazi_count));



        String url;
        if (isCrateShouZhang) {
            url = CREATE_DIARY_URL;
        } else {
            // An mId of "42" gives .../journal/sections/42.
            url = CREATE_DIARY_URL+"/"+mId;
        }
        Logger.error(url);
        if (isCrateShouZhang){
            // Both branches tag with the base URL, not the full url, so one cancelTag covers an
            // update to any mId.
            PutRequest request = OkGo.<CreateHandBookResult>put(url).headers("ApiVersion","1").tag(CREATE_DIARY_URL);
            request.execute(new JsonCallback<CreateHandBookResult>(params,CreateHandBookResult.class) {
                @Override
                public void onError(@NonNull CallResult<CreateHandBookResult> response) {
                    super.onError(response);
                    CreateHandBookResult result=new CreateHandBookResult();
                    // Each link is null-checked before contains; a message containing "10004"
                    // yields a result with type -1, and anything else posts null.
                    if(response.getError()!=null&&response.getError().getMessage()!=null&&response.getError().getMessage().contains("10004")){
                        result.setType(-1);
                        createResult.postValue(result);
                    }else{
                        createResult.postValue(null);
                    }
                }

                @Override
                public void onSuccess(@NonNull CallResult<CreateHandBookResult> response) {
                    super.onSuccess(response);
                    // Null data posts nothing, so the observer gets no signal for a success
                    // without data.
                    if(response.getData()!=null){
                        createResult.postValue(response.getData());
                    }
                }
            });
        }else{
            PostRequest request = OkGo.<CreateHandBookResult>post(url).headers("ApiVersion","1").tag(CREATE_DIARY_URL);
            request.execute(new JsonCallback<CreateHandBookResult>(params,CreateHandBookResult.class) {
                @Override
                public void onError(@NonNull CallResult<CreateHandBookResult> response) {
                    super.onError(response);
                    // The update branch has no 10004 case: every failure posts null.
                    createResult.postValue(null);
                }

                @Override
                public void onSuccess(@NonNull CallResult<CreateHandBookResult> response) {
                    super.onSuccess(response);
                    if(response.getData()!=null){
                        createResult.postValue(response.getData());
                    }
                }
            });
        }

    }

    public void loadBackgroundCategories() {
        // REQUEST_FAILED_READ_CACHE tries the network first and reads the cached copy only if that
        // fails, delivering it through onCacheSuccess.
        GetRequest request = OkGo.<AbsCategoryBean>get(BACKGROUND_CATEGORY_URL).tag(BACKGROUND_CATEGORY_URL).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.execute(new JsonCallback<AbsCategoryBean>(new HashMap<String,String>(), AbsCategoryBean.class) {

            @Override
            public void onCacheSuccess(@NonNull CallResult<AbsCategoryBean> response) {
                super.onCacheSuccess(response);
                // Cached data is posted the same way as fresh data, so observers cannot tell them
                // apart.
                backgroundCategory.postValue(response.getData());
            }

            @Override
            public void onError(@NonNull CallResult<AbsCategoryBean> response) {
                super.onError(response);
                backgroundCategory.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<AbsCategoryBean> response) {
                super.onSuccess(response);
                backgroundCategory.postValue(response.getData());
            }
        });
    }


    public void loadBrushCategories() {
        // Same cache pattern as loadBackgroundCategories, feeding brushCategory.
        GetRequest request = OkGo.<AbsCategoryBean>get(BRUSH_CATEGORY_URL).tag(BRUSH_CATEGORY_URL).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.execute(new JsonCallback<AbsCategoryBean>(new HashMap<String,String>(), AbsCategoryBean.class) {

            @Override
            public void onCacheSuccess(@NonNull CallResult<AbsCategoryBean> response) {
                super.onCacheSuccess(response);
                brushCategory.postValue(response.getData());
            }

            @Override
            public void onError(@NonNull CallResult<AbsCategoryBean> response) {
                super.onError(response);
                brushCategory.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<AbsCategoryBean> response) {
                super.onSuccess(response);
                brushCategory.postValue(response.getData());
            }
        });

    }

    public void loadFontCategories() {
        // Same cache pattern, feeding fontCategory.
        GetRequest request = OkGo.<AbsFontBean>get(FONT_CATEGORY_URL).tag(FONT_CATEGORY_URL).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.execute(new JsonCallback<AbsFontBean>(new HashMap<String,String>(), AbsFontBean.class) {

            @Override
            public void onCacheSuccess(@NonNull CallResult<AbsFontBean> response) {
                super.onCacheSuccess(response);
                fontCategory.postValue(response.getData());
            }

            @Override
            public void onError(@NonNull CallResult<AbsFontBean> response) {
                super.onError(response);
                fontCategory.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<AbsFontBean> response) {
                super.onSuccess(response);
                fontCategory.postValue(response.getData());
            }
        });

    }

    /**
     * 获取字体下载列表
     *
     * @param category_id 字体分类ID
     * @param pageIndex   当前页码
     * @param pageSize    每页数量
     */
    public void loadFontList(String category_id, int pageIndex, int pageSize) {
        HashMap<String,String> params = new HashMap<>();
        params.put("category_id",category_id);
        // page and page_size go as decimal strings; page 1 with size 20 sends "1" and "20".
        params.put("page",""+pageIndex);
        params.put("page_size",""+pageSize);
        // Tagged with the source-list URL plus category_id, the same string loadSourceList builds
        // for that category, though this request goes to FONT_LIST_URL.
        GetRequest request = OkGo.<AbsFontListBean>get(FONT_LIST_URL).tag(SOURCE_PAGE_LIST_URL + category_id);
        request.execute(new JsonCallback<AbsFontListBean>(params,AbsFontListBean.class) {
            @Override
            public void onError(@NonNull CallResult<AbsFontListBean> response) {
                super.onError(response);
                fontList.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<AbsFontListBean> response) {
                super.onSuccess(response);
                fontList.postValue(response.getData());
            }
        });

    }

    public void loadFlowerwordCategories() {
        // Same cache pattern, feeding flowerwordCategory.
        GetRequest request = OkGo.<AbsCategoryBean>get(FLOWER_WORD_CATEGORY_URL).tag(FLOWER_WORD_CATEGORY_URL).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.execute(new JsonCallback<AbsCategoryBean>(new HashMap<String,String>(), AbsCategoryBean.class) {

            @Override
            public void onCacheSuccess(@NonNull CallResult<AbsCategoryBean> response) {
                super.onCacheSuccess(response);
                flowerwordCategory.postValue(response.getData());
            }

            @Override
            public void onError(@NonNull CallResult<AbsCategoryBean> response) {
                super.onError(response);
                flowerwordCategory.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<AbsCategoryBean> response) {
                super.onSuccess(response);
                flowerwordCategory.postValue(response.getData());
            }
        });

    }

    public void loadSourceList(String category_id, int pageIndex, int pageSize) {
        HashMap<String,String> params = new HashMap<>();
        params.put("category_id",category_id);
        params.put("page",""+pageIndex);
        params.put("page_size",""+pageSize);

        // No cache mode here: a failure posts null with no cached fallback.
        GetRequest request = OkGo.<SourceBean>get(SOURCE_PAGE_LIST_URL).tag(SOURCE_PAGE_LIST_URL + category_id);
        request.execute(new JsonCallback<SourceBean>(params,SourceBean.class){
            @Override
            public void onError(@NonNull CallResult<SourceBean> response) {
                super.onError(response);
                sourceList.postValue(null);
            }

            @Override
            public void onSuccess(@NonNull CallResult<SourceBean> response) {
                super.onSuccess(response);
                sourceList.postValue(response.getData());
            }
        });
    }


    /**
     * Requires config to be set, as saveConfig does; if config is null, the NullPointerException
     * is caught below and null is posted.
     */
    public final void uploadConfig() {
        try {
            Gson gson = new Gson();
            // Only the content part of config is serialized; thumbnail and thumb list go in the
            // wrapper posted on success.
            String configJson = gson.toJson(config.getContent());
            ObsUploader.getInstance().uploadJson(configJson, new UploadJsonListener() {
                @Override
                public void onUploaded(String url) {
                    // config is read when the upload finishes, so a saveConfig call in between
                    // would change the thumbnail and list posted here.
                    shouZhangResult.postValue(new CrateShouZhangWrap(config.getThumbnail(), config.getThumblist(), url));
                }

                @Override
                public void onError() {
                    shouZhangResult.postValue(null);
                }
            });
        } catch (Exception e) {
            // Covers failures while serializing or starting the upload; failures after that arrive
            // through onError above.
            e.printStackTrace();
            shouZhangResult.postValue(null);
        }
    }

    public void saveConfig(ConfigBean config, List<String> imagePathList) {
        // Stores the caller's object, not a copy, so the stamps below and the path clearing on
        // success change the caller's ConfigBean too.
        EditNewViewModel.this.config = config;
        // The version fields and the "Android" source are set before anything is uploaded.
        EditNewViewModel.this.config.getContent().setJson_version(AppHelper.getWhiteListVersion());
        EditNewViewModel.this.config.getContent().setConfig_version(1);
        EditNewViewModel.this.config.getContent().setLastSource("Android");
        ObsUploader.getInstance().uploadTemplate(EditNewViewModel.this.config, imagePathList, new UploadCompleteListener() {
            @Override
            public void onSuccess() {
                // Runs before uploadConfig serializes content, so the uploaded JSON carries empty
                // localFilePath values for every view and background view.
                for (ConfigBean.ContentBean.ViewsBean view : EditNewViewModel.this.config.getContent().getViews()) {
                    view.setLocalFilePath("");
                }
                for (ConfigBean.ContentBean.ViewsBean viewsBean : EditNewViewModel.this.config.getContent().getBgViews()) {
                    viewsBean.setLocalFilePath("");
                }
                uploadConfig();
            }

            @Override
            public void onError() {
                // A template failure ends the chain: uploadConfig is never called and
                // shouZhangResult gets null.
                shouZhangResult.postValue(null);
            }
        });

    }

}
