/*
 * Keeps the in-memory list of receipt attachments for an expense and syncs it with the ImageStore
 * DAO. Items enter the list in three ways: from picked or captured URIs through addImage, which
 * copies the image into app storage; from stored rows through loadReceipts; or from bare names
 * through addNewReceipt. Each item carries an integer status, and getActiveReceipts and
 * getChangedReceipts split the list on statuses 3 and 4. insertReceipts and processReceipts run
 * DAO writes on the io scheduler and only log the outcome on the main thread, with their
 * disposables held by the caller. The companion's encodeImage shrinks an image file and
 * Base64-encodes it.
 */
package app.receipts

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import id.zelory.compressor.Compressor
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import app.di.ComponentProvider
import app.di.DataSource
import app.attachment.AttachmentItem
import app.attachment.ImageStore
import com.zenvaro.R
import com.zenvaro.activity.NavigationUtils
import com.zenvaro.model.Account
import com.zenvaro.receipts.ActivityReceipts
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * The constructor's context is cast to ComponentProvider, so it must implement that interface or
 * construction throws ClassCastException.
 */
class ExpenseService(applicationContext: Context, private val dataSource: DataSource) {
    /**
     * Callers get the live list itself, and the other methods here append to it directly.
     */
    var receipts = ArrayList<AttachmentItem>()
        private set
    /**
     * Set by ExpenseAttachmentHelper.startCapture; nothing in this class resets it.
     */
    var awaitingCamera = false
    init {
        (applicationContext as ComponentProvider).appComponent().injectExpenseService(this)
    }
    private val context = applicationContext

