/*
 * Binds the activity_draw_update layout: a RelativeLayout holding last-check and next-check
 * labels, a progress layout, a result CardView and an update Button. inflate creates the tree and
 * calls bind, which requires all five IDs in order and throws a NullPointerException naming the
 * first it cannot find. Only the two labels and the progress layout are exposed as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dratanor.pakbond.R;

public final class DrawUpdateBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lastCheck;

  @NonNull
  public final TextView nextCheck;

  /**
   * Filled from the view with ID pb.
   */
  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * resultPanel and update are checked by bind but stored in no field, so callers reach them
   * through getRoot.
   */
  private DrawUpdateBinding(@NonNull RelativeLayout rootView, @NonNull TextView lastCheck,
      @NonNull TextView nextCheck, @NonNull RelativeLayout pb, @NonNull CardView resultPanel,
      @NonNull Button update) {
    this.rootView = rootView;
    this.lastCheck = lastCheck;
    this.nextCheck = nextCheck;
    this.progressLayout = pb;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params. Attaching
    // is left to the explicit addView.
    View root = inflater.inflate(R.layout.activity_draw_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawUpdateBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.lastcheck;
      TextView lastCheck = rootView.findViewById(id);
      if (lastCheck == null) {
        break missingId;
      }

      id = R.id.nextcheck;
      TextView nextCheck = rootView.findViewById(id);
      if (nextCheck == null) {
        break missingId;
      }

      id = R.id.pb;
      RelativeLayout pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.result_panel;
      CardView resultPanel = rootView.findViewById(id);
      if (resultPanel == null) {
        break missingId;
      }

      id = R.id.update;
      Button update = rootView.findViewById(id);
      if (update == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and otherwise throws a ClassCastException.
      return new DrawUpdateBinding((RelativeLayout) rootView, lastCheck, nextCheck, pb, resultPanel,
          update);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
