/*
 * Decodes a Bitmap from an InputStream by wrapping the stream in layers and handing it to a
 * Downsampler. The source is buffered in a RecyclableBufferedInputStream backed by the shared
 * ArrayPool. It is then wrapped in a stream that records read errors, and again in one that
 * enforces marks. UntrustedCallbacks links the downsampler back to the buffered and recording
 * layers. decode must give the pooled wrappers back once decoding ends, whether it succeeds or
 * fails.
 */
package com.bumptech.glide.load.d.a;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final ArrayPool arrayPool;
    private final Downsampler downsampler;

    /**
     * Each instance holds the same buffered and error-recording streams that one decode call
     * built, so it belongs to that call only.
     */
    static class UntrustedCallbacks implements Downsampler.DecodeCallbacks {
        private final ExceptionCatchingInputStream exceptionStream;
        private final RecyclableBufferedInputStream bufferedStream;

        UntrustedCallbacks(RecyclableBufferedInputStream stream, ExceptionCatchingInputStream exceptionStream) {
            this.bufferedStream = stream;
            this.exceptionStream = exceptionStream;
        }

        @Override
        public void onObtainBounds() {
            this.bufferedStream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap bitmap) throws IOException {
            // A read error may have been recorded during decoding rather than thrown, so it is
            // checked here. A non-null bitmap is put back into the pool before the error is
            // rethrown, so a partly read image is never returned.
            IOException exception = this.exceptionStream.getException();
            if (exception != null) {
                if (bitmap != null) {
                    bitmapPool.put(bitmap);
                }
                throw exception;
            }
        }
    }

    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool arrayPool) {
        this.downsampler = downsampler;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(@NonNull InputStream inputStream, @NonNull Options options) {
        return this.downsampler.handles(inputStream);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull InputStream inputStream, int width, int height, @NonNull Options options) throws IOException {
        RecyclableBufferedInputStream bufferedStream;
        boolean ownsBufferedStream;
        // A stream that is already a RecyclableBufferedInputStream is used as is and stays owned
        // by the caller. Any other stream is wrapped with a buffer taken from arrayPool.
        if (inputStream instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) inputStream;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableBufferedInputStream(inputStream, this.arrayPool);
            ownsBufferedStream = true;
        }
        ExceptionCatchingInputStream exceptionStream = ExceptionCatchingInputStream.obtain(bufferedStream);
        MarkEnforcingInputStream markStream = new MarkEnforcingInputStream(exceptionStream);
        UntrustedCallbacks callbacks = new UntrustedCallbacks(bufferedStream, exceptionStream);
        try {
            return this.downsampler.decode(markStream, width, height, options, callbacks);
        } finally {
            // This runs even when decode throws, so the pooled error-recording wrapper is always
            // released.
            exceptionStream.release();
            // only release the buffered stream if it was created here
            if (ownsBufferedStream) {
                bufferedStream.release();
            }
        }
    }
}
