/*
 * Names of string preferences stored by PrefUtil, including the coordinates LocationWorker saves.
 */
package com.valrotra.waggle.util.state;

public enum PrefKindStr {
    IDX, LONGITUDE, LATITUDE, TOKEN, NICKNAME, DEVICE_ID, ROOM, PUSH_ONOFF, SOCIAL_ID, SOCIAL_KEY, PICTURE_URI
}
