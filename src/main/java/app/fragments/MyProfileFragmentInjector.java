/*
 * Assigns a MyProfileFragment's profileHandler and myProfileService fields directly, one setter
 * each. Both fields must be public, because this class is in another package.
 */
package app.fragments;

import app.profile.MyProfileService;
import app.profile.ProfileHandler;
import com.zenvaro.myprofile.ui.fragments.MyProfileFragment;

public abstract class MyProfileFragmentInjector {
    public static void setProfileHandler(MyProfileFragment instance, ProfileHandler profileHandler) {
        instance.profileHandler = profileHandler;
    }
    public static void setMyProfileService(MyProfileFragment instance, MyProfileService myProfileService) {
        instance.myProfileService = myProfileService;
    }
}
