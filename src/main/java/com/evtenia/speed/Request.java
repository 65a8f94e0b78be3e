/*
 * Per-request record of URL, method, timing, byte count, errors and outcome, which report forwards
 * to ConfigManager.session. A request starts READY with status kPZEnded and its start time set at
 * construction. complete or cancel moves it to COMPLETE, and cancel also marks the status
 * kPZCanceled. markEndTime records the end only once.
 */
package com.evtenia.speed;

public class Request {
    public String url;
    private State state;
    public EndReason status;
    public String method;
    public long startTime;
    public long endTime;
    public long bytesRead;
    public boolean failed;
    public boolean fromCache;
    public int connectTimeout;
    public int readTimeout;
    public int errorCount;
    public int responseCode;
    public byte protocolVersion;

    private enum State {
        READY,
        COMPLETE
    }

    public enum EndReason {
        kPZEnded,
        kPZTimedOut,
        kPZRemoved,
        kPZCanceled,
        kPZFailed,
        kPZAbandoned
    }

    public enum ShutdownType {
        kPZUnknown,
        kPZCloseStream,
        kPZDisconnect
    }

    public enum ErrorCode {
        kPZUnknown,
        kPZErrorConnect,
        kPZErrorStatusCode,
        kPZErrorInputStream,
        kPZErrorInputStreamProgress
    }

    public Request(String url) {
        this.url = url;
        this.method = "GET";
        this.state = State.READY;
        // Start time is wall-clock milliseconds at construction; resetStartTime moves it when the
        // actual start comes later.
        this.startTime = System.currentTimeMillis();
        this.status = EndReason.kPZEnded;
    }

    public void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    public void report(ConfigManager manager) {
        // Status is sent as its ordinal, so reordering EndReason changes the reported codes.
        ConfigManager.session.reportRequest(status.ordinal(), connectTimeout, url, protocolVersion, (int)bytesRead, responseCode, errorCount, startTime, endTime, false, readTimeout);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void markEndTime() {
        // An endTime of 0 means unset, so only the first call records a time and later calls keep
        // it.
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }
    }

    public boolean isComplete() {
        return (state == State.COMPLETE);
    }

    public void cancel() {
        status = EndReason.kPZCanceled;
        state = State.COMPLETE;
    }

    public void complete() {
        state = State.COMPLETE;
    }

    public boolean isGet() {
        // Case-insensitive, so "get" also counts as GET.
        return method.equalsIgnoreCase("GET");
    }
}