    companion object {
        @JvmStatic
        fun encodeImage(imageUrl: String, context: Context): String? {
            try {
                var imageFile: File = File(imageUrl)
                // Images above 50 KB are scaled down to at most 1080 px wide before encoding
                if ((imageFile.length() / 1024) > 50) {
                    val originalBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                    val originalWidth = originalBitmap.width
                    val originalHeight = originalBitmap.height
                    val desiredWidth = if (originalWidth > 1080) 1080 else originalWidth
                    // The height keeps the aspect ratio using integer division. A 4000x3000 image
                    // gives a width of 1080 and a height of 1080*3000/4000 = 810. An image already
                    // at most 1080 wide keeps its size and is only recompressed at quality 50.
                    val desiredHeight = (desiredWidth * originalHeight) / originalWidth
                    // imageFile is replaced by the file the compressor returns, and that file is
                    // the one encoded below.
                    imageFile = Compressor(context)
                        .setMaxWidth(desiredWidth)
                        .setMaxHeight(desiredHeight)
                        .setQuality(50)
                        .compressToFile(imageFile)
                }
                return toBase64(imageFile)
            } catch (e: Exception) {
                Log.e("ImageCompression", "Error compressing or converting image to Base64: ${e.message}", e)
                return null
            }
        }

        /**
         * Reads the whole file into memory in 1 KB chunks, then encodes it with Base64.DEFAULT,
         * which inserts line breaks into the output. An I/O error gives null.
         */
        fun toBase64(imageFile: File): String? {
            return try {
                val inputStream: InputStream = FileInputStream(imageFile)
                val byteArrayOutputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // use closes the stream even when read throws.
                inputStream.use { while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead)
                } }
                val imageBytes = byteArrayOutputStream.toByteArray()
                Base64.encodeToString(imageBytes, Base64.DEFAULT)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Appends one item per name in imgNames order, without clearing receipts first. A name
         * that has a stored row reuses that row; any other name becomes a new status-2 item
         * through addNewReceipt. If receiptList has duplicate names, associateBy keeps only the
         * last row for each.
         */
        private fun syncReceipts(service: ExpenseService, activity: Activity, imgNames: Array<String>, groupExpenseId: String, receiptList: List<AttachmentItem>) {
            val receiptMap = receiptList.associateBy { it.name }
            // Locks on the service so these appends do not interleave with other code
            // synchronizing on the same instance.
            synchronized(service) {
                for (img in imgNames) {
                    val receipt = receiptMap[img]
                    if (receipt != null) {
                        service.addReceipt(receipt)
                    } else {
                        service.addNewReceipt(img, groupExpenseId)
                    }
                }
            }
            // The receipts screen opens with request code 104 only after the list has been filled.
            service.openReceipts(activity)
        }
        private fun onFetchError(service: ExpenseService, activity: Activity, error: Throwable) {
            // The error itself is dropped; the user only sees the no_receipts toast.
            service.showToast(activity)
        }
        private fun insertReceipt(
            account: Account,
            expenseId: String,
            receiptDao: ImageStore,
            receipt: AttachmentItem
        ): SingleSource<Int> {
            // The passed item is changed in place, getting the account, the expense and status 1,
            // so the caller's list shows these values even before the insert finishes.
            receipt.accountId = account.account_id
            receipt.groupId = expenseId
            receipt.status = 1
            // A failed insert turns into -1 instead of an error, so one bad receipt does not fail
            // the whole list in insertReceipts; the results then hold -1 for that receipt.
            return receiptDao.insert(receipt)
                .map { rowId -> rowId.toInt() }
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { error: Throwable -> onReceiptInsertError(error) }
        }

        private fun onReceiptInsertError(error: Throwable): SingleSource<Int> {
            Log.e("ReceiptProcessor", "Error inserting receipt: ${error.message}")
            return Single.just(-1)
        }

        private fun onInsertSuccess(results: List<Int>) {
            Log.d("ReceiptProcessor", "Successfully processed receipts. IDs: $results")
        }

        private fun onInsertFailure(error: Throwable) {
            Log.e("ReceiptProcessor", "Error processing receipts: ${error.message}")
        }

        private fun processReceipt(
            receiptDao: ImageStore,
            account: Account,
            expenseId: String?,
            receipt: AttachmentItem
        ): SingleSource<String> {
            // Status 4 deletes the stored receipt, status 3 stores it again under this expense
            return when (receipt.status) {
                // andThen emits the label only after the delete has completed.
                4 -> {
                    receiptDao.delete(account.account_id, expenseId, receipt.name)
                        .andThen(Single.just("Deleted: ${receipt.name}"))
                        .subscribeOn(Schedulers.io())

                }
                3 -> {
                    // A new AttachmentItem is inserted rather than the receipt itself, so the
                    // caller's item keeps its status of 3.
                    receiptDao.insert(
                        AttachmentItem(
                            receipt.name,
                            account.account_id,
                            expenseId,
                            receipt.url,
                            receipt.status
                        )
                    ).map { updatedRows -> "Updated: ${receipt.name}" }
                        .subscribeOn(Schedulers.io())
                }
                else -> {
                    // Other statuses change nothing and report the id rather than the name.
                    Single.just("No Action: ${receipt.id}")
                }
            }
        }

        private fun onProcessSuccess(results: List<String>) {
            Log.d("ReceiptProcessor", "Processed receipts: $results")
        }

        private fun onProcessFailure(error: Throwable) {
            Log.e("ReceiptProcessor", "Error processing receipts: ${error.message}")
        }
    }

    private fun copyUriToFile(context: Context, uri: Uri): String? {
        return try {
            // A provider that returns no stream gives null, just like an I/O failure. The copy is
            // named after the current millisecond, so each call writes a new file into the app's
            // external Pictures directory.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            val fileName = "IMG_${System.currentTimeMillis()}.jpg"
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
            inputStream.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
            file.absolutePath
        } catch (e: IOException) {
            Log.e("ReceiptsManager", "Error in getPathFromUri: ${e.message}")
            null
        }
    }

    fun filterByStatus(status:Int): List<AttachmentItem> {
        return  receipts.filter { it.status == status }
    }
    fun openReceipts(activity: Activity) {
        val receiptsIntent = Intent(activity, ActivityReceipts::class.java)
        // Request code 104 lets the activity recognize the result of the receipts screen.
        activity.startActivityForResult(receiptsIntent, 104)
    }

