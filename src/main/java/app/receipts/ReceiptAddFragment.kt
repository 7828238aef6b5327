/*
 * Lets the user collect up to three receipt images in a two-column grid, adding them from the
 * camera or the gallery and opening one to view or delete it. The list lives in
 * receiptsManager.receipts, and items with status 3 or 4 are hidden everywhere this fragment reads
 * it. ReceiptImageAdapter draws the visible items plus an add tile while fewer than three are
 * shown. Taps on the add tile go to attachmentHelper, whose activity results come back through
 * onActivityResult and are added to receiptsManager. Every change ends in refreshAdapter, which
 * refilters the list and redraws the menu.
 */
package app.receipts

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ExpenseUtils
import com.zenvaro.R
import com.zenvaro.activity.ExpenseCountApp
import javax.inject.Inject
import app.attachment.AttachmentItem

class ReceiptAddFragment : Fragment() {
    @Inject
    lateinit var receiptsManager: ExpenseService

    private lateinit var adapter: ReceiptImageAdapter
    private lateinit var attachmentHelper: ExpenseAttachmentHelper

    companion object

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result adds an image, but the grid is refreshed after a cancel as
        // well.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 0 is treated as a camera capture and 1 as a gallery pick; any other
                // code only triggers the refresh.
                0 -> handleCameraResult(data)
                1 -> handleGalleryResult(data)
            }
        } else {
            Log.d("ReceiptsFragmentAdd", "Activity result not OK. ResultCode: $resultCode")
        }
        refreshAdapter()
    }

    /** ActivityReceipts passes on the result of the helper's permission request (code 101). */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        attachmentHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun handleCameraResult(data: Intent?) {
        // The captured image is read from the URI held by attachmentHelper; the returned intent is
        // not used.
        val uri = attachmentHelper.getSavedImageUri()
        if (uri != null) {
            try {
                // The media scanner broadcast asks the system to index the new file so it also
                // appears in other gallery apps.
                val scanMedia = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanMedia.data = uri
                requireActivity().sendBroadcast(scanMedia)
                receiptsManager.addImage(uri)
            } catch (e: Exception) {
                // A failure in the broadcast or in addImage gives the same toast as a missing URI.
                showToastInCenter(R.string.error_loading_image)
            }
        } else {
            showToastInCenter(R.string.error_loading_image)
        }
    }

    private fun handleGalleryResult(data: Intent?) {
        try {
            val uri = data?.data
            // A gallery result that carries no data URI is only logged, with no toast to the user.
            if (uri != null) {
                Log.d("ReceiptsFragmentAdd", "Adding gallery image to ReceiptsManager")
                receiptsManager.addImage(uri)
            } else {
                Log.e("ReceiptsFragmentAdd", "Failed to get URI from gallery")
            }
        } catch (e: Exception) {
            Log.e("ReceiptsFragmentAdd", "Error handling gallery result", e)
        }
    }

    private fun setupAdapter(recyclerView: RecyclerView) {
        // Skip items marked as deleted
        val photoItems = receiptsManager.receipts
            .filter { it.status != 4 && it.status != 3 }
            .toMutableList()
        // The adapter must be assigned before refreshAdapter, onResume or onActivityResult run,
        // because they all use this lateinit field.
        adapter = ReceiptImageAdapter(
            requireActivity(),
            photoItems
        ) { position -> onItemClick(receiptsManager.getActiveReceipts(), position) }
        recyclerView.adapter = adapter
        refreshAdapter()
    }

    private fun onItemClick(photoItems: List<AttachmentItem>, position: Int) {
        // With two visible items the adapter reports 3 rows, so tapping position 2 hits the add
        // tile and opens the camera; with three items there is no add tile and position 2 opens
        // the third image.
        if (position == adapter.itemCount - 1 && photoItems.size < 3) {
            openCameraOrShowLimit()
        } else {
            openPhotoDetail(position)
        }
    }

    private fun openPhotoDetail(position: Int) {
        val photoItems = receiptsManager.receipts
            .filter { it.status != 4 && it.status != 3 }
        val selectedItem = photoItems.getOrNull(position)

        // Get the actual index in the full attachments list
        val actualPosition = if (selectedItem != null) {
            receiptsManager.receipts.indexOf(selectedItem)
        } else {
            -1
        }

        if (actualPosition != -1) {
            val photoDetailFragment = ReceiptDeleteFragment.newInstance(actualPosition)
            parentFragmentManager.beginTransaction()
                .replace(R.id.flContent, photoDetailFragment)
                .addToBackStack(null)
                .commit()
        } else {
            Log.e("ReceiptsFragmentAdd", "Invalid position for photo item")
        }
    }


    private fun openCameraOrShowLimit() {
        val photoItems = receiptsManager.receipts
            .filter { it.status != 4 && it.status != 3 }

        // The visible count is checked again here, so the dialog shows when the list reached three
        // items after the tile was drawn.
        if (photoItems.size < 3) {
            attachmentHelper.startCapture()
        } else {
            AlertDialog.Builder(requireContext())
                .setTitle("Limit Reached")
                .setMessage("You can only add up to 3 images.")
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as ExpenseCountApp).appComponent().injectReceiptAddFragment(this)
        // Injection above must run first, because the helper is built with the injected
        // receiptsManager.
        attachmentHelper = ExpenseAttachmentHelper(requireActivity(), receiptsManager)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.base, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fm_receipts_add, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvReceiptImages)!!
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        setupAdapter(recyclerView)
        setHasOptionsMenu(true)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_done_storage_sync -> {
                requireActivity().finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val doneItem = menu.findItem(R.id.menu_done_storage_sync)
        // Visibility counts the full list, including items marked with status 3 or 4.
        doneItem?.isVisible = receiptsManager.receipts.isNotEmpty()
        doneItem?.let {
            if (it.isVisible) {
                it.title = "OK"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshAdapter()
    }

    fun showToastInCenter(resId: Int) {
        val toast = Toast.makeText(requireActivity(), resId, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }



    /**
     * refreshAdapter can be called from ReceiptDeleteFragment, so it rebuilds the filtered list
     * instead of reusing the adapter's copy.
     */
    fun refreshAdapter() {
        val photoItems = receiptsManager.receipts
            .filter { it.status != 4 && it.status != 3 }
            .toMutableList()
        adapter.updateItems(photoItems)
        // Invalidating the menu makes onPrepareOptionsMenu re-evaluate whether the done item is
        // shown.
        activity?.invalidateOptionsMenu()
        // This toast appears on each refresh while offline and any visible images exist, including
        // on resume.
        if (photoItems.isNotEmpty() && !ExpenseUtils.isNetworkAvailable(requireActivity())) {
            showToastInCenter(R.string.no_internet_connection_photo_sync_will_be_done_automatically)
        }
    }
}
