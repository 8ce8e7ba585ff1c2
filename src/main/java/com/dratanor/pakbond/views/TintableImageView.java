/*
 * Image view whose color filter follows a ColorStateList, taken either from its XML attribute or
 * from setColorFilter. The color for the current drawable state is reapplied whenever that state
 * changes.
 */
package com.dratanor.pakbond.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.bonds.core.Styleables;

public class TintableImageView extends AppCompatImageView {

    private ColorStateList tint;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint(context, attrs, 0);
    }

    private void initTint(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, Styleables.tintableImageView, defStyle, 0);
        // Null when the attribute is absent, which drawableStateChanged checks for.
        tint = a.getColorStateList(0);
        a.recycle();
    }

    private void applyTint() {
        // A state with no matching entry gives color 0 as the filter.
        setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists are reapplied, since a single color cannot vary with press or focus.
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }

    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }
}
