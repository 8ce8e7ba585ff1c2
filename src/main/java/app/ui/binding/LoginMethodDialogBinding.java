/*
 * Inflates and binds the login method selector layout: a RelativeLayout with an email text, two
 * headers, a RadioGroup named providers and four radio buttons for email, Facebook, Google and
 * phone. bind finds all eight views under the root. It stops at the first one absent and throws a
 * NullPointerException with its resource name; otherwise it returns a binding whose fields all
 * refer to found views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanor.pakbond.R;

public final class LoginMethodDialogBinding {
  private final RelativeLayout rootView;

  public final TextView email;

  public final TextView header;

  public final TextView headerUr;

  /**
   * The group and its radio buttons are separate fields. bind looks each one up from the root, so
   * the buttons are found wherever they sit in the tree.
   */
  public final RadioGroup providers;

  public final RadioButton emailRadio;

  public final RadioButton facebookRadio;

  public final RadioButton googleRadio;

  public final RadioButton phoneRadio;

  private LoginMethodDialogBinding(RelativeLayout rootView, TextView email, TextView header,
      TextView headerUr, RadioGroup providers, RadioButton emailRadio, RadioButton facebookRadio,
      RadioButton googleRadio, RadioButton phoneRadio) {
    this.rootView = rootView;
    this.email = email;
    this.header = header;
    this.headerUr = headerUr;
    this.providers = providers;
    this.emailRadio = emailRadio;
    this.facebookRadio = facebookRadio;
    this.googleRadio = googleRadio;
    this.phoneRadio = phoneRadio;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LoginMethodDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LoginMethodDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Builds the tree from activity_login_method_selector_dialog, using parent only for layout
    // params. Attachment happens in the branch below.
    View root = inflater.inflate(R.layout.activity_login_method_selector_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoginMethodDialogBinding bind(View rootView) {
    int id;
    // Child ids are checked in a fixed order. For example, if header_ur and radio_phone were both
    // absent, the break at header_ur skips the rest and the message names header_ur.
    missingId: {
      TextView email = (TextView) rootView.findViewById(R.id.email);
      if (email == null) {
        id = R.id.email;
        break missingId;
      }

      TextView header = (TextView) rootView.findViewById(R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }

      TextView headerUr = (TextView) rootView.findViewById(R.id.header_ur);
      if (headerUr == null) {
        id = R.id.header_ur;
        break missingId;
      }

      RadioGroup providers = (RadioGroup) rootView.findViewById(R.id.providers);
      if (providers == null) {
        id = R.id.providers;
        break missingId;
      }

      // The four radio lookups run email, Facebook, Google, phone. If several are missing, only
      // the earliest in this order is reported.
      RadioButton emailRadio = (RadioButton) rootView.findViewById(R.id.radio_email);
      if (emailRadio == null) {
        id = R.id.radio_email;
        break missingId;
      }

      RadioButton facebookRadio = (RadioButton) rootView.findViewById(R.id.radio_facebook);
      if (facebookRadio == null) {
        id = R.id.radio_facebook;
        break missingId;
      }

      RadioButton googleRadio = (RadioButton) rootView.findViewById(R.id.radio_google);
      if (googleRadio == null) {
        id = R.id.radio_google;
        break missingId;
      }

      RadioButton phoneRadio = (RadioButton) rootView.findViewById(R.id.radio_phone);
      if (phoneRadio == null) {
        id = R.id.radio_phone;
        break missingId;
      }

      // rootView must be a RelativeLayout, otherwise this cast throws ClassCastException even
      // though every child was found.
      return new LoginMethodDialogBinding((RelativeLayout) rootView, email, header, headerUr,
          providers, emailRadio, facebookRadio, googleRadio, phoneRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
