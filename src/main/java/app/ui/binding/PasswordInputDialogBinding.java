/*
 * Gives typed access to the views of the password input dialog layout. inflate builds the layout
 * and passes the root to bind, which checks six ids in order. bind throws on the first missing id;
 * otherwise the instance exposes the error text, the password field and the username view. The
 * button and both headers must also exist for bind to succeed.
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

public final class PasswordInputDialogBinding {
  private final RelativeLayout rootView;

  /**
   * Holds the TextView found under id error.
   */
  public final TextView errorView;

  public final EditText password;

  /**
   * Typed as TextView, so an EditText under this id would also pass the cast.
   */
  public final TextView username;

  private PasswordInputDialogBinding(RelativeLayout rootView, Button button,
      TextView error, TextView header, TextView headerUr,
      EditText password, TextView username) {
    this.rootView = rootView;
    this.errorView = error;
    this.password = password;
    this.username = username;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PasswordInputDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent, when given, shapes the root's layout params; attachToParent true with a null parent
   * throws on addView.
   */
  public static PasswordInputDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_password_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PasswordInputDialogBinding bind(View rootView) {
    // A missing required view leaves the block with its id for the error below.
    int id;
    // If button, error and header resolve but header_ur does not, id holds R.id.header_ur at the
    // break and the message names it.
    missingId: {
      id = R.id.button;
      Button button = (Button) rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = (TextView) rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_ur;
      TextView headerUr = (TextView) rootView.findViewById(id);
      if (headerUr == null) {
        break missingId;
      }

      id = R.id.password;
      // The view under password must be an EditText or a subclass of it, or the cast throws.
      EditText password = (EditText) rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = (TextView) rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // Reached only once all six views are found; the root must be a RelativeLayout.
      return new PasswordInputDialogBinding((RelativeLayout) rootView, button, error, header,
          headerUr, password, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
