/*
 * Wraps the view tree of one bond list row. bind looks up eight child views by id and keeps them,
 * plus the root itself, in non-null final fields. Lookups run in declaration order and stop at the
 * first missing view, which is reported by resource name in a NullPointerException. A caller
 * therefore gets either a fully populated binding or no binding at all.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

public final class BondListItemBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final TextView category;

  @NonNull
  public final RelativeLayout categoryBackground;

  @NonNull
  public final TextView city;

  @NonNull
  public final TextView date;

  @NonNull
  public final RecyclerView images;

  /**
   * Same object as the view passed to bind, exposed under its own name.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  private BondListItemBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull TextView category, @NonNull RelativeLayout categoryBackground,
      @NonNull TextView city, @NonNull TextView date, @NonNull RecyclerView images,
      @NonNull LinearLayout root, @NonNull TextView price, @NonNull TextView title) {
    this.button = button;
    this.category = category;
    this.categoryBackground = categoryBackground;
    this.city = city;
    this.date = date;
    this.images = images;
    this.root = root;
    this.price = price;
    this.title = title;
  }

  @NonNull
  public static BondListItemBinding bind(@NonNull View rootView) {
    int id;
    // Only the first absent view is named. Once the block is left, later ids are not checked.
    missingId: {
      Button button = (Button) rootView.findViewById(R.id.button);
      if (button == null) {
        id = R.id.button;
        break missingId;
      }

      TextView category = (TextView) rootView.findViewById(R.id.category);
      if (category == null) {
        id = R.id.category;
        break missingId;
      }

      RelativeLayout categoryBackground = (RelativeLayout) rootView.findViewById(R.id.category_background);
      if (categoryBackground == null) {
        id = R.id.category_background;
        break missingId;
      }

      TextView city = (TextView) rootView.findViewById(R.id.city);
      if (city == null) {
        id = R.id.city;
        break missingId;
      }

      TextView date = (TextView) rootView.findViewById(R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }

      RecyclerView images = (RecyclerView) rootView.findViewById(R.id.images);
      if (images == null) {
        id = R.id.images;
        break missingId;
      }

      // The root is cast rather than looked up, so it can never be the missing view. A root that
      // is not a LinearLayout throws ClassCastException here, after the earlier lookups succeeded.
      LinearLayout root = (LinearLayout) rootView;

      TextView price = (TextView) rootView.findViewById(R.id.price);
      if (price == null) {
        id = R.id.price;
        break missingId;
      }

      // This id constant comes from the com.wooplr.spotlight R class rather than the app's own, so
      // the row layout must use that exact id for its title.
      TextView title = (TextView) rootView.findViewById(com.wooplr.spotlight.R.id.title);
      if (title == null) {
        id = com.wooplr.spotlight.R.id.title;
        break missingId;
      }

      // root fills both the rootView parameter and the root field, and every other argument was
      // checked non-null above.
      return new BondListItemBinding(root, button, category,
          categoryBackground, city, date, images, root, price, title);
    }
    // The message carries the resource name stored at the break, for example the category entry
    // when only the category view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
