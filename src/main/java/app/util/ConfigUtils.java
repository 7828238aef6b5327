package app.util;

import android.content.Context;

import app.profile.MyProfileService;

/**
 * App settings that the screens read: the ad unit of the banner.
 */
public class ConfigUtils {
    private static final String KEY_AD_UNIT = "ad_unit_id";
    /** The ad library's published test banner unit. */
    private static final String DEFAULT_AD_UNIT = "ca-app-pub-3940256099942544/6300978111";

    private final Context context;
    private final MyProfileService myProfileService;
    private String adUnitId = DEFAULT_AD_UNIT;

    public ConfigUtils(Context context, MyProfileService myProfileService) {
        this.context = context;
        this.myProfileService = myProfileService;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The id of the account opened last (ActivityNav keeps it); "" when none is kept.
     */
    public String getLastOpenedAccountId() {
        return DeviceUtils.getString(context, "last_opened_account");
    }

    /**
     * Reads the stored settings again; the banner unit stays the default when none is stored.
     */
    public void loadConfig(Context context) {
        String stored = DeviceUtils.getString(context, KEY_AD_UNIT);
        adUnitId = StringUtils.isEmpty(stored) ? DEFAULT_AD_UNIT : stored;
    }
}
