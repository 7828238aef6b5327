/*
 * Assigns a MyProfileActivity's myProfileService and profileHandler fields directly, one setter
 * each. The fields must be public, since this class is in another package.
 */
package app.myprofile;

import app.profile.MyProfileService;
import app.profile.ProfileHandler;
import com.zenvaro.myprofile.ui.MyProfileActivity;

public abstract class MyProfileActivityInjector {
    public static void setMyProfileService(MyProfileActivity instance, MyProfileService myProfileService) {
        instance.myProfileService = myProfileService;
    }
    public static void setProfileHandler(MyProfileActivity instance, ProfileHandler profileHandler) {
        instance.profileHandler = profileHandler;
    }
}