    /**
     * Queries on the io scheduler and delivers on the main thread. The subscription is not kept,
     * so it cannot be cancelled from here.
     */
    fun loadReceipts(activity: Activity, receiptDao: ImageStore, account: Account, groupExpenseId: String, imgNames: Array<String>) {
        receiptDao.getReceipts(account.account_id, groupExpenseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ receiptList ->
                syncReceipts(this, activity, imgNames, groupExpenseId, receiptList)
            }, { e ->
                onFetchError(this, activity, e)
            })
    }

    fun insertReceipts(
        account: Account,
        receiptDao: ImageStore,
        addedReceipts: List<AttachmentItem>,
        expenseId: String,
        compositeDisposable: CompositeDisposable
    ) {
        // flatMapSingle runs the inserts concurrently on io, so results arrive in completion order
        // rather than list order; toList emits once every insert has finished.
        val receipts = Observable.fromIterable(addedReceipts)
        val pipeline = receipts
            .flatMapSingle { receipt ->
                insertReceipt(account, expenseId, receiptDao, receipt)
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(
            pipeline.subscribe(
                { results -> onInsertSuccess(results) },
                { error -> onInsertFailure(error) }
            )
        )
    }

    fun processReceipts(
        account: Account,
        receiptDao: ImageStore,
        changedReceipts: List<AttachmentItem>?,
        expenseId: String?,
        compositeDisposable: CompositeDisposable
    ) {
        // A null changedReceipts makes fromIterable throw immediately, before anything is
        // subscribed.
        val receipts = Observable.fromIterable(changedReceipts)
        val pipeline = receipts
            .flatMapSingle { receipt ->
                processReceipt(receiptDao, account, expenseId, receipt)
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
        // Unlike insertReceipt, processReceipt has no per-item error handling, so a single failed
        // delete or insert ends the whole list in onProcessFailure.
        compositeDisposable.add(
            pipeline.subscribe(
                { results -> onProcessSuccess(results) },
                { error -> onProcessFailure(error) }
            )
        )
    }

    fun showToast(activity: Activity) {
        val toast = Toast.makeText(activity, R.string.no_receipts, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }

    fun addNewReceipt(name: String, groupId: String) {
        val accountId = dataSource.account.account_id
        // The URL is the storage prefix, then the account's url, then "/", the group id, "/" and
        // the name; for group g7 and img1.jpg it ends in "/g7/img1.jpg".
        val imageUrl =
            NavigationUtils.getStoragePrefix() + dataSource.account.url + "/" + groupId + "/" + name
        // Status 2 marks an item known only by its name; it counts as active, not changed.
        val receipt = AttachmentItem(
            name,
            accountId,
            groupId,
            imageUrl,
            2
        )
        receipts.add(receipt)
    }

    fun addImage(imageUri: Uri) {
        val path = copyUriToFile(context, imageUri)
        if (path != null) {
            // No new item is added if one already has this exact path as its url.
            if (receipts.any { it.url == path }) {
                return
            }
            // The new item gets status 0 and a null group; insertReceipt sets both later.
            val img = nextImageName(receipts)
            val accountId = dataSource.account.account_id
            val url = path
            val receipt = AttachmentItem(
                img,
                accountId,
                null,
                url,
                0
            )
            receipts.add(receipt)
        }
    }

    fun addReceipt(receipt: AttachmentItem) {
        receipts.add(receipt)
    }

    fun clear() {
        receipts.clear()
    }

    /**
     * Returns the first free name counting up from img1.jpg. For example, with img1.jpg and
     * img3.jpg present, it returns img2.jpg.
     */
    fun nextImageName(existingImages: List<AttachmentItem>): String {
        var i = 1
        while (true) {
            val name = "img$i.jpg"
            if (existingImages.isEmpty() || existingImages.none { it.name == name }) return name
            i++
        }
    }

    fun getActiveReceipts(): List<AttachmentItem> {
        // Statuses 3 and 4 are the pending store and delete changes that processReceipts acts on.
        // The two filters together split receipts with no overlap.
        return  receipts.filter { it.status != 4 && it.status != 3 }
    }
    fun getChangedReceipts(): List<AttachmentItem> {
        return  receipts.filter { it.status == 4 ||  it.status == 3 }
    }
}
