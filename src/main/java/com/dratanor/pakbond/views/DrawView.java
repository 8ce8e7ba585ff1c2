/*
 * Shows one draw category as a swipeable card. The constructor reads the category, defaulting to
 * 100, and inflates the layout. onFinishInflate binds the children, colors them, and wires taps
 * and swipes. Events reach a DrawListener carrying only the category. Both steps are skipped in
 * the layout editor's edit mode, leaving an empty preview. setLatestDrawLabel counts a number up
 * from zero and sets a caption that depends only on whether the number is zero.
 */
package com.dratanor.pakbond.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dratanor.pakbond.R;

import app.bonds.core.Styleables;
import app.payment.BondColors;
import app.draws.AppUtils;

public class DrawView extends LinearLayout {
    private int category;
    private SwipeLayout swipeLayout;
    private TextView tvTotalDraws, tvTotalLabel;
    private LinearLayout updateButton, scheduleButton, detailsButton, detailsLayout;
    private DrawListener listener;

    public DrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // In the layout editor preview, attribute reading and inflation are skipped, so category
        // stays at the field default of 0.
        if (isInEditMode()) {
        } else {
            initAttributes(context, attributeSet, 0);
        }

    }

    private void fadeIn() {
        AlphaAnimation fade_in = new AlphaAnimation(0, 1);
        fade_in.setInterpolator(new DecelerateInterpolator());
        fade_in.setDuration(1000);
        this.setAnimation(fade_in);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, Styleables.drawView, defStyle, 0);
        try {
            // Index 0 holds the category; 100 is used when the attribute is absent.
            category = a.getInteger(0, 100);
        } finally {
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.draw_view, this);
        }
    }

    private void playEntryAnimation() {
        fadeIn();
    }

    public int getCategory() {
        return category;
    }

    public void closeSwipe() {
        swipeLayout.close(true);
    }

    public void openSwipe() {
        swipeLayout.open(true, SwipeLayout.DragEdge.Right);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Mirrors the constructor's edit-mode check: in preview no children were inflated, so the
        // lookups below would return null.
        if (isInEditMode()) {
        } else {

            // Built from the category alone, once the constructor has read it from the attributes.
            final BondColors bondColors = new BondColors(category);

            swipeLayout = findViewById(R.id.draw_view_SwipeLayout);
            // The category label is set only here, so a local variable is enough.
            TextView tvCategory = findViewById(R.id.tv_category);
            tvTotalDraws = findViewById(R.id.tv_total_draws);
            tvTotalLabel = findViewById(R.id.tv_total_draws_label);
            updateButton = findViewById(R.id.draw_view_btn_update);
            scheduleButton = findViewById(R.id.draw_view_btn_schedule);
            detailsButton = findViewById(R.id.draw_view_btn_details);
            detailsLayout = findViewById(R.id.draw_view_details_layout);

            GradientDrawable sur_drawable = (GradientDrawable) findViewById(R.id.draw_view_surface_layout).getBackground();
            sur_drawable.setColor(bondColors.getMainColor());

            String category = AppUtils.formatAmount(this.category, true);
            tvCategory.setText(category);

            // Update and details use the accent color, schedule the shade color.
            updateButton.setBackgroundColor(bondColors.getAccentColor());
            scheduleButton.setBackgroundColor(bondColors.getShadeColor());
            detailsButton.setBackgroundColor(bondColors.getAccentColor());

            updateButton.setOnClickListener(clickListener);
            scheduleButton.setOnClickListener(clickListener);
            detailsButton.setOnClickListener(clickListener);
            detailsLayout.setOnClickListener(clickListener);
            swipeLayout.addSwipeListener(swipeListener);


            playEntryAnimation();
        }
    }

    public interface DrawListener {
        void onDetails(int category);

        void onSwipe(int category);

        void onUpdate(int category);

        void onSchedule(int category);
    }

    /**
     * Only a completed open is forwarded, as onSwipe. Tapping detailsLayout opens the swipe, so it
     * reaches this callback as well.
     */
    SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            listener.onSwipe(category);
        }

        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {

        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {

        }

        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {

        }

        @Override
        public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by reference; detailsLayout opens the swipe rather than calling
            // the listener.
            if (v == updateButton) {
                listener.onUpdate(category);
            } else if (v == scheduleButton) {
                listener.onSchedule(category);
            } else if (v == detailsButton) {
                listener.onDetails(category);
            } else if (v == detailsLayout) {
                openSwipe();
            }
        }
    };

    public void setListener(DrawListener listener) {
        this.listener = listener;
    }

    public void setLatestDrawLabel(int total) {
        try {
            ValueAnimator animator = ValueAnimator.ofInt(0, total);
            // 10 ms per draw, capped at 1000 ms: a total of 40 takes 400 ms, and 0 ends at once.
            animator.setDuration(total > 100 ? 1000 : total * 10);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    tvTotalDraws.setText(String.valueOf(value));
                }
            });
            animator.start();

            // Set once rather than per frame. A negative total makes setDuration throw before this
            // point, and the catch leaves the text untouched.
            String label;
            if (total == 0) label = "no draw found";
            else label = "Latest Draw";

            tvTotalLabel.setText(label);
        } catch (Exception e) {

        }
    }
}
