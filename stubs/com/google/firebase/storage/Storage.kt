// Stand-in for Firebase Storage KTX (com.google.firebase:firebase-storage): not served from the
// package registries here. Firebase.storage(url) as the app's Kotlin code calls it.
package com.google.firebase.storage

import com.google.firebase.Firebase

fun Firebase.storage(url: String): FirebaseStorage = FirebaseStorage(url)
