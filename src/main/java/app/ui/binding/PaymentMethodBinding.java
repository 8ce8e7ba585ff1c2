/*
 * Inflates the payment-method layout and binds its amount, logo and receiver views into typed
 * fields. Both inflate overloads end in bind, which runs ten lookups in a fixed order and builds
 * the binding only when every one succeeds. The constructor receives all ten views and keeps six
 * of them as fields. The root must be a LinearLayout, which getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class PaymentMethodBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView amount;
    @NonNull
    public final TextView amountLabel;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final TextView receiverAccountNumber;
    @NonNull
    public final TextView receiverBankName;
    @NonNull
    public final TextView receiverBankNameLabel;

    /**
     * Parameters follow the lookup order in bind, so any reordering there must be mirrored here
     * and in the call that builds the binding.
     */
    private PaymentMethodBinding(@NonNull LinearLayout rootView, @NonNull TextView amount,
                                 @NonNull TextView amountLabel, @NonNull TextView header,
                                 @NonNull TextView headerUr, @NonNull ImageView logo, @NonNull Button ok,
                                 @NonNull TextView receiverAccountNumber,
                                 @NonNull TextView receiverAccountTitle,
                                 @NonNull TextView receiverBankName,
                                 @NonNull TextView receiverBankNameLabel) {
        this.rootView = rootView;
        this.amount = amount;
        this.amountLabel = amountLabel;
        this.logo = logo;
        this.receiverAccountNumber = receiverAccountNumber;
        this.receiverBankName = receiverBankName;
        this.receiverBankNameLabel = receiverBankNameLabel;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the view is not attached and gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params only; attachToRoot is false and addView below attaches,
        // so the view is never added twice.
        View root = inflater.inflate(R.layout.activity_payment_method, parent, false);
        if (attachToParent) {
            // A null parent here throws when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentMethodBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.amount;
            TextView amount = (TextView) rootView.findViewById(id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.amount_label;
            TextView amountLabel = (TextView) rootView.findViewById(id);
            if (amountLabel == null) {
                break missingId;
            }

            // Lookup order decides which id the error reports: if both header and logo are absent,
            // the message names header, because it is checked first.
            id = R.id.header;
            TextView header = (TextView) rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.header_ur;
            TextView headerUr = (TextView) rootView.findViewById(id);
            if (headerUr == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = (ImageView) rootView.findViewById(id);
            if (logo == null) {
                break missingId;
            }

            // Every lookup must succeed for bind to return, whether or not the constructor stores
            // that view.
            id = R.id.ok;
            Button ok = (Button) rootView.findViewById(id);
            if (ok == null) {
                break missingId;
            }

            id = R.id.receiver_account_number;
            TextView receiverAccountNumber = (TextView) rootView.findViewById(id);
            if (receiverAccountNumber == null) {
                break missingId;
            }

            id = R.id.receiver_account_title;
            TextView receiverAccountTitle = (TextView) rootView.findViewById(id);
            if (receiverAccountTitle == null) {
                break missingId;
            }

            id = R.id.receiver_bank_name;
            TextView receiverBankName = (TextView) rootView.findViewById(id);
            if (receiverBankName == null) {
                break missingId;
            }

            id = R.id.receiver_bank_name_label;
            TextView receiverBankNameLabel = (TextView) rootView.findViewById(id);
            if (receiverBankNameLabel == null) {
                break missingId;
            }

            // Casting to LinearLayout throws ClassCastException if the layout's root is any other
            // type.
            return new PaymentMethodBinding((LinearLayout) rootView, amount, amountLabel, header,
                    headerUr, logo, ok, receiverAccountNumber, receiverAccountTitle, receiverBankName,
                    receiverBankNameLabel);
        }
        // id still holds the failed lookup because each break leaves the block right after that
        // assignment.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
