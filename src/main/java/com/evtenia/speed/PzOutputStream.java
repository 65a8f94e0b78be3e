/*
 * Collects written bytes in a fixed-capacity direct ByteBuffer until a write would exceed the
 * capacity. Then it switches permanently to a stream from the FallbackProvider. It copies the
 * bytes buffered so far into that stream, and all later writes go straight to it. flush and close
 * act only on that stream, so before a switch they do nothing.
 */
package com.evtenia.speed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PzOutputStream extends OutputStream {

    private final FallbackProvider provider;
    private final ByteBuffer buffer;
    /**
     * Bytes stored in buffer so far; compared with the capacity before each write to decide when
     * to switch.
     */
    private int bufferedCount;
    private boolean fallbackActive;
    OutputStream delegate;

    PzOutputStream(FallbackProvider provider, int capacity) {
        this.provider = provider;
        buffer = ByteBuffer.allocateDirect(capacity);
        PzLog.debug("libpz", "PZOutputStream instance: pz_buffer capacity:" + buffer.capacity());
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public boolean isFallback() {
        return fallbackActive;
    }

    /**
     * Example: capacity 8 with 5 bytes buffered and a 4-byte write, 9 exceeds 8, so the 5 bytes
     * are copied here and the caller then writes the 4 to the delegate.
     */
    void switchToFallback() throws IOException {
        PzLog.debug("libpz", "PZOutputStream fallback triggered");

        provider.startFallback();

        // Flip sets the limit to the written position and rewinds it to 0, so the get below reads
        // the buffered bytes from the start.
        if (buffer.position() > 0) {
            ((Buffer) buffer).flip();
        }
        delegate = provider.openOutputStream();
        fallbackActive = true;
        if (bufferedCount > 0) {
            byte[] b = new byte[bufferedCount];
            buffer.get(b, 0, bufferedCount);
            delegate.write(b, 0, bufferedCount);
            this.flush();
        }
    }

    @Override
    public void close() throws IOException {
        PzLog.debug("libpz", "PZOutputStream close");

        if (delegate != null) {
            delegate.close();
        }
    }

    @Override
    public void flush() throws IOException {
        PzLog.debug("libpz", "PZOutputStream flush");

        if (delegate != null) {
            delegate.flush();
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        PzLog.debug("libpz", "write byte");
        // Once a delegate exists, buffering is skipped; a write that triggers the switch falls
        // through to the delegate write below.
        if (delegate == null) {
            if (bufferedCount + 1 > buffer.capacity()) {
                switchToFallback();
            } else {
                buffer.put((byte) oneByte);
                bufferedCount++;
            }
        }
        if (delegate != null) {
            delegate.write(oneByte);
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        PzLog.debug("libpz", "PZOutputStream write: " + buffer.length + " bytes");
        if (delegate == null) {
            if (bufferedCount + buffer.length > this.buffer.capacity()) {
                switchToFallback();
            } else {
                this.buffer.put(buffer);
                bufferedCount += buffer.length;
            }
        }
        if (delegate != null) {
            delegate.write(buffer);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        PzLog.debug("libpz", "write byte off = " +offset + " len =" + count);
        if (delegate == null) {
            if (bufferedCount + count > this.buffer.capacity()) {
                switchToFallback();
            } else {
                this.buffer.put(buffer, offset, count);
                bufferedCount += count;
            }
        }
        if (delegate != null) {
            delegate.write(buffer, offset, count);
        }
    }
}
