/*
 * Binds a screen under a RelativeLayout root with name and location texts, a join button and a
 * second RelativeLayout kept as progressLayout. inflate creates the layout's views and passes the
 * root to bind. bind checks five ids in a fixed order, starting with filter, and throws a
 * NullPointerException naming the first absent one; otherwise it constructs the binding.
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

import com.dratanor.pakbond.R;

public final class PritaRaBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * Instances come only from bind, which has already verified the filterCard argument as a
   * CardView before construction.
   */
  private PritaRaBinding(@NonNull RelativeLayout rootView, @NonNull CardView filterCard,
      @NonNull TextView locationText, @NonNull TextView nameText, @NonNull Button joinButton,
      @NonNull RelativeLayout progressLayout) {
    this.rootView = rootView;
    this.locationText = locationText;
    this.nameText = nameText;
    this.joinButton = joinButton;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PritaRaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; inflating with attachToRoot false keeps root
   * as the layout's own view for bind to search.
   */
  @NonNull
  public static PritaRaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_whatspp_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PritaRaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.filter;
      CardView filterCard = rootView.findViewById(id);
      if (filterCard == null) {
        break missingId;
      }

      // Both of these ids are looked up as TextViews, so a layout that swaps them binds without
      // error but puts each view in the other's field.
      id = R.id.groupLocation;
      TextView locationText = rootView.findViewById(id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.join;
      Button joinButton = rootView.findViewById(id);
      if (joinButton == null) {
        break missingId;
      }

      // This id is bound as a RelativeLayout here; if it names a view of another class, this
      // assignment throws ClassCastException.
      id = R.id.pb;
      RelativeLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      return new PritaRaBinding((RelativeLayout) rootView, filterCard, locationText, nameText,
          joinButton, progressLayout);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
