/*
 * Binds one list item made of a CardView and date and question TextViews under a LinearLayout
 * root. bind is the only factory and takes an already inflated item view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dratanor.pakbond.R;

public final class QuestionItemBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView questionText;

  private QuestionItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull TextView dateText, @NonNull TextView questionText) {
    this.cardView = cardView;
    this.dateText = dateText;
    this.questionText = questionText;
  }

  /**
   * rootView must be a LinearLayout containing card_view, date and question. The first absent id
   * is named in the thrown NullPointerException, and a root of another type throws
   * ClassCastException at the cast below.
   */
  @NonNull
  public static QuestionItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.date;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.question;
      TextView questionText = rootView.findViewById(id);
      if (questionText == null) {
        break missingId;
      }

      return new QuestionItemBinding((LinearLayout) rootView, cardView, dateText, questionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
