/*
 * Inflates and binds the my-bonds screen, a RelativeLayout holding a ViewPager under id viewpager
 * and a SmartTabLayout under id viewpagertab for callers to connect. bind also requires a
 * RelativeLayout under id pb to be present before it returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.dratanor.pakbond.R;

public final class MyBondsBinding {
  private final RelativeLayout rootView;

  public final ViewPager viewPager;

  public final SmartTabLayout tabLayout;

  private MyBondsBinding(RelativeLayout rootView, RelativeLayout progress, ViewPager viewPager,
      SmartTabLayout tabLayout) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MyBondsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MyBondsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is activity_my_bonds, and the inflater uses parent only for layout params.
    View root = inflater.inflate(R.layout.activity_my_bonds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MyBondsBinding bind(View rootView) {
    int id;
    missingId: {
      // bind fails here when no RelativeLayout with id pb exists, before the pager and tab views
      // are looked up.
      RelativeLayout progress = (RelativeLayout) rootView.findViewById(R.id.pb);
      if (progress == null) {
        id = R.id.pb;
        break missingId;
      }

      ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
      if (viewPager == null) {
        id = R.id.viewpager;
        break missingId;
      }

      SmartTabLayout tabLayout = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);
      if (tabLayout == null) {
        id = R.id.viewpagertab;
        break missingId;
      }

      // The three views are found in pb, viewpager, viewpagertab order. The cast of the root to
      // RelativeLayout throws ClassCastException for any other root type.
      return new MyBondsBinding((RelativeLayout) rootView, progress, viewPager, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
