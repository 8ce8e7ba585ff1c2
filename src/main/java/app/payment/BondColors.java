/*
 * Maps a bond denomination and a premium flag to three colour ints (main, accent, shade), fixed
 * once at construction, plus an alpha-tinted main colour and a fixed gray. Both constructors go
 * through applyTier, and the one-argument form is the same as passing false. Only exact matches on
 * 100, 200, 750, 1500, 7500, 15000, 25000 and 40000 get colours. The premium and non-premium
 * palettes differ only at 25000 and 40000.
 */
package app.payment;

import android.graphics.Color;

public class BondColors {
    private int mainColor;
    private int accentColor;
    private int shadeColor;

    /**
     * Same result as BondColors(bond, false).
     */
    public BondColors(int bond) {
        applyTier(bond, false);
    }

    public BondColors(int bond, boolean premium) {
        applyTier(bond, premium);
    }

    /**
     * Matching is by exact equality, so a value such as 150 does not fall back to a nearby tier.
     * It takes the final else branch and gets all three colours set to 0.
     */
    private void applyTier(int bond, boolean premium) {
        if (premium) {
            if (bond == 100) {
                mainColor = Color.parseColor("#337AB7");
                accentColor = Color.parseColor("#1266AB");
                shadeColor = Color.parseColor("#094C83");
            } else if (bond == 200) {
                mainColor = Color.parseColor("#5CB85C");
                accentColor = Color.parseColor("#369836");
                shadeColor = Color.parseColor("#1B7C1B");
            } else if (bond == 750) {
                mainColor = Color.parseColor("#F0AD4E");
                accentColor = Color.parseColor("#DE9226");
                shadeColor = Color.parseColor("#AE6D11");
            } else if (bond == 1500) {
                mainColor = Color.parseColor("#D2504C");
                accentColor = Color.parseColor("#F67F7C");
                shadeColor = Color.parseColor("#B42E2B");
            } else if (bond == 7500) {
                mainColor = Color.parseColor("#550000");
                accentColor = Color.parseColor("#B42E2B");
                shadeColor = Color.parseColor("#8E120F");
            } else if (bond == 15000) {
                mainColor = Color.parseColor("#10544D");
                accentColor = Color.parseColor("#276E66");
                shadeColor = Color.parseColor("#023B35");
            } else if (bond == 25000) {
                mainColor = Color.parseColor("#75BAC4");
                accentColor = Color.parseColor("#A7DAE1");
                shadeColor = Color.parseColor("#4A95A0");
            } else if (bond == 40000) {
                mainColor = Color.parseColor("#596261");
                accentColor = Color.parseColor("#747B7A");
                shadeColor = Color.parseColor("#404A49");
            } else {
                // An unknown denomination gives 0 for every colour, which as an Android ARGB int
                // is fully transparent. Anything drawn with these colours will not show.
                mainColor = 0;
                accentColor = 0;
                shadeColor = 0;
            }
        } else {
            if (bond == 100) {
                mainColor = Color.parseColor("#337AB7");
                accentColor = Color.parseColor("#1266AB");
                shadeColor = Color.parseColor("#094C83");
            } else if (bond == 200) {
                mainColor = Color.parseColor("#5CB85C");
                accentColor = Color.parseColor("#369836");
                shadeColor = Color.parseColor("#1B7C1B");
            } else if (bond == 750) {
                mainColor = Color.parseColor("#F0AD4E");
                accentColor = Color.parseColor("#DE9226");
                shadeColor = Color.parseColor("#AE6D11");
            } else if (bond == 1500) {
                mainColor = Color.parseColor("#D2504C");
                accentColor = Color.parseColor("#F67F7C");
                shadeColor = Color.parseColor("#B42E2B");
            } else if (bond == 7500) {
                mainColor = Color.parseColor("#550000");
                accentColor = Color.parseColor("#B42E2B");
                shadeColor = Color.parseColor("#8E120F");
            } else if (bond == 15000) {
                mainColor = Color.parseColor("#10544D");
                accentColor = Color.parseColor("#276E66");
                shadeColor = Color.parseColor("#023B35");
            } else if (bond == 25000) {
                // In this non-premium 25000 tier, main and accent are the same colour. Only shade
                // differs.
                mainColor = Color.parseColor("#4F3078");
                accentColor = Color.parseColor("#4F3078");
                shadeColor = Color.parseColor("#36185E");
            } else if (bond == 40000) {
                mainColor = Color.parseColor("#88591A");
                accentColor = Color.parseColor("#B1803E");
                shadeColor = Color.parseColor("#603803");
            } else {
                mainColor = 0;
                accentColor = 0;
                shadeColor = 0;
            }
        }
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getShadeColor() {
        return shadeColor;
    }

    /**
     * Keeps the RGB of mainColor and replaces its alpha byte. For example, alpha 128 on #337AB7
     * gives 0x80337AB7. ColorUtils rejects alpha outside 0..255 with IllegalArgumentException. For
     * an unknown denomination, mainColor is 0, so the result is black at the given alpha.
     */
    public int getTintedColor(int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(mainColor, alpha);
    }

    /**
     * Does not depend on the tier and is parsed again on each call.
     */
    public int getGrayColor() {
        return Color.parseColor("#bebebe");
    }
}
