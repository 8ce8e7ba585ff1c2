/*
 * Pager item that remembers a Fragment class name and an arguments Bundle, and builds that
 * fragment on demand. The e and c factories fill in defaults: e uses width 1, c supplies a new
 * empty Bundle, and both end in d. When b creates a page, it first stores the page position in the
 * held Bundle, then instantiates the class by name with that Bundle as arguments.
 */
package com.ogaclejapan.smarttablayout.e.c;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class a extends com.ogaclejapan.smarttablayout.utils.PagerItem {

    private final String b;
    private final Bundle c;

    protected a(
            CharSequence title, float width, String className, Bundle arguments) {
        super(title, width);
        this.b = className;
        this.c = arguments;
    }

    public static a e(
            CharSequence title, Class<? extends Fragment> type) {
        return c(title, 1, type);
    }

    public static a c(
            CharSequence title, float width, Class<? extends Fragment> type) {
        return d(title, width, type, new Bundle());
    }

    public static a d(
            CharSequence title, float width, Class<? extends Fragment> type, Bundle args) {
        return new a(title, width, type.getName(), args);
    }

    /**
     * Writes the position under the key "FragmentPagerItem:Position" in the given Bundle,
     * overwriting any earlier value.
     */
    static void f(Bundle args, int position) {
        args.putInt("FragmentPagerItem:Position", position);
    }

    public Fragment b(Context context, int position) {
        // The same Bundle instance is written to on every call, so its position entry reflects the
        // latest position passed in.
        f(c, position);
        return Fragment.instantiate(context, b, c);
    }

}
