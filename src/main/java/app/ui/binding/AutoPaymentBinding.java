/*
 * Inflates the auto-payment layout and binds its views into typed fields, failing at once if an
 * expected view is absent. Both inflate overloads end in bind, which looks up the account number
 * input, submit button and two title views in a fixed order. The binding is built only when all
 * four are found. The layout's root must be a LinearLayout, which getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class AutoPaymentBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText accountNumberInput;
    @NonNull
    public final TextView titleEn;
    @NonNull
    public final TextView titleUr;

    private AutoPaymentBinding(@NonNull LinearLayout rootView, @NonNull EditText accountNumber,
                              @NonNull Button submit, @NonNull TextView titleEn,
                              @NonNull TextView titleUr) {
        this.rootView = rootView;
        this.accountNumberInput = accountNumber;
        this.titleEn = titleEn;
        this.titleUr = titleUr;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AutoPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoPaymentBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params; attachToRoot
        // stays false and attaching happens below, so the view is added at most once.
        View root = inflater.inflate(R.layout.activity_auto_payment, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoPaymentBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.account_number;
            EditText accountNumber = (EditText) rootView.findViewById(id);
            if (accountNumber == null) {
                break missingId;
            }

            id = R.id.submit;
            Button submit = (Button) rootView.findViewById(id);
            if (submit == null) {
                break missingId;
            }

            id = R.id.title_en;
            TextView titleEn = (TextView) rootView.findViewById(id);
            if (titleEn == null) {
                break missingId;
            }

            id = R.id.title_ur;
            TextView titleUr = (TextView) rootView.findViewById(id);
            if (titleUr == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new AutoPaymentBinding((LinearLayout) rootView, accountNumber, submit, titleEn,
                    titleUr);
        }
        // Reached only through a break, so id still holds the lookup that failed; getResourceName
        // turns it into a readable package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
