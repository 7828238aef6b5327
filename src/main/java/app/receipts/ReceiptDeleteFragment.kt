/*
 * Shows one receipt image full-size and lets the user delete it after a confirmation. The image is
 * chosen by an index into the full receiptsManager.receipts list, passed in through newInstance.
 * Items with status 2 are fetched through a Firebase Storage download URL before Glide loads them.
 * Any other item's url goes straight to Glide. A delete removes or re-marks the item and then asks
 * the ReceiptAddFragment in the same fragment manager to rebuild its grid.
 */
package app.receipts

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zenvaro.R
import com.zenvaro.activity.ExpenseCountApp
import com.google.firebase.Firebase
import com.google.firebase.storage.storage
import javax.inject.Inject

class ReceiptDeleteFragment : Fragment() {

    @Inject
    lateinit var receiptsManager: ExpenseService

    private lateinit var imageView: ImageView
    /**
     * A value of -1 means no valid image. getOrNull(-1) returns null, so loadImage shows the
     * fallback icon and the delete item stays hidden.
     */
    private var imagePosition: Int = -1

    companion object {
        /**
         * The position must be an index into receiptsManager.receipts, not into the filtered
         * grid list.
         */
        fun newInstance(position: Int): ReceiptDeleteFragment {
            val fragment = ReceiptDeleteFragment()
            val args = Bundle()
            args.putInt("image_position", position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as ExpenseCountApp).appComponent().injectReceiptDeleteFragment(this)
        arguments?.let {
            // If the argument is missing, the default of -1 leaves the fragment in the no-image
            // state.
            imagePosition = it.getInt("image_position", -1)
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.base, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fm_receipts_delete, container, false)
        imageView = view.findViewById<ImageView>(R.id.imageView)!!
        loadImage()
        return view
    }

    private fun loadImage() {
        val item = receiptsManager.receipts.getOrNull(imagePosition)
        val imageUrl = item?.url
        Log.d("ReceiptsFragmentDelete", "imageUrl $imageUrl")
        if (item != null) {
            // The placeholder shows at once, while the asynchronous storage lookup or Glide load
            // is still pending.
            imageView.setImageResource(R.drawable.ic_photo_24dp)
            // Type 2 items are stored in Firebase Storage
            if (item.status == 2) {
                val storageRef = Firebase.storage("gs://your-bucket.appspot.com")
                    .reference
                    .child(imageUrl ?: "")

                // The download URL arrives asynchronously. By then the fragment may be detached,
                // so the load only starts while isAdded.
                storageRef.downloadUrl.addOnSuccessListener { uri ->
                    if (isAdded) { // Check if the fragment is added to its activity
                        Glide.with(imageView)
                            .load(uri)
                            .placeholder(R.drawable.ic_photo_24dp) // Set a placeholder image
                            .error(R.drawable.ic_receipt_logo)     // Set an error image
                            .into(imageView)
                    }
                }.addOnFailureListener { exception ->
                    Log.e("FirebaseStorage", "Error getting download URL: ${exception.message}")
                    imageView.setImageResource(R.drawable.ic_receipt_logo)
                }
            } else {
                if (isAdded) { // Check if the fragment is added to its activity
                    Glide.with(imageView)
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_photo_24dp) // Set a placeholder image
                        .error(R.drawable.ic_receipt_logo)     // Set an error image
                        .into(imageView)
                }
            }
        } else {
            Log.e("ReceiptsFragmentDelete", "Image URL not found at position $imagePosition")
            imageView.setImageResource(R.drawable.ic_receipt_logo)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_done_storage_sync -> {
                showDeleteConfirm()
                true
            }
            // Leaving through the home button makes the grid refilter, so a status change made
            // here is reflected there.
            android.R.id.home -> {
                refreshParentGallery()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val deleteItem = menu.findItem(R.id.menu_done_storage_sync)
        // The delete action is shown only when imagePosition still resolves to an item in the full
        // list.
        deleteItem?.isVisible = receiptsManager.receipts.getOrNull(imagePosition) != null
        // The shared base menu is reused here, so the done item is given a delete icon.
        deleteItem?.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete_32dp)
    }

    private fun refreshParentGallery() {
        // Pending transactions are executed first, so the fragments list reflects the current back
        // stack before searching it.
        parentFragmentManager.executePendingTransactions()
        val receiptsFragmentAdd = parentFragmentManager.fragments
            .filterIsInstance<ReceiptAddFragment>()
            .firstOrNull()
        // If no ReceiptAddFragment is in this manager, nothing is refreshed.
        receiptsFragmentAdd?.refreshAdapter()
    }

    private fun showDeleteConfirm() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete)
            .setMessage(R.string.do_you_want_to_delete_this_photo)
            .setPositiveButton("Yes") { dialog, _ ->
                if (imagePosition != -1) {
                    try {
                        // An index past the end throws here and is caught below, so the dialog
                        // still closes.
                        val item = receiptsManager.receipts[imagePosition]
                        // Type 0 is removed at once; others are marked as deleted (4 or 3)
                        if (item.status == 0) {
                            receiptsManager.receipts.remove(item)
                        } else if (item.status == 1) {
                            item.status = 4
                        } else {
                            item.status = 3
                        }
                        // The grid rebuilds its filtered list, so a removed or re-marked item
                        // disappears without reloading the data.
                        refreshParentGallery()
                    } catch (e: Exception) {
                        Log.e("ReceiptsFragmentDelete", "Error deleting image", e)
                    }
                }
                // The dialog is dismissed whether or not the delete succeeded.
                dialog.dismiss()
            }
            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
