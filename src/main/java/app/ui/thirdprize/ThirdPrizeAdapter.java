/*
 * Shows third-prize numbers in a RecyclerView, one row per inner array of an int[][]. Each row
 * fills five text views with formatted numbers, or with the placeholder for zeros. Rows alternate
 * between two background colors by position parity. A null array gives zero rows.
 */
package app.ui.thirdprize;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import app.payment.BondTicket;

public class ThirdPrizeAdapter extends RecyclerView.Adapter<ThirdPrizeAdapter.ThirdPrizeViewHolder> {


    /**
     * Only the first five cells of each inner array are read.
     */
    private int[][] rows;

    public ThirdPrizeAdapter(int[][] rows) {
        this.rows = rows;
    }


    @Override
    public void onBindViewHolder(ThirdPrizeAdapter.ThirdPrizeViewHolder holder, int position) {

        int[] thirdPrize = rows[position];
        try {
            // Cells 0 to 4 are read. A zero prints the placeholder "XXXXXX"; any other value goes
            // through BondTicket.formatNumber.
            holder.number1.setText(thirdPrize[0] == 0 ? "XXXXXX" : BondTicket.formatNumber(thirdPrize[0]));
            holder.number2.setText(thirdPrize[1] == 0 ? "XXXXXX" : BondTicket.formatNumber(thirdPrize[1]));
            holder.number3.setText(thirdPrize[2] == 0 ? "XXXXXX" : BondTicket.formatNumber(thirdPrize[2]));
            holder.number4.setText(thirdPrize[3] == 0 ? "XXXXXX" : BondTicket.formatNumber(thirdPrize[3]));
            holder.number5.setText(thirdPrize[4] == 0 ? "XXXXXX" : BondTicket.formatNumber(thirdPrize[4]));

            // The background is set on every bind because recycled holders keep their previous
            // color; positions 0, 2, 4… take the first color, and the rest take the second.
            if (position % 2 == 0)
                // We're onto an even row
                holder.rowBackground.setBackgroundColor(Color.parseColor("#11C5CAE9"));
            else
                // We're onto an odd row
                holder.rowBackground.setBackgroundColor(Color.parseColor("#33C5CAE9"));
        } catch (Exception e) {

        }


    }

    @Override
    public ThirdPrizeAdapter.ThirdPrizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.third_prize_row, parent, false);

        return new ThirdPrizeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Null rows count as empty rather than failing.
        return rows == null ? 0 : rows.length;
    }

    class ThirdPrizeViewHolder extends RecyclerView.ViewHolder {

        private TextView number1, number2, number3, number4, number5;
        LinearLayout rowBackground;

        ThirdPrizeViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused across binds.
            rowBackground = itemView.findViewById(R.id.bg);
            number1 = itemView.findViewById(R.id.n1);
            number2 = itemView.findViewById(R.id.n2);
            number3 = itemView.findViewById(R.id.n3);
            number4 = itemView.findViewById(R.id.n4);
            number5 = itemView.findViewById(R.id.n5);
        }
    }
}
