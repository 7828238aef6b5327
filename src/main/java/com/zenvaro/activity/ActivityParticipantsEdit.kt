/*
 * Lets the user edit one account's participants as a column of rows, each holding an editable name
 * and a button, and saves the edits from the options menu. initParticipants fills the column from
 * the account's active participants. It tags each row with its participant id, keeps the
 * participants in participantsById, and then appends an untagged empty row. onClick either appends
 * another row after checking the last name, or runs a chain of checks before confirming and
 * deleting a tagged participant at once. On save, collectParticipants reads every row back into
 * new or renamed Participant objects, which are written to the database before the activity
 * finishes. returnResult hands the account back to the caller.
 */
package com.zenvaro.activity

import android.app.ActionBar
import android.app.AlertDialog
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zenvaro.R
import app.sync.PendingOperations
import app.util.AppLog
import app.util.DateUtils
import app.util.ExpenseUtils
import app.util.StringUtils
import com.zenvaro.model.Account
import com.zenvaro.model.MealFood
import com.zenvaro.model.Participant
import java.util.Locale

class ActivityParticipantsEdit : BaseActivity(), View.OnClickListener {

    /**
     * Holds one row per participant plus a trailing empty row; onClick and collectParticipants
     * depend on this order.
     */
    private lateinit var layoutParticipants: LinearLayout
    /**
     * Comes from the key_account extra, or is a new empty Account when the extra is missing or of
     * another type; returnResult sends it back.
     */
    lateinit var account: Account

    /**
     * Participants loaded by initParticipants, keyed by participant id. deleteParticipant removes
     * entries, so the map only holds saved participants whose rows are still shown.
     */
    private val participantsById = HashMap<String, Participant>()

