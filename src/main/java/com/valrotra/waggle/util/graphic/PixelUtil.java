package com.valrotra.waggle.util.graphic;

import android.content.Context;

public class PixelUtil {
    /**
     * dp 값을 현재 기기의 픽셀 값으로 변환
     */
    public static int dpToPx(Context context, int dp) {
        // density is 1.0 on an mdpi screen, so 50dp is 50 px there and 150 px at 3.0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
