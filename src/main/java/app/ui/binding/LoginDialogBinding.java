/*
 * Inflates and binds the login dialog layout, a RelativeLayout root containing eight views:
 * account text, a TextView under btn_forgot_password, the action button, error text, two headers,
 * a label and the editable value field. inflate creates the tree from activity_login_dialog and
 * delegates to bind. bind checks the children one by one and hands them to the private
 * constructor, so a LoginDialogBinding exists only when every view was found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanor.pakbond.R;

public final class LoginDialogBinding {
  private final RelativeLayout rootView;

  public final TextView account;

  public final TextView forgotPassword;

  public final Button button;

  public final TextView error;

  public final TextView header;

  public final TextView headerUr;

  public final TextView label;

  public final EditText value;

  private LoginDialogBinding(RelativeLayout rootView, TextView account, TextView forgotPassword,
      Button button, TextView error, TextView header, TextView headerUr, TextView label,
      EditText value) {
    this.rootView = rootView;
    this.account = account;
    this.forgotPassword = forgotPassword;
    this.button = button;
    this.error = error;
    this.header = header;
    this.headerUr = headerUr;
    this.label = label;
    this.value = value;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LoginDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is null, attachToParent must be false, since the branch below calls addView on
   * parent.
   */
  public static LoginDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoginDialogBinding bind(View rootView) {
    int id;
    missingId: {
      TextView account = (TextView) rootView.findViewById(R.id.account);
      if (account == null) {
        id = R.id.account;
        break missingId;
      }

      // The field is typed TextView although the id is btn_forgot_password. A Button would also
      // pass this cast, since Button extends TextView.
      TextView forgotPassword = (TextView) rootView.findViewById(R.id.btn_forgot_password);
      if (forgotPassword == null) {
        id = R.id.btn_forgot_password;
        break missingId;
      }

      Button button = (Button) rootView.findViewById(R.id.button);
      if (button == null) {
        id = R.id.button;
        break missingId;
      }

      TextView error = (TextView) rootView.findViewById(R.id.error);
      if (error == null) {
        id = R.id.error;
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

      TextView label = (TextView) rootView.findViewById(R.id.label);
      if (label == null) {
        id = R.id.label;
        break missingId;
      }

      EditText value = (EditText) rootView.findViewById(R.id.value);
      if (value == null) {
        id = R.id.value;
        break missingId;
      }

      // Arguments must follow the constructor order: account, forgotPassword, button, error,
      // header, headerUr, label, value. Swapping two TextViews would compile but bind the wrong
      // views.
      return new LoginDialogBinding((RelativeLayout) rootView, account, forgotPassword, button,
          error, header, headerUr, label, value);
    }
    // This point is reached only through a break, so id is definitely assigned before use here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
