/*
 * Holds typed references to the views of one bond card row, found once by bind so callers avoid
 * repeated lookups. bind resolves the five children in a fixed order. It either returns a binding
 * with all of them set or throws on the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dratanor.pakbond.R;

public final class BondCardItemBinding {
  public final TextView amount;

  public final CardView cardView;

  public final TextView reason;

  public final TextView time;

  public final Button viewButton;

  private BondCardItemBinding(LinearLayout rootView, TextView amount, CardView cardView,
      TextView reason, TextView time, Button viewButton) {
    this.amount = amount;
    this.cardView = cardView;
    this.reason = reason;
    this.time = time;
    this.viewButton = viewButton;
  }

  public static BondCardItemBinding bind(View rootView) {
    int id;
    // Each lookup leaves the labelled block with the id of the first view not found. Reaching the
    // return means every view was present.
    missingId: {
      TextView amount = (TextView) rootView.findViewById(R.id.amount);
      if (amount == null) {
        id = R.id.amount;
        break missingId;
      }

      CardView cardView = (CardView) rootView.findViewById(R.id.card_view);
      if (cardView == null) {
        id = R.id.card_view;
        break missingId;
      }

      TextView reason = (TextView) rootView.findViewById(R.id.reason);
      if (reason == null) {
        id = R.id.reason;
        break missingId;
      }

      // This id constant comes from the com.wooplr.spotlight R class rather than the app's own, so
      // the card layout needs a view carrying that id.
      TextView time = (TextView) rootView.findViewById(com.wooplr.spotlight.R.id.time);
      if (time == null) {
        id = com.wooplr.spotlight.R.id.time;
        break missingId;
      }

      Button viewButton = (Button) rootView.findViewById(R.id.view);
      if (viewButton == null) {
        id = R.id.view;
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when every
      // child was found.
      return new BondCardItemBinding((LinearLayout) rootView, amount, cardView, reason, time,
          viewButton);
    }
    // getResourceName turns the numeric id into its package:type/name form so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
