package com.bumptech.glide.load.d.a;

import android.graphics.Bitmap;
import android.support.annotation.af;

import com.bumptech.glide.h.d_2;
import com.bumptech.glide.h.h_2;
import com.bumptech.glide.load.b.a.e_2;
import com.bumptech.glide.load.b.u;
import com.bumptech.glide.load.j;
import com.bumptech.glide.load.k;

import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder implements k<InputStream, Bitmap> {
    private final com.bumptech.glide.load.b.a.b_2 arrayPool;
    private final o downsampler;

    static class a_2 implements o.a_2 {
        private final d_2 b;
        private final v a;

        a_2(v stream, d_2 exceptionStream) {
            this.a = stream;
            this.b = exceptionStream;
        }

        @Override
        public void a() {
            this.a.a();
        }

        @Override
        public void a(e_2 bitmapPool, Bitmap bitmap) throws IOException {
            IOException exception = this.b.b();
            if (exception != null) {
                if (bitmap != null) {
                    bitmapPool.a(bitmap);
                }
                throw exception;
            }
        }
    }

    public StreamBitmapDecoder(o downsampler, com.bumptech.glide.load.b.a.b_2 arrayPool) {
        this.downsampler = downsampler;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean a(@af InputStream inputStream, @af j options) {
        return this.downsampler.a(inputStream);
    }

    @Override
    public u<Bitmap> a(@af InputStream inputStream, int width, int height, @af j options) throws IOException {
        v bufferedStream;
        boolean ownsBufferedStream;
        if (inputStream instanceof v) {
            bufferedStream = (v) inputStream;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new v(inputStream, this.arrayPool);
            ownsBufferedStream = true;
        }
        d_2 exceptionStream = d_2.a(bufferedStream);
        h_2 markStream = new h_2(exceptionStream);
        a_2 callbacks = new a_2(bufferedStream, exceptionStream);
        try {
            u<Bitmap> result = this.downsampler.a(markStream, width, height, options, callbacks);
            return result;
        } finally {
            exceptionStream.c();
            // only release the buffered stream if it was created here
            if (ownsBufferedStream) {
                bufferedStream.b();
            }
        }
    }
}
