/*
 * Lists the active participants of the account passed in the key_account extra, and opens the edit
 * screen from the options menu. The edit screen is started with request code 1. When it returns
 * RESULT_OK with an account, that account replaces the current one and the list is reloaded from
 * the database. Menu actions are refused while an operation for the account is pending.
 */
package com.zenvaro.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ListView
import android.widget.Toast
import com.zenvaro.R
import app.sync.PendingOperations
import app.util.AppLog
import com.zenvaro.model.Account

class ActivityParticipantsShow : BaseActivity() {

    private lateinit var listViewParticipants: ListView
    private lateinit var account: Account
    private lateinit var participantAdapter: ParticipantAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.main_participants_view)

        // Unlike on the edit screen, a missing or mistyped extra makes this cast throw instead of
        // falling back to an empty account.
        account = intent.getSerializableExtra("key_account") as Account

        supportActionBar?.apply {

            setDisplayHomeAsUpEnabled(true)

            title = getString(R.string.participant)

        }
        bindViews()

        loadParticipantList()

    }

    /**
     * Builds a new adapter on every call, so a reload shows what is in the database now.
     */
    private fun loadParticipantList() {
        val dbParticipants = dbManager.getAllActiveParticipants(account.account_id)
        participantAdapter = ParticipantAdapter(this, dbParticipants)
        listViewParticipants.adapter = participantAdapter
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the edit request (code 1) that return RESULT_OK with data are used;
        // any other result leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            val updatedAccount =
                data.getSerializableExtra("key_account") as Account
            updatedAccount?.let {
                account = it
                loadParticipantList()
            }
        }
    }

    private fun bindViews() {
        listViewParticipants = findViewById(R.id.list_view_participant)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_options_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {
            Toast.makeText(this, getString(R.string.operation_pending), Toast.LENGTH_SHORT).show()
            AppLog.logError("On Click Edit Config: " + getString(R.string.operation_pending))
            return false
        }
        return when (item.itemId) {
            // The current account goes along so the edit screen works on the same account and can
            // return it.
            R.id.action_create_participant -> {
                val participants_intent =
                    Intent(this, ActivityParticipantsEdit::class.java)
                participants_intent.putExtra("key_account", account)
                startActivityForResult(participants_intent, 1)
                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The home button also routes here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object
}
