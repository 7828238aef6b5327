package com.zenvaro.receipts

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.receipts.ReceiptAddFragment
import com.zenvaro.R
import com.zenvaro.activity.ExpenseCountApp

/**
 * The receipts screen that ExpenseService.openReceipts starts (request code 104). It hosts
 * ReceiptAddFragment in flContent. ExpenseAttachmentHelper starts the camera, the gallery and the
 * permission request on this activity, so their results are passed on to the fragments here.
 */
class ActivityReceipts : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ExpenseCountApp).appComponent().injectActivityReceipts(this)

        setContentView(R.layout.activity_receipts)
        // Only on a fresh start: after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flContent, ReceiptAddFragment())
                .commit()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes back one step: from a photo to the grid, or from the grid to the expense.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera (0) and gallery (1) results, started by ExpenseAttachmentHelper on this activity.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera/storage request (101) made by ExpenseAttachmentHelper on this activity.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
