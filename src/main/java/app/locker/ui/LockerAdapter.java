/*
 * Shows lockers as cards in a RecyclerView and passes taps on them to a listener.
 * onCreateViewHolder keeps the parent's Context for onBindViewHolder to use when it resolves
 * colors and drawables. Each bind styles the card by isCurrent(). A current locker gets a green
 * card with a disabled "CURRENT" button, and any other locker gets a white card with an enabled
 * "LOAD" button. The view holder sends button taps to onLoadClick and taps on the rest of the card
 * to onLockerClick.
 */
package app.locker.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import java.util.ArrayList;

public class LockerAdapter extends RecyclerView.Adapter<LockerAdapter.LockerViewHolder>{

    /**
     * Set in onCreateViewHolder; RecyclerView creates a holder before binding it, so this is
     * filled before onBindViewHolder reads it.
     */
    private Context context;
    /**
     * Must be set through setListener before any tap, because both click handlers call it
     * directly.
     */
    private OnLockerActionListener listener;
    private ArrayList<Locker> lockers;

    /**
     * The list is kept as given rather than copied, so the caller's later changes show up once the
     * adapter is notified.
     */
    public LockerAdapter(ArrayList<Locker> lockers) {

        this.lockers = lockers;

    }

    @Override
    public void onBindViewHolder(LockerViewHolder holder, int position) {

        Locker currentLocker = lockers.get(position);

        // Any exception while styling is swallowed, which can leave a row partly updated.
        try{

            holder.lockerName.setText(currentLocker.getName());
            holder.totalBonds.setText("Total bonds: " + currentLocker.getTotalBonds());
            holder.totalValue.setText("Total value Rs." + currentLocker.getTotalValue());

            int green = ContextCompat.getColor(context, R.color.pakbondGreen);
            int black = ContextCompat.getColor(context, android.R.color.tab_indicator_text );

            // Both branches set every color, label, enabled state and background. Holders are
            // recycled, so a row that skipped one would keep the previous locker's styling.
            if(currentLocker.isCurrent()){

                holder.cardView.setCardBackgroundColor(green);
                // The white set here on the button text is replaced by the green set a few lines
                // below, so the button text ends up green.
                holder.loadButton.setTextColor(Color.WHITE);
                holder.lockerName.setTextColor(Color.WHITE);
                holder.totalBonds.setTextColor(Color.WHITE);
                holder.totalValue.setTextColor(Color.WHITE);

                // The current locker's button is shown as a disabled "CURRENT" label, so it cannot
                // be loaded again.
                holder.loadButton.setTextColor(green);
                holder.loadButton.setText("CURRENT");
                holder.loadButton.setEnabled(false);
                holder.loadButton.setBackground(ContextCompat.getDrawable(context, R.drawable.flat_green_button_negative));

            }else{

                holder.cardView.setCardBackgroundColor(Color.WHITE);
                holder.loadButton.setTextColor(black);
                holder.lockerName.setTextColor(black);
                holder.totalBonds.setTextColor(black);
                holder.totalValue.setTextColor(black);

                // Other lockers get an enabled white-on-green "LOAD" button, which leads to
                // onLoadClick.
                holder.loadButton.setTextColor(Color.WHITE);
                holder.loadButton.setText("LOAD");
                holder.loadButton.setEnabled(true);
                holder.loadButton.setBackground(ContextCompat.getDrawable(context, R.drawable.flat_green_button_positive));

            }

        }catch (Exception ignored){}

    }

    @Override
    public LockerAdapter.LockerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This is the only place the context field is set.
        context = parent.getContext();
        return new LockerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.locker_item, parent, false));

    }

    public void setListener(OnLockerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return lockers.size();
    }


    class LockerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cardView;
        private TextView lockerName;
        private TextView totalBonds;
        private TextView totalValue;
        private Button loadButton;


        LockerViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card_view);
            lockerName = view.findViewById(R.id.tv_locker_name);
            totalBonds = view.findViewById(R.id.tv_total_bonds);
            totalValue = view.findViewById(R.id.tv_total_value);
            loadButton = view.findViewById(R.id.button_load);

            // The button gets its own handler, so a tap on it reaches onLoadClick and not
            // onLockerClick.
            loadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) if the item
                    // was removed before the tap was handled.
                    listener.onLoadClick(getAdapterPosition());
                }
            });

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onLockerClick(getAdapterPosition());
        }

    }//end LockerViewHolder



    /**
     * Positions passed here index into the same lockers list the adapter shows.
     */
    public interface OnLockerActionListener {
        void onLockerClick(int position);
        void onLoadClick(int position);
    }

}//end LockerAdapter
