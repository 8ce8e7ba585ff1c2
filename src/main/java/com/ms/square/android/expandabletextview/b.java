/*
 * Two resource ID constants, each assigned once in the static initializer.
 */
package com.ms.square.android.expandabletextview;

/**
 * View IDs
 */
public final class b {
    public static final int a;
    public static final int b;

    static {
        a = 2131296625;
        b = 2131296626;
    }
}
