// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): not served
// from the package registries here. Needed as the result type of the Firebase Storage stand-in's
// getDownloadUrl().
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
