/*
 * Binds the activity_payments layout: a RelativeLayout with a balance label, add-balance and
 * transfer buttons, a filter card, a progress layout, a ViewPager and a SmartTabLayout. inflate
 * builds the tree and delegates to bind, which requires all seven IDs in a fixed order and throws
 * a NullPointerException naming the first absent one. Only the pager and the tab layout are kept
 * as public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.dratanor.pakbond.R;

public final class PaymentsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager pager;

  /**
   * Filled from the view with ID viewpagertab.
   */
  @NonNull
  public final SmartTabLayout tabLayout;

  /**
   * bind has found every argument non-null, but only pager and viewpagertab are stored.
   */
  private PaymentsBinding(@NonNull RelativeLayout rootView, @NonNull TextView balance,
      @NonNull Button addBalanceButton, @NonNull Button transferButton, @NonNull CardView filter,
      @NonNull RelativeLayout pb, @NonNull ViewPager pager, @NonNull SmartTabLayout viewpagertab) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabLayout = viewpagertab;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build matching layout params. Attachment is left to the
    // addView below.
    View root = inflater.inflate(R.layout.activity_payments, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentsBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.balance;
      TextView balance = rootView.findViewById(id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.button_add_balance;
      Button addBalanceButton = rootView.findViewById(id);
      if (addBalanceButton == null) {
        break missingId;
      }

      id = R.id.button_transfer;
      Button transferButton = rootView.findViewById(id);
      if (transferButton == null) {
        break missingId;
      }

      id = R.id.filter;
      CardView filter = rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.pb;
      RelativeLayout pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.viewpagertab;
      SmartTabLayout viewpagertab = rootView.findViewById(id);
      if (viewpagertab == null) {
        break missingId;
      }

      return new PaymentsBinding((RelativeLayout) rootView, balance, addBalanceButton,
          transferButton, filter, pb, pager, viewpagertab);
    }
    // Example: a layout lacking button_transfer gets past balance and button_add_balance, then
    // stops at that check, so the message names button_transfer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
