/*
 * A list of fragment pager items, with a nested builder to fill it. Builder method a adds an item
 * as given. Method b first creates an item with width 1 and an empty Bundle, then adds it. c
 * returns the list being filled rather than a copy, so items added afterwards also appear in it.
 */
package com.ogaclejapan.smarttablayout.e.c;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class c extends com.ogaclejapan.smarttablayout.e.b<com.ogaclejapan.smarttablayout.e.c.a> {

    public c(Context context) {
        super(context);
    }

    public static a i(Context context) {
        return new a(context);
    }

    public static class a {

        private final c a_4;

        public a(Context context) {
            a_4 = new c(context);
        }

        public a a(com.ogaclejapan.smarttablayout.e.c.a item) {
            a_4.add(item);
            return this;
        }

        public a b(CharSequence title, Class<? extends Fragment> type) {
            a(com.ogaclejapan.smarttablayout.e.c.a.e(title, type));
            return this;
        }

        public c c() {
            return a_4;
        }
    }
}
