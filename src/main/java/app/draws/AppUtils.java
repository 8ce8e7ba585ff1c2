/*
 * Static helpers shared across the app: input validators, random values, number formatting, device
 * and install checks, and logging wrappers. None keep state; each reads only its arguments, the
 * Build constants, the PackageManager or AppSettings. Most checks catch their own exceptions and
 * fall back to a fixed answer instead of throwing, so a false result can mean either "no" or
 * "could not tell". isDebugBuild returns false, so logEvent always forwards to Firebase Analytics
 * and logDebug writes nothing.
 */
package app.draws;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.application.AppSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Package names probed by the two install checks below.
     */
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String PRIZE_BOND_APP_PACKAGE = "com.safi.apps.razaprizebond";

    public static String getProtocol() {
        String protocol = "http://";

        if (isLollipopOrAbove()) {
            protocol = "https://";
        }

        return protocol;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void hideKeyboard(Context context, View editText) {
        if (editText != null) {
            try {
                editText.clearFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Inclusive on both ends: randomInt(1, 6) calls nextInt(6) and adds 1, giving 1 to 6. If max <
     * min, or the span overflows int as with min = Integer.MIN_VALUE and max = Integer.MAX_VALUE,
     * the bound is not positive, nextInt throws and 0 is returned.
     */
    public static int randomInt(int min, int max) {
        try {
            return new Random().nextInt((max - min) + 1) + min;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Draws each of the n characters independently from 62 letters and digits, so repeats are
     * possible. n = 0 yields an empty string; a negative n makes the StringBuilder constructor
     * throw.
     */
    public static String randomAlphanumeric(int n) {
        String number = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(n);

        for (int i = 0; i < n; i++) {
            int aChar = random.nextInt(number.length());
            sb.append(number.charAt(aChar));
        }

        return sb.toString();
    }

    /**
     * Groups thousands with the default locale's separator, e.g. 1234567 becomes "1,234,567", or
     * "Rs.1,234,567" with the prefix; a negative amount keeps its sign after the prefix, as
     * "Rs.-1,500".
     */
    public static String formatAmount(int amount, boolean addRsPrefix) {
        String formatted = String.format("%,d", amount);
        return addRsPrefix ? "Rs." + formatted : formatted;
    }

    /**
     * BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 rounds
     * HALF_UP to 2.68, whereas new BigDecimal(2.675) would give 2.67. NaN and infinities make
     * valueOf throw NumberFormatException.
     */
    public static double roundTo(final double value, final int places) {
        if (places < 0) throw new IllegalArgumentException();
        return BigDecimal.valueOf(value)
                .setScale(places, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * True if any one check matches. Because && binds tighter than ||, the brand and device tests
     * count only together. The PRODUCT test for "sdk" already matches every product name
     * containing "sdk_google", "google_sdk" or "sdk_x86".
     */
    public static boolean isEmulator() {
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown"))
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator"));
    }

    /**
     * Below API 21 this returns false without asking PackageManager; any exception from the lookup
     * also yields false.
     */
    public static boolean hasTelephony(Context context) {
        boolean telephonyPresent = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PackageManager packageManager = context.getPackageManager();
                telephonyPresent = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            }
        } catch (Exception ex) {
        }

        return telephonyPresent;
    }

    /**
     * Counts the app as freshly installed while the first-install and last-update times are equal,
     * which holds until the first update. If the app's own package cannot be found, the answer is
     * true.
     */
    public static boolean isFirstInstall(Context context) {
        boolean isFreshInstall = true;

        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long updated = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;

            if (installed != updated) {
                isFreshInstall = false;
            }
        } catch (PackageManager.NameNotFoundException pex) {
        }

        return isFreshInstall;
    }

    /**
     * A stored pin code of "-1" or an empty string counts as nothing stored; any other value
     * counts as present.
     */
    public static boolean hasStoredValue(Context context) {
        return !(AppSettings.getPinCode(context).equals("-1") || AppSettings.getPinCode(context).equals(""));
    }

    /**
     * Only an Activity that is not finishing counts as alive. An application or service context
     * always returns false, so every DialogHelper method does nothing for such contexts.
     */
    public static boolean isActivityAlive(Context context) {
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }

        return false;
    }

    public static boolean isValidEmail(String target) {
        return target != null && target.length() >= 6 && Pattern.compile("\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)
                .matcher(target)
                .find();
    }

    /**
     * Accepts 3 to 20 characters made only of ASCII letters, digits and spaces; a value of only
     * spaces such as "   " also passes.
     */
    public static boolean isValidUsername(String username) {
        return username != null
                && !username.isEmpty()
                && username.length() >= 3
                && username.length() <= 20
                && Pattern.compile("^[a-zA-Z0-9 ]*$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)
                .matcher(username)
                .matches();
    }

    /**
     * Needs at least 4 characters, each a letter in any script or a Unicode space character; "Al
     * B" passes, while "Al-B" and a name with a tab fail.
     */
    public static boolean isValidPersonName(String target) {
        if (target == null) {
            return false;
        } else if (target.isEmpty()) {
            return false;
        } else if (target.length() < 4) {
            return false;
        }

        for (char chr : target.toCharArray()) {
            if (!Character.isLetter(chr) && !Character.isSpaceChar(chr)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A length of at least 6 is the only rule; the characters are not checked.
     */
    public static boolean isValidPassword(String target) {
        if (target == null) {
            return false;
        } else if (target.isEmpty()) {
            return false;
        } else
            return target.length() >= 6;
    }

    /**
     * Valid only when the number is exactly 11 characters, starts with "03" and is all ASCII
     * digits: "03001234567" passes, while "0300-123456" fails on the dash. The loop only ever
     * clears the flag, so one bad character is enough. One specific number is rejected outright.
     */
    public static boolean isValidPhone(String target) {
        if (target == null) {
            return false;
        }

        boolean validNumber = false;
        if (!target.isEmpty() && target.length() == 11 && target.startsWith("03")) {
            validNumber = true;
        }

        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) < '0' || target.charAt(i) > '9') {
                validNumber = false;
            }
        }

        if (target.equals("03451234567")) {
            validNumber = false;
        }

        return validNumber;
    }

    /**
     * Tries an object first and an array second: "{}" passes at once, "[1,2]" fails as an object
     * and passes as an array, and text neither parser accepts returns false.
     */
    public static boolean isJson(String input) {
        boolean valid = false;

        try {
            new JSONObject(input);
            valid = true;
        } catch (Exception ex) {
            try {
                new JSONArray(input);
                valid = true;
            } catch (JSONException jsonException) {
            }
        }

        return valid;
    }

    /**
     * getPackageInfo throws when the package is absent; every exception is read as not installed.
     */
    public static boolean isWhatsappInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(WHATSAPP_PACKAGE, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Same probe as isWhatsappInstalled, using the other package name.
     */
    public static boolean isPrizeBondAppInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(PRIZE_BOND_APP_PACKAGE, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Sends the message as the event name with no parameters; it is skipped only when isDebugBuild
     * is true.
     */
    public static void logEvent(Context context, String message) {
        if (!isDebugBuild()) {
            logFirebaseEvent(context, message, null);
        }
    }

    public static void logDebug(String message) {
        if (isDebugBuild()) {
            Log.d("TSL", message);
        }
    }

    /**
     * Returns "s" only when count is above 1, so pluralSuffix(0) and pluralSuffix(1) both give ""
     * and pluralSuffix(2) gives "s".
     */
    public static String pluralSuffix(int count) {
        return pluralize(count, "", "s");
    }

    public static String pluralize(int count, String singular, String plural) {
        return count > 1 ? plural : singular;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * Exceptions from Analytics are swallowed, so logging does not interrupt the caller.
     */
    public static void logFirebaseEvent(Context context, String event, Bundle bundle) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(event, bundle);
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the long duration. Toast.makeText needs a thread with a Looper, normally the main
     * thread.
     */
    public static void showToast(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
