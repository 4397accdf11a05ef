package com.google.firebase.heartbeatinfo;

/**
 * Stands in for firebase-common's heartbeat info: which heartbeat is due
 * for a library tag.
 */
public interface HeartBeatInfo {

    /**
     * firebase-common's constants also carry an int code, read by getCode(); these carry none.
     */
    enum HeartBeat { NONE, SDK, GLOBAL, COMBINED }

    HeartBeat getHeartBeatCode(String tag);
}
