/*
 * Collects a new account's title, currency, description and participant names from a form,
 * validates them and writes the account and its participants to the local database. It then
 * enqueues a NetworkJobService job and waits for a ServerResponse event before opening
 * ActivityNav. Participant rows live in participantsLayout: the first row is the creator, and each
 * later row is appended by an add button, which turns into a remove button once a new row follows
 * it. The account field is set in syncAccount and read in finishSaving, so a response is expected
 * only after syncAccount has run.
 */
package com.zenvaro.activity;

import app.util.AppLog;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;

import app.event.ServerResponse;

import com.zenvaro.R;
import com.zenvaro.database.FirebaseDBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.Participant;
import com.zenvaro.myprofile.model.User;
import com.zenvaro.server.NetworkJobService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityAccountAdd extends BaseActivity implements View.OnClickListener{
		
	private LinearLayout participantsLayout;
	
	/**
	 * Tries "MOB" plus the given number and recurses with the number plus one until no stored
	 * account has that id. Example: with three accounts the call starts at MOB4, and if MOB4
	 * exists it returns MOB5.
	 */
	private String generateAccountId(int acc_size){
		String acc_id = "MOB" + acc_size;
		Account acc = dbManager.getAccountWithId(acc_id);
		if(acc != null){
			return generateAccountId(acc_size+1);
		}
		return acc_id;
	}
	
	/**
	 * The creator always gets the fixed id "1_0" and isCreator 1. A blank first row returns null,
	 * which makes collectParticipants return an empty list.
	 */
	private Participant buildCreatorParticipant() {
		View view = participantsLayout.getChildAt(0);
		if (view == null) {
			AppLog.log("oops! layoutParticipants has no views");
		}

		EditText nameText = (EditText) view.findViewById(R.id.participant_edit);
		String nameStr = nameText.getText().toString();
		if (StringUtils.isEmpty(nameStr))
			return null;

		Participant participant = new Participant();
		participant.name = nameStr.trim();
		participant.isCreator = 1;
		participant.participant_id = "1_0";
		participant.create_date = ""+DateUtils.getCurrentUnixTime();
		return participant;
	}
	
	/**
	 * Rows after the first are added only when their trimmed name is non-empty, and blank rows are
	 * skipped. Ids come from the row's current position: index 1 gives "1_2" and index 2 gives
	 * "1_3", so "1_1" is never produced.
	 */
	private List<Participant> collectParticipants() {

		List<Participant> participants = new ArrayList<Participant>();

		Participant creator = buildCreatorParticipant();

		if (creator != null) {

			participants.add(creator);

			int participantViews = participantsLayout.getChildCount();

			for (int index = 1; index < participantViews; ++index) {

				View view = participantsLayout.getChildAt(index);

                EditText nameText = (EditText) view.findViewById(R.id.participant_edit);
				String nameStr = nameText.getText().toString().trim();

                if (nameStr != null && nameStr.length() > 0) {
					Participant participant = new Participant();
					participant.name = nameStr;
					participant.participant_id = "1_" + (index+1);
					participant.create_date = ""+DateUtils.formatNow(DateUtils.displayDateFormat);
					participants.add(participant);
				}
			}
		}
		return participants;
	}


	/**
	 * Lazily created and reused by showProgressDialog and dismissProgressDialog.
	 */
	private ProgressDialog progressDialog;
    /**
     * Holds the account between syncAccount and the server response. receivedServerResponse may
     * replace it with the stored copy.
     */
    private Account account;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideStatusBar();
		setContentView(R.layout.activity_account_add);
		hideActionBar();
		initViews();
	}
			
	protected void initViews() {
		Button saveAccountButton = (Button) findViewById(R.id.save_account);
		saveAccountButton.setOnClickListener(this);

		ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		EditText currency = (EditText) findViewById(R.id.currency_edit);
		// The last saved currency is both the starting text and the hint, so clearing the field
		// still shows it.
		currency.setText(ExpenseUtils.getLastSavedCurrency(this));
		currency.setHint(ExpenseUtils.getLastSavedCurrency(this));

		participantsLayout = (LinearLayout) findViewById(R.id.layout_participants);
		EditText creatorNameEdit = (EditText) participantsLayout.findViewById(R.id.participant_edit);
		// The layout starts with only the creator row, and its hint is replaced here.
		creatorNameEdit.setHint(R.string.all);

		Button addRowButton = (Button) findViewById(R.id.plus_add_row);
		addRowButton.setOnClickListener(this);
	}
	
	private void showProgressDialog() {
        // Built once and made non-cancelable, so it stays up until dismissProgressDialog runs
        // after the server response.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.about_to_save));
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing())
            progressDialog.show();
    }
		
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
		} else if (v.getId() == R.id.save_account) {
			
			EditText titleEdit = (EditText) findViewById(R.id.title_edit);

			// Checks run in this order: title, at least one participant, valid names, no
			// duplicates. The first failure shows a toast and stops the save.
			if (StringUtils.isEmpty(titleEdit.getText().toString().trim())){
				Toast.makeText(this, getResources().getString(R.string.title_empty_validate), Toast.LENGTH_SHORT).show();
				return;
			}
			
			List<Participant> participants = collectParticipants();
			if (participants.isEmpty()){
				Toast.makeText(this, getResources().getString(R.string.names_empty_validate), Toast.LENGTH_SHORT).show();
				return;
			}

            if (!ExpenseUtils.allNamesValid(participants)) {
				Toast.makeText(this, getResources().getString(R.string.validName_error_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            if(ExpenseUtils.hasDuplicateParticipantNames(participants)){
                Toast.makeText(this, getResources().getString(R.string.duplicate_names_both_msgs), Toast.LENGTH_SHORT).show();
                return;
            }
			saveAccount(participants);
		
		} else if (v.getId() == R.id.plus_add_row) {
			Button button = (Button) v;

			// The same button id serves both actions, and its text decides which one runs. Rows
			// whose button addParticipantRow relabelled take the remove branch.
			if (button.getText().equals(getString(R.string.add))) {

				int participantViews = participantsLayout.getChildCount();

                // Only the last row is being typed into. A new row is added only if that row is
                // non-empty and differs from every earlier row, and an empty last row does
                // nothing.
                EditText participantEdit = (EditText) participantsLayout.getChildAt(participantViews - 1).findViewById(R.id.participant_edit);
				String nameStr = participantEdit.getText().toString().trim();

				if (!StringUtils.isEmpty(nameStr)) {
					if (hasDuplicateName(participantViews, nameStr)) {
						Toast.makeText(this, R.string.duplicate_names_both_msgs, Toast.LENGTH_SHORT).show();
						return;
					}
					addParticipantRow();
				}
			} else {
				int participantViews = participantsLayout.getChildCount();

				if (participantViews > 1) {
                    // The clicked button's parent is its row, so the whole row is removed.
                    participantsLayout.removeView((View) v.getParent());
                } else {
                    AppLog.log("oops! layoutParticipants should have more than one view: "+participantViews);
                }

                // participantViews was read before any removal, so this runs only when the layout
                // held a single row, which was kept.
                if (participantViews == 1) {
                    EditText firstParticipantEdit = (EditText) participantsLayout.findViewById(R.id.participant_edit);
					firstParticipantEdit.setHint(R.string.all);
				}
			}
		}
	}

	/**
	 * Relabels the current last row's button as remove, then appends a freshly inflated row. Its
	 * button keeps the text from the row layout, which must equal R.string.add for the add branch
	 * in onClick to fire.
	 */
	private void addParticipantRow() {
        Button button = (Button) participantsLayout.getChildAt(participantsLayout.getChildCount()-1).findViewById(R.id.plus_add_row);
		button.setText(getString(R.string.remove));
		button.setBackgroundColor(getResources().getColor(R.color.accent));

		View child = getLayoutInflater().inflate(R.layout.participant_edit, null);
        Button newRowButton = (Button) child.findViewById(R.id.plus_add_row);
		newRowButton.setOnClickListener(this);

        try {
            participantsLayout.addView(child);
            child.requestFocus();
		} catch (Exception e) {
            Log.e("ActivityAccountAdd", e.toString());
		}
	}
	
	/**
	 * Compares against every row except the last one, which holds the name being added, ignoring
	 * case. For example, "Ann" matches an existing "ann".
	 */
	private Boolean hasDuplicateName(int participantViews, String nameStr) {
		for (int i = 0; i < participantViews - 1; i++) {
            EditText participantEdit = (EditText) participantsLayout.getChildAt(i).findViewById(R.id.participant_edit);
			String existingName = participantEdit.getText().toString().trim();
			if (existingName.toLowerCase(Locale.getDefault()).equals(nameStr.toLowerCase()))
				return true;
		}
		return false;
	}

    private void saveAccount(List<Participant> participants) {
        // New accounts from this screen are always created with type 2, and default_meal comes
        // from a string resource.
        Account account = createAccount(2);
        account.default_meal = getResources().getString(R.string.three_zeros);
        // Participants are inserted and the sync started only when the account insert reports a
        // positive result. If insertion throws, only a toast is shown, and the activity stays open
        // because the progress dialog was never shown.
        if (dbManager.insertAccountIntoDB(account) > 0) {
            try {
                dbManager.insertParticipantsIntoDB(account.account_id, participants);
                syncAccount(account);
            } catch (final Exception e) {
                Toast.makeText(this, getResources().getString(R.string.saving_failed), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
		
	/**
	 * Runs only from the server response. It uses the account stored by syncAccount, or the
	 * reloaded one.
	 */
	private void finishSaving() {
        dismissProgressDialog();
        saveAndOpenAccount(account);
        finish();
    }

	protected void syncAccount(Account acc) {
        showProgressDialog();
        // Stored before the job is enqueued so that finishSaving can open this account when the
        // response arrives.
        account = acc;
        Intent intent = new Intent(this, NetworkJobService.class);
        intent.putExtra("task", 2);
        intent.putExtra("key_account", account);
        NetworkJobService.enqueueJob(this, intent);
    }

	@Subscribe
	public void receivedServerResponse(ServerResponse response) {
		Log.v("ActivityAccountAdd", "receivedServerResponse");
		if (!StringUtils.isEmpty(response.uniqueUrl)) {
			// When the server returned a uniqueUrl, the account is reloaded by that value so the
			// opened account reflects what the sync stored.
			Account acc = dbManager.getAccount(response.uniqueUrl);
			if (acc != null) {
				account = acc;
			}

			User user = profileHandler.getCurrentUser();
			if (user != null) {
				FirebaseDBManager firebaseDBManager = FirebaseDBManager.getInstance(getApplicationContext());
				// Raises the current user's local Firebase version by exactly one, for example
				// from 5 to 6.
				firebaseDBManager.setLocalFireBaseVersion(firebaseDBManager.getLocalFireBaseVersion(user.getId())+1L, user.getId());
			}
		}
        finishSaving();
	}

    /**
     * The type argument becomes expense_type. The id starts at the current account count plus one
     * and is passed through generateAccountId to avoid collisions.
     */
    protected Account createAccount(int type) {
		Account acc = new Account();
		acc.account_id = generateAccountId(dbManager.getAllAccounts().size()+1);
		acc.expense_type = type;
		acc.title = ((EditText) findViewById(R.id.title_edit)).getText().toString().trim();
		acc.currency = ((EditText) findViewById(R.id.currency_edit)).getText().toString().trim();

		// A cleared currency field falls back to the last saved currency.
		if (StringUtils.isEmpty(acc.currency))
			acc.currency = ExpenseUtils.getLastSavedCurrency(this);

		acc.description = ((EditText) findViewById(R.id.description_edit)).getText().toString().trim();
		// create_date uses the display date format while update_date holds unix time, so the two
		// fields use different formats.
		acc.create_date = DateUtils.formatNow(DateUtils.displayDateFormat);
		acc.update_date = ""+DateUtils.getCurrentUnixTime();

		User currentUser = myProfileService.getProfileHandler().getCurrentUser();
		// create_user and update_user stay unset when no user is signed in.
		if (currentUser != null) {
			acc.create_user = currentUser.getProfile_id();
			acc.update_user = currentUser.getProfile_id();
		}
		return acc;
	}
	
	protected void saveAndOpenAccount(Account account) {
        // The account becomes dataSource's current account before ActivityNav opens, and is also
        // passed as an extra.
        dataSource.setAccount(account);
        Intent intent = new Intent(this, ActivityNav.class);
        intent.putExtra("account_id", account.account_id);
        intent.putExtra("key_account", account);
        startActivity(intent);
        // Storing the last saved currency
        DeviceUtils.putString(this, "last_saved_currency", account.currency);
        finish();
    }
}
