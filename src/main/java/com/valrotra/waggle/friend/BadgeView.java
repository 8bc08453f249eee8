package com.valrotra.waggle.friend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrotra.waggle.util.graphic.PixelUtil;

/**
 * A small count badge at the top right corner of its target view (a tab, an image), hidden until
 * show() or toggle().
 * The first badge on a target puts the target into a frame in its parent, at the same place and
 * with the same layout params and background, so the frame is what the parent holds from then on
 * (callers set the tab's background and click listener on it afterwards).
 * A badge made on a target that already carries one (or on that frame) takes that one's place,
 * text and visibility, so a target shows one badge, the newest, and hide() on it clears the count
 * that shows.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);

        //빨간 원 위에 흰 글씨
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        int padding = PixelUtil.dpToPx(context, 5);
        setPadding(padding, 0, padding, 0);
        setMinWidth(PixelUtil.dpToPx(context, 18));
        setMinHeight(PixelUtil.dpToPx(context, 18));
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.rgb(0xE5, 0x39, 0x35));
        shape.setCornerRadius(PixelUtil.dpToPx(context, 9));
        setBackground(shape);

        setVisibility(View.GONE);

        if (target != null) {
            attach(target);
        }
    }

    private void attach(final View target) {
        ViewParent parent = target.getParent();
        // After the first badge the parent holds the frame, so callers that look the target up
        // again (getTabWidget().getChildAt(n)) pass the frame itself.
        BadgeFrame frame = null;
        if (target instanceof BadgeFrame) {
            frame = (BadgeFrame) target;
        } else if (parent instanceof BadgeFrame) {
            frame = (BadgeFrame) parent;
        }
        if (frame != null) {
            // This target has a badge already: replace it.
            if (frame.badge != null) {
                setText(frame.badge.getText());
                setVisibility(frame.badge.getVisibility());
                frame.removeView(frame.badge);
            }
            frame.badge = this;
            frame.addView(this, badgeParams());
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);

            frame = new BadgeFrame(target.getContext());
            // The frame is the tab now: it takes the background, and the clicks go to the
            // target's own listener until a caller sets one on the frame.
            Drawable background = target.getBackground();
            target.setBackground(null);
            frame.setBackground(background);
            target.setClickable(false);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.performClick();
                }
            });

            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.badge = this;
            frame.addView(this, badgeParams());
            group.addView(frame, index, params);
        }
    }

    private FrameLayout.LayoutParams badgeParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        int margin = PixelUtil.dpToPx(getContext(), 4);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    /**
     * The frame that holds a target and its current badge.
     */
    private static class BadgeFrame extends FrameLayout {
        BadgeView badge;

        BadgeFrame(Context context) {
            super(context);
        }
    }
}
