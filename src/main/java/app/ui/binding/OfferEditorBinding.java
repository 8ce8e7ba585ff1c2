/*
 * Gives typed access to the views of the offer editor layout. Either inflate overload builds the
 * layout and passes its root to bind. bind looks up fifteen views in a fixed order and casts each
 * one to its expected class. The constructor is private and only bind calls it, so every instance
 * holds non-null views. If a lookup fails, an exception names the first missing id instead of
 * leaving a null field that would fail later.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratanor.pakbond.R;

public final class OfferEditorBinding {
  /**
   * The root exactly as passed to bind, after a cast to RelativeLayout; getRootView hands it back
   * so the caller can place it in a window or parent.
   */
  private final RelativeLayout rootView;

  public final Spinner categorySpinner;

  public final CheckBox callCheckBox;

  public final CheckBox mapCheckBox;

  public final CheckBox smsCheckBox;

  public final CheckBox whatsappCheckBox;

  public final TextInputEditText descriptionsEditText;

  public final TextInputLayout descriptionsLayout;

  public final RelativeLayout progressLayout;

  public final TextInputEditText priceEditText;

  public final TextInputLayout priceLayout;

  public final RecyclerView imagesList;

  public final TextView statusView;

  public final TextInputEditText titleEditText;

  public final TextInputLayout titleLayout;

  public final Spinner typeSpinner;

  /**
   * Only stores references: bind has already checked each argument for null, so no check is
   * repeated here.
   */
  private OfferEditorBinding(RelativeLayout rootView, Spinner category,
      CheckBox cbCall, CheckBox cbMap, CheckBox cbSms,
      CheckBox cbWhatsapp, TextInputEditText descriptions,
      TextInputLayout descriptionsLayout, RelativeLayout pb,
      TextInputEditText price, TextInputLayout priceLayout,
      RecyclerView rvImages, TextView status, TextInputEditText title,
      TextInputLayout titleLayout, Spinner type) {
    this.rootView = rootView;
    this.categorySpinner = category;
    this.callCheckBox = cbCall;
    this.mapCheckBox = cbMap;
    this.smsCheckBox = cbSms;
    this.whatsappCheckBox = cbWhatsapp;
    this.descriptionsEditText = descriptions;
    this.descriptionsLayout = descriptionsLayout;
    this.progressLayout = pb;
    this.priceEditText = price;
    this.priceLayout = priceLayout;
    this.imagesList = rvImages;
    this.statusView = status;
    this.titleEditText = title;
    this.titleLayout = titleLayout;
    this.typeSpinner = type;
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the layout_
   * attributes of the XML root are not applied and the view is returned detached.
   */
  public static OfferEditorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OfferEditorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that match it, while
    // attaching is left to the next lines; attachToParent true with a null parent makes addView
    // throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_offer_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup searches rootView and all its descendants; a view present under the right id but
   * of another class fails its cast with ClassCastException, not with the missing-view error.
   */
  public static OfferEditorBinding bind(View rootView) {
    // A missing required view leaves the block with its id for the error below.
    int id;
    // For example, if category and cb_call are found but cb_map is not, id still holds R.id.cb_map
    // when the break leaves the block, so the message names cb_map.
    missingId: {
      id = R.id.category;
      Spinner category = (Spinner) rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.cb_call;
      CheckBox cbCall = (CheckBox) rootView.findViewById(id);
      if (cbCall == null) {
        break missingId;
      }

      id = R.id.cb_map;
      CheckBox cbMap = (CheckBox) rootView.findViewById(id);
      if (cbMap == null) {
        break missingId;
      }

      id = R.id.cb_sms;
      CheckBox cbSms = (CheckBox) rootView.findViewById(id);
      if (cbSms == null) {
        break missingId;
      }

      id = R.id.cb_whatsapp;
      CheckBox cbWhatsapp = (CheckBox) rootView.findViewById(id);
      if (cbWhatsapp == null) {
        break missingId;
      }

      id = R.id.descriptions;
      TextInputEditText descriptions = (TextInputEditText) rootView.findViewById(id);
      if (descriptions == null) {
        break missingId;
      }

      id = R.id.descriptions_layout;
      TextInputLayout descriptionsLayout = (TextInputLayout) rootView.findViewById(id);
      if (descriptionsLayout == null) {
        break missingId;
      }

      id = R.id.pb;
      RelativeLayout pb = (RelativeLayout) rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.price;
      TextInputEditText price = (TextInputEditText) rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_layout;
      TextInputLayout priceLayout = (TextInputLayout) rootView.findViewById(id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = (RecyclerView) rootView.findViewById(id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = (TextView) rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = com.wooplr.spotlight.R.id.title;
      TextInputEditText title = (TextInputEditText) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      TextInputLayout titleLayout = (TextInputLayout) rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.type;
      Spinner type = (Spinner) rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; rootView itself must be a RelativeLayout,
      // or this cast throws.
      return new OfferEditorBinding((RelativeLayout) rootView, category, cbCall, cbMap, cbSms,
          cbWhatsapp, descriptions, descriptionsLayout, pb, price, priceLayout, rvImages, status,
          title, titleLayout, type);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, and throws
    // Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
