/*
 * Wraps the activity_premium_bond_alert layout, whose ScrollView root is the only view it exposes.
 * inflate creates the layout and passes the root to bind, which checks no child IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class PremiumBondAlertBinding {
  @NonNull
  private final ScrollView rootView;

  private PremiumBondAlertBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumBondAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumBondAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_premium_bond_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumBondAlertBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check here. A null root fails at this point with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws a ClassCastException.
    return new PremiumBondAlertBinding((ScrollView) rootView);
  }
}
