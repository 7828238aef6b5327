/*
 * Keeps the signed-in user as Gson JSON under one preference key and the premium flag as a boolean
 * preference, both through DeviceUtils. Every read parses the stored JSON again, so no user object
 * is cached and whatever saveUser writes shows up at the next read. Logging out clears the stored
 * user and deletes the rows of the Room user table in the background.
 */
package app.profile;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.zenvaro.myprofile.database.RoomDataHelper;
import com.zenvaro.myprofile.model.User;

import app.util.DeviceUtils;
import app.util.StringUtils;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in user (kept in the app's preferences, beside the Room User table) and the premium
 * flag that the billing sets.
 */
public class ProfileHandler {
    private static final String KEY_USER = "my_profile_user";
    private static final String KEY_PREMIUM = "premium";

    private final Context context;

    public ProfileHandler(Context context) {
        this.context = context;
    }

    public boolean isPremium() {
        return DeviceUtils.getBoolean(context, KEY_PREMIUM, false);
    }

    public void setPremium(boolean premium) {
        DeviceUtils.putBoolean(context, KEY_PREMIUM, premium);
    }

    public User getCurrentUser() {
        String json = DeviceUtils.getString(context, KEY_USER);
        // An empty string, which saveUser(null) writes, means nobody is signed in.
        return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        DeviceUtils.putString(context, KEY_USER, user == null ? "" : new Gson().toJson(user));
    }

    public String currentProfileId() {
        User user = getCurrentUser();
        return user == null ? null : user.getId();
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /**
     * Fails with NoSuchElementException when nobody is signed in.
     */
    public Single<User> loadUser() {
        // The check runs at subscription time, not when loadUser is called, so it sees the user
        // stored at that moment.
        return Single.fromCallable(() -> {
            User user = getCurrentUser();
            if (user == null) {
                throw new java.util.NoSuchElementException("No profile");
            }
            return user;
        });
    }

    public void clearProfile(Context context) {
        saveUser(null);
        // The delete runs on the io scheduler and both its result and error are ignored, so
        // clearProfile returns before the rows are gone.
        RoomDataHelper.getInstance(context).getUserDao().deleteAll().subscribeOn(Schedulers.io()).subscribe((rows, error) -> { });
    }

    public void logout(Activity activity) {
        clearProfile(activity);
    }
}
