/*
 * Binds a scrolling layout that shows two BondView widgets, one under id rs25000p and one under
 * rs40000p. It fails with a NullPointerException naming the first id not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.views.BondView;

public final class BondPairBinding {
  public final BondView bond25000;

  public final BondView bond40000;

  private BondPairBinding(ScrollView rootView, BondView bond25000, BondView bond40000) {
    this.bond25000 = bond25000;
    this.bond40000 = bond40000;
  }

  public static BondPairBinding bind(View rootView) {
    int id;
    missingId: {
      BondView bond25000 = (BondView) rootView.findViewById(R.id.rs25000p);
      if (bond25000 == null) {
        id = R.id.rs25000p;
        break missingId;
      }

      BondView bond40000 = (BondView) rootView.findViewById(R.id.rs40000p);
      if (bond40000 == null) {
        id = R.id.rs40000p;
        break missingId;
      }

      // The root must be a ScrollView for this cast. No field keeps the root, so callers can reach
      // only the two BondView fields.
      return new BondPairBinding((ScrollView) rootView, bond25000, bond40000);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
