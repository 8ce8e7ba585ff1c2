/*
 * Holds typed references to the views of the activity_category_selector layout: a ScrollView root
 * containing a header TextView, a RadioGroup and eight radio buttons. Either inflate overload
 * builds the layout and hands its root to bind. bind looks up every required view by ID and either
 * builds the object or throws a NullPointerException naming the first ID it could not find.
 * Callers then read the public fields or getRoot, and no lookup runs again after construction, so
 * the references stay tied to that one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class CategorySelectorBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Filled from the view with ID rs40000. The other seven buttons must exist for bind to succeed,
   * but they are reached only through radioGroup or the root.
   */
  @NonNull
  public final RadioButton radioAmount40000;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private CategorySelectorBinding(@NonNull ScrollView rootView, @NonNull TextView header,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioAmount100,
      @NonNull RadioButton radioAmount1500, @NonNull RadioButton radioAmount15000,
      @NonNull RadioButton radioAmount200, @NonNull RadioButton radioAmount25000,
      @NonNull RadioButton radioAmount40000, @NonNull RadioButton radioAmount750,
      @NonNull RadioButton radioAmount7500) {
    this.rootView = rootView;
    this.header = header;
    this.radioGroup = radioGroup;
    this.radioAmount40000 = radioAmount40000;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategorySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategorySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without attaching the view. Attaching happens just below, and only when asked.
    View root = inflater.inflate(R.layout.activity_category_selector, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategorySelectorBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.rg;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rs100;
      RadioButton radioAmount100 = rootView.findViewById(id);
      if (radioAmount100 == null) {
        break missingId;
      }

      id = R.id.rs1500;
      RadioButton radioAmount1500 = rootView.findViewById(id);
      if (radioAmount1500 == null) {
        break missingId;
      }

      id = R.id.rs15000;
      RadioButton radioAmount15000 = rootView.findViewById(id);
      if (radioAmount15000 == null) {
        break missingId;
      }

      id = R.id.rs200;
      RadioButton radioAmount200 = rootView.findViewById(id);
      if (radioAmount200 == null) {
        break missingId;
      }

      id = R.id.rs25000;
      RadioButton radioAmount25000 = rootView.findViewById(id);
      if (radioAmount25000 == null) {
        break missingId;
      }

      id = R.id.rs40000;
      RadioButton radioAmount40000 = rootView.findViewById(id);
      if (radioAmount40000 == null) {
        break missingId;
      }

      id = R.id.rs750;
      RadioButton radioAmount750 = rootView.findViewById(id);
      if (radioAmount750 == null) {
        break missingId;
      }

      id = R.id.rs7500;
      RadioButton radioAmount7500 = rootView.findViewById(id);
      if (radioAmount7500 == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view passed to bind is not a ScrollView.
      return new CategorySelectorBinding((ScrollView) rootView, header, radioGroup,
          radioAmount100, radioAmount1500, radioAmount15000, radioAmount200, radioAmount25000,
          radioAmount40000, radioAmount750, radioAmount7500);
    }
    // For example, if rs750 is absent, id still holds R.id.rs750 at the break, and getResourceName
    // turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
