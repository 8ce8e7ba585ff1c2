/*
 * Wraps the activity_test layout, a LinearLayout that must contain a Button with ID btn and an
 * EditText with the spotlight library's text ID. inflate creates the layout and delegates to bind,
 * which checks both views in that order and throws a NullPointerException naming the first absent
 * one. Only the root is exposed, through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class TestBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btn and text have been found by bind, but the instance keeps only the root.
   */
  private TestBinding(@NonNull LinearLayout rootView, @NonNull Button btn, @NonNull EditText text) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.btn;
      Button btn = rootView.findViewById(id);
      if (btn == null) {
        break missingId;
      }

      // Uses com.wooplr.spotlight.R.id.text, so the EditText must carry that library ID.
      id = com.wooplr.spotlight.R.id.text;
      EditText text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the root is a LinearLayout.
      return new TestBinding((LinearLayout) rootView, btn, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
