package com.ogaclejapan.smarttablayout.e.c;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.s;

import h.e.h_2;

import java.lang.ref.WeakReference;

public class b extends s {

    private final c g;
    private final h_2<WeakReference<Fragment>> h;

    public b(n_2 fm, c items) {
        super(fm);
        this.g = items;
        // Weak references to created fragments, keyed by position and sized to the initial item
        // count.
        this.h = new h_2<>(items.size());
    }

    @Override
    public int c() {
        return g.size();
    }

    @Override
    public CharSequence e(int position) {
        return s(position).a();
    }

    @Override
    public float f(int position) {
        return super.f(position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // Drop the cached reference before the base class destroys the page.
        h.m(position);
        super.a(container, position, object);
    }

    @Override
    public Object g(ViewGroup container, int position) {
        Object obj = super.g(container, position);
        if (obj instanceof Fragment) {
            // Only Fragment results are cached, and weakly, so destroyed pages can still be
            // collected.
            h.l(position, new WeakReference<>((Fragment) obj));
        }
        return obj;
    }

    @Override
    public Fragment p(int position) {
        // Builds a fresh fragment for this position using the item list's Context.
        return s(position).b(g.c(), position);
    }

    protected a s(int position) {
        return g.get(position);
    }

}
