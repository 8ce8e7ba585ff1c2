/*
 * Binds a screen rooted at a ConstraintLayout whose exposed input is an OtpTextView found under
 * the pincode id. bind requires seven ids to be present and leaves the labeled block at the first
 * missing one to throw a NullPointerException with its name. inflate creates the hierarchy and
 * delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dratanor.pakbond.R;

import in.aabhasjindal.otptextview.OtpTextView;

public final class LockBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * pincodeView is the one child exposed; it is the live OtpTextView in the hierarchy, so changes
   * made through it show on screen.
   */
  @NonNull
  public final OtpTextView pincodeView;

  /**
   * Private so that only bind constructs it, after confirming all seven views; arguments follow
   * lookup order, with pincodeView fifth.
   */
  private LockBinding(@NonNull ConstraintLayout rootView, @NonNull TextView exitText,
      @NonNull Guideline firstGuideline, @NonNull Guideline secondGuideline,
      @NonNull Guideline thirdGuideline, @NonNull OtpTextView pincodeView,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.pincodeView = pincodeView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation itself never attaches, so root is always the inflated view bind expects; with
   * attachToParent true the parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static LockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Presence is checked for the exit text, three guidelines and two text views as well as the
    // pincode view, so a layout that drops any of them cannot be bound even when pincodeView is
    // there.
    missingId: {
      id = R.id.exit;
      TextView exitText = rootView.findViewById(id);
      if (exitText == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline firstGuideline = rootView.findViewById(id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = R.id.guideline0;
      Guideline secondGuideline = rootView.findViewById(id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline thirdGuideline = rootView.findViewById(id);
      if (thirdGuideline == null) {
        break missingId;
      }

      id = R.id.pincode;
      OtpTextView pincodeView = rootView.findViewById(id);
      if (pincodeView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView firstTextView = rootView.findViewById(id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView secondTextView = rootView.findViewById(id);
      if (secondTextView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException here
      // after every lookup has passed.
      return new LockBinding((ConstraintLayout) rootView, exitText, firstGuideline, secondGuideline,
          thirdGuideline, pincodeView, firstTextView, secondTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
