package com.valrotra.waggle.friend;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;

/**
 * Shows one picture full screen: the extra "image" is a server path, loaded from
 * Constant.BASE_URL + path. Back closes it, as on any activity.
 * The album callers also pass "pay_ok2"; this screen shows no ads, so it doesn't read it.
 */
public class ImageActivity extends AppCompatActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image);
        imageView = (ImageView) findViewById(R.id.full_image);

        String image = getIntent().getStringExtra("image");
        Glide.with(this)
                .load(Constant.BASE_URL + image)
                .into(imageView);
    }
}
