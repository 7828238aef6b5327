// Stand-in for Firebase common KTX, older package (com.google.firebase:firebase-common-ktx): not
// served from the package registries here. The receiver for the storage stand-in's ktx
// Firebase.storage(url).
package com.google.firebase.ktx

object Firebase
