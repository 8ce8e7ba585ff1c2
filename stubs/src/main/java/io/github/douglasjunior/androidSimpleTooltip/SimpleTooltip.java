// Stand-in for Android Simple Tooltip (io.github.douglasjunior.androidSimpleTooltip, not served): a
// popup with the given text and colours shown above or below its anchor view until touched.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder builder;
    private PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        TextView textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setPadding(24, 16, 24, 16);
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        textView.setOnClickListener(v -> dismiss());
        // Only Gravity.TOP gets its own placement, and any other gravity shows the popup below its
        // anchor, whereas the library can also place it to the start or end side.
        if (builder.gravity == Gravity.TOP) {
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.showAsDropDown(builder.anchorView, 0, -(builder.anchorView.getHeight() + textView.getMeasuredHeight()));
        } else {
            popupWindow.showAsDropDown(builder.anchorView);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private int textColor = 0xFFFFFFFF;
        private int backgroundColor = 0xFF000000;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** The popup has no arrow; its colour is taken and not drawn. */
        public Builder arrowColor(int arrowColor) {
            return this;
        }

        /**
         * The arrow direction, arrow, animation and overlay settings are ignored here, while the
         * library draws an arrow, can animate the tooltip and can cover the screen with an
         * overlay.
         */
        public Builder arrowDirection(int arrowDirection) {
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
