package com.valmevik.module_common.glide;

import android.content.Context;

import e0.k_2;

import f0.i_2;
import f0.l_2;

import s0.a_2;

import x.c_2;

@c_2
public class CustomGlideModule extends a_2{

    @Override
    public void a(Context context, com.bumptech.glide.c_2 builder) {
        // Starts from the default cache sizes the calculator derives for this device, so both
        // caches below scale with it instead of using fixed byte counts.
        l_2 calculator = new l_2.a_2(context).a();

        int defaultMemoryCacheSize = calculator.d();
        int defaultBitmapPoolSize = calculator.b();

        //设置内存缓存
        int customMemoryCacheSize = 2 * defaultMemoryCacheSize;
        builder.q(new i_2(customMemoryCacheSize));

        //设置bitmap池
        int customBitmapPoolSize = 2 * defaultBitmapPoolSize;
        // The bitmap pool is doubled the same way, independently of the memory cache size.
        builder.e(new k_2(customBitmapPoolSize));
    }
}
