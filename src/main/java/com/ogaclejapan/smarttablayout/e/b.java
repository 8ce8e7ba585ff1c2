/*
 * A list of pager items that also keeps the Context it was built with, which c() returns for
 * creating each page.
 */
package com.ogaclejapan.smarttablayout.e;

import android.content.Context;

import java.util.ArrayList;

public abstract class b<T extends com.ogaclejapan.smarttablayout.utils.PagerItem> extends ArrayList<T> {

    private final Context h;

    protected b(Context context) {
        this.h = context;
    }

    public Context c() {
        return h;
    }

}
