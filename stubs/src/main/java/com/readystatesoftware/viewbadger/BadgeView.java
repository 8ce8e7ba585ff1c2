// Stand-in for android-viewbadger's BadgeView (com.readystatesoftware.viewbadger, not served): a small
// round label laid over the top-right corner of a target view, shown and hidden on demand.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Offers only show and hide, unlike the library's BadgeView, which also has toggle, increment and
 * position setters.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFD32F2F);
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(12);
        setGravity(Gravity.CENTER);
        setPadding(12, 2, 12, 2);
        setVisibility(GONE);
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            FrameLayout container;
            if (parent instanceof FrameLayout && "badge_container".equals(parent.getTag())) {
                container = (FrameLayout) parent;
            } else {
                // the target's place in its parent goes to a frame holding the target and the badge
                int index = parent.indexOfChild(target);
                ViewGroup.LayoutParams params = target.getLayoutParams();
                parent.removeView(target);
                container = new FrameLayout(context);
                container.setTag("badge_container");
                container.setId(View.generateViewId());
                parent.addView(container, index, params);
                container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
