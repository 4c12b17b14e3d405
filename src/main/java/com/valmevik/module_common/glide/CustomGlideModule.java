/*
 * Configures Glide for the whole app through the generated-module mechanism that @GlideModule
 * enables. applyOptions runs while Glide is being built and sets the memory caches.
 * registerComponents then swaps the network loader for one backed by the app's OkHttp client.
 */
package com.valmevik.module_common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.annotation.GlideModule;

import java.io.InputStream;

import app.network.OkHttpClientManager;

@GlideModule
public class CustomGlideModule extends AppGlideModule{

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // Glide's calculator derives default cache sizes from the device's memory and screen, so
        // the doubled values below scale per device.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        //设置内存缓存
        int customMemoryCacheSize = 2 * defaultMemoryCacheSize;
        // Both sizes are twice Glide's default, e.g. a 20 MB default memory cache becomes 40 MB;
        // the bitmap pool below is doubled the same way.
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        //设置bitmap池
        int customBitmapPoolSize = 2 * defaultBitmapPoolSize;
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }

    /**
     * replace, unlike append, removes Glide's default GlideUrl-to-InputStream loaders, so every
     * URL load goes through the OkHttp factory.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Images load through the app's HTTP client, so they follow its server setting too.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpClientManager.createLoggingClient()));
    }
}
