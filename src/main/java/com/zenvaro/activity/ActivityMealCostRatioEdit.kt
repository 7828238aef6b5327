/*
 * Edits an account's default meal cost ratio, three values stored in default_meal as one separated
 * string. onCreate takes the Account from the "key_account" extra, builds a custom action bar with
 * a close button and title, then bindViews splits default_meal into the breakfast, lunch and
 * dinner inputs. The edit menu item joins the inputs back, saves through dbManager if the string
 * changed, and returns the updated account as the activity result. While PendingOperations matches
 * the account id, every menu action is refused.
 */
package com.zenvaro.activity

import android.app.ActionBar
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zenvaro.R
import com.zenvaro.model.Account
import app.sync.PendingOperations
import app.util.AppLog
import app.util.DeviceUtils
import app.util.ExpenseUtils

class ActivityMealCostRatioEdit : BaseActivity() {
    lateinit var account: Account
    private lateinit var breakfastInput: EditText
    private lateinit var lunchInput: EditText
    private lateinit var dinnerInput: EditText
    private lateinit var editMenuItem: MenuItem

    companion object {
        const val MEAL_COUNT = 8
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meal_cost_ratio_edit)

        // Falls back to a new Account when the extra is missing or is not an Account.
        account = intent.getSerializableExtra("key_account") as? Account ?: Account()

        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setHomeButtonEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)

            val customBar = LinearLayout(this)
            customBar.orientation = LinearLayout.HORIZONTAL
            customBar.layoutParams = ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT
            )

            val closeButton = ImageView(this)
            closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            closeButton.setColorFilter(Color.WHITE)
            // The close button leads to onBackPressed, so no result is set and nothing is saved.
            closeButton.setOnClickListener(::onCloseClicked)
            val closeButtonParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            closeButtonParams.gravity = Gravity.CENTER_VERTICAL
            closeButtonParams.marginEnd = closeButton.resources.getDimensionPixelSize(R.dimen.lm_16)
            closeButton.layoutParams = closeButtonParams
            customBar.addView(closeButton)

            val titleView = TextView(this)
            titleView.text = getString(R.string.mssg_meal_cost_ratio_configuration)
            titleView.textSize = 20f
            titleView.setTextColor(Color.WHITE)
            titleView.typeface = Typeface.DEFAULT_BOLD
            titleView.gravity = Gravity.CENTER
            titleView.setSingleLine(true)
            titleView.ellipsize = TextUtils.TruncateAt.END
            // Zero width with weight 1 makes the title fill the space left after the close button,
            // ellipsizing at the end when too long.
            val titleParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            titleParams.gravity = Gravity.CENTER
            titleParams.marginEnd = titleView.resources.getDimensionPixelSize(R.dimen.lm_16)
            titleView.layoutParams = titleParams
            customBar.addView(titleView)

            actionBar.setCustomView(customBar)
        }

        breakfastInput = findViewById(R.id.meal_cost_ratio_breakfast_input_mct12)
        lunchInput = findViewById(R.id.meal_cost_ratio_lunch_input_mct12)
        dinnerInput = findViewById(R.id.meal_cost_ratio_dinner_input_mct12)

        //--- ONCREATE FUNCTION SPECIFIC SETTINGS ---//
        bindViews()
    }

    private fun bindViews() {
        val mealCostRatioBox =
            findViewById<View>(R.id.meal_cost_ratio_box_li14)
        mealCostRatioBox.visibility = View.VISIBLE

        breakfastInput = findViewById(R.id.meal_cost_ratio_breakfast_input_mct12)
        lunchInput = findViewById(R.id.meal_cost_ratio_lunch_input_mct12)
        dinnerInput = findViewById(R.id.meal_cost_ratio_dinner_input_mct12)

        //--- BIND MEAL VALUES ---//
        var meal = account.default_meal!!
        // Both "|" and ":" are accepted as separators by mapping "|" to ":" first, so "1|2|3"
        // splits to ["1", "2", "3"]; at least three values are read by index below.
        meal = meal.replace("|", ":")
        val mealValues =
            meal.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        breakfastInput.setText(mealValues[0])
        lunchInput.setText(mealValues[1])
        dinnerInput.setText(mealValues[2])
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_edit_meal, menu)
        // Kept so the item can be referenced after the menu is built.
        editMenuItem = menu.findItem(R.id.bt_edit_mct12)
        editMenuItem.setTitle(R.string.mt_edit)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //--- SHOW THE MESSAGE THAT ACCOUNT CAN'T EDIT ---//
        if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {
            Toast.makeText(
                this,
                getString(R.string.mssg_account_can_not_editable),
                Toast.LENGTH_SHORT
            ).show()
            AppLog.log("On Click Edit Config: " + getString(R.string.mssg_account_can_not_editable))
            return false
        }

        return when (item.itemId) {
            R.id.bt_edit_mct12 -> {
                val breakfast = breakfastInput.text.toString()
                val lunch = lunchInput.text.toString()
                val dinner = dinnerInput.text.toString()
                // Empty inputs become "0" and the parts are always joined with "|", so inputs "2",
                // "" and "1" give "2|0|1".
                val meal = ((if (breakfast.length == 0) "0" else breakfast) + "|" +
                        (if (lunch.length == 0) "0" else lunch) + "|" +
                        if (dinner.length == 0) "0" else dinner)
                // An unchanged string finishes without setting a result, so the caller does not
                // get RESULT_OK.
                if (account.default_meal != meal) {
                    account.default_meal = meal
                    //--- SAVE NEW CONFIGURATION ---//
                    val url: CharSequence? = account.url
                    // Status becomes 1 only when the account has a non-empty url; otherwise it is
                    // left as it was.
                    account.status = if (url != null && url.length != 0) 1 else account.status
                    // A count above zero counts as saved; on zero nothing else happens and the
                    // screen stays open with the new string already in account.
                    if (dbManager.updateAccount(account) > 0) {
                        Log.v("Meal_Cost_Ratio_Edit", "Account has been updated")
                        // Records this account's currency under "last_saved_currency" on every
                        // successful save.
                        DeviceUtils.putString(
                            this,
                            "last_saved_currency", account.currency
                        )
                        val resultIntent = Intent()
                        // The edited account goes back under the same "key_account" key it arrived
                        // with.
                        resultIntent.putExtra("key_account", account)
                        setResult(RESULT_OK, resultIntent)
                        // The sync flag is set from the account url after the result is set and
                        // before the activity finishes.
                        ExpenseUtils.setSyncFlag(this, account.url)
                        finish()
                    }
                } else {
                    finish()
                }
                // Reports the edit item as handled whether or not the save succeeded.
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The view argument is unused; the signature only lets this serve as a click listener
     * reference.
     */
    private fun onCloseClicked(view: View) {
        onBackPressed()
    }
}
