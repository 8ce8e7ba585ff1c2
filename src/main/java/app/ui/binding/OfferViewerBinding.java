/*
 * Gives typed access to the views of the offer viewer layout. inflate builds the layout and passes
 * the root to bind, which checks eighteen ids in order. bind throws on the first one it cannot
 * find, or fails a cast if a view has an unexpected class. Several fields carry names that differ
 * from their ids, as noted on them. The expand/collapse button, the expandable text and the scroll
 * view are required for bind to succeed, but callers reach only the kept fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.dratanor.pakbond.R;

public final class OfferViewerBinding {
  private final RelativeLayout rootView;

  public final LinearLayout bannerContainer;

  public final Button buttonCall;

  public final Button buttonSms;

  public final Button buttonWhatsapp;

  /**
   * Holds the CardView found under id card_map.
   */
  public final CardView mapContainer;

  public final TextView city;

  /**
   * The ExpandableTextView found under id descriptions.
   */
  public final ExpandableTextView descriptions;

  public final RecyclerView imagesRecyclerView;

  public final TextView locationLabel;

  public final TextView name;

  /**
   * Holds the RelativeLayout found under id pb.
   */
  public final RelativeLayout adLoadingView;

  public final ImageView photo;

  public final TextView price;

  /**
   * Holds the view found under separator_location, typed only as View, so no view-specific methods
   * are available without a cast.
   */
  public final View locationActions;

  public final TextView title;

  private OfferViewerBinding(RelativeLayout rootView,
      LinearLayout bannerContainer, Button buttonCall, Button buttonSms,
      Button buttonWhatsapp, CardView cardMap, TextView city,
      ExpandableTextView descriptions, ImageButton expandCollapse,
      TextView expandableText, RecyclerView images,
      TextView locationLabel, TextView name, RelativeLayout pb,
      ImageView photo, TextView price, ScrollView scrollView, View separatorLocation,
      TextView title) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.buttonCall = buttonCall;
    this.buttonSms = buttonSms;
    this.buttonWhatsapp = buttonWhatsapp;
    this.mapContainer = cardMap;
    this.city = city;
    this.descriptions = descriptions;
    this.imagesRecyclerView = images;
    this.locationLabel = locationLabel;
    this.name = name;
    this.adLoadingView = pb;
    this.photo = photo;
    this.price = price;
    this.locationActions = separatorLocation;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OfferViewerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent, when given, shapes the root's layout params; attachToParent true needs a non-null
   * parent, or addView throws.
   */
  public static OfferViewerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_offer_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OfferViewerBinding bind(View rootView) {
    // A missing required view leaves the block with its id for the error below.
    int id;
    // If banner_container and button_call are found but button_sms is missing, id is
    // R.id.button_sms when the break leaves, and that id is reported.
    missingId: {
      id = R.id.banner_container;
      LinearLayout bannerContainer = (LinearLayout) rootView.findViewById(id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.button_call;
      Button buttonCall = (Button) rootView.findViewById(id);
      if (buttonCall == null) {
        break missingId;
      }

      id = R.id.button_sms;
      Button buttonSms = (Button) rootView.findViewById(id);
      if (buttonSms == null) {
        break missingId;
      }

      id = R.id.button_whatsapp;
      Button buttonWhatsapp = (Button) rootView.findViewById(id);
      if (buttonWhatsapp == null) {
        break missingId;
      }

      id = R.id.card_map;
      CardView cardMap = (CardView) rootView.findViewById(id);
      if (cardMap == null) {
        break missingId;
      }

      id = R.id.city;
      TextView city = (TextView) rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.descriptions;
      // The cast requires the view under descriptions to be an ExpandableTextView; a plain
      // TextView there fails with ClassCastException.
      ExpandableTextView descriptions = (ExpandableTextView) rootView.findViewById(id);
      if (descriptions == null) {
        break missingId;
      }

      // expand_collapse and expandable_text are searched from rootView, not from inside
      // descriptions, so they are found wherever they sit below the root.
      id = R.id.expand_collapse;
      ImageButton expandCollapse = (ImageButton) rootView.findViewById(id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.expandable_text;
      TextView expandableText = (TextView) rootView.findViewById(id);
      if (expandableText == null) {
        break missingId;
      }

      id = R.id.images;
      RecyclerView images = (RecyclerView) rootView.findViewById(id);
      if (images == null) {
        break missingId;
      }

      id = R.id.lbl_location;
      TextView locationLabel = (TextView) rootView.findViewById(id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.pb;
      RelativeLayout pb = (RelativeLayout) rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = (ImageView) rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = (TextView) rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = com.wooplr.spotlight.R.id.scrollView;
      ScrollView scrollView = (ScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.separator_location;
      // The lookup has no cast, so any view class is accepted; only absence fails.
      View separatorLocation = rootView.findViewById(id);
      if (separatorLocation == null) {
        break missingId;
      }

      id = com.wooplr.spotlight.R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; rootView must be a RelativeLayout, or
      // this cast throws.
      return new OfferViewerBinding((RelativeLayout) rootView, bannerContainer, buttonCall,
          buttonSms, buttonWhatsapp, cardMap, city, descriptions, expandCollapse, expandableText,
          images, locationLabel, name, pb, photo, price, scrollView, separatorLocation, title);
    }
    // The id becomes its package:type/entry name for the message; an id with no resource entry
    // makes getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
