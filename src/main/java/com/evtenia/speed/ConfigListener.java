package com.evtenia.speed;

/**
 * Receives each new NetConfig so implementations can react to changed settings.
 */
public interface ConfigListener {
    /**
     * Notifies clients of a new network configuration.
     *
     * @param config  new NetConfig
     */
    void onConfigChanged(NetConfig config);
}
