/*
 * Names of int preferences stored by PrefUtil; missing ones read as 0.
 */
package com.valrotra.waggle.util.state;

public enum PrefKindInt {
    BADGE_CHAT, TAB, FRIEND_TAB, ADS, CHAT_IN, BADGE_FRIEND, ADS_TIME
}
