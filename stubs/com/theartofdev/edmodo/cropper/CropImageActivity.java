// Replacement for Android-Image-Cropper's crop screen: crops the image of the intent's Uri to the asked
// aspect ratio (extras aspect_ratio_x/_y; 1:1, the largest centred square, when not asked, as the app
// never asks), writes it as a JPEG file in the cache folder and answers RESULT_OK with the file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int aspectX = getIntent().getIntExtra("aspect_ratio_x", 1);
        int aspectY = getIntent().getIntExtra("aspect_ratio_y", 1);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("not an image: " + getIntent().getData());
            }
            int width = Math.max(1, Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY));
            int height = Math.max(1, Math.min(source.getHeight(), width * aspectY / aspectX));
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
