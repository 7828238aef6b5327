package app.ads.h5;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbkf;

public final class H5AdsManager {

    /**
     * Every call in this class goes straight to this client.
     */
    private final zzbkf adsClient;

    /**
     * The listener is handed to the client, which raises the ad events.
     */
    public H5AdsManager(final Context context, final H5AdsListener listener) {
        adsClient = new zzbkf(context, listener);
    }

    public void initialize() {
        adsClient.zza();
    }

    public boolean isAdAvailable(final String adUnitId) {
        return adsClient.zzb(adUnitId);
    }
}
