package com.valmevik.module_common.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public class CustomGlideModule extends AppGlideModule{

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // Starts from the default cache sizes the calculator derives for this device, so both
        // caches below scale with it instead of using fixed byte counts.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        //设置内存缓存
        int customMemoryCacheSize = 2 * defaultMemoryCacheSize;
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        //设置bitmap池
        int customBitmapPoolSize = 2 * defaultBitmapPoolSize;
        // The bitmap pool is doubled the same way, independently of the memory cache size.
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }
}
