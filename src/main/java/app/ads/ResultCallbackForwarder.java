package app.ads;

import com.google.android.gms.internal.ads.zzfru;
import com.google.android.gms.internal.ads.zzfrv;

final class ResultCallbackForwarder implements zzfrv {

 final ResultHandler owner;

 ResultCallbackForwarder(ResultHandler owner) {
  super();
  this.owner = owner;
 }

 /**
  * Passes every result unchanged to the owner's handleResult.
  */
 public final void zza(zzfru zzfru) {
  this.owner.handleResult(zzfru);
 }
}
