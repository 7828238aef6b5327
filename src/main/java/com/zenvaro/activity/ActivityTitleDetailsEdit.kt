/*
 * Lets the user edit an account's title, currency and description and save them. The account comes
 * from the intent extra "key_account" and is shown in a custom action bar and in three text
 * fields. The done menu item calls saveChanges, which calls applyInputChanges to write the trimmed
 * input back into the account and update it through dbManager. Only when that update returns a
 * positive value is the account returned under the same extra key and handed to dataSource. The
 * activity finishes after a save attempt unless the title field is empty.
 */
package com.zenvaro.activity

import android.app.ActionBar
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zenvaro.R
import com.zenvaro.model.Account
import app.util.AppLog
import app.util.ExpenseUtils
import app.util.DeviceUtils
import app.util.StringUtils
import app.sync.PendingOperations

class ActivityTitleDetailsEdit : BaseActivity() {

    private lateinit var editTitle: EditText
    private lateinit var editCurrency: EditText
    private lateinit var editDescription: EditText
    lateinit var account: Account
    private lateinit var editMenuItem: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_details_edit)

        // If the extra is missing or is not an Account, a fresh Account is used, so the rest of
        // the class never has to handle a null account.
        account = intent.getSerializableExtra("key_account") as? Account ?: Account()

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(false)

            // Custom action bar: close button followed by the account title
            val customView = LinearLayout(this)
            customView.orientation = LinearLayout.HORIZONTAL
            customView.layoutParams = ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT
            )

            val backButton = ImageView(this)
            backButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            backButton.setColorFilter(Color.WHITE)
            backButton.setOnClickListener { onBackPressed() }

            val backParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            backParams.gravity = Gravity.CENTER_VERTICAL
            backParams.marginEnd = backButton.resources.getDimensionPixelSize(R.dimen.body_padding_default)
            backButton.layoutParams = backParams
            customView.addView(backButton)

            val titleLabel = TextView(this)
            titleLabel.text = account.title
            titleLabel.textSize = 20f
            titleLabel.setTextColor(Color.WHITE)
            titleLabel.typeface = Typeface.DEFAULT_BOLD
            titleLabel.gravity = Gravity.CENTER
            titleLabel.isSingleLine = true
            titleLabel.ellipsize = TextUtils.TruncateAt.END

            // A width of 0 with weight 1 gives the title all the space left after the close
            // button, so a long title is cut off with an ellipsis instead of pushing the button
            // aside.
            val titleParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            titleParams.gravity = Gravity.CENTER
            titleParams.marginEnd = titleLabel.resources.getDimensionPixelSize(R.dimen.body_padding_default)
            titleLabel.layoutParams = titleParams
            customView.addView(titleLabel)

            actionBar.customView = customView
        }

        bindViews()
    }

    private fun bindViews() {
        editTitle = findViewById(R.id.edit_title)
        editCurrency = findViewById(R.id.edit_currency)
        // The hint shows the currency that applyInputChanges would also use as its fallback when
        // this field is left blank.
        editCurrency.hint = ExpenseUtils.getLastSavedCurrency(this)
        editDescription = findViewById(R.id.edit_description)

        editTitle.setText(account.title)
        editCurrency.setText(account.currency)

        editDescription.setHint(R.string.title_description)
        // The description text is set only when it is not empty, so an empty description leaves
        // the hint showing.
        if (!StringUtils.isEmpty(account.description)) {
            editDescription.setText(account.description)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        editMenuItem = menu.findItem(R.id.menu_item_done)
        editMenuItem.setTitle(R.string.done)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This check runs before the item is identified, so every menu item, including done, is
        // refused with a toast and false while the account's id matches a pending operation.
        if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {
            Toast.makeText(this, getString(R.string.operation_pending_title), Toast.LENGTH_SHORT).show()
            AppLog.logError("On Click Edit Config: " + getString(R.string.operation_pending_title))
            return false
        }

        return when (item.itemId) {
            R.id.menu_item_done -> {
                saveChanges()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun saveChanges() {
        // This check uses the untrimmed text, and trimming happens later, so a title made only of
        // spaces passes here and is then stored as an empty string.
        if (editTitle.text.toString().isEmpty()) {
            showToast(R.string.toast_no_name)
            return
        }
        // If anything changed but the update returns 0, the result is the bare RESULT_OK set in
        // applyInputChanges, with no account attached.
        if (applyInputChanges() > 0) {
            putResultAccount()
            dataSource.account = account
            ExpenseUtils.setSyncFlag(this, account.url)
            // The account is passed to PendingOperations only when its id matches there and its
            // url is not empty.
            if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {
                if (account.url.isNotEmpty()) {
                    PendingOperations.INSTANCE.setAccount(account)
                    AppLog.logError("onClick account edit: Operation pending")
                }
            }
        }
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * The edited account goes back under the same "key_account" key it arrived with, replacing the
     * plain result set earlier.
     */
    private fun putResultAccount() {
        val resultIntent = Intent()
        resultIntent.putExtra("key_account", account)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    // Inputs are trimmed of spaces and control characters (everything <= ' ')
    private fun applyInputChanges(): Int {
        // Returns dbManager.updateAccount's result when any field differs from the account,
        // otherwise 0. For example, with a stored title of "Trip", the input "  Trip " trims to
        // "Trip" and does not count as a change.
        var isChanged = false
        val newTitle = editTitle.text.toString().trim { it <= ' ' }
        if (account.title != newTitle) {
            account.title = newTitle
            isChanged = true
        }

        val currencyStr = editCurrency.text.toString().trim { it <= ' ' }
        if (!StringUtils.isEmpty(currencyStr)) {
            if (account.currency != currencyStr) {
                account.currency = currencyStr
                isChanged = true
            }
        } else {
            // A blank currency always counts as a change, even if the account already holds the
            // fallback value, so leaving the field blank always causes an update.
            account.currency = ExpenseUtils.getLastSavedCurrency(this)
            isChanged = true
        }

        val newDescription = editDescription.text.toString().trim { it <= ' ' }
        if (account.description != newDescription) {
            account.description = newDescription
            isChanged = true
        }

        if (isChanged) {
            Log.v("Title_Details_Edit", "Account has changed")
            setResult(Activity.RESULT_OK)

            // Status 1 is set only on accounts that have a non-empty url.
            if (!StringUtils.isEmpty(account.url)) {
                account.status = 1
            }

            // The currency is saved under "last_saved_currency" before the database update and
            // whatever that update returns.
            DeviceUtils.putString(this, "last_saved_currency", account.currency)
            return dbManager.updateAccount(account)
        }
        return 0
    }

    companion object
}
