package com.bumptech.glide.load.d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.d.f.BitmapDrawableTranscoder;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamBitmapDecoderTest {

    @Test
    public void decodesAStreamAndTranscodesItToADrawable() throws Exception {
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        LruArrayPool arrayPool = new LruArrayPool();
        Downsampler downsampler = new Downsampler(Collections.singletonList(new DefaultImageHeaderParser()),
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(),
                new LruBitmapPool(1 << 20), arrayPool);
        StreamBitmapDecoder decoder = new StreamBitmapDecoder(downsampler, arrayPool);
        Options options = new Options();
        assertTrue(decoder.handles(new ByteArrayInputStream(png.toByteArray()), options));
        Resource<Bitmap> bitmap = decoder.decode(new ByteArrayInputStream(png.toByteArray()), 8, 6, options);
        assertEquals(8, bitmap.get().getWidth());
        assertEquals(Color.RED, bitmap.get().getPixel(3, 3));

        Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(RuntimeEnvironment.getApplication())
                .transcode(bitmap, options);
        assertEquals(bitmap.get(), drawable.get().getBitmap());
    }
}
