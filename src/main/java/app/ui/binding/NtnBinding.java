/*
 * Inflates and binds the NTN verification screen. activity_ntn provides an NTN input field with
 * its TextInputLayout, a verify button, a RelativeLayout under id pb, a CardView result panel, and
 * business, name, registration number, result and status texts. inflate creates the tree, and bind
 * resolves all ten children in a fixed order. A binding exists only when each of them was found;
 * otherwise bind throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratanor.pakbond.R;

public final class NtnBinding {
  private final RelativeLayout rootView;

  public final TextView business;

  public final TextView name;

  public final TextInputEditText ntn;

  /**
   * The wrapping TextInputLayout is kept separately from the edit field, so callers hold both
   * references.
   */
  public final TextInputLayout ntnLayout;

  public final RelativeLayout progress;

  public final TextView registrationNo;

  public final TextView result;

  /**
   * Typed CardView, so the cast in bind fails with ClassCastException if result_panel is any other
   * view type.
   */
  public final CardView resultPanel;

  public final TextView status;

  public final Button verifyButton;

  private NtnBinding(RelativeLayout rootView, TextView business, TextView name,
      TextInputEditText ntn, TextInputLayout ntnLayout, RelativeLayout progress,
      TextView registrationNo, TextView result, CardView resultPanel, TextView status,
      Button verifyButton) {
    this.rootView = rootView;
    this.business = business;
    this.name = name;
    this.ntn = ntn;
    this.ntnLayout = ntnLayout;
    this.progress = progress;
    this.registrationNo = registrationNo;
    this.result = result;
    this.resultPanel = resultPanel;
    this.status = status;
    this.verifyButton = verifyButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static NtnBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, since the branch below calls
   * addView on it.
   */
  public static NtnBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ntn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NtnBinding bind(View rootView) {
    int id;
    missingId: {
      TextView business = (TextView) rootView.findViewById(R.id.business);
      if (business == null) {
        id = R.id.business;
        break missingId;
      }

      TextView name = (TextView) rootView.findViewById(R.id.name);
      if (name == null) {
        id = R.id.name;
        break missingId;
      }

      TextInputEditText ntn = (TextInputEditText) rootView.findViewById(R.id.ntn);
      if (ntn == null) {
        id = R.id.ntn;
        break missingId;
      }

      TextInputLayout ntnLayout = (TextInputLayout) rootView.findViewById(R.id.ntn_layout);
      if (ntnLayout == null) {
        id = R.id.ntn_layout;
        break missingId;
      }

      RelativeLayout progress = (RelativeLayout) rootView.findViewById(R.id.pb);
      if (progress == null) {
        id = R.id.pb;
        break missingId;
      }

      // Looked up under the id registation_no. Renaming the field does not change which view is
      // found.
      TextView registrationNo = (TextView) rootView.findViewById(R.id.registation_no);
      if (registrationNo == null) {
        id = R.id.registation_no;
        break missingId;
      }

      TextView result = (TextView) rootView.findViewById(R.id.result);
      if (result == null) {
        id = R.id.result;
        break missingId;
      }

      CardView resultPanel = (CardView) rootView.findViewById(R.id.result_panel);
      if (resultPanel == null) {
        id = R.id.result_panel;
        break missingId;
      }

      TextView status = (TextView) rootView.findViewById(R.id.status);
      if (status == null) {
        id = R.id.status;
        break missingId;
      }

      Button verifyButton = (Button) rootView.findViewById(R.id.verify);
      if (verifyButton == null) {
        id = R.id.verify;
        break missingId;
      }

      // The eleven arguments follow constructor order. Several share the TextView type, so a
      // misordered call still compiles but binds the wrong views.
      return new NtnBinding((RelativeLayout) rootView, business, name, ntn, ntnLayout, progress,
          registrationNo, result, resultPanel, status, verifyButton);
    }
    // For example, if status were missing, the views from business through result_panel would
    // already be bound as locals but discarded, and the message names status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
