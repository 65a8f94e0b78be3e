/*
 * ConfigManager's DEFAULTS array follows these ordinals, so their order matters.
 */
package com.evtenia.speed;

/**
 * NetConfig keys: each parameter is stored under its ordinal; PARAMS_COUNT stays last.
 */
public enum ConfigParam {
    CONCURRENCY,
    LOCAL_CACHE_SIZE,
    READ_TIMEOUT,
    CONNECT_TIMEOUT,
    PARAMS_COUNT
}
