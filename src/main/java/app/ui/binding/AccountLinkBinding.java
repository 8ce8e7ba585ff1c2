/*
 * Holds typed references to the views of an account-linking screen so callers can reach them
 * without repeated lookups. The static bind method is the only way to build an instance. It looks
 * up each required child of a given root view by id, stops at the first one that is absent and
 * throws a NullPointerException naming that id. Otherwise it passes every found view to the
 * private constructor. The object never changes after that, and its public final fields and
 * getRoot expose the same view objects that live in the root's hierarchy, so changes made through
 * them show on screen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dratanor.pakbond.R;

public final class AccountLinkBinding {
  /**
   * The view passed to bind, kept so getRoot can hand back the whole hierarchy; bind casts it to
   * RelativeLayout before it gets here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView changePasswordText;

  @NonNull
  public final Button linkEmailButton;

  @NonNull
  public final Button linkFacebookButton;

  @NonNull
  public final Button linkGoogleButton;

  @NonNull
  public final Button linkPhoneButton;

  @NonNull
  public final CardView emailCard;

  @NonNull
  public final CardView facebookCard;

  @NonNull
  public final CardView googleCard;

  @NonNull
  public final CardView passwordCard;

  @NonNull
  public final CardView phoneCard;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final EditText facebookEmailEditText;

  @NonNull
  public final EditText googleEmailEditText;

  @NonNull
  public final EditText phoneEditText;

  /**
   * Private so that instances only come from bind, which has already checked every argument for
   * null; the googleCardView argument is stored in the googleCard field.
   */
  private AccountLinkBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView changePasswordText, @NonNull Button linkEmailButton,
      @NonNull Button linkFacebookButton, @NonNull Button linkGoogleButton,
      @NonNull Button linkPhoneButton, @NonNull CardView emailCard, @NonNull CardView facebookCard,
      @NonNull CardView googleCardView, @NonNull CardView passwordCard,
      @NonNull CardView phoneCard, @NonNull ProgressBar progressBar, @NonNull EditText emailEditText,
      @NonNull EditText facebookEmailEditText, @NonNull EditText googleEmailEditText,
      @NonNull EditText phoneEditText) {
    this.rootView = rootView;
    this.changePasswordText = changePasswordText;
    this.linkEmailButton = linkEmailButton;
    this.linkFacebookButton = linkFacebookButton;
    this.linkGoogleButton = linkGoogleButton;
    this.linkPhoneButton = linkPhoneButton;
    this.emailCard = emailCard;
    this.facebookCard = facebookCard;
    this.googleCard = googleCardView;
    this.passwordCard = passwordCard;
    this.phoneCard = phoneCard;
    this.progressBar = progressBar;
    this.emailEditText = emailEditText;
    this.facebookEmailEditText = facebookEmailEditText;
    this.googleEmailEditText = googleEmailEditText;
    this.phoneEditText = phoneEditText;
  }

  /**
   * Returns the same root object that was given to bind, so attaching it to a window or dialog
   * shows exactly the views held in the fields.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be a RelativeLayout whose subtree holds all fifteen ids looked up
   * below; findViewById checks the view itself and its descendants. Lookups run in a fixed order,
   * so when several views are absent the exception names the earliest one in that order.
   */
  @NonNull
  public static AccountLinkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The labeled block gives a single exit: every failed lookup breaks here with id still holding
    // the id it tried, and the return at the end of the block is reached only when all lookups
    // succeeded.
    missingId: {
      id = R.id.button_change_password;
      // The assignment relies on findViewById's generic return type, so if the view under this id
      // is of an unrelated class, the cast inserted at the assignment throws ClassCastException
      // instead of yielding null.
      TextView changePasswordText = rootView.findViewById(id);
      if (changePasswordText == null) {
        break missingId;
      }

      id = R.id.button_link_email;
      Button linkEmailButton = rootView.findViewById(id);
      if (linkEmailButton == null) {
        break missingId;
      }

      id = R.id.button_link_facebook;
      Button linkFacebookButton = rootView.findViewById(id);
      if (linkFacebookButton == null) {
        break missingId;
      }

      id = R.id.button_link_google;
      Button linkGoogleButton = rootView.findViewById(id);
      if (linkGoogleButton == null) {
        break missingId;
      }

      id = R.id.button_link_phone;
      Button linkPhoneButton = rootView.findViewById(id);
      if (linkPhoneButton == null) {
        break missingId;
      }

      id = R.id.card_email;
      CardView emailCard = rootView.findViewById(id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.card_facebook;
      CardView facebookCard = rootView.findViewById(id);
      if (facebookCard == null) {
        break missingId;
      }

      id = R.id.card_google;
      CardView googleCardView = rootView.findViewById(id);
      if (googleCardView == null) {
        break missingId;
      }

      id = R.id.card_password;
      CardView passwordCard = rootView.findViewById(id);
      if (passwordCard == null) {
        break missingId;
      }

      id = R.id.card_phone;
      CardView phoneCard = rootView.findViewById(id);
      if (phoneCard == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tb_email;
      EditText emailEditText = rootView.findViewById(id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.tb_facebook_email;
      EditText facebookEmailEditText = rootView.findViewById(id);
      if (facebookEmailEditText == null) {
        break missingId;
      }

      id = R.id.tb_google_email;
      EditText googleEmailEditText = rootView.findViewById(id);
      if (googleEmailEditText == null) {
        break missingId;
      }

      id = R.id.tb_phone;
      EditText phoneEditText = rootView.findViewById(id);
      if (phoneEditText == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; a root of another type passes every
      // lookup above and then fails here with ClassCastException.
      return new AccountLinkBinding((RelativeLayout) rootView, changePasswordText, linkEmailButton,
          linkFacebookButton, linkGoogleButton, linkPhoneButton, emailCard, facebookCard,
          googleCardView, passwordCard, phoneCard, progressBar, emailEditText,
          facebookEmailEditText, googleEmailEditText, phoneEditText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so that, for
    // example, a missing card_phone view produces a message ending in that id's name rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a binding with an absent
    // field; the exception is unchecked, so callers are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
