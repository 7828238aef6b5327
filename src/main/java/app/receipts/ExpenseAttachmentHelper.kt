/*
 * Drives the receipt-capture flow for an activity. startCapture marks the ExpenseService as
 * awaiting the camera and clears any leftover saved URI. It then shows the camera/gallery chooser
 * at once, or first requests the missing permissions and shows the chooser from
 * onRequestPermissionsResult once they are granted. The chooser's index is routed through the
 * companion's onSourceChosen to launchCamera or to a gallery pick. launchCamera stores the capture
 * URI in the camera_temp preferences, and getSavedImageUri reads it back when the result arrives.
 */
package app.receipts

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zenvaro.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every dialog, permission request and started activity is tied to the held activity; the service
 * only receives the awaitingCamera flag from here.
 */
class ExpenseAttachmentHelper(
    private val activity: Activity,
    private val expenseService: ExpenseService
) {

    companion object {
        /**
         * The index follows the order of pictureDialogItems in showSourceDialog: 0 is camera, 1 is
         * gallery, and 2 (cancel) or any other value dismisses. Reordering that array without
         * changing this mapping would launch the wrong source.
         */
        private fun onSourceChosen(helper: ExpenseAttachmentHelper, dialog: DialogInterface, which: Int) {
            when (which) {
                0 -> helper.launchCamera()
                // Request code 1 lets the activity tell a gallery result apart from a camera
                // result (0) and from the receipts screen (104).
                1 -> helper.activity.startActivityForResult(
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    1
                )
                else -> dialog.dismiss()
            }
        }
    }

    /**
     * Set by launchCamera; only the copy written to preferences is read back, by getSavedImageUri.
     */
    private var imageUri: Uri? = null

    /** Launch camera to take a photo */
    private fun launchCamera() {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, "IMG_$timeStamp")
            put(MediaStore.Images.Media.DESCRIPTION, "Captured by ExpenseCount")
        }

        try {
            // Creating the MediaStore entry first gives the camera app a destination through
            // EXTRA_OUTPUT, so the full image is written there rather than only a thumbnail coming
            // back in the result.
            imageUri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            }
            // Save URI for later use
            activity.getSharedPreferences("camera_temp", Activity.MODE_PRIVATE)
                .edit().putString("image_uri", imageUri.toString()).apply()

            // By now the URI is already in preferences, which outlive this object if the activity
            // is recreated while the camera is in front.
            activity.startActivityForResult(intent, 0)
        } catch (e: Exception) {
            // A failure in the insert or in starting the intent, for example when no app handles
            // ACTION_IMAGE_CAPTURE, is only logged and toasted, and awaitingCamera stays set.
            Log.e("CameraProcessor", "Error launching camera", e)
            Toast.makeText(activity, "Failed to launch camera", Toast.LENGTH_SHORT).show()
        }
    }

    /** Ensure required permissions are granted */
    fun checkPermissions(): Boolean {
        val permissions = mutableListOf<String>()
        val sdkVersion = Build.VERSION.SDK_INT

        // Only permissions that are still missing are collected, so the system dialog never asks
        // again for one already granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.CAMERA)
        }

        // Write access to shared storage is requested only below Android 10 (Q); from Q on, the
        // MediaStore insert in launchCamera works without it.
        if (sdkVersion < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (permissions.isNotEmpty()) {
            // Returns false while the request is pending. The answer comes back under request code
            // 101 and must be forwarded by the activity to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 101)
            return false
        }
        return true
    }

    /** Show source selection dialog (camera/gallery) */
    fun showSourceDialog() {
        val pictureDialogItems = arrayOf(
            activity.getString(R.string.camera_available),
            activity.getString(R.string.selectImage),
            activity.getString(R.string.cancel)
        )
        val pictureDialog = AlertDialog.Builder(activity)
        pictureDialog.setItems(pictureDialogItems) { dialog, which ->
            onSourceChosen(this,dialog,which)
        }
        pictureDialog.show()
    }

    /** Clear saved image URI */
    fun clearSavedImageUri(context: Context) {
        // Writes the same camera_temp file and image_uri key that launchCamera fills and
        // getSavedImageUri reads, but through the given context.
        context.getSharedPreferences("camera_temp", Context.MODE_PRIVATE)
            .edit().remove("image_uri").apply()
    }

    /** Retrieve saved image URI after camera capture */
    fun getSavedImageUri(): Uri? {
        val uriString = activity.getSharedPreferences("camera_temp", Context.MODE_PRIVATE)
            .getString("image_uri", null)
        // Null when nothing was saved or when startCapture has cleared it.
        return uriString?.let { Uri.parse(it) }
    }

    /**
     * Starts the capture process.
     * 1. Check/Request permissions
     * 2. If granted, show source selection dialog
     */
    fun startCapture() {
        // The flag is set before the permission check, so it stays true even when the flow stops
        // to wait for permissions.
        expenseService.awaitingCamera = true
        // Clear saved URI in case it was left over
        clearSavedImageUri(activity)
        // Check permissions first
        val hasPermissions = checkPermissions()
        if (hasPermissions) {
            // If we already have permission, show the camera/gallery chooser
            showSourceDialog()
        }
    }

    /**
     * Handles the result of the permission request made by checkPermissions.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 101) {
            // The chooser opens when the first requested permission is granted; that is CAMERA
            // whenever it was missing, because checkPermissions adds it first. An empty result
            // array, as from a cancelled request, is treated as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, show dialog
                showSourceDialog()
            } else {
                Toast.makeText(activity, "Camera permission is required", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
