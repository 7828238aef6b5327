package app.ads.h5;

/**
 * Receives H5 ad events as plain strings.
 */
public interface H5AdsListener {
    /**
     * Called when an H5 ad event occurs.
     */
    void onH5AdsEvent(String event);
}
