/*
 * Shows a list of bond numbers where each row can be edited in place, confirmed, or deleted with a
 * collapse animation. getView binds each BondItem's color, padded number and duplicate count. It
 * then wires clicks that fade views and, when the animation ends, change the shared bonds list or
 * an item's editing flag and call notifyDataSetChanged so every row rebinds. The edit button
 * clears the flag on all other items, so it leaves only one item editing. Results go out through
 * the BondListener given to setListener2.
 */
package app.bonds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.draws.CodeUtils;
import app.payment.BondTicket;

import java.util.ArrayList;
import java.util.Collections;

public class BondAdapter extends BaseAdapter {

    /**
     * Static, so every BondAdapter shares it and it holds the inflater from the most recently
     * constructed adapter.
     */
    private static LayoutInflater inflater;
    /**
     * Fade time in milliseconds for the buttons and the number field; collapseDuration below is
     * the row-collapse time in milliseconds.
     */
    private static int animDuration = 150;
    private static int collapseDuration = 200;
    /**
     * The constructor stores the caller's list itself, so deletions and bond replacements made
     * here change that list too.
     */
    private ArrayList<BondItem> bonds;
    private Context context;
    /**
     * Used as the category of every BondTicket built when an edit is confirmed.
     */
    private int category;
    private BondListener listener;

