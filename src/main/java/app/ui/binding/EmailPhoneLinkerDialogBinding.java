/*
 * Inflates or binds the layout of a dialog with email, password and phone inputs and exposes its
 * five required child views as typed fields. Both inflate overloads lead to bind. bind looks up
 * each child by id and throws a NullPointerException naming the first one that is absent;
 * otherwise it builds the instance. The binding keeps no state beyond these view references and
 * the root returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class EmailPhoneLinkerDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final EditText phoneInput;

  /**
   * closeButton is filled from the view found under the btn_forgot_password id and actionButton
   * from the one under the button id; the parameter names follow the lookups, while the field
   * names differ.
   */
  private EmailPhoneLinkerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView forgotPasswordText, @NonNull Button submitButton,
      @NonNull EditText emailInput, @NonNull EditText passwordInput, @NonNull EditText phoneInput) {
    this.rootView = rootView;
    this.closeButton = forgotPasswordText;
    this.actionButton = submitButton;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the root then gets no layout params
   * from a parent until it is added somewhere.
   */
  @NonNull
  public static EmailPhoneLinkerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailPhoneLinkerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps root pointing at the inflated view, because
    // with attachToRoot true LayoutInflater returns the parent and bind would search and cast the
    // wrong view. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_email_phone_linker_dialog, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailPhoneLinkerDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_forgot_password;
      TextView forgotPasswordText = rootView.findViewById(id);
      if (forgotPasswordText == null) {
        break missingId;
      }

      id = R.id.button;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.email;
      EditText emailInput = rootView.findViewById(id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.password;
      EditText passwordInput = rootView.findViewById(id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all five
      // lookups have succeeded.
      return new EmailPhoneLinkerDialogBinding((RelativeLayout) rootView, forgotPasswordText,
          submitButton, emailInput, passwordInput, phoneInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
