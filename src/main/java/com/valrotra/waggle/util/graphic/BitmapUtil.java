/*
 * Turns drawables into 50dp bitmaps and shrinks image files in place. getScaleImageInfo first
 * reads only the image bounds. If the longer side exceeds its limit, it decodes a subsampled copy,
 * resizes it to fit and overwrites the original file with PNG data. The chat and profile methods
 * only fix the limits at 700 and 500.
 */
package com.valrotra.waggle.util.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * 드로어블을 50dp 크기의 비트맵으로 변환
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
        int width = PixelUtil.dpToPx(context, 50);
        int height = PixelUtil.dpToPx(context, 50);

        // Each side is clamped to at least 1 because createBitmap throws on zero or negative
        // sizes.
        Bitmap bitmap = Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 : height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // A drawable draws into its current bounds, which start empty, so they are stretched over
        // the whole canvas first.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 채팅 이미지 크기 변경
     */
    public static void setChatScaleImageInfo(String path) throws IOException {
        getScaleImageInfo(path, 700, 700);
    }

    /**
     * 프로필 이미지 크기 변경
     */
    public static void setProfileScaleImageInfo(String path) throws IOException {
        getScaleImageInfo(path, 500, 500);
    }

    /**
     * 이미지 사이즈 조절
     */
    public static void getScaleImageInfo(String path, int width, int height) throws IOException {
        Bitmap bmScale = null;

        try {
            BitmapFactory.Options bmOpts = new BitmapFactory.Options();
            // Only dimensions are decoded here; no pixels are allocated and the return value is
            // null.
            bmOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bmOpts);

            int cpyWidth = bmOpts.outWidth;
            int cpyHeight = bmOpts.outHeight;

            // Square or landscape images are limited by width, portrait ones by height. An image
            // already within its limit leaves bmScale null, so the file is not rewritten.
            if (cpyWidth >= cpyHeight) { //가로이미지
                if (cpyWidth > width) {
                    // Integer division gives a coarse subsample factor; for example 2000/700 = 2
                    // decodes at 1000 px wide. The decoder also rounds inSampleSize down to a
                    // power of two.
                    int wScale = cpyWidth / width;

                    BitmapFactory.Options scaleOpts = new BitmapFactory.Options();
                    scaleOpts.inSampleSize = wScale;
                    Bitmap tmpbmp = BitmapFactory.decodeFile(path, scaleOpts);

                    float mWidth = (float) cpyWidth;
                    float mHeight = (float) cpyHeight;
                    float mScaleWidth = (float) width;
                    // The height limit is multiplied by the aspect ratio: 2000x1000 with 700x700
                    // gives 700x350. Proportions hold because both callers pass equal limits.
                    float mScaleHeight = (float) height * (mHeight / mWidth);

                    //원하는 크기만큼 다시 한번 비트맵 크기 조정.
                    bmScale = Bitmap.createScaledBitmap(tmpbmp, (int) mScaleWidth, (int) mScaleHeight, true);
                }
            } else { //세로 이미지

                if (cpyHeight > height) {

                    int hScale = cpyHeight / height;

                    BitmapFactory.Options scaleOpts = new BitmapFactory.Options();
                    scaleOpts.inSampleSize = hScale;
                    Bitmap tmpbmp = BitmapFactory.decodeFile(path, scaleOpts);

                    float mWidth = (float) cpyWidth;
                    float mHeight = (float) cpyHeight;
                    float mScaleHeight = (float) height;
                    // Example: 1000x3000 with 500x500 gives hScale 6, decoded at a sample of 4,
                    // then scaled to 166x500 (500*1000/3000 truncated).
                    float mScaleWidth = (float) width * (mWidth / mHeight);

                    //원하는 크기만큼 다시 한번 비트맵 크기 조정.
                    bmScale = Bitmap.createScaledBitmap(tmpbmp, (int) mScaleWidth, (int) mScaleHeight, true);
                }
            }

            if (bmScale != null) {
                try {
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    // The file is rewritten as PNG whatever its original format, while the path
                    // keeps its name.
                    bmScale.compress(Bitmap.CompressFormat.PNG, 100, /* ignored for PNG */ blob);
                    byte[] bitmapdata = blob.toByteArray();
                    //write the bytes in file
                    FileOutputStream fos = new FileOutputStream(path);
                    try {
                        fos.write(bitmapdata);
                        fos.flush();
                    } finally {
                        // Closes the stream even if write or flush throws.
                        fos.close();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch(Exception e) {
            // Precise rethrow lets this catch of Exception still satisfy the throws IOException
            // clause. Exceptions reach the caller unchanged.
            throw e;
        }
    }
}
