/*
 * Names of boolean preferences read and written through PrefUtil.
 */
package com.valrotra.waggle.util.state;

public enum PrefKindBool {
    AUTO_LOGIN, CHAT_CC
}
