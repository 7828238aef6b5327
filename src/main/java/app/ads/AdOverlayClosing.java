package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.internal.util.q0_2;

public final class AdOverlayClosing extends AdOverlay {

 public AdOverlayClosing(Activity activity) {
  super(activity);
 }

 /**
  * Ignores the bundle entirely, sets state to 4 and finishes the host activity.
  */
 public final void zzl(Bundle bundle) {
  q0_2.k("AdOverlayParcel is null or does not contain valid overlay type.");
  state = 4;
  Activity host = activity;
  host.finish();
 }

}
