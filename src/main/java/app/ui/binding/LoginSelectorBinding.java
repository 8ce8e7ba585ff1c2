/*
 * Inflates and binds the login selector screen. It offers email, Facebook, Google and phone
 * buttons, a guest TextView, and a RelativeLayout under id pb held as progress. inflate builds
 * activity_login_selector, optionally attaches it, and passes it to bind. bind resolves the six
 * children and returns them in final fields, together with the root exposed by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanor.pakbond.R;

public final class LoginSelectorBinding {
  private final RelativeLayout rootView;

  public final Button emailButton;

  public final Button facebookButton;

  public final Button googleButton;

  public final TextView guestText;

  public final Button phoneButton;

  /**
   * This is a RelativeLayout rather than a progress widget, because the cast in bind requires the
   * view with id pb to be a RelativeLayout.
   */
  public final RelativeLayout progress;

  private LoginSelectorBinding(RelativeLayout rootView, Button emailButton, Button facebookButton,
      Button googleButton, TextView guestText, Button phoneButton, RelativeLayout progress) {
    this.rootView = rootView;
    this.emailButton = emailButton;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.guestText = guestText;
    this.phoneButton = phoneButton;
    this.progress = progress;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LoginSelectorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LoginSelectorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoginSelectorBinding bind(View rootView) {
    int id;
    missingId: {
      Button emailButton = (Button) rootView.findViewById(R.id.login_email);
      if (emailButton == null) {
        id = R.id.login_email;
        break missingId;
      }

      Button facebookButton = (Button) rootView.findViewById(R.id.login_facebook);
      if (facebookButton == null) {
        id = R.id.login_facebook;
        break missingId;
      }

      Button googleButton = (Button) rootView.findViewById(R.id.login_google);
      if (googleButton == null) {
        id = R.id.login_google;
        break missingId;
      }

      // The guest option is read as a TextView, not a Button, so the layout may use any TextView
      // subclass for it.
      TextView guestText = (TextView) rootView.findViewById(R.id.login_guest);
      if (guestText == null) {
        id = R.id.login_guest;
        break missingId;
      }

      Button phoneButton = (Button) rootView.findViewById(R.id.login_phone);
      if (phoneButton == null) {
        id = R.id.login_phone;
        break missingId;
      }

      RelativeLayout progress = (RelativeLayout) rootView.findViewById(R.id.pb);
      if (progress == null) {
        id = R.id.pb;
        break missingId;
      }

      // Every reference passed here was checked non-null above, so the fields of a returned
      // binding are never null.
      return new LoginSelectorBinding((RelativeLayout) rootView, emailButton, facebookButton,
          googleButton, guestText, phoneButton, progress);
    }
    // The message carries the resource name of whichever id was stored at the break, for example
    // the pb entry when only the progress view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
