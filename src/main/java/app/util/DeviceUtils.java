/*
 * Stores app settings in one private SharedPreferences file, opened by name on every call. Getters
 * return the stored value or a default, and setters write a single key through apply(), which
 * updates memory at once and writes to disk in the background. getDeviceId keeps a generated id
 * under a fixed key so it stays the same across calls. The per-account flags build their keys by
 * appending the account id to a fixed prefix.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class DeviceUtils {
    /**
     * Removing this key makes the next getDeviceId call generate and store a new id.
     */
    private static final String PREF_DEVICE_ID = "pref_device_id";

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes only the given key, whatever type it was stored with.
        editor.remove(key);
        editor.apply();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        // A missing key reads as empty, which sends the first call into the generate branch.
        String deviceId = sharedPreferences.getString(DeviceUtils.PREF_DEVICE_ID, "");

        if (StringUtils.isEmpty(deviceId)) {
            // ExpenseIdGenerator calls ExpenseUtils.getDeviceId directly, not this stored copy. An
            // empty result is stored too, so generation runs again on the next call.
            deviceId = ExpenseUtils.getDeviceId(context);
            sharedPreferences.edit().putString(DeviceUtils.PREF_DEVICE_ID, deviceId).apply();
        }

        return deviceId;
    }

    /**
     * Reading a key that was written with another type, for example through putInt, throws
     * ClassCastException; the default is used only when the key is absent.
     */
    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns the default only for an absent key; a key of another type fails as in getBoolean.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * An absent key reads as the text "1", not as empty as in getString.
     */
    public static String getStringOr1(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "1");
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Same storage as putLong; a value written here is read back with getLong.
     */
    public static void putTimestamp(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("expnese_count_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static Boolean isShowSettled(Context context, String accountId) {
        // The key is the prefix with the account id appended directly, with no separator. A
        // null id appends the text "null".
        return getBoolean(context, "pref_show_created_date" + accountId, false);
    }

    /**
     * Must use the same prefix and concatenation as isShowSettled, or the flag is written under a
     * key the getter never reads.
     */
    public static void setShowSettled(Context context, String accountId, boolean showSettled) {
        putBoolean(context, "pref_show_created_date" + accountId, showSettled);
    }

    public static Boolean isShowAdvanceDeposits(Context context, String accountId) {
        // False until setShowAdvanceDeposits has stored a value for this exact account id.
        return getBoolean(context, "pref_show_last_updated_by" + accountId, false);
    }

    public static void setShowAdvanceDeposits(Context context, String accountId, boolean showAdvanceDeposits) {
        putBoolean(context, "pref_show_last_updated_by" + accountId, showAdvanceDeposits);
    }

    /**
     * Stored as an int under a per-account key; read it back with getInt.
     */
    public static void saveFilterMode(Context context, String accountId, int filterMode) {
        // The key is the prefix plus the account id, so each account keeps its own filter mode;
        // for id "a1" the key is "pref_show_expense_type" followed by "a1".
        putInt(context, "pref_show_expense_type" + accountId, filterMode);
    }

}
