/*
 * Two mutable static values, an int and a String, shared app-wide.
 */
package com.valrotra.waggle.util;

public class CommonUtils {

    public static int LAST_USER_ID = 79191;

    public static String VERIFY = "1";

}