    public BondAdapter(Context context, int bondCategory, ArrayList<BondItem> bonds) {
        this.context = context;
        this.category = bondCategory;
        this.bonds = bonds;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Counts through BondItem.equals, which compares bond numbers, so items holding the same
     * number count together; for numbers 123456, 123456 and 000001 the first two rows show 2 and
     * the last shows 1.
     */
    private int countDuplicates(BondItem subject) {
        return Collections.frequency(bonds, subject);
    }

    /**
     * Reached from the duplicate counter; the view argument is not used.
     */
    private void onEditClicked(int position, View view) {
        listener.onBondEdit(bonds.get(position));
    }

    @Override
    public int getCount() {
        return bonds.size();
    }

    @Override
    public Object getItem(int position) {
        return bonds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views in its tag so rebinding skips findViewById; deleted starts
     * false so the row stays reusable until a collapse marks it.
     */
    private void createHolder(View view) {
        BondHolder holder = new BondHolder();
        holder.bondNumber = (EditText) view.findViewById(R.id.tb_bondNumber);
        holder.editButton = (ImageView) view.findViewById(R.id.btn_edit);
        holder.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
        holder.duplicateCounter = (TextView) view.findViewById(R.id.duplicate_counter);
        holder.deleted = false;
        view.setTag(holder);
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        final BondHolder holder;
        final BondItem item = bonds.get(position);
        // a row whose item was deleted is not reused
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.bond_item, parent, false);
            createHolder(rowView);
        } else if (((BondHolder) rowView.getTag()).deleted) {
            // The collapse left this view GONE with a shrunken height, so a fresh row is inflated
            // in its place.
            rowView = inflater.inflate(R.layout.bond_item, parent, false);
            createHolder(rowView);
        }
        holder = (BondHolder) rowView.getTag();
        holder.bondNumber.setTextColor(item.getColor());
        holder.editButton.setColorFilter(item.getColor());
        holder.deleteButton.setColorFilter(item.getColor());
        holder.bondNumber.setText(item.getBond().getPaddedNumber());
        holder.duplicateCounter.setTextColor(item.getColor());
        holder.duplicateCounter.setText(String.valueOf(countDuplicates(item)));
        ((GradientDrawable) holder.duplicateCounter.getBackground()).setStroke(4, item.getColor());
        holder.duplicateCounter.setVisibility(View.VISIBLE);
        // Editing mode makes the number field typeable and focused with the cursor at the end,
        // hides the edit button and turns delete into a done button.
        if (item.isEditing()) {
            holder.bondNumber.setFocusableInTouchMode(true);
            holder.bondNumber.requestFocus();
            holder.bondNumber.animate().alpha(1).setDuration(animDuration);
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setImageResource(R.drawable.ic_done_black_24dp);
            holder.bondNumber.setSelection(holder.bondNumber.length());
            // The view animator keeps its last listener, so it is cleared here; otherwise the
            // confirm callback from an earlier fade-out would run again at the end of this
            // fade-in.
            holder.deleteButton.animate().alpha(1).setListener(null).setDuration(animDuration);
        } else {
            holder.bondNumber.setFocusable(false);
            holder.editButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setImageResource(R.drawable.ic_clear_black_24dp);
            holder.bondNumber.clearFocus();
            // Same reason: without clearing, the edit button's earlier fade-out callback would put
            // the item back into editing when this fade-in ends.
            holder.editButton.animate().alpha(1).setListener(null).setDuration(animDuration);
            holder.deleteButton.animate().alpha(1).setListener(null).setDuration(animDuration);
            // Dims the number to 60% opacity while the row is not being edited.
            holder.bondNumber.animate().alpha(0.6f).setDuration(animDuration);
        }

        // Tapping the count hands the item to the listener rather than starting inline editing.
        holder.duplicateCounter.setOnClickListener(v -> onEditClicked(position, v));

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.deleteButton.animate().alpha(0).setDuration(animDuration);
                // The state change waits for the fade-out to end; then this item becomes editing,
                // every other item stops, and notifyDataSetChanged rebinds all rows into their new
                // mode.
                holder.editButton.animate().alpha(0).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        item.setEditing(true);
                        for (BondItem bondItem : bonds) {
                            if (bondItem != item) {
                                bondItem.setEditing(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // Final copy so the collapse listener can flag this exact row's holder as deleted.
        final View row = rowView;
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // While editing, the delete button confirms the edit instead of deleting.
                if (item.isEditing()) {
                    holder.deleteButton.animate().alpha(0).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The old number is read before the item's bond is replaced, so the
                            // listener can get both values.
                            int oldValue = item.getBond().getNumber();
                            String newValue = holder.bondNumber.getText().toString();
                            // Only text accepted by CodeUtils.isSixDigitCode replaces the bond,
                            // with a new BondTicket built from the locker name, the parsed number
                            // and this adapter's category; rejected text leaves the bond as it was
                            // and is reported with the old number.
                            if (CodeUtils.isSixDigitCode(newValue)) {
                                item.setBond(new BondTicket(AppSettings.getLockerName(context), Integer.valueOf(newValue), category));
                                listener.onBondUpdated(oldValue, Integer.valueOf(newValue));
                            } else {
                                listener.onBondInvalid(oldValue, newValue);
                            }
                            // Editing ends in both cases so the row rebinds in normal mode.
                            item.setEditing(false);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // The button's parent LinearLayout is what collapses; its measured height at
                    // click time is the starting height.
                    final LinearLayout parent = (LinearLayout) v.getParent();
                    final int initialHeight = parent.getMeasuredHeight();
                    Animation a = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            if (interpolatedTime == 1) {
                                parent.setVisibility(View.GONE);
                            } else {
                                // Height shrinks linearly: from 120 pixels, interpolated time 0.25
                                // gives 120 - 30 = 90 and 0.5 gives 60, while at exactly 1 the
                                // view is hidden instead.
                                parent.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                                parent.requestLayout();
                            }
                        }

                        @Override
                        public boolean willChangeBounds() {
                            // Tells the animation framework that the view's layout bounds change
                            // on each frame.
                            return true;
                        }
                    };
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removes the item bound to this row, found by identity, since other
                            // removals may have shifted positions. The holder is flagged
                            // deleted so getView never rebinds the collapsed view.
                            int index = -1;
                            for (int i = 0; i < bonds.size(); i++) {
                                if (bonds.get(i) == item) {
                                    index = i;
                                    break;
                                }
                            }
                            // If the item is no longer in the list, nothing is removed and no
                            // listener call is made.
                            if (index < 0) {
                                return;
                            }
                            bonds.remove(index);
                            ((BondHolder) row.getTag()).deleted = true;
                            notifyDataSetChanged();
                            // The listener hears of the deletion after the list has shrunk;
                            // onListEmpty follows only when no rows remain.
                            listener.onBondDeleted(item);
                            if (getCount() == 0) {
                                listener.onListEmpty();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    a.setDuration(collapseDuration);
                    parent.startAnimation(a);
                }
            }
        });
        return rowView;
    }

    /**
     * Must be called before any row is clicked, since every click path calls the listener without
     * a null check.
     */
    public void setListener2(BondListener listener) {
        this.listener = listener;
    }

    /**
     * onBondUpdated and onBondInvalid receive the old bond number as their first argument, not a
     * list position.
     */
    public interface BondListener {
        void onBondUpdated(int position, int number);

        void onBondInvalid(int position, String newValue);

        void onBondEdit(BondItem item);

        void onListEmpty();

        void onBondDeleted(BondItem item);
    }

    /**
     * deleted marks a row whose view was collapsed, so getView inflates a new row instead of
     * rebinding it.
     */
    private class BondHolder {
        boolean deleted;
        EditText bondNumber;
        ImageView editButton;
        ImageView deleteButton;
        TextView duplicateCounter;
    }
}
