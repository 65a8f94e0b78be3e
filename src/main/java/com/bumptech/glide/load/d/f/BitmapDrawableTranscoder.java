package com.bumptech.glide.load.d.f;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.af;
import android.support.annotation.ag;

import com.bumptech.glide.h.j;
import com.bumptech.glide.load.b.u;

public class BitmapDrawableTranscoder implements e_2<Bitmap, BitmapDrawable> {
    private final Resources resources;

    @Deprecated
    public BitmapDrawableTranscoder(@af Resources resources, com.bumptech.glide.load.b.a.e_2 bitmapPool) {
        this(resources);
    }

    public BitmapDrawableTranscoder(@af Resources resources) {
        this.resources = j.a(resources);
    }

    public BitmapDrawableTranscoder(@af Context context) {
        this(context.getResources());
    }

    @Override
    @ag
    public u<BitmapDrawable> a(@af u<Bitmap> bitmapResource, @af com.bumptech.glide.load.j options) {
        return com.bumptech.glide.load.d.a.u.a(this.resources, bitmapResource);
    }
}
