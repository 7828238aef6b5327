package app.receipts

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenvaro.R
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import app.attachment.AttachmentItem

/**
 * Shows up to three attachments in a grid, plus a trailing add tile while there are fewer than
 * three. onItemClick receives the adapter position for both kinds of tile.
 */
class ReceiptImageAdapter(
    private val activity: Activity,
    private var items: List<AttachmentItem>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<ReceiptImageAdapter.ImageViewHolder>() {

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imageView)!!
        val container: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.imageContainer)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_receipt_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // What the holder shows now, so a late storage lookup can tell it was rebound since.
        holder.imageView.tag = items.getOrNull(position)?.url
        // The add tile sits at the slot just past the last item and exists only while items.size <
        // 3, matching getItemCount(). With 2 items, positions 0 and 1 are photos and position 2 is
        // the add tile.
        if (position == items.size && items.size < 3) {
            holder.imageView.setImageResource(R.drawable.ic_add_24dp)
            // Set background to input field background color for the add button
            holder.container.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.input_field_background))
            holder.imageView.setOnClickListener {
                onItemClick(position)  // This opens the camera
            }
        } else {
            // For regular image display, we don't need the background color
            // We'll use FIT_CENTER to show the full image
            holder.imageView.setImageResource(R.drawable.ic_photo_24dp)
            holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val attachment = items[position]
            val url = attachment.url
            // Both tile kinds report through the same callback, so the receiver must tell them
            // apart by position alone.
            holder.imageView.setOnClickListener {
                onItemClick(position)  // This opens the image view
            }

            // Glide configuration
            val glideOptions = RequestOptions()
                .placeholder(R.drawable.ic_photo_24dp)  // Use a placeholder image
                .diskCacheStrategy(DiskCacheStrategy.ALL)  // Cache the images
                .error(R.drawable.ic_receipt_logo)  // Error placeholder

            // Type 2 items are stored in Firebase Storage
            if (attachment.status == 2 && url != null) {
                // For type 2 the url is a storage path, not a loadable address. It is resolved to
                // a download URI asynchronously before Glide can load it.
                val storageRef = Firebase.storage("gs://your-bucket.appspot.com")
                    .reference
                    .child(url)

                storageRef.downloadUrl.addOnSuccessListener { uri ->
                    // Check if the activity is still valid and the holder still shows this item
                    if (holder.imageView.tag == url && !activity.isFinishing && !activity.isDestroyed) {
                        Glide.with(holder.imageView)
                            .load(uri)
                            .apply(glideOptions)
                            .into(holder.imageView)
                    }
                }.addOnFailureListener { exception ->
                    Log.e("FirebaseStorage", "Error getting download URL: ${exception.message}")
                    // A failed lookup shows the same drawable as Glide's error option, so both
                    // failure paths look alike.
                    if (holder.imageView.tag == url) holder.imageView.setImageResource(R.drawable.ic_receipt_logo)
                }
            } else if (url != null) {
                // Load image directly if not from Firebase storage
                if (!activity.isFinishing && !activity.isDestroyed) {
                    Glide.with(holder.imageView)
                        .load(url)
                        .apply(glideOptions)
                        .into(holder.imageView)
                }
            } else {
                // Set a default placeholder in case of no URL
                holder.imageView.setImageResource(R.drawable.ic_receipt_logo)
            }
        }
    }

    /**
     * Clearing cancels any pending Glide request for this view, so a late load does not land on a
     * holder already bound to another position.
     */
    override fun onViewRecycled(holder: ImageViewHolder) {
        super.onViewRecycled(holder)
        // Clear Glide resources when the view is recycled
        Glide.with(holder.imageView).clear(holder.imageView)
    }

    /**
     * Replaces the whole list and rebinds everything. The count can change by more than one,
     * including the add tile appearing or disappearing.
     */
    fun updateItems(newItems: List<AttachmentItem>) {
        this.items = newItems
        notifyDataSetChanged()
    }

    /**
     * Adds one slot for the add tile while there are fewer than three items: 0 gives 1, 2 gives 3,
     * 3 gives 3. Longer lists show every item with no add tile.
     */
    override fun getItemCount(): Int {
        val base = items.size
        return if (base < 3) base + 1 else base
    }
}
