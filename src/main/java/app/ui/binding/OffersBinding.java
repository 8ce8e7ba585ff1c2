/*
 * Gives typed access to the views of the offers list layout. inflate builds the layout and passes
 * its root to bind, which checks six ids in order and throws on the first one missing. The
 * instance exposes the empty-list panel, an image, the progress layout, the list and a text view.
 * The add button must also be present, as a FloatingActionButton, for bind to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dratanor.pakbond.R;

public final class OffersBinding {
  private final RelativeLayout rootView;

  public final LinearLayout emptyListLayout;

  public final ImageView imageView;

  /**
   * Holds the RelativeLayout found under id pb.
   */
  public final RelativeLayout progressLayout;

  public final RecyclerView recyclerView;

  public final TextView textView;

  private OffersBinding(RelativeLayout rootView, FloatingActionButton buttonAdd,
      LinearLayout emptyList, ImageView imageView, RelativeLayout pb,
      RecyclerView recyclerView, TextView textView) {
    this.rootView = rootView;
    this.emptyListLayout = emptyList;
    this.imageView = imageView;
    this.progressLayout = pb;
    this.recyclerView = recyclerView;
    this.textView = textView;
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  public static OffersBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies layout params for the root; attachToParent true with a null parent
   * throws on addView.
   */
  public static OffersBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_offers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OffersBinding bind(View rootView) {
    // A missing required view leaves the block with its id for the error below.
    int id;
    // If button_add and emptyList resolve but image does not, the break leaves id at that image
    // id, and the exception names it.
    missingId: {
      id = R.id.button_add;
      // The cast passes only if the view under button_add is a FloatingActionButton or a subclass
      // of it.
      FloatingActionButton buttonAdd = (FloatingActionButton) rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.emptyList;
      LinearLayout emptyList = (LinearLayout) rootView.findViewById(id);
      if (emptyList == null) {
        break missingId;
      }

      id = com.wooplr.spotlight.R.id.image;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.pb;
      RelativeLayout pb = (RelativeLayout) rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.wooplr.spotlight.R.id.text;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // Reached only with all six views found; the root must be a RelativeLayout.
      return new OffersBinding((RelativeLayout) rootView, buttonAdd, emptyList, imageView, pb,
          recyclerView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
