/*
 * Binds the activity_currency layout, a RelativeLayout root whose content, emptyList, lastUpdated,
 * progress layout and RecyclerView are exposed as fields. inflate builds the tree and delegates to
 * bind, which looks up seven IDs in a fixed order. If any is absent, bind throws a
 * NullPointerException naming the first one. The image and text IDs come from the
 * com.wooplr.spotlight R class rather than the app's own, yet they must still be present in this
 * layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

public final class CurrencyBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout emptyList;

  @NonNull
  public final TextView lastUpdated;

  /**
   * Filled from the view with ID pb.
   */
  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * image and text must exist for bind to succeed, but only the other views become fields.
   */
  private CurrencyBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout content,
      @NonNull LinearLayout emptyList, @NonNull ImageView image,
      @NonNull TextView lastUpdated, @NonNull RelativeLayout pb,
      @NonNull RecyclerView recyclerView, @NonNull TextView text) {
    this.rootView = rootView;
    this.content = content;
    this.emptyList = emptyList;
    this.lastUpdated = lastUpdated;
    this.progressLayout = pb;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_currency, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrencyBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.emptyList;
      LinearLayout emptyList = rootView.findViewById(id);
      if (emptyList == null) {
        break missingId;
      }

      // Looked up with the spotlight library's R.id.image, so the layout must use that same ID for
      // this check to pass.
      id = com.wooplr.spotlight.R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.last_updated;
      TextView lastUpdated = rootView.findViewById(id);
      if (lastUpdated == null) {
        break missingId;
      }

      id = R.id.pb;
      RelativeLayout pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.wooplr.spotlight.R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new CurrencyBinding((RelativeLayout) rootView, content, emptyList, image, lastUpdated,
          pb, recyclerView, text);
    }
    // id still holds the lookup that failed. For example, it is R.id.recyclerView when every view
    // checked before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
