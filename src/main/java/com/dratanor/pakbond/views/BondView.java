/*
 * Shows one saved bond as a swipeable card. The constructor reads a category number and a premium
 * flag from XML attributes and inflates the card layout into this view. onFinishInflate then looks
 * up the children, colors them from BondColors, fills the labels, and wires up taps and swipes.
 * Taps and a completed swipe-open are passed to a BondListener with the category and flag, so
 * setListener must be called before the user interacts. setTotalBonds counts a number up from zero
 * and builds a rupee caption from category times count.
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

public class BondView extends LinearLayout {
    private boolean premium = false;
    private int category;
    private SwipeLayout swipeLayout;
    private TextView tvCategory, tvBondType, tvTotalBonds, tvTotalLabel;
    private LinearLayout btnEdit, btnCustomizedCheck, btnQuickCheck, btnFullCheck, buttonLayout;
    /**
     * Used by the click and swipe handlers, so it must be set before any tap or swipe reaches
     * them.
     */
    private BondListener listener;

    public BondView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet, 0);
    }

    private void fadeIn() {
        AlphaAnimation fade_in = new AlphaAnimation(0, 1);
        fade_in.setInterpolator(new DecelerateInterpolator());
        fade_in.setDuration(1000L);
        this.setAnimation(fade_in);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Index 2 of the styleable holds the premium flag and index 0 the category. The TypedArray
        // is recycled in finally, so it is released even if a read throws.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, Styleables.bondView, defStyle, 0);
        try {
            premium = a.getBoolean(2, false);
            category = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }
        // Inflating with this view as root attaches the card's children directly here, which is
        // what lets onFinishInflate find them by id.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.bond_view, this);
        }
    }

    private void updateLabels() {
        String category = AppUtils.formatAmount(this.category, true);
        tvCategory.setText(category);
        // This runs only from onFinishInflate in this class, so the text is not refreshed when the
        // flag changes later.
        tvBondType.setText(premium ? "(Premium)" : "(Normal)");
    }

    public int getCategory() {
        return category;
    }

    public SwipeLayout getSwipeLayout() {
        return swipeLayout;
    }

    public void closeSwipe() {
        swipeLayout.close(true);
    }

    public void openSwipe() {
        // Opens toward the right edge with animation; once fully open, swipeListener.onOpen
        // reports it to the listener.
        swipeLayout.open(true, SwipeLayout.DragEdge.Right);
    }


    /**
     * Runs after the constructor, so category and premium already hold their attribute values when
     * BondColors is built from them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final BondColors bondColors = new BondColors(category, premium);

        swipeLayout = findViewById(R.id.bond_view_SwipeLayout);
        tvCategory = findViewById(R.id.tv_category);
        tvBondType = findViewById(R.id.tv_bond_type);
        tvTotalBonds = findViewById(R.id.tv_total_bonds);
        tvTotalLabel = findViewById(R.id.tv_total_bonds_label);
        btnEdit = findViewById(R.id.bond_view_btn_edit);
        btnCustomizedCheck = findViewById(R.id.bond_view_btn_customized_check);
        btnQuickCheck = findViewById(R.id.bond_view_btn_quick_check);
        btnFullCheck = findViewById(R.id.bond_view_btn_full_check);
        buttonLayout = findViewById(R.id.bond_view_details_layout);

        // The surface background must be a GradientDrawable for this cast; setColor changes its
        // fill but keeps its shape.
        GradientDrawable sur_drawable = (GradientDrawable) findViewById(R.id.bond_view_surface_layout).getBackground();
        sur_drawable.setColor(bondColors.getMainColor());

        updateLabels();

        btnEdit.setBackgroundColor(bondColors.getAccentColor());
        btnCustomizedCheck.setBackgroundColor(bondColors.getShadeColor());
        btnFullCheck.setBackgroundColor(bondColors.getAccentColor());
        btnQuickCheck.setBackgroundColor(bondColors.getShadeColor());

        btnEdit.setOnClickListener(clickListener);
        btnCustomizedCheck.setOnClickListener(clickListener);
        btnQuickCheck.setOnClickListener(clickListener);
        btnFullCheck.setOnClickListener(clickListener);
        buttonLayout.setOnClickListener(clickListener);
        swipeLayout.addSwipeListener(swipeListener);


        fadeIn();
    }

    /**
     * Only onOpen is acted on; the other callbacks are required by the interface and left empty.
     */
    SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            listener.onSwipeOpen(category, premium);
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

    public interface BondListener {
        void onSwipeOpen(int category, boolean premium);

        void onCustomizedCheck(int category, boolean premium);

        void onEdit(int category, boolean premium);

        void onFullCheck(SwipeLayout swipeLayout, int category, boolean premium);

        void onQuickCheck(int category, boolean premium);
    }

    public void setListener(BondListener listener) {
        this.listener = listener;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by reference against the fields bound in onFinishInflate. Tapping
            // the details layout opens the swipe instead of calling the listener directly.
            if (v == btnEdit) {
                listener.onEdit(category, premium);
            } else if (v == btnCustomizedCheck) {
                listener.onCustomizedCheck(category, premium);
            } else if (v == btnQuickCheck) {
                listener.onQuickCheck(category, premium);
            } else if (v == btnFullCheck) {
                listener.onFullCheck(swipeLayout, category, premium);
            } else if (v == buttonLayout) {
                openSwipe();
            }
        }
    };

    /**
     * Only changes the flag passed to later callbacks; the colors and type label set in
     * onFinishInflate are not recomputed.
     */
    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setTotalBonds(int total) {
        // Any exception while building or starting the animation is caught and ignored, leaving
        // the count and caption as they were.
        try {
            ValueAnimator animator = ValueAnimator.ofInt(0, total);
            // Duration is 10 ms per bond, capped at one second: 50 bonds animate over 500 ms, 250
            // bonds over 1000 ms.
            animator.setDuration(total > 100 ? 1000 : total * 10);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    tvTotalBonds.setText(String.valueOf(value));

                    // Recomputed for every animated value. With category 100, value 1 gives "bond
                    // of Rs.100" and value 3 gives "bonds of Rs.300". A zero category or count
                    // gives "no bonds saved", and only a negative product reaches the empty label.
                    int amount = category * value;
                    String label;
                    if (amount == 0)
                        label = "no bonds saved";
                    else if (value == 1)
                        label = "bond of Rs." + amount;
                    else if (amount > 1)
                        label = "bonds of Rs." + amount;
                    else
                        label = "";

                    tvTotalLabel.setText(label);
                }
            });
            animator.start();
        } catch (Exception e) {

        }
    }
}
