/*
 * Gives typed access to the views of the offer search layout. inflate builds the layout and passes
 * its root to bind, which checks eight ids in order and throws on the first one absent. The
 * resulting object exposes the two plain spinners, the searchable cities spinner, the empty-list
 * panel, the results list and the loader as final fields. The filter card and search panel are
 * checked as well, so the layout must contain them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class OfferSearchBinding {
  private final RelativeLayout rootView;

  public final Spinner categoriesSpinner;

  public final SearchableSpinner citiesSpinner;

  public final LinearLayout emptyListLayout;

  public final RecyclerView recyclerView;

  public final RelativeLayout loaderLayout;

  public final Spinner typeSpinner;

  private OfferSearchBinding(RelativeLayout rootView, Spinner categories,
      SearchableSpinner cities, LinearLayout emptyList,
      CardView filter, RecyclerView list, RelativeLayout loader,
      LinearLayout searchPanel, Spinner type) {
    this.rootView = rootView;
    this.categoriesSpinner = categories;
    this.citiesSpinner = cities;
    this.emptyListLayout = emptyList;
    this.recyclerView = list;
    this.loaderLayout = loader;
    this.typeSpinner = type;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OfferSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater size layout params to it; attachToParent true with a null
   * parent throws on addView.
   */
  public static OfferSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_offer_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OfferSearchBinding bind(View rootView) {
    // A missing required view leaves the block with its id for the error below.
    int id;
    // If categories, cities and emptyList resolve but filter does not, the break leaves id set to
    // R.id.filter and the exception below names that id.
    missingId: {
      id = R.id.categories;
      Spinner categories = (Spinner) rootView.findViewById(id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.cities;
      // The cast needs the cities view to be a SearchableSpinner; a plain Spinner under this id
      // fails with ClassCastException.
      SearchableSpinner cities = (SearchableSpinner) rootView.findViewById(id);
      if (cities == null) {
        break missingId;
      }

      id = R.id.emptyList;
      LinearLayout emptyList = (LinearLayout) rootView.findViewById(id);
      if (emptyList == null) {
        break missingId;
      }

      id = R.id.filter;
      CardView filter = (CardView) rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loader;
      RelativeLayout loader = (RelativeLayout) rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.search_panel;
      LinearLayout searchPanel = (LinearLayout) rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.type;
      Spinner type = (Spinner) rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      // Reached only once all eight views are found; the root must also be a RelativeLayout.
      return new OfferSearchBinding((RelativeLayout) rootView, categories, cities, emptyList,
          filter, list, loader, searchPanel, type);
    }
    // The numeric id becomes a readable package:type/entry name so that the error points at the
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