    /**
     * Assigned only once the menu is created; this item is the save action, relabelled to read as
     * an update.
     */
    private lateinit var editMenuItem: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_participants_edit)

        account = intent.getSerializableExtra("key_account") as? Account ?: Account()

        layoutParticipants = findViewById(R.id.linear_layout_participants_all)

        val actionBar = supportActionBar

        // Replaces the standard title with a custom view: a close icon that acts like Back, and a
        // bold centred title.
        actionBar?.apply {

            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)

            val customView = LinearLayout(this@ActivityParticipantsEdit).apply {
                orientation = LinearLayout.HORIZONTAL

                layoutParams = ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT
                )
            }

            val closeIcon = ImageView(this@ActivityParticipantsEdit).apply {
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                setColorFilter(Color.WHITE)
                setOnClickListener {
                    onBackPressed()
                }

                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginEnd = resources.getDimensionPixelSize(R.dimen.margin_medium)
                }
            }
            customView.addView(closeIcon)

            val titleText = TextView(this@ActivityParticipantsEdit).apply {
                text = getString(R.string.participant)
                textSize = 20f
                setTextColor(Color.WHITE)
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setSingleLine(true)
                ellipsize = TextUtils.TruncateAt.END

                // Zero width with weight 1 lets the title take the space left after the icon, cut
                // with an ellipsis when too long.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                ).apply {
                    gravity = Gravity.CENTER
                    marginEnd = resources.getDimensionPixelSize(R.dimen.margin_medium)
                }
            }

            customView.addView(titleText)
            setCustomView(customView)
        }

        // Must run after layoutParticipants is bound, since it clears and refills that layout.
        initParticipants()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main_options_menu, menu)

        editMenuItem = menu.findItem(R.id.action_create_participant)

        editMenuItem.setTitle(R.string.update_member)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // While an operation for this account is pending, every menu action is refused, including
        // the parent's, and returning false leaves the item unhandled.
        if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {
            Toast.makeText(this, getString(R.string.operation_pending), Toast.LENGTH_SHORT).show()
            AppLog.logError("On Click Edit Config: " + getString(R.string.operation_pending))
            return false
        }

        var handled = true

        when (item.itemId) {

            R.id.action_create_participant -> {

                // For expense type 3 no rows are read and editedParticipants stays null, so the
                // change check below is skipped. Otherwise collectParticipants validates the rows
                // and throws with a user-facing message, which is shown as a toast before
                // returning without saving.
                val editedParticipants = if (account.expense_type != 3) {
                    try {
                        collectParticipants().values.distinctBy { it.name }
                    } catch (e: Exception) {
                        showToast(e.message)
                        return false
                    }.toMutableList().also { list ->
                        if (ExpenseUtils.hasDeletedParticipantMatch(dbManager, account.account_id, list)) {
                            showToast(R.string.member_restore_hint)
                            return false
                        }
                        list.forEach {
                            if (it.status == 4) it.status = 2
                        }
                    }
                } else null

                // hasChangedParticipant is true when any entry has a status other than 2, so new
                // rows (status 0) and renames (status 1) both count. Only then are the result and
                // the sync flag set.
                if (editedParticipants != null && hasChangedParticipant(editedParticipants)) {

                    if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {
                        if (!StringUtils.isEmpty(account.url)) {
                            PendingOperations.INSTANCE.setAccount(account)
                            AppLog.logError("onClick account edit: Operation pending")
                        }
                    }

                    // setResult only stores the result; it reaches the caller when finish runs
                    // below.
                    returnResult()

                    ExpenseUtils.setSyncFlag(this, account.url)
                }

                // A failed insert shows a toast, and finish runs either way, so edits that were
                // not stored are dropped with the screen.
                try {
                    dbManager.insertParticipantsIntoDB(editedParticipants)
                    Toast.makeText(this, R.string.participants_updated, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    showToast(R.string.updating_database_error)
                    e.printStackTrace()
                }
                finish()
            }

            else -> handled = super.onOptionsItemSelected(item)
        }

        return handled
    }

    override fun onClick(v: View) {

        // Only row buttons are handled here; every row button shares this listener, and its role
        // is read from its label.
        if (v.id != R.id.button_add_participant) return

        val button = v as Button

        when {

            // A button labelled Add takes the add path; any other label takes the delete path.
            button.text == getString(R.string.add) -> {

                // The last child is taken to be the empty row being filled in.
                val lastRow = layoutParticipants.childCount - 1

                val lastView = layoutParticipants.getChildAt(lastRow)

                val lastEditText = lastView.findViewById<EditText>(R.id.edit_text_participant)

                val lastName = lastEditText.text.toString().trim()

                when {
                    lastName.isNotEmpty() -> {

                        when {
                            // Checks the whole layout for repeated names, not just the new one,
                            // then rejects a name held by a deleted participant; only after both
                            // pass is a new row added.
                            ExpenseUtils.hasDuplicateNamesInLayout(layoutParticipants) ->
                                showToast(R.string.name_already_exist)

                            ExpenseUtils.isDeletedParticipantName(dbManager, account.account_id, lastName) ->
                                showToast(R.string.member_restore_hint)

                            else -> addEmptyRow()
                        }
                    }

                    else -> showToast(R.string.add_participant)
                }
            }

            else -> {

                // The button's direct parent is the row view that carries the participant id tag.
                val row = button.parent as View
                val id = row.tag as? String

                // Untagged rows were added on this screen and never saved, so they are removed
                // from the layout without touching the database.
                if (id == null) {
                    layoutParticipants.removeView(row)
                    return
                }

                // A tag with no entry in participantsById also just drops the row.
                val removedParticipant = participantsById[id] ?: run {
                    layoutParticipants.removeView(row)
                    return
                }

                // The creator's row can never be deleted.
                if (isCreatorWithId(id, participantsById)) {
                    showToast(R.string.delete_creator_error)
                    return
                }

                // The checks run in order, and the first one that matches shows its error. The
                // confirmation dialog appears only when all of them pass. Meal checks apply only
                // to expense type 2 and cover both current and deleted meals.
                val expenses = dbManager.getAllExpenses(account.account_id)

                when {
                    ExpenseUtils.isParticipantInvolved(id, expenses) ->
                        showToast(R.string.delete_participant_involved_error)

                    ExpenseUtils.isParticipantInExpenses(id, expenses) ->
                        showToast(R.string.delete_participant_expenses_error)

                    account.expense_type == 2 -> {
                        val meals = dbManager.getAllMeals(account.account_id)
                        when {
                            MealFood.hasMeals(id, meals) ->
                                showToast(R.string.delete_participant_meals_error)

                            MealFood.hasOldMeals(id, meals) ->
                                showToast(R.string.delete_participant_old_meals_error)

                            MealFood.hasOldMeals(
                                id,
                                dbManager.getAllDeletedMeals(account.account_id)
                            ) ->
                                showToast(R.string.delete_participant_old_meals_error)

                            else -> showDeleteConfirmation(id, removedParticipant, row)
                        }
                    }

                    else -> showDeleteConfirmation(id, removedParticipant, row)
                }
            }
        }
    }

    /**
     * Relabels the current last row's button as Delete, so onClick treats it as a remove button,
     * then appends an untagged row from participants_item. It does nothing when the layout has no
     * rows.
     */
    private fun addEmptyRow() {

        val lastRow = layoutParticipants
            .getChildAt(layoutParticipants.childCount - 1)
            ?: return

        lastRow.findViewById<Button>(R.id.button_add_participant)
            .apply {
                text = getString(R.string.delete)
                setBackgroundColor(resources.getColor(R.color.deleteColor))
            }

        val newRow = layoutInflater.inflate(R.layout.participants_item, null)

        newRow.findViewById<Button>(R.id.button_add_participant)
            .setOnClickListener(this@ActivityParticipantsEdit)

        newRow.findViewById<EditText>(R.id.edit_text_participant)
            .setHint(R.string.participant_name)
        layoutParticipants.addView(newRow)
        newRow.requestFocus()
    }

    /**
     * Reads every row back into a map keyed by participant id that holds only new and renamed
     * participants; unchanged rows and empty untagged rows add nothing. Any broken rule throws an
     * Exception whose message is a user-facing string. Example: rows Ann (saved, unchanged), Bob
     * renamed to Rob, and a new Cy give two entries: Rob with status 1 and Cy with status 0.
     */
    private fun collectParticipants(): HashMap<String, Participant> {

        val participants = HashMap<String, Participant>()

        val seenNames = HashSet<String>()

        val childCount = layoutParticipants.childCount

        for (i in 0 until childCount) {

            val view = layoutParticipants.getChildAt(i)

            val currentName = view.findViewById<EditText>(R.id.edit_text_participant)
                .text.toString().trim()

            // An empty id marks a row that is not yet saved.
            val participantId = view.tag as? String ?: ""

            // Validation runs for every non-empty name, including unchanged ones.
            if (currentName.isNotEmpty()) {

                if (!ExpenseUtils.isValidName(currentName)) {
                    throw Exception(getString(R.string.error_invalid_name))
                }

                // Names are compared ignoring case in the default locale, so Ann and ann in two
                // rows make the save fail.
                val normalizedName = currentName.lowercase(Locale.getDefault())

                if (!seenNames.add(normalizedName)) {
                    throw Exception(getString(R.string.name_already_exist))
                }

            }

            when {

                participantId.isEmpty() -> {

                    if (currentName.isNotEmpty()) {

                        // A new name already used by an active participant of this account is
                        // rejected.
                        val isActive = ExpenseUtils.isActiveParticipantName(
                            currentName,
                            account.account_id,
                            dbManager
                        )

                        if (isActive) {
                            throw Exception(getString(R.string.participant_exist))
                        }

                        // The entries built so far in this pass are handed on for choosing the new
                        // id.
                        val newParticipant = createParticipant(currentName, participants)

                        participants[newParticipant.participant_id] = newParticipant
                    }
                }

                participantId.isNotEmpty() -> {

                    if (currentName.isNotEmpty()) {

                        val existing = dbManager.getParticipant(participantId, account.account_id)

                        // Only a changed name is returned, with status 1. The object is read from
                        // the database, so a save that fails leaves the rename to the next try.
                        if (existing != null && currentName != existing.name) {

                            existing.name = currentName
                            existing.status = 1

                            participants[existing.participant_id] = existing

                        }
                    } else {
                        // A saved participant's name cannot be cleared; an emptied saved row fails
                        // the whole save.
                        throw Exception(getString(R.string.participant_empty))
                    }
                }
            }
        }

        return participants
    }

    /**
     * Builds an unsaved participant with status 0 and the current time as its create date. If the
     * generated id is already in participantsById or in the database for this account, a unique id
     * is requested instead.
     */
    private fun createParticipant(
        name: String,
        existingParticipants: HashMap<String, Participant>
    ): Participant {

        val participant = Participant()

        participant.name = name

        participant.account_id = account.account_id

        participant.participant_id =
            dbManager.getNewParticipantId(existingParticipants)

        participant.create_date =
            DateUtils.formatNow(DateUtils.dateTimeFormat).toString()

        participant.status = 0

        val isDuplicate =
            participantsById.containsKey(participant.participant_id) ||
                    dbManager.isParticipantIdExists(
                        participant.participant_id,
                        account.account_id
                    )

        if (isDuplicate) {

            participant.participant_id =
                dbManager.getUniqueParticipantId(
                    dbManager,
                    participant.participant_id,
                    account.account_id
                )
        }

        return participant
    }

    /**
     * Rebuilds the column from scratch, clearing both the map and the rows first, so a second call
     * does not duplicate rows.
     */
    private fun initParticipants() {

        Log.v("Participants_Edit", "initParticipants")

        val allParticipants =
            dbManager.getAllActiveParticipants(account.account_id)

        participantsById.clear()

        layoutParticipants.removeAllViews()

        for (participant in allParticipants) {

            participantsById[participant.participant_id] = participant

            val view: View =
                layoutInflater.inflate(R.layout.participants_item, null)

            // The tag links the row to its database participant; onClick and collectParticipants
            // read it back as the id.
            view.tag = participant.participant_id

            view.findViewById<EditText>(R.id.edit_text_participant)
                .run {
                    setText(participant.name)
                    // The hint shows only when the text is emptied, and it marks the creator's
                    // row.
                    if (participant.isCreator == 1) {
                        setHint(R.string.creator)
                    } else {
                        setHint(R.string.participant_name)
                    }
                }

            // Rows loaded from the database always start with a Delete button.
            val button =
                view.findViewById<Button>(R.id.button_add_participant).apply {

                    setOnClickListener(this@ActivityParticipantsEdit)

                    text = getString(R.string.delete)

                    setBackgroundColor(resources.getColor(R.color.deleteColor))

                    setOnClickListener(this@ActivityParticipantsEdit)
                }

            layoutParticipants.addView(view)

        }

        // Ends with the empty row; when there are no active participants, it is the only row.
        addEmptyRow()
    }

    /**
     * The participant is deleted only from the positive button; cancel just closes the dialog.
     */
    private fun showDeleteConfirmation(
        id: String,
        removedParticipant: Participant,
        row: View
    ) {

        AlertDialog.Builder(this).apply {

            setMessage(R.string.delete_participant_selected)

            setPositiveButton(R.string.delete_missing) { _, _ ->
                deleteParticipant(id, removedParticipant, row)
            }

            setNegativeButton(R.string.cancel) { _, _ -> }

            create().show()
        }
    }

    /**
     * True only when the participant with this id is flagged as creator (isCreator == 1).
     */
    private fun isCreatorWithId(
        id: String,
        participantsById: HashMap<String, Participant>
    ): Boolean {

        return participantsById.entries
            .any {
                try {
                    it.value.isCreator == 1 && it.value.participant_id == id
                } catch (e: NoSuchElementException) {
                    Log.e("Participants_Edit", e.toString())
                    false
                }
            }
    }

    /**
     * Deletes right away, not at save time. A participant with status 0 is removed from the
     * database, while any other status is kept in the database and set to 3. The toast and log
     * appear only when the database call reports changed rows. The sync flag, result, map entry
     * and row are updated whether or not that call changed anything.
     */
    private fun deleteParticipant(id: String, removedParticipant: Participant, row: View) {

        val model = participantsById[id]!!

        if (model.status == 0) {

            if (dbManager.deleteParticipant(removedParticipant) > 0) {

                Toast.makeText(this, R.string.delete_hint, Toast.LENGTH_SHORT).show()

                Log.v(
                    "Participants_Edit",
                    "Deleted parmanatly. Name:" +
                            removedParticipant.name +
                            ", participant_id: " +
                            removedParticipant.participant_id
                )
            }

        } else {

            removedParticipant.status = 3

            if (dbManager.updateParticipant(removedParticipant) > 0) {

                Toast.makeText(this, R.string.delete_hint, Toast.LENGTH_SHORT).show()

                Log.v(
                    "Participants_Edit",
                    "deleted: web_id:" +
                            removedParticipant.web_id +
                            ", name:" +
                            removedParticipant.name +
                            ", participant_id: " +
                            removedParticipant.participant_id
                )

            }

        }

        ExpenseUtils.setSyncFlag(this@ActivityParticipantsEdit, account.url)

        returnResult()

        participantsById.remove(id)

        layoutParticipants.removeView(row)

    }

    private fun hasChangedParticipant(list: List<Participant>): Boolean =
        list.any { it.status != 2 }

    /**
     * Sends the current account back with RESULT_OK under the same key_account key this screen
     * reads on start.
     */
    private fun returnResult() {

        val resultIntent = Intent()

        resultIntent.putExtra("key_account", account)

        setResult(RESULT_OK, resultIntent)

    }

    companion object
}
