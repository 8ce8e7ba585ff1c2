/*
 * Static accessors over one private SharedPreferences file named "settings", holding app flags,
 * draw-update timestamps, subscription package details, sync bookkeeping and two remote-config
 * slider slots. Every getter goes through getBoolean2, getInt2, getLong2 or getString2 and returns
 * the supplied default when the key has never been written. Writes go through saveValue,
 * saveBoolean or the private save helpers, and each one ends in apply. A getter and its setter
 * must use the same key string and the same type, because SharedPreferences throws
 * ClassCastException when a key is read as a different type than it was stored.
 */
package com.dratanor.pakbond.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.draws.AccountApi;

public class AppSettings {
    /**
     * Context.getSharedPreferences hands back the same cached instance for a given name within the
     * process, so opening "settings" on every call stays cheap. defValue is unboxed to match
     * getBoolean(String, boolean), so a null default throws NullPointerException.
     */
    public static Boolean getBoolean2(Context context, String key, Boolean defValue) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
    
    public static int getInt2(Context context, String key, int defValue) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt(key, defValue);
    }
    
    public static long getLong2(Context context, String key, long defValue) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong(key, defValue);
    }
    
    /**
     * Unlike the primitive getters, this accepts a null default and returns null when the key is
     * absent.
     */
    public static String getString2(Context context, String key, String defValue) {
        
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }
    
    public static String getLockerName(Context context) {
        return getString2(context, "lockerName", "Default");
    }
    
    public static void setLockerName(Context context, String lockerName) {
        saveString(context, "lockerName", lockerName);
    }
    
    public static String getPinCode(Context context) {
        // Returns "-1" until setPinCode has stored a value.
        return getString2(context, "pinCode", "-1");
    }
    
    public static void setPinCode(Context context, String pinCode) {
        saveString(context, "pinCode", pinCode);
    }
    
    public static boolean isAlphaNumericKeypadEnabled(Context context) {
        return getBoolean2(context, "alphaNumericKeypad", false);
    }
    
    public static boolean isCallServiceEnabled(Context context) {
        // The default is true, so the service reads as enabled until setCallServiceEnabled(false)
        // has been stored.
        return getBoolean2(context, "isCallServiceEnable", true);
    }
    
    public static void setCallServiceEnabled(Context context, boolean value) {
        saveBoolean(context, "isCallServiceEnable", value);
    }
    
    public static int getDrawUpdateVersion(Context context) {
        return getInt2(context, "drawUpdateVersion", 0);
    }
    
    public static void setDrawUpdateVersion(Context context, int version) {
        saveInt(context, "drawUpdateVersion", version);
    }
    
    public static boolean isFaqHelpEnabled(Context context) {
        return getBoolean2(context, "isFAQHelpEnable", true);
    }
    
    public static void setFaqHelpEnabled(Context context, boolean value) {
        saveBoolean(context, "isFAQHelpEnable", value);
    }
    
    public static boolean isScanningBeepSoundEnabled(Context context) {
        return getBoolean2(context, "scanningBeepSound", true);
    }
    
    public static boolean isAutoSortBondEntryEnabled(Context context) {
        return getBoolean2(context, "autoSortBondEntry", false);
    }
    
    public static long getNextDrawUpdateTime(Context context) {
        return getLong2(context, "nextDrawUpdateTime", 0);
    }
    
    public static void setNextDrawUpdateTime(Context context, long time) {
        saveLong(context, "nextDrawUpdateTime", time);
    }
    
    /**
     * Takes no time argument and always stamps the current wall-clock milliseconds. Until the
     * first stamp, getLastDrawUpdateTime returns 0.
     */
    public static void setLastDrawUpdateTime(Context context) {
        saveLong(context, "lastDrawUpdateTime", System.currentTimeMillis());
    }
    
    public static long getLastDrawUpdateTime(Context context) {
        return getLong2(context, "lastDrawUpdateTime", 0);
    }
    
    public static int getMainScreenRatingDialogCounts(Context context) {
        return getInt2(context, "MainScreenRatingDialogCounts", 0);
    }
    
    public static void incrementMainScreenRatingDialogCounts(Context context, int value) {
        saveInt(context, "MainScreenRatingDialogCounts", value);
    }
    
    public static String getPackage(Context context) {
        return getString2(context, "package", "default");
    }
    
    public static void setPackage(Context context, String pack) {
        // String.valueOf turns a null pack into the four-letter text "null", so the key is always
        // written and never removed by this setter.
        saveString(context, "package", String.valueOf(pack));
    }
    
    public static String getPackageTitle(Context context) {
        return getString2(context, "packageTitle", "Free");
    }
    
    public static void setPackageTitle(Context context, String str) {
        saveString(context, "packageTitle", str);
    }
    
    public static void setSubPackageDetails(Context context, String str) {
        saveString(context, "subPackageDetails", str);
    }
    
    public static void setPackageDetails(Context context, String str) {
        saveString(context, "packageDetails", str);
    }
    
    public static long getPackageEndDate(Context context) {
        // Unset reads as -1 rather than the 0 used by the other timestamps here, and resetSettings
        // writes -1 back.
        return getLong2(context, "packageEndDate", -1);
    }
    
    public static void setPackageEndDate(Context context, long endDate) {
        saveLong(context, "packageEndDate", endDate);
    }
    
    public static long getPackageStartDate(Context context) {
        return getLong2(context, "packageStartDate", -1);
    }
    
    public static void setPackageStartDate(Context context, long str) {
        saveLong(context, "packageStartDate", str);
    }
    
    public static void setSubPackageTitle(Context context, String str) {
        saveString(context, "subPackageTitle", str);
    }
    
    public static int getMaxLockers(Context context) {
        // The defaults 3 and 1000 match what resetSettings writes, so a reset profile and a
        // never-configured one read the same.
        return getInt2(context, "maxLockers", 3);
    }
    
    public static void setMaxLockers(Context context, int str) {
        saveInt(context, "maxLockers", str);
    }
    
    public static int getBondStorageLimit(Context context) {
        return getInt2(context, "bondStorageLimit", 1000);
    }
    
    public static void setBondStorageLimit(Context context, int str) {
        saveInt(context, "bondStorageLimit", str);
    }
    
    public static boolean isExistingUser(Context context) {
        // Reads the "migratedTo41" flag and returns false when it has never been written.
        return getBoolean2(context, "migratedTo41", false);
    }
    
    public static boolean isExpireBondsHidden(Context context) {
        return getBoolean2(context, "hideExpireBonds", false);
    }
    
    public static void setExpireBondsHidden(Context context, boolean value) {
        saveBoolean(context, "hideExpireBonds", value);
    }
    
    public static boolean isHomeScreenScrollAnimationEnabled(Context context) {
        return getBoolean2(context, "isHomeScreenScrollAnimationEnable", true);
    }
    
    public static void setHomeScreenScrollAnimationEnabled(Context context, boolean value) {
        saveBoolean(context, "isHomeScreenScrollAnimationEnable", value);
    }
    
    public static boolean isRefreshRequired(Context context, String key) {
        // Builds one flag per caller-supplied key: for example, key "bonds" reads
        // "isRefreshRequired_bonds". Each key reads false until it is set.
        return getBoolean2(context, "isRefreshRequired_" + key, false);
    }
    
    public static void setRefreshRequired(Context context, String key, boolean value) {
        saveBoolean(context, "isRefreshRequired_" + key, value);
    }
    
    public static boolean isNewOfferNotificationEnabled(Context context, int adId) {
        // Builds one flag per ad id: for example, adId 7 maps to "isNewOfferNotificationEnable_7".
        // A new id therefore starts disabled.
        return getBoolean2(context, "isNewOfferNotificationEnable_" + adId, false);
    }
    
    public static void setNewOfferNotificationEnabled(Context context, int adId, boolean value) {
        saveBoolean(context, "isNewOfferNotificationEnable_" + adId, value);
    }
    
    public static void setPackageCurrentPrice(Context context, int value) {
        saveInt(context, "packageCurrentPrice", value);
    }
    
    public static void setPackagePurchasedPrice(Context context, int value) {
        saveInt(context, "packagePurchasedPrice", value);
    }
    
    public static void setPackageCurrentYears(Context context, int value) {
        saveInt(context, "packageCurrentYears", value);
    }
    
    public static void setPackageCurrentMonths(Context context, int value) {
        saveInt(context, "packageCurrentMonths", value);
    }
    
    public static void setPackageCurrentDays(Context context, int value) {
        saveInt(context, "packageCurrentDays", value);
    }
    
    public static void updateSyncSignature(Context context) {
        // The new signature is stored whether or not anyone is signed in. Because apply updates
        // the in-memory map at once, later reads in this process see it straight away. The
        // AccountApi call runs only when Firebase has a current user.
        saveLong(context, "syncSignature", System.currentTimeMillis());
        if (FirebaseAuth.getInstance().getCurrentUser() != null)
            AccountApi.syncUserToken(context, false);
    }
    
    public static void setSyncSignature(Context context, long signature) {
        // Stores the given signature without the AccountApi call that updateSyncSignature makes.
        saveLong(context, "syncSignature", signature);
    }
    
    public static long getSyncSignature(Context context) {
        return getLong2(context, "syncSignature", 0);
    }
    
    public static void recordSyncTime(Context context) {
        saveLong(context, "lastSyncTime", System.currentTimeMillis());
    }
    
    public static long getLastSyncTime(Context context) {
        return getLong2(context, "lastSyncTime", 0);
    }
    
    /**
     * The lint suppression covers callers that always pass the same version. getMigrationVersion
     * reads 0 until the first successful store.
     */
    @SuppressWarnings("SameParameterValue")
    public static void setMigrationVersion(Context context, int version) {
        saveInt(context, "lastSuccessfulMigrationVersion", version);
    }
    
    public static int getMigrationVersion(Context context) {
        return getInt2(context, "lastSuccessfulMigrationVersion", 0);
    }
    
    public static boolean isToSAccepted(Context context) {
        return getBoolean2(context, "ToSAccepted", false);
    }
    
    public static void setToSAccepted(Context context, Boolean value) {
        saveBoolean(context, "ToSAccepted", value);
    }
    
    /**
     * Puts the subscription keys back to the free-tier values, then ends the Firebase session.
     * packageStartDate and keys outside the package group are left unchanged.
     */
    public static void resetSettings(Context context) {
        //clear subscriptions
        setPackage(context, "default");
        setPackage(context, "default");
        setPackageTitle(context, "Free");
        setSubPackageTitle(context, "Free");
        setPackageCurrentPrice(context, -1);
        setPackageCurrentYears(context, -1);
        setPackageCurrentMonths(context, -1);
        setPackageCurrentDays(context, -1);
        setPackageDetails(context, "Free");
        setSubPackageDetails(context, "Free");
        setPackageEndDate(context, -1);
        // These values equal the getter defaults, such as bondStorageLimit 1000 and maxLockers 3,
        // so code reading the limits after a reset behaves as on a fresh install.
        setBondStorageLimit(context, 1000);
        setMaxLockers(context, 3);
        
        //logout from firebase
        FirebaseCrashlytics.getInstance().setCustomKey("loginUsername", "");
        // Signing out comes after the settings writes and after the Crashlytics username key is
        // blanked to an empty string.
        FirebaseAuth.getInstance().signOut();
    }
    
    /**
     * A generic writer that chooses the editor call from the runtime type of value.
     */
    public static void saveValue(Context context, final String key, Object value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        // Only Boolean, String and Integer are stored. A Long, any other type or null matches no
        // branch, so apply commits an empty edit and the key keeps its old value.
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        editor.apply();
    }
    
    /**
     * Package-private, so RemoteLoginPrefs can write to the same file. Unlike saveInt, saveLong
     * and saveString, it catches failures such as a null value that cannot be unboxed for
     * putBoolean, and reports them to Crashlytics instead of throwing.
     */
    static void saveBoolean(Context context, final String key, Boolean value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            // apply changes the in-memory values at once and writes to disk in the background, so
            // it does not block the calling thread the way commit does.
            editor.apply();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    
    /**
     * Failures propagate to the caller here, because no try/catch is present.
     */
    private static void saveInt(Context context, final String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }
    
    private static void saveLong(Context context, final String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }
    
    private static void saveString(Context context, final String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        // By the SharedPreferences editor contract, putting a null String removes the key, so the
        // matching getter then falls back to its default. For example, setPackageTitle(null) makes
        // getPackageTitle return "Free".
        editor.putString(key, value);
        editor.apply();
    }
    
    /**
     * Tracks a running total of app opens under one long key in the shared settings file.
     */
    public static class AppOpenCounter {
        private static final String TOTAL_APP_OPENS_COUNT_KEY = "TotalAppOpensCount";
        
        public static long getTotalAppOpensCount(Context context) {
            // The default of 1 means the current open already counts before anything has been
            // stored.
            return getLong2(context, TOTAL_APP_OPENS_COUNT_KEY, 1);
        }
        
        public static void incrementTotalAppOpensCount(Context context) {
            // Reads the current total and then writes total + 1. On a fresh install it reads the
            // default 1 and stores 2.
            saveLong(context, TOTAL_APP_OPENS_COUNT_KEY, getTotalAppOpensCount(context) + 1);
        }
    }
    
    /**
     * Holds two independent slider slots, suffixed 1 and 2. Each slot has an enable flag that
     * defaults to false and five strings that default to "". The setters can call
     * AppSettings.saveString even though it is private, because a nested class may use its outer
     * class's private members.
     */
    public static class RemoteConfigSlider {
        public static boolean isSliderEnabled1(Context context) {
            return getBoolean2(context, "remote_config_slider_enable1", false);
        }
        
        public static void setSliderEnabled1(Context context, boolean value) {
            AppSettings.saveBoolean(context, "remote_config_slider_enable1", value);
        }
        
        public static String getSliderCategory1(Context context) {
            return getString2(context, "remote_config_slider_category1", "");
        }
        
        public static void setSliderCategory1(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_category1", value);
        }
        
        public static String getSliderDrawDate1(Context context) {
            return getString2(context, "remote_config_slider_draw_date1", "");
        }
        
        public static void setSliderDrawDate1(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_draw_date1", value);
        }
        
        public static String getSliderDrawNumber1(Context context) {
            return getString2(context, "remote_config_slider_draw_number1", "");
        }
        
        public static void setSliderDrawNumber1(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_draw_number1", value);
        }
        
        public static String getSliderFirst1(Context context) {
            return getString2(context, "remote_config_slider_first1", "");
        }
        
        public static void setSliderFirst1(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_first1", value);
        }
        
        public static String getSliderSecond1(Context context) {
            return getString2(context, "remote_config_slider_second1", "");
        }
        
        public static void setSliderSecond1(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_second1", value);
        }
        
        public static boolean isSliderEnabled2(Context context) {
            return getBoolean2(context, "remote_config_slider_enable2", false);
        }
        
        public static void setSliderEnabled2(Context context, boolean value) {
            AppSettings.saveBoolean(context, "remote_config_slider_enable2", value);
        }
        
        public static String getSliderCategory2(Context context) {
            return getString2(context, "remote_config_slider_category2", "");
        }
        
        public static void setSliderCategory2(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_category2", value);
        }
        
        public static String getSliderDrawDate2(Context context) {
            return getString2(context, "remote_config_slider_draw_date2", "");
        }
        
        public static void setSliderDrawDate2(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_draw_date2", value);
        }
        
        public static String getSliderDrawNumber2(Context context) {
            return getString2(context, "remote_config_slider_draw_number2", "");
        }
        
        public static void setSliderDrawNumber2(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_draw_number2", value);
        }
        
        public static String getSliderFirst2(Context context) {
            return getString2(context, "remote_config_slider_first2", "");
        }
        
        public static void setSliderFirst2(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_first2", value);
        }
        
        public static String getSliderSecond2(Context context) {
            return getString2(context, "remote_config_slider_second2", "");
        }
        
        public static void setSliderSecond2(Context context, String value) {
            AppSettings.saveString(context, "remote_config_slider_second2", value);
        }
    }
}
