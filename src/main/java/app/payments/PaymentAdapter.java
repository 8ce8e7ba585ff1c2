/*
 * Lists PaymentAccount entries in a RecyclerView as cards showing subscription label, description
 * and amount. The card background is picked from three status colors resolved once in the
 * constructor. Tapping a card's view button reports its adapter position to the PaymentListener
 * passed at construction.
 */
package app.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import app.ui.binding.BondCardItemBinding;
import app.draws.AppUtils;
import app.payment.account.PaymentAccount;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentHolder> {
    private PaymentListener listener;
    private ArrayList<PaymentAccount> payments;
    /**
     * The status colors are resolved from resources once, so binding a row does no resource
     * lookups.
     */
    private int successColor;
    private int pendingColor;
    private int declinedColor;

    public PaymentAdapter(Context context, ArrayList<PaymentAccount> payments, PaymentListener listener) {
        this.successColor = ContextCompat.getColor(context, R.color.payment_success);
        this.declinedColor = ContextCompat.getColor(context, R.color.payment_declined);
        this.pendingColor = ContextCompat.getColor(context, R.color.payment_pending);
        this.payments = payments;
        this.listener = listener;
    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item, parent, false);
        return new PaymentHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentHolder holder, int position) {
        PaymentAccount payment = this.payments.get(position);
        // Any exception while binding is swallowed, leaving the row partly bound.
        try {
            holder.binding.reason.setText(payment.getSubscriptionLabel());
            holder.binding.time.setText(payment.getDescription());
            // AppUtils.roundTo rounds the amount to two places, and "Rs. " is prefixed to it.
            holder.binding.amount.setText("Rs. " + AppUtils.roundTo(payment.getAmount(), 2));
            // getFee picks the card color: 0 pending, 1 success, -1 declined; any other value
            // leaves the previous background, which on a recycled holder is the last bound row's
            // color.
            switch (payment.getFee()) {
                case 0:
                    holder.binding.cardView.setCardBackgroundColor(pendingColor);
                    break;
                case 1:
                    holder.binding.cardView.setCardBackgroundColor(successColor);
                    break;
                case -1:
                    holder.binding.cardView.setCardBackgroundColor(declinedColor);
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    public interface PaymentListener {
        void onPaymentSelected(int index);
    }

    class PaymentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BondCardItemBinding binding;

        PaymentHolder(View view) {
            super(view);
            // View binding over the inflated payment_item layout; only the view button takes
            // clicks, not the whole card.
            binding = BondCardItemBinding.bind(view);
            binding.viewButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION if the card is being removed.
            listener.onPaymentSelected(getAdapterPosition());
        }
    }
}
