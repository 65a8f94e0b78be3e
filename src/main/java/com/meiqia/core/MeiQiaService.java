/*
 * Holds the chat SDK's debug switch, which stays false until a caller sets it.
 */
package com.meiqia.core;

/**
 * The chat SDK's switches; MeiQiaLog writes only while isDebugMode is set.
 */
public class MeiQiaService {
    public static boolean isDebugMode;
}
