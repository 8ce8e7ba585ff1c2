/*
 * Fragment pager adapter backed by a list of fragment pager items. The page count and titles come
 * from the list. getItem asks the item at that position to build its fragment, using the list's
 * Context. A sparse array of weak references tracks the fragments currently live: instantiateItem
 * records them and destroyItem drops them, so the array does not keep destroyed pages in memory.
 */
package com.ogaclejapan.smarttablayout.e.c;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.collection.SparseArrayCompat;

import java.lang.ref.WeakReference;

public class b extends FragmentPagerAdapter {

    private final c g;
    private final SparseArrayCompat<WeakReference<Fragment>> h;

    public b(FragmentManager fm, c items) {
        super(fm);
        this.g = items;
        // Sized from the item count at construction.
        this.h = new SparseArrayCompat<>(items.size());
    }

    @Override
    public int getCount() {
        return g.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return s(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        // Returns the superclass width, so any width stored on an item is not applied here.
        return super.getPageWidth(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        h.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem may hand back an existing fragment from the FragmentManager
        // instead of calling getItem, so the reference is recorded here rather than in getItem.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            h.put(position, new WeakReference<>((Fragment) obj));
        }
        return obj;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the superclass only when no fragment exists yet for this position.
        return s(position).b(g.c(), position);
    }

    protected a s(int position) {
        return g.get(position);
    }

}
