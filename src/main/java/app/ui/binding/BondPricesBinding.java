/*
 * Gathers eight BondView children of a scrolling layout into named fields, one per numeric suffix
 * in their ids. bind looks each one up by id in a fixed order, throws a NullPointerException
 * naming the first absent id, and otherwise builds the instance through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.views.BondView;

public final class BondPricesBinding {
  @NonNull
  public final BondView price100;

  @NonNull
  public final BondView price1500;

  @NonNull
  public final BondView price15000;

  @NonNull
  public final BondView price200;

  @NonNull
  public final BondView price25000;

  @NonNull
  public final BondView price40000;

  @NonNull
  public final BondView price750;

  @NonNull
  public final BondView price7500;

  /**
   * Each view argument is stored in the field of the same name; they arrive in the order bind
   * looked them up, which sorts the ids as strings, so price200 comes after price15000.
   */
  private BondPricesBinding(@NonNull ScrollView rootView, @NonNull BondView price100,
      @NonNull BondView price1500, @NonNull BondView price15000, @NonNull BondView price200,
      @NonNull BondView price25000, @NonNull BondView price40000, @NonNull BondView price750,
      @NonNull BondView price7500) {
    this.price100 = price100;
    this.price1500 = price1500;
    this.price15000 = price15000;
    this.price200 = price200;
    this.price25000 = price25000;
    this.price40000 = price40000;
    this.price750 = price750;
    this.price7500 = price7500;
  }

  /**
   * Precondition: rootView is a ScrollView whose subtree holds all eight ids as BondView
   * instances; a view of another class under one of these ids makes its assignment throw
   * ClassCastException.
   */
  @NonNull
  public static BondPricesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Because the ids are sorted as strings and not by amount, if rs200 and rs7500 were both
    // absent the message would name rs200, the earlier of the two.
    missingId: {
      id = R.id.rs100;
      BondView price100 = rootView.findViewById(id);
      if (price100 == null) {
        break missingId;
      }

      id = R.id.rs1500;
      BondView price1500 = rootView.findViewById(id);
      if (price1500 == null) {
        break missingId;
      }

      id = R.id.rs15000;
      BondView price15000 = rootView.findViewById(id);
      if (price15000 == null) {
        break missingId;
      }

      id = R.id.rs200;
      BondView price200 = rootView.findViewById(id);
      if (price200 == null) {
        break missingId;
      }

      id = R.id.rs25000;
      BondView price25000 = rootView.findViewById(id);
      if (price25000 == null) {
        break missingId;
      }

      id = R.id.rs40000;
      BondView price40000 = rootView.findViewById(id);
      if (price40000 == null) {
        break missingId;
      }

      id = R.id.rs750;
      BondView price750 = rootView.findViewById(id);
      if (price750 == null) {
        break missingId;
      }

      id = R.id.rs7500;
      BondView price7500 = rootView.findViewById(id);
      if (price7500 == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every lookup has succeeded, so a root of the wrong
      // type with all its children present fails here with ClassCastException.
      return new BondPricesBinding((ScrollView) rootView, price100, price1500, price15000, price200,
          price25000, price40000, price750, price7500);
    }
    // Converts the id of the failed lookup into its resource name so the exception message
    // identifies which of the eight views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
