// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): not served from the
// package registries here. The object at gs://<bucket>/<path> is served as
// <base>/storage/<path>, with <base> from the system property zenvaro.server.url
// (default https://ledger.example).
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class StorageReference internal constructor(private val path: String) {

    fun child(pathString: String): StorageReference {
        val segments = (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }
        return StorageReference(segments.joinToString("/"))
    }

    /** Finished at once: the HTTP url of this object, or a failure for the bucket root. */
    val downloadUrl: Task<Uri>
        get() {
            if (path.isEmpty()) {
                return Tasks.forException(IllegalStateException("The bucket root has no download URL"))
            }
            val base = System.getProperty("zenvaro.server.url", "https://ledger.example")
            val builder = Uri.parse(base.trimEnd('/')).buildUpon().appendPath("storage")
            path.split('/').forEach { builder.appendPath(it) }
            return Tasks.forResult(builder.build())
        }
}
