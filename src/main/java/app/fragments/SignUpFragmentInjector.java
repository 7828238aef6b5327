/*
 * Assigns a SignUpFragment's public myProfileService field directly, overwriting any value set
 * before.
 */
package app.fragments;

import app.profile.MyProfileService;
import com.zenvaro.myprofile.ui.fragments.SignUpFragment;

public abstract class SignUpFragmentInjector {
    public static void setMyProfileService(SignUpFragment instance, MyProfileService myProfileService) {
        instance.myProfileService = myProfileService;
    }
}
