/*
 * Binds a list of ResultItem objects to RecyclerView rows, each showing a 1-based serial, the
 * bond's padded number, a prize count and the formatted amount. Rows whose item is matched are
 * tinted with the main color of a BondColors built from the bond tier; all other rows use one
 * fixed dull color. onCreateViewHolder inflates the row layout, and the holder looks up its four
 * text views once. The holder also registers itself as the row's click handler and forwards the
 * clicked position to the ItemClickListener given to setListener.
 */
package app.ui.result;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import app.draws.AppUtils;
import app.payment.BondColors;
import app.payment.PaymentSelection;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    /**
     * The caller's list is stored, not copied, so getItemCount and binding read whatever the
     * caller's list holds at that moment.
     */
    private ArrayList<ResultItem> items;
    private ItemClickListener listener;
    /**
     * Built once from the tier passed to the constructor, so every matched row shares the same
     * main color.
     */
    private BondColors palette;
    public ResultAdapter(int bondTier, ArrayList<ResultItem> items) {
        this.items = items;
        this.palette = new BondColors(bondTier);
    }


    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        ResultItem item = items.get(position);

        PaymentSelection result = item.getResult();
        try {
            // Serial is position + 1, so the first row shows "1.".
            holder.serialNumber.setText((position + 1) + ".");
            holder.bondNumber.setText(result.getBond().getPaddedNumber());
            // The count is joined to whatever suffix AppUtils.pluralSuffix returns for that same
            // count.
            String matchedIn = item.getCount() + " prize" + AppUtils.pluralSuffix(item.getCount());
            holder.matchedIn.setText(matchedIn);
            holder.total.setText(AppUtils.formatAmount(item.getAmount(), true));

            // Both branches color all four views, because a recycled holder would otherwise keep
            // the colors of the row it showed before.
            if (item.isMatched()) {
                holder.serialNumber.setTextColor(palette.getMainColor());
                holder.bondNumber.setTextColor(palette.getMainColor());
                holder.matchedIn.setTextColor(palette.getMainColor());
                holder.total.setTextColor(palette.getMainColor());
            } else {
                int dullColor = Color.parseColor("#BCBBBB");
                holder.serialNumber.setTextColor(dullColor);
                holder.bondNumber.setTextColor(dullColor);
                holder.matchedIn.setTextColor(dullColor);
                holder.total.setTextColor(dullColor);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public ResultAdapter.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.result_item, parent, false);
        return new ResultViewHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView serialNumber, bondNumber, matchedIn, total;

        ResultViewHolder(View itemView) {
            super(itemView);
            serialNumber = itemView.findViewById(R.id.tv_serial_number);
            bondNumber = itemView.findViewById(R.id.tv_bond_number);
            matchedIn = itemView.findViewById(R.id.tv_matched_in);
            total = itemView.findViewById(R.id.tv_total);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at click time; setListener has to have
            // been called before rows are clicked, since listener is used directly.
            listener.onItemClick(getAdapterPosition());
        }
    }

    // notified when a row is clicked
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
