/*
 * Shows claimed prize bonds in a RecyclerView, one row per ClaimedBond, with a one-based serial
 * number, formatted category amount, padded number and draw number, all tinted with the category's
 * main color. Taps on a whole row and on its delete button go to the ClaimedListener as adapter
 * positions, so setListener must be called before rows are tapped.
 */
package app.claims;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import app.draws.AppUtils;
import app.payment.BondColors;

import java.util.ArrayList;

public class ClaimedAdapter extends RecyclerView.Adapter<ClaimedAdapter.ClaimedHolder> {

    private ClaimedListener listener;
    private ArrayList<ClaimedBond> prizes;

    public ClaimedAdapter(ArrayList<ClaimedBond> prizes) {
        this.prizes = prizes;
    }

    @Override
    public ClaimedHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.claimed_item, parent, false);
        return new ClaimedHolder(view);
    }

    @Override
    public void onBindViewHolder(ClaimedHolder holder, int position) {
        ClaimedBond prize = prizes.get(position);
        // Any exception during binding is swallowed, so from the failing step on the row keeps
        // whatever text and colors the recycled holder already had.
        try {
            int category = prize.getCategory();
            BondColors colors = new BondColors(category);
            // Serial numbers are positions plus one, so the first row reads "1.".
            holder.serialNumber.setText((position + 1) + ".");
            // The category drives both the amount label through AppUtils.formatAmount and the tint
            // through BondColors.
            holder.category.setText(AppUtils.formatAmount(category, true));
            holder.bondNumber.setText(prize.getPaddedNumber());
            holder.claimedIn.setText("claimed in draw " + prize.getDrawNumber());
            holder.serialNumber.setTextColor(colors.getMainColor());
            holder.category.setTextColor(colors.getMainColor());
            holder.bondNumber.setTextColor(colors.getMainColor());
            holder.claimedIn.setTextColor(colors.getMainColor());
            holder.deleteButton.setColorFilter(colors.getMainColor());
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    public void setListener(ClaimedListener listener) {
        this.listener = listener;
    }

    public interface ClaimedListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    class ClaimedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView serialNumber;
        private TextView category;
        private TextView bondNumber;
        private TextView claimedIn;
        private ImageView deleteButton;

        ClaimedHolder(View view) {
            super(view);
            serialNumber = view.findViewById(R.id.tv_serial_number);
            category = view.findViewById(R.id.tv_category);
            bondNumber = view.findViewById(R.id.tv_bond_number);
            claimedIn = view.findViewById(R.id.tv_claimed_in);
            deleteButton = view.findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the row is
                    // being removed, and that value is passed on unchanged.
                    listener.onDeleteClick(getAdapterPosition());
                }
            });
            // The holder itself handles whole-row taps, apart from the delete button's own
            // listener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(getAdapterPosition());
        }
    }
}
