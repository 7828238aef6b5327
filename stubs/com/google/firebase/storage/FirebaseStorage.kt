// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): not served from the
// package registries here. A bucket named by a gs:// url; its objects are read over HTTP from a
// local server instead (see StorageReference.downloadUrl).
package com.google.firebase.storage

class FirebaseStorage internal constructor(bucketUrl: String) {

    init {
        require(bucketUrl.startsWith("gs://")) { "Please use a gs:// URL for your Firebase Storage bucket." }
    }

    /** Root of the bucket; name an object with child(path). */
    val reference: StorageReference = StorageReference("")
}
