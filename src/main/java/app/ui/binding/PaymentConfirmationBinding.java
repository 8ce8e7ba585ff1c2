/*
 * Gives typed access to the payment confirmation layout. inflate builds the layout and passes the
 * root to bind, which checks three ids in order and throws on the first one absent. The instance
 * exposes the account number and amount paid inputs, and the submit button must also exist for
 * bind to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratanor.pakbond.R;

public final class PaymentConfirmationBinding {
  /**
   * Unlike the other bindings in this package, the root here is a LinearLayout, so bind casts to
   * that class.
   */
  private final LinearLayout rootView;

  public final EditText accountNumberInput;

  public final EditText amountPaidInput;

  private PaymentConfirmationBinding(LinearLayout rootView,
      EditText accountNumber, EditText amountPaid, Button submit) {
    this.rootView = rootView;
    this.accountNumberInput = accountNumber;
    this.amountPaidInput = amountPaid;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PaymentConfirmationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent gives the root matching layout params; attachToParent true requires a
   * non-null parent, or addView throws.
   */
  public static PaymentConfirmationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_payment_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PaymentConfirmationBinding bind(View rootView) {
    // A missing required view leaves the block with its id for the error below.
    int id;
    // If account_number and amount_paid exist but submit is missing, id is R.id.submit at the
    // break, and the message names it.
    missingId: {
      id = R.id.account_number;
      EditText accountNumber = (EditText) rootView.findViewById(id);
      if (accountNumber == null) {
        break missingId;
      }

      id = R.id.amount_paid;
      EditText amountPaid = (EditText) rootView.findViewById(id);
      if (amountPaid == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = (Button) rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      // Reached only with all three views found; a root that is not a LinearLayout fails this
      // cast.
      return new PaymentConfirmationBinding((LinearLayout) rootView, accountNumber, amountPaid,
          submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
