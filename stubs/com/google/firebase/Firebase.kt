// Stand-in for Firebase common KTX (com.google.firebase:firebase-common): not served from the
// package registries here. The receiver that the storage stand-in's Firebase.storage(url) hangs on.
package com.google.firebase

object Firebase
