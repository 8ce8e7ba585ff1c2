/*
 * Wraps a list screen's views under a RelativeLayout root: a RecyclerView, an empty-list
 * LinearLayout and a loader RelativeLayout. inflate creates the hierarchy from the layout and
 * hands its root to bind. bind throws a NullPointerException naming the first absent id and
 * otherwise returns the instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

public final class FaqBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout emptyListView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final RelativeLayout loaderView;

  /**
   * Private so only bind builds instances; bind treats search_panel as required like the other
   * three, so a layout without it cannot be bound.
   */
  private FaqBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout emptyListView,
      @NonNull RecyclerView listView, @NonNull RelativeLayout loaderView,
      @NonNull LinearLayout searchPanel) {
    this.rootView = rootView;
    this.emptyListView = emptyListView;
    this.listView = listView;
    this.loaderView = loaderView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the returned root is the layout's own RelativeLayout, then
   * attaches by hand when asked. attachToParent true with a null parent throws
   * NullPointerException from addView.
   */
  @NonNull
  public static FaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Four ids are checked in this order: emptyList, list, loader, search_panel. The first one
    // found absent decides the message.
    missingId: {
      id = R.id.emptyList;
      LinearLayout emptyListView = rootView.findViewById(id);
      if (emptyListView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loader;
      RelativeLayout loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.search_panel;
      LinearLayout searchPanel = rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException once all four
      // lookups have passed.
      return new FaqBinding((RelativeLayout) rootView, emptyListView, listView, loaderView,
          searchPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
