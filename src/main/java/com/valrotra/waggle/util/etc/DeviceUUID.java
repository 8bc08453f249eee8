package com.valrotra.waggle.util.etc;

import android.provider.Settings;
import android.text.TextUtils;

import com.valrotra.waggle.state.TFApplication;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUUID
{
    /**
     *  디바이스 아이디 받기
     */
    public static String getDeviceUUID() {
        // Cached value wins, so the id stays stable across launches once stored.
        String deviceUUID = PrefUtil.getStr(PrefKindStr.DEVICE_ID);
        if(TextUtils.isEmpty(deviceUUID)) {
            // ANDROID_ID can be null on some devices; that case takes a random id below.
            String androidId = Settings.Secure.getString(TFApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                // Known shared ANDROID_ID of some devices, or none: use a random id instead
                if (androidId == null || "9774d56d682e549c".equals(androidId)) {
                    // A random id is unique per install but not tied to the device; it stays
                    // stable only because it is cached below.
                    deviceUUID = UUID.randomUUID().toString();
                } else {
                    // Name-based UUID: the same ANDROID_ID always yields the same UUID.
                    deviceUUID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                }
                // Saved only after a value was produced, so a failed encoding leaves nothing
                // cached.
                PrefUtil.setStr(PrefKindStr.DEVICE_ID, deviceUUID);
            } catch(UnsupportedEncodingException e) {
                // UTF-8 support is mandatory on the Java platform, so this branch is not expected
                // to run.
                throw new RuntimeException(e);
            }
        }

        return deviceUUID;
    }
}
