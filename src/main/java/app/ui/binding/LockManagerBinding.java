/*
 * Creates and binds the PIN entry screen. inflate builds the activity_lock_manager layout,
 * optionally attaches it to a parent, and hands it to bind. bind collects the two buttons, the PIN
 * field and its TextInputLayout. getRoot returns the inflated LinearLayout for use as the content
 * view, and a missing child ends bind with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratanor.pakbond.R;

public final class LockManagerBinding {
  private final LinearLayout rootView;

  public final Button negativeButton;

  public final Button positiveButton;

  public final TextInputEditText pin;

  public final TextInputLayout pinLayout;

  private LockManagerBinding(LinearLayout rootView, Button negativeButton, Button positiveButton,
      TextInputEditText pin, TextInputLayout pinLayout) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.pin = pin;
    this.pinLayout = pinLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached.
   */
  public static LockManagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LockManagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view. Attachment is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_lock_manager, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static LockManagerBinding bind(View rootView) {
    int id;
    missingId: {
      Button negativeButton = (Button) rootView.findViewById(R.id.btn_negative);
      if (negativeButton == null) {
        id = R.id.btn_negative;
        break missingId;
      }

      Button positiveButton = (Button) rootView.findViewById(R.id.btn_positive);
      if (positiveButton == null) {
        id = R.id.btn_positive;
        break missingId;
      }

      TextInputEditText pin = (TextInputEditText) rootView.findViewById(R.id.pin);
      if (pin == null) {
        id = R.id.pin;
        break missingId;
      }

      // The wrapping TextInputLayout is looked up on its own id, separately from the pin field
      // inside it.
      TextInputLayout pinLayout = (TextInputLayout) rootView.findViewById(R.id.pin_layout);
      if (pinLayout == null) {
        id = R.id.pin_layout;
        break missingId;
      }

      return new LockManagerBinding((LinearLayout) rootView, negativeButton, positiveButton, pin,
          pinLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
