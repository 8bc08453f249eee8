/*
 * Reads and writes typed values in the private "talkfriend" SharedPreferences file, using each
 * enum constant's name as its key. The three key enums share no constant names, so keys of
 * different kinds never collide in that one file. Getters catch any exception, log it with the key
 * and return a default. Setters let exceptions through and write with commit(), which waits for
 * the write to finish.
 */
package com.valrotra.waggle.util.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrotra.waggle.state.TFApplication;

public class PrefUtil {

    public static String getStr(PrefKindStr key){
        try {
            SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
            // A missing key gives "". A value stored under this key with another type throws
            // ClassCastException, which is caught below and also returns "".
            String val = prefs.getString(key.toString(), "");
            return val;
        } catch (Exception e) {
            Log.e("PrefUtil", "PrefUtil " + e.getMessage() + " | key : " + key.toString());
            return "";
        }
    }

    public static void setStr(PrefKindStr key, String val){
        SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key.toString(), val);
        // commit writes synchronously, and its returned success flag is not used here.
        edit.commit();
    }

    public static int getInt(PrefKindInt key){
        try {
            SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
            // A missing key reads as 0, the same as a stored 0, so callers cannot tell the two
            // apart.
            int val = prefs.getInt(key.toString(), 0);
            return val;
        } catch (Exception e) {
            Log.e("PrefUtil", "PrefUtil " + e.getMessage() + " | key : " + key.toString());
            return 0;
        }
    }

    public static void setInt(PrefKindInt key, int val){
        SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key.toString(), val);
        edit.commit();
    }

    public static boolean getBoolean(PrefKindBool key){
        try {
            SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
            // A missing key reads as false, the same as a stored false.
            boolean val = prefs.getBoolean(key.toString(), false);
            return val;
        } catch (Exception e) {
            Log.e("PrefUtil", "PrefUtil " + e.getMessage() + " | key : " + key.toString());
            return false;
        }
    }

    public static void setBoolean(PrefKindBool key, boolean val){
        SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key.toString(), val);
        edit.commit();
    }

    public static void clear(){
        SharedPreferences prefs = TFApplication.getContext().getSharedPreferences("talkfriend", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Removes every key in the file, covering all three enum kinds and any other key stored
        // there.
        edit.clear().commit();
    }

}
