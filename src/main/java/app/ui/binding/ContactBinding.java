/*
 * Holds typed references to the activity_contact layout: a ScrollView root, a TextInputLayout and
 * the TextInputEditText for the message. inflate creates the layout and passes it to bind, which
 * requires both views by ID and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratanor.pakbond.R;

public final class ContactBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputLayout descriptionsLayout;

  @NonNull
  public final TextInputEditText message;

  private ContactBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout descriptionsLayout, @NonNull TextInputEditText message) {
    this.rootView = rootView;
    this.descriptionsLayout = descriptionsLayout;
    this.message = message;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can derive layout params. The view is attached
    // separately below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by name.
    int id;
    // Checks run in the order descriptions_layout, then message, so when both are absent the error
    // names descriptions_layout.
    missingId: {
      id = R.id.descriptions_layout;
      TextInputLayout descriptionsLayout = rootView.findViewById(id);
      if (descriptionsLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextInputEditText message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // Casting the root throws a ClassCastException if bind was given a view other than a
      // ScrollView.
      return new ContactBinding((ScrollView) rootView, descriptionsLayout, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
