/*
 * Lists scanned bonds in a ListView and drives each bond's result lookup. getView recycles rows
 * unless a row is flagged needsReset, shows the series label on request, and styles resolved items
 * as fetched (match or no match) or still checking. The first time an unfetched resolved item is
 * bound, fetchResult starts an OfferLoader whose outcome arrives in resultListener. resultListener
 * finds the item by number and series, records matched and the first result, marks it fetched and
 * notifies, so the row is rebound in its final state. The delete button collapses its row with an
 * animation, then removes the item, flags the row for reinflation and calls the RemoveListener.
 */
package app.ui.scanned;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratanor.pakbond.R;

import app.draws.AppUtils;
import app.drawcount.OfferLoader;
import app.payment.PaymentSelection;

import java.util.ArrayList;

public class ScannedAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ScannedItem> items;

    private RemoveListener removeListener;
    /**
     * Static, so it is shared by every instance and replaced by each constructor call with an
     * inflater from that call's context.
     */
    private static LayoutInflater inflater = null;


    public ScannedAdapter(Context context, ArrayList<ScannedItem> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * fetchStarted is set before the loader starts, so the rebind from notifyDataSetChanged and
     * any later binds see it and do not start a second lookup for the same item.
     */
    private void fetchResult(final int position) {
        ScannedItem item = items.get(position);
        item.setFetchStarted(true);
        // resultListener is the listener passed here, so every lookup's outcome is handled there.
        new OfferLoader(context, item.getBond(), this.resultListener);
        notifyDataSetChanged();
    }

    /**
     * The holder lives in the row's tag, which is where getView reads it back; needsReset starts
     * false so a fresh row may be reused.
     */
    private void initViewHolder(View row) {
        ScannedViewHolder holder = new ScannedViewHolder();
        holder.layout = row.findViewById(R.id.main_layout);
        holder.category = row.findViewById(R.id.tv_category);
        holder.bondNumber = row.findViewById(R.id.tv_bondNumber);
        holder.matches = row.findViewById(R.id.tv_matches);
        holder.deleteButton = row.findViewById(R.id.btn_delete);
        holder.progress = row.findViewById(R.id.pb);
        holder.needsReset = false;
        row.setTag(holder);
    }

    /**
     * Linear scan matching both number and series; returns the first hit, or -1 when none matches.
     */
    public int findPosition(int bondNumber, int category) {
        for (int i = 0; i < items.size(); i++) {
            ScannedItem item = items.get(i);
            if (item.getBond().getNumber() == bondNumber && item.getBond().getSeries() == category)
                return i;
        }
        return -1;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View row;
        final ScannedViewHolder holder;
        final ScannedItem item = items.get(position);

        // Three cases: no view to reuse; a view flagged needsReset, whose height was shrunk by the
        // delete animation, is replaced by a fresh inflation; any other view is reused as is.
        if (convertView == null) {
            row = inflater.inflate(R.layout.scaned_item, parent, false);
            initViewHolder(row);
        } else if (((ScannedViewHolder) convertView.getTag()).needsReset) {
            row = inflater.inflate(R.layout.scaned_item, parent, false);
            initViewHolder(row);
        } else {
            row = convertView;
        }
        holder = (ScannedViewHolder) row.getTag();

        // Text and visibility are set in both branches because rows are recycled between items.
        if (this.items.get(position).isShowCategory()) {
            holder.category.setText("Rs." + item.getBond().getSeries());
            holder.category.setVisibility(View.VISIBLE);
        } else {
            holder.category.setText("");
            holder.category.setVisibility(View.GONE);
        }

        if (item.isResolved()) {
            // Check is resolved
            if (item.isFetched()) {
                holder.progress.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                int color;
                if (item.isMatched()) {
                    // The count comes from the result's details list; resultListener sets a result
                    // only when it also sets matched true. For example, 2 details give "2 "
                    // followed by pluralize's choice between "Match" and "Matches".
                    holder.matches.setText(item.getResult().getDetails().size() + " " + AppUtils.pluralize(item.getResult().getDetails().size(), "Match", "Matches"));
                    holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.scanner_prize_detail_button_positive));
                    color = Color.parseColor("#32CD32"); // positive result color
                } else {
                    holder.matches.setText("No Match");
                    holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.scanner_prize_detail_button_negative));
                    color = Color.parseColor("#FF0000"); // negative result color
                }
                holder.category.setTextColor(color);
                holder.bondNumber.setTextColor(color);
                holder.matches.setTextColor(color);
                // The delete icon is tinted with the same color as the text.
                holder.deleteButton.setColorFilter(color);
            } else {
                // Not fetched yet: show progress and start the fetch once
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                int warningColor = ContextCompat.getColor(context, R.color.status_dot_warning);
                holder.category.setTextColor(warningColor);
                holder.bondNumber.setTextColor(warningColor);
                holder.matches.setTextColor(warningColor);
                holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.scanner_prize_detail_button_processing));
                holder.matches.setText("Checking...");
                try {
                    holder.progress.getIndeterminateDrawable().setColorFilter(warningColor, PorterDuff.Mode.MULTIPLY);
                } catch (Exception e) {
                }

                if (!item.isFetchStarted()) {
                    this.fetchResult(position);
                }
            }
        } else {
            // Unresolved items only hide the progress bar; no fetch is started for them.
            holder.progress.setVisibility(View.GONE);
        }
        holder.bondNumber.setText(item.getBond().getPaddedNumber());
        // A fresh listener is attached on every bind so that it captures this bind's item and row.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete button's direct parent is cast to RelativeLayout; that container is
                // what collapses.
                final RelativeLayout layout = (RelativeLayout) v.getParent();
                // Height is captured once at click. For example, 120 px at interpolatedTime 0.5
                // gives 120 - 60 = 60 px.
                final int initialHeight = layout.getMeasuredHeight();
                Animation anim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // On the last frame the row is hidden rather than left at zero height.
                        if (interpolatedTime == 1) {
                            layout.setVisibility(View.GONE);
                        } else {
                            layout.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                            layout.requestLayout();
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        // Returning true tells the animation framework that the view's bounds
                        // change on every frame.
                        return true;
                    }
                };
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // remove(Object) deletes the first item equal to the one bound to this
                        // row, which means the first with the same number and series.
                        items.remove(item);
                        // Flagging the collapsed row makes the next getView inflate a new row
                        // instead of reusing this shrunken one; the listener is called only after
                        // the list has changed and been notified.
                        ScannedViewHolder holder = (ScannedViewHolder) row.getTag();
                        holder.needsReset = true;
                        notifyDataSetChanged();
                        removeListener.onItemRemoved();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The collapse lasts 200 ms.
                anim.setDuration(200); // in ms
                layout.startAnimation(anim);
            }
        });
        return row;
    }

    private class ScannedViewHolder {
        LinearLayout layout;
        TextView category;
        TextView bondNumber;
        TextView matches;
        ImageView deleteButton;
        ProgressBar progress;
        boolean needsReset;
    }

    public interface RemoveListener {
        void onItemRemoved();
    }

    /**
     * Receives the outcome of every lookup started by fetchResult.
     */
    private OfferLoader.LoadListener resultListener = new OfferLoader.LoadListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onLoaded(int number, int category, ArrayList<PaymentSelection> results) {

            // A null list gets only a toast; the item stays unfetched with fetchStarted true, so
            // it keeps showing the checking state and is not fetched again.
            if (results == null) {
                try {
                    AppUtils.showToast(context, "ERROR: SLA-OCRL");
                } catch (Exception e) {
                }
            } else {
                // The item is found by number and series rather than by a stored position, because
                // the list may change while the lookup runs; -1 means it was removed, and the
                // result is dropped.
                int position = findPosition(number, category);
                if (position != -1) {
                    ScannedItem item = items.get(position);
                    // Only the first result is kept; an empty list means no match.
                    if (results.size() > 0) {
                        item.setMatched(true);
                        item.setResult(results.get(0));
                    } else {
                        item.setMatched(false);
                    }
                    item.setFetched(true);
                    ScannedAdapter.this.notifyDataSetChanged();
                }
            }

        }
    };
}
