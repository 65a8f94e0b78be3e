/*
 * Logging thresholds ordered by verbosity; PzLog compares their ordinal positions, so order
 * matters.
 */
package com.evtenia.speed;

public  enum LogLevel {
        pzNOLOGS,
        pzlogERROR,
        pzlogWARNING,
        pzlogINFO,
        pzlogDEBUG,
        pzlogDEBUG1,
        pzlogDEBUG2,
        pzlogDEBUG3,
        pzlogDEBUG4
}
