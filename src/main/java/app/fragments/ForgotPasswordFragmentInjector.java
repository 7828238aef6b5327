/*
 * Sets ForgotPasswordFragment's myProfileService field directly; from another package, this needs
 * the field to be public.
 */
package app.fragments;

import app.profile.MyProfileService;
import com.zenvaro.myprofile.ui.fragments.ForgotPasswordFragment;

public abstract class ForgotPasswordFragmentInjector {
    public static void setMyProfileService(ForgotPasswordFragment instance, MyProfileService myProfileService) {
        instance.myProfileService = myProfileService;
    }
}
