/*
 * Turns a decoded Bitmap resource into a BitmapDrawable resource, using the Resources supplied at
 * construction. Every constructor funnels into the Resources one, which rejects null. transcode
 * wraps the bitmap lazily through LazyBitmapDrawableResource instead of building a drawable up
 * front.
 */
package com.bumptech.glide.load.d.f;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Preconditions;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    /**
     * The BitmapPool argument is ignored; only the Resources are kept.
     */
    @Deprecated
    public BitmapDrawableTranscoder(@NonNull Resources resources, BitmapPool bitmapPool) {
        this(resources);
    }

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        this.resources = Preconditions.checkNotNull(resources);
    }

    public BitmapDrawableTranscoder(@NonNull Context context) {
        this(context.getResources());
    }

    @Override
    @Nullable
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> bitmapResource, @NonNull Options options) {
        return LazyBitmapDrawableResource.obtain(this.resources, bitmapResource);
    }
}
