/*
 * In RequestBodySender, startFallback() must come before openOutputStream(): HttpURLConnection
 * rejects a streaming mode once connected.
 */
package com.evtenia.speed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Supplies the stream a PzOutputStream switches to once its buffer would overflow.
 */
public interface FallbackProvider {
    void startFallback() throws IOException;

    OutputStream openOutputStream() throws IOException;
}
