/*
 * Checks that a stream decoder built on a Downsampler decodes small PNG and JPEG images made in
 * memory at their full 8 by 6 size. It also checks that the bitmap drawable transcoder wraps the
 * decoded bitmap rather than copying it. One array pool is shared by the downsampler and the
 * decoder. Each format is encoded to bytes once, then read through fresh input streams, because
 * handles and decode each consume a stream.
 */
package com.bumptech.glide.load.d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.d.f.BitmapDrawableTranscoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreamBitmapDecoderTest {

    @Test
    public void decodesAStreamAndTranscodesItToADrawable() throws Exception {
        LruArrayPool arrayPool = new LruArrayPool();
        // The bitmap pool may hold up to 1 << 20 bytes, that is 1 MiB, far more than an 8 by 6 RGB
        // bitmap needs.
        Downsampler downsampler = new Downsampler(Collections.singletonList(new DefaultImageHeaderParser()),
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(),
                new LruBitmapPool(1 << 20), arrayPool);
        StreamBitmapDecoder decoder = new StreamBitmapDecoder(downsampler, arrayPool);
        Options options = new Options();
        for (String format : new String[] {"png", "jpeg"}) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), format, image);
            assertTrue(format, decoder.handles(new ByteArrayInputStream(image.toByteArray()), options));
            // The requested size equals the source size, so the width and height check below
            // expects the image's own 8 and 6.
            Resource<Bitmap> bitmap = decoder.decode(new ByteArrayInputStream(image.toByteArray()), 8, 6, options);
            assertTrue(format, bitmap instanceof BitmapResource);
            assertEquals(format, "8x6", bitmap.get().getWidth() + "x" + bitmap.get().getHeight());

            Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(RuntimeEnvironment.getApplication())
                    .transcode(bitmap, options);
            assertTrue(format, drawable instanceof LazyBitmapDrawableResource);
            // assertSame proves the drawable holds the very bitmap instance that was decoded.
            assertSame(format, bitmap.get(), drawable.get().getBitmap());
        }
    }
}
