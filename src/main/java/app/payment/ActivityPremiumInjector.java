/*
 * Assigns an ActivityPremium's public profileHandler field directly, replacing any value already
 * set.
 */
package app.payment;

import app.profile.ProfileHandler;
import com.zenvaro.premium.ActivityPremium;

public abstract class ActivityPremiumInjector {
    public static void setProfileHandler(ActivityPremium instance, ProfileHandler profileHandler) {
        instance.profileHandler = profileHandler;
    }
}
