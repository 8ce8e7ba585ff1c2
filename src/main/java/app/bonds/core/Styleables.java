package app.bonds.core;

import com.dratanor.pakbond.R;

/**
 * The attribute arrays the custom views read in their constructors (res/values/attrs.xml). An
 * index within an array is the position of its attribute in the declare-styleable.
 */
public final class Styleables {
    /** category (0), totalBonds (1), premium (2). */
    public static final int[] bondView = R.styleable.BondView;
    /** category (0). */
    public static final int[] drawView = R.styleable.DrawView;
    /** tintColor (0). */
    public static final int[] tintableImageView = R.styleable.TintableImageView;

    private Styleables() {
    }
}
