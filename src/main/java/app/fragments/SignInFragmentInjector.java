/*
 * Assigns a SignInFragment's fields directly. setProfileHandler stores the handler in the
 * userRepository field, and setMyProfileService stores the service; both fields are public.
 */
package app.fragments;

import app.profile.MyProfileService;
import app.profile.ProfileHandler;
import com.zenvaro.myprofile.ui.fragments.SignInFragment;

public abstract class SignInFragmentInjector {
    public static void setProfileHandler(SignInFragment instance, ProfileHandler userRepository) {
        instance.userRepository = userRepository;
    }
    public static void setMyProfileService(SignInFragment instance, MyProfileService myProfileService) {
        instance.myProfileService = myProfileService;
    }
}
