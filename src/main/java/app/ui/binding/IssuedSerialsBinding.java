/*
 * Binds a screen that has, for each of eight numeric suffixes from 100 to 40000, a count TextView
 * and a serial TextView, plus a RelativeLayout kept as progressLayout and a TableLayout. inflate
 * builds the hierarchy from the layout and passes its root to bind. bind checks eighteen ids in a
 * fixed order and throws a NullPointerException naming the first one that is absent. When all are
 * found, it hands the views to the private constructor. Callers update the screen by writing to
 * the exposed TextViews, which are the live views in the inflated hierarchy.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class IssuedSerialsBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The count and serial fields form two parallel sets of eight keyed by the same suffix, so
   * updating one amount means writing both its fields, for example count750Text and serial750Text.
   */
  @NonNull
  public final TextView count100Text;

  @NonNull
  public final TextView count1500Text;

  @NonNull
  public final TextView count15000Text;

  @NonNull
  public final TextView count200Text;

  @NonNull
  public final TextView count25000Text;

  @NonNull
  public final TextView count40000Text;

  @NonNull
  public final TextView count750Text;

  @NonNull
  public final TextView count7500Text;

  /**
   * progressLayout is a RelativeLayout rather than a ProgressBar, so changing its visibility
   * affects every view inside that layout.
   */
  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final TextView serial100Text;

  @NonNull
  public final TextView serial1500Text;

  @NonNull
  public final TextView serial15000Text;

  @NonNull
  public final TextView serial200Text;

  @NonNull
  public final TextView serial25000Text;

  @NonNull
  public final TextView serial40000Text;

  @NonNull
  public final TextView serial750Text;

  @NonNull
  public final TextView serial7500Text;

  /**
   * Arguments follow bind's lookup order: eight counts, the progress layout, eight serials, then
   * the table. This order must match in both places, because all sixteen text fields share the
   * TextView type and a swapped pair would still compile but wire the wrong view to a field.
   */
  private IssuedSerialsBinding(@NonNull RelativeLayout rootView, @NonNull TextView count100Text,
      @NonNull TextView count1500Text, @NonNull TextView count15000Text,
      @NonNull TextView count200Text, @NonNull TextView count25000Text,
      @NonNull TextView count40000Text, @NonNull TextView count750Text,
      @NonNull TextView count7500Text, @NonNull RelativeLayout progressLayout,
      @NonNull TextView serial100Text, @NonNull TextView serial1500Text,
      @NonNull TextView serial15000Text, @NonNull TextView serial200Text,
      @NonNull TextView serial25000Text, @NonNull TextView serial40000Text,
      @NonNull TextView serial750Text, @NonNull TextView serial7500Text,
      @NonNull TableLayout tableLayout) {
    this.rootView = rootView;
    this.count100Text = count100Text;
    this.count1500Text = count1500Text;
    this.count15000Text = count15000Text;
    this.count200Text = count200Text;
    this.count25000Text = count25000Text;
    this.count40000Text = count40000Text;
    this.count750Text = count750Text;
    this.count7500Text = count7500Text;
    this.progressLayout = progressLayout;
    this.serial100Text = serial100Text;
    this.serial1500Text = serial1500Text;
    this.serial15000Text = serial15000Text;
    this.serial200Text = serial200Text;
    this.serial25000Text = serial25000Text;
    this.serial40000Text = serial40000Text;
    this.serial750Text = serial750Text;
    this.serial7500Text = serial7500Text;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IssuedSerialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned view is the layout's root rather than the
   * parent, letting bind search and cast the right view; a parent given here still shapes the
   * root's layout params. attachToParent true with a null parent throws NullPointerException from
   * addView.
   */
  @NonNull
  public static IssuedSerialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_issued_serials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IssuedSerialsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Counts are checked before serials, and each set is checked in string order of its suffixes
    // (100, 1500, 15000, 200, ...), so if count_200 and serial_100 were both absent the message
    // would name count_200.
    missingId: {
      id = R.id.count_100;
      TextView count100Text = rootView.findViewById(id);
      if (count100Text == null) {
        break missingId;
      }

      id = R.id.count_1500;
      TextView count1500Text = rootView.findViewById(id);
      if (count1500Text == null) {
        break missingId;
      }

      id = R.id.count_15000;
      TextView count15000Text = rootView.findViewById(id);
      if (count15000Text == null) {
        break missingId;
      }

      id = R.id.count_200;
      TextView count200Text = rootView.findViewById(id);
      if (count200Text == null) {
        break missingId;
      }

      id = R.id.count_25000;
      TextView count25000Text = rootView.findViewById(id);
      if (count25000Text == null) {
        break missingId;
      }

      id = R.id.count_40000;
      TextView count40000Text = rootView.findViewById(id);
      if (count40000Text == null) {
        break missingId;
      }

      id = R.id.count_750;
      TextView count750Text = rootView.findViewById(id);
      if (count750Text == null) {
        break missingId;
      }

      id = R.id.count_7500;
      TextView count7500Text = rootView.findViewById(id);
      if (count7500Text == null) {
        break missingId;
      }

      id = R.id.pb;
      RelativeLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.serial_100;
      TextView serial100Text = rootView.findViewById(id);
      if (serial100Text == null) {
        break missingId;
      }

      id = R.id.serial_1500;
      TextView serial1500Text = rootView.findViewById(id);
      if (serial1500Text == null) {
        break missingId;
      }

      id = R.id.serial_15000;
      TextView serial15000Text = rootView.findViewById(id);
      if (serial15000Text == null) {
        break missingId;
      }

      id = R.id.serial_200;
      TextView serial200Text = rootView.findViewById(id);
      if (serial200Text == null) {
        break missingId;
      }

      id = R.id.serial_25000;
      TextView serial25000Text = rootView.findViewById(id);
      if (serial25000Text == null) {
        break missingId;
      }

      id = R.id.serial_40000;
      TextView serial40000Text = rootView.findViewById(id);
      if (serial40000Text == null) {
        break missingId;
      }

      id = R.id.serial_750;
      TextView serial750Text = rootView.findViewById(id);
      if (serial750Text == null) {
        break missingId;
      }

      id = R.id.serial_7500;
      TextView serial7500Text = rootView.findViewById(id);
      if (serial7500Text == null) {
        break missingId;
      }

      // The table is looked up last, so its absence is reported only when all seventeen earlier
      // views exist.
      id = R.id.table;
      TableLayout tableLayout = rootView.findViewById(id);
      if (tableLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all eighteen lookups succeed; a root of another
      // type fails here with ClassCastException instead of reaching the NullPointerException
      // below.
      return new IssuedSerialsBinding((RelativeLayout) rootView, count100Text, count1500Text,
          count15000Text, count200Text, count25000Text, count40000Text, count750Text, count7500Text,
          progressLayout, serial100Text, serial1500Text, serial15000Text, serial200Text,
          serial25000Text, serial40000Text, serial750Text, serial7500Text, tableLayout);
    }
    // For example, when count_7500 is the first view not found, the message is built from that
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
