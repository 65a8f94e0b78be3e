/*
 * Construct it after the connection's method and timeouts are set, since the constructor copies
 * them into the Request at that moment. send() can run only once: success or failure, it always
 * reports the Request and disconnects the connection.
 */
package com.evtenia.speed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Sends one request body over an HttpURLConnection. The body is buffered in a PzOutputStream and
 * sent with a fixed length; past the buffer's capacity it streams through the connection's own
 * chunked output. send() fills the Request and reports it to the session.
 */
public class RequestBodySender implements FallbackProvider {
    private final HttpURLConnection connection;
    private final Request request;
    private final PzOutputStream body;

    public RequestBodySender(HttpURLConnection connection, int capacity) {
        this.connection = connection;
        this.request = new Request(connection.getURL().toString());
        request.setMethod(connection.getRequestMethod());
        request.connectTimeout = connection.getConnectTimeout();
        request.readTimeout = connection.getReadTimeout();
        body = new PzOutputStream(this, capacity);
    }

    public OutputStream getOutputStream() {
        return body;
    }

    @Override
    public void startFallback() {
        connection.setDoOutput(true);
        // A chunk length of 0 lets HttpURLConnection use its default; this must run before the
        // connection's output stream is opened.
        connection.setChunkedStreamingMode(0);
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    /**
     * Sends the body, reads the response and reports the request; returns the response code.
     */
    public int send() throws IOException {
        try {
            // A null delegate means the body never overflowed, so all of it is still in the buffer
            // and its length is known.
            if (body.delegate == null) {
                // flip() turns the written range into the readable one: after 120 bytes are
                // written, position is 0 and limit 120, so remaining() is 120. Calling it through
                // Buffer avoids the ByteBuffer override that older runtimes lack.
                ByteBuffer buffer = body.getBuffer();
                ((Buffer) buffer).flip();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                connection.setDoOutput(true);
                // Fixed-length mode sends a Content-Length of exactly bytes.length; writing any
                // other count makes the connection fail.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            } else {
                body.close();
            }
            // getResponseCode() sends the request if it has not gone yet and waits for the status
            // line.
            request.responseCode = connection.getResponseCode();
            // For codes of 400 and up, getInputStream() throws, so the error stream is read
            // instead; it may be null when there is no body, which the loop allows.
            InputStream in = request.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] chunk = new byte[8192];
            // The response is drained only to count its bytes into bytesRead; the content is
            // discarded.
            for (int n; in != null && (n = in.read(chunk)) != -1; ) {
                request.bytesRead += n;
            }
        } catch (IOException e) {
            // The failure is recorded on the Request and then rethrown, so the caller still sees
            // the exception after finally has reported it.
            request.failed = true;
            request.status = Request.EndReason.kPZFailed;
            request.errorCount++;
            throw e;
        } finally {
            // Runs on success and failure alike, before the connection is released;
            // ConfigManager.instance is null here if start() never ran.
            request.markEndTime();
            request.complete();
            request.report(ConfigManager.instance);
            connection.disconnect();
        }
        return request.responseCode;
    }
}
