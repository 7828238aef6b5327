package app.ads;

import android.app.Activity;

/**
 * Adds nothing to AdOverlay except a constructor.
 */
public final class AdOverlayDefault extends AdOverlay {

 public AdOverlayDefault(Activity activity) {
  super(activity);
 }
}
