// Stand-in for Firebase Storage KTX, older package (com.google.firebase:firebase-storage-ktx): not
// served from the package registries here. Firebase.storage(url) as the app's Kotlin code calls it.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

fun Firebase.storage(url: String): FirebaseStorage = FirebaseStorage(url)
