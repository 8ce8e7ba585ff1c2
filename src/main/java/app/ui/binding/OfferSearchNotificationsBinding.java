/*
 * Gives typed access to the views of the offer search notifications layout. inflate builds the
 * layout and hands the root to bind, which checks thirteen ids in a fixed order. Besides the root,
 * the instance keeps the controls layout, a progress bar and seven switches as final fields. The
 * close icon, the content layout and the divider must still be present, because bind fails on the
 * first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dratanor.pakbond.R;

public final class OfferSearchNotificationsBinding {
  private final RelativeLayout rootView;

  public final LinearLayout controlsLayout;

  public final ProgressBar progressBar;

  /**
   * Each switch field holds the SwitchMaterial found under the id of the same stem, from rs100
   * through rs25000; the fields are declared in the same order as the constructor arguments.
   */
  public final SwitchMaterial rs100Switch;

  public final SwitchMaterial rs1500Switch;

  public final SwitchMaterial rs15000Switch;

  public final SwitchMaterial rs200Switch;

  public final SwitchMaterial rs25000Switch;

  public final SwitchMaterial rs750Switch;

  public final SwitchMaterial rs7500Switch;

  /**
   * Stores only what bind passes in after the null checks, so all kept fields are non-null.
   */
  private OfferSearchNotificationsBinding(RelativeLayout rootView, ImageView close,
      LinearLayout content, LinearLayout controls, View divider2, ProgressBar pb,
      SwitchMaterial rs100, SwitchMaterial rs1500, SwitchMaterial rs15000,
      SwitchMaterial rs200, SwitchMaterial rs25000, SwitchMaterial rs750,
      SwitchMaterial rs7500) {
    this.rootView = rootView;
    this.controlsLayout = controls;
    this.progressBar = pb;
    this.rs100Switch = rs100;
    this.rs1500Switch = rs1500;
    this.rs15000Switch = rs15000;
    this.rs200Switch = rs200;
    this.rs25000Switch = rs25000;
    this.rs750Switch = rs750;
    this.rs7500Switch = rs7500;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OfferSearchNotificationsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used to build layout params for the root; attaching is done by addView only when
   * attachToParent is true, which needs a non-null parent.
   */
  public static OfferSearchNotificationsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_offer_search_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OfferSearchNotificationsBinding bind(View rootView) {
    // A missing required view leaves the block with its id for the error below.
    int id;
    // If close, content and controls are found but divider2 is not, id holds R.id.divider2 at the
    // break and the message names it.
    missingId: {
      id = R.id.close;
      ImageView close = (ImageView) rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = (LinearLayout) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.controls;
      LinearLayout controls = (LinearLayout) rootView.findViewById(id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.divider2;
      // This lookup has no cast, so any view class passes here; only its absence makes bind fail.
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      // Here pb must be a ProgressBar, while other bindings in this package cast the same id to
      // RelativeLayout; each binding casts to what its own layout holds under that id.
      id = R.id.pb;
      ProgressBar pb = (ProgressBar) rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rs100;
      SwitchMaterial rs100 = (SwitchMaterial) rootView.findViewById(id);
      if (rs100 == null) {
        break missingId;
      }

      id = R.id.rs1500;
      SwitchMaterial rs1500 = (SwitchMaterial) rootView.findViewById(id);
      if (rs1500 == null) {
        break missingId;
      }

      id = R.id.rs15000;
      SwitchMaterial rs15000 = (SwitchMaterial) rootView.findViewById(id);
      if (rs15000 == null) {
        break missingId;
      }

      id = R.id.rs200;
      SwitchMaterial rs200 = (SwitchMaterial) rootView.findViewById(id);
      if (rs200 == null) {
        break missingId;
      }

      id = R.id.rs25000;
      SwitchMaterial rs25000 = (SwitchMaterial) rootView.findViewById(id);
      if (rs25000 == null) {
        break missingId;
      }

      id = R.id.rs750;
      SwitchMaterial rs750 = (SwitchMaterial) rootView.findViewById(id);
      if (rs750 == null) {
        break missingId;
      }

      id = R.id.rs7500;
      SwitchMaterial rs7500 = (SwitchMaterial) rootView.findViewById(id);
      if (rs7500 == null) {
        break missingId;
      }

      // Reached only when all thirteen views exist; the root must be a RelativeLayout.
      return new OfferSearchNotificationsBinding((RelativeLayout) rootView, close, content,
          controls, divider2, pb, rs100, rs1500, rs15000, rs200, rs25000, rs750, rs7500);
    }
    // getResourceName gives the id's package:type/entry form for the message, and throws
    // Resources.NotFoundException if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
