/*
 * Two resource ID constants, each assigned once in the static initializer.
 */
package com.ms.square.android.expandabletextview;

/**
 * Drawable IDs
 */
public final class a {
    public static final int a;
    public static final int b;

    static {
        a = 2131230930;
        b = 2131230948;
    }
}
