/*
 * Binds the views of a call screen laid out in a ConstraintLayout: answer, decline and speaker
 * floating action buttons plus a counter text. inflate produces the hierarchy and passes it to
 * bind, which checks seven ids in a fixed order and throws a NullPointerException naming the first
 * absent one. Otherwise bind builds the instance through the private constructor. The four action
 * and text views and the root are exposed to callers, and they are the live views of the
 * hierarchy.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dratanor.pakbond.R;

public final class IncomingCallBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton answerButton;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final FloatingActionButton declineButton;

  @NonNull
  public final FloatingActionButton speakerButton;

  /**
   * Receives every view bind verified, in lookup order, with the root arriving both first and
   * again as constraintLayout; it keeps the root and the four fields above.
   */
  private IncomingCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton answerButton, @NonNull TextView counterText,
      @NonNull FloatingActionButton declineButton, @NonNull Guideline firstGuideline,
      @NonNull Guideline secondGuideline, @NonNull ConstraintLayout constraintLayout,
      @NonNull RelativeLayout relativeLayout, @NonNull FloatingActionButton speakerButton) {
    this.rootView = rootView;
    this.answerButton = answerButton;
    this.counterText = counterText;
    this.declineButton = declineButton;
    this.speakerButton = speakerButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false keeps root as the inflated ConstraintLayout so bind searches
   * the right hierarchy; attachToParent true then needs a non-null parent for addView.
   */
  @NonNull
  public static IncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_incoming_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingCallBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.answer;
      FloatingActionButton answerButton = rootView.findViewById(id);
      if (answerButton == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counterText = rootView.findViewById(id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.decline;
      FloatingActionButton declineButton = rootView.findViewById(id);
      if (declineButton == null) {
        break missingId;
      }

      // The Guideline lookups are checked like the buttons, so a layout lacking either one makes
      // bind throw.
      id = R.id.g1;
      Guideline firstGuideline = rootView.findViewById(id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = R.id.g2;
      Guideline secondGuideline = rootView.findViewById(id);
      if (secondGuideline == null) {
        break missingId;
      }

      // The root itself is used as the constraintLayout argument instead of being looked up by id,
      // so this step cannot fail on a missing view, only with ClassCastException when the root is
      // not a ConstraintLayout. Since it runs before the relativeLayout and speaker lookups, a
      // wrong root type is reported ahead of those views being missing.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.speaker;
      FloatingActionButton speakerButton = rootView.findViewById(id);
      if (speakerButton == null) {
        break missingId;
      }

      return new IncomingCallBinding((ConstraintLayout) rootView, answerButton, counterText,
          declineButton, firstGuideline, secondGuideline, constraintLayout, relativeLayout,
          speakerButton);
    }
    // Turns the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
