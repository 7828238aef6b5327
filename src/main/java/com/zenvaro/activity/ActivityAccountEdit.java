/*
 * Edits an existing account passed in the "key_account" intent extra: title, currency and
 * description, default-meal parts for expense type 2, and participants for any type other than 3.
 * Participants loaded from the database fill participantsById, and each of their rows is tagged
 * with its participant_id, so an untagged row is a new entry. On save, collectParticipants merges
 * row text into a copy of that map and saveAccountFields writes changed account fields.
 * Participants are then written, and the result intent carries the changed account. Removing a
 * tagged row first checks the creator flag, expenses and meals, then asks for confirmation before
 * deleting or updating the participant.
 */
package com.zenvaro.activity;

import app.sync.PendingOperations;
import app.util.AppLog;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvaro.R;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.MealFood;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

public class ActivityAccountEdit extends BaseActivity implements View.OnClickListener {

    private EditText titleEdit;
    private EditText currencyEdit;
    private EditText descriptionEdit;
    private EditText defaultMealPart0Edit;
    private EditText defaultMealPart1Edit;
    private EditText defaultMealPart2Edit;

    private LinearLayout participantsLayout;

    /**
     * Keys are participant_id values of the rows loaded by loadParticipants. removeParticipant
     * drops entries, and collectParticipants starts from a copy of this map.
     */
    private HashMap<String, Participant> participantsById = new HashMap<String, Participant>();

    /**
     * Read once from the intent and changed in place. Every result intent returns this same object
     * under "key_account".
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_account_add);
        hideActionBar();

        // get account from intent
        account = (Account) getIntent().getSerializableExtra("key_account");
        // show account info to edit
        initViews();
    }

    protected void initViews() {
        Button saveAccountButton = (Button) findViewById(R.id.save_account);
        saveAccountButton.setOnClickListener(this);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        titleEdit = ((EditText) findViewById(R.id.title_edit));

        currencyEdit = ((EditText) findViewById(R.id.currency_edit));
        currencyEdit.setHint(ExpenseUtils.getLastSavedCurrency(this));
        descriptionEdit = ((EditText) findViewById(R.id.description_edit));

        participantsLayout = (LinearLayout) findViewById(R.id.layout_participants);

        fillAccountFields();

        int expenseType = account.expense_type;

        // Type 3 hides the participants label and loads no rows. Type 2 also shows and fills the
        // three default-meal fields before the participants load.
        if (expenseType == 3) {
            findViewById(R.id.participants_label).setVisibility(View.GONE);
        } else {
            if (expenseType == 2) {
                findViewById(R.id.default_meals_layout).setVisibility(View.VISIBLE);
                defaultMealPart0Edit = (EditText) findViewById(R.id.default_meal_part_0);
                defaultMealPart1Edit = (EditText) findViewById(R.id.default_meal_part_1);
                defaultMealPart2Edit = (EditText) findViewById(R.id.default_meal_part_2);
                fillDefaultMeal();
            }
            loadParticipants();
        }
    }

    private void fillAccountFields() {
        titleEdit.setText(account.title);
        currencyEdit.setText(account.currency);
        descriptionEdit.setHint(R.string.prompt_account_description_optional);

        if (!StringUtils.isEmpty(account.description))
            descriptionEdit.setText(account.description);
    }

    /**
     * Accepts both "|" and ":" as separators, and saveAccountFields writes "|". Example: "1|0.5:2"
     * becomes ["1","0.5","2"]. At least three parts are expected.
     */
    private void fillDefaultMeal() {
        String defaultMeal = account.default_meal;

        String[] parts = defaultMeal.replace("|", ":").split(":");

        defaultMealPart0Edit.setText(parts[0]);
        defaultMealPart1Edit.setText(parts[1]);
        defaultMealPart2Edit.setText(parts[2]);
    }

    /**
     * Rebuilds every row from the account's active participants. Each loaded row gets a remove
     * button and its id as tag, and the creator gets a distinct hint. One blank row is then
     * appended, focused only when the intent's "add_participant" extra is true.
     */
    private void loadParticipants() {
        Log.v("ActivityAccountEdit", "initParticipants");

        LayoutInflater inflater = getLayoutInflater();

        List<Participant> participants = dbManager.getAllActiveParticipants(account.account_id);

        participantsById.clear();
        participantsLayout.removeAllViews();

        int size = participants.size();
        for (int i = 0; i < size; i++) {
            Participant participant = participants.get(i);
            participantsById.put(participant.participant_id, participant);

            View child = inflater.inflate(R.layout.participant_edit, null);
            // The tag tells collectParticipants and the remove branch of onClick that this row is
            // already stored.
            child.setTag(participant.participant_id);

            EditText editText = (EditText) child.findViewById(R.id.participant_edit);
            editText.setText(participant.name);

            if (participant.isCreator == 1)
                editText.setHint(R.string.participant_creator);
            else
                editText.setHint(R.string.prompt_participant_name);

            Button button = (Button) child.findViewById(R.id.plus_add_row);
            button.setOnClickListener(this);
            button.setText(getString(R.string.remove));
            button.setBackgroundColor(getResources().getColor(R.color.accent));
            button.setOnClickListener(this);

            try {
                participantsLayout.addView(child);
            } catch (Exception e) {
                Log.e("ActivityAccountEdit", e.toString());
            }
        }
        boolean isViewCreateParticipant = getIntent().getBooleanExtra("add_participant", false);
        addNewParticipantRow(isViewCreateParticipant);
    }

    private void addNewParticipantRow(boolean focusNewRow) {
        // getChildAt returns null for index -1, so with no loaded participants no blank row is
        // appended.
        View view = participantsLayout.getChildAt(participantsLayout.getChildCount() - 1);
        if (view != null) {
            Button button = (Button) view.findViewById(R.id.plus_add_row);
            button.setText(getString(R.string.remove));
            button.setBackgroundColor(getResources().getColor(R.color.accent));

            View child = getLayoutInflater().inflate(R.layout.participant_edit, null);
            Button newRowButton = (Button) child.findViewById(R.id.plus_add_row);
            // The new row has no tag, so it is treated as a new participant when saved.
            newRowButton.setOnClickListener(this);

            EditText participantEdit = (EditText) child.findViewById(R.id.participant_edit);
            participantEdit.setHint(R.string.prompt_participant_name);

            try {
                participantsLayout.addView(child);
                if (focusNewRow)
                    child.requestFocus();
            } catch (Exception e) {
                Log.e("ActivityAccountEdit", e.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The branches below are separate if statements, not else-if, so each is checked on every
        // click.
        if (v.getId() == R.id.back_button) {
            finish();
        }

        if (v.getId() == R.id.save || v.getId() == R.id.save_account) {

            if (StringUtils.isEmpty(titleEdit.getText().toString())) {
                showToast(R.string.title_empty_validate);
                return;
            }

            List<Participant> participants = null;

            // Participants are only collected and saved for types other than 3, so participants
            // stays null for type 3.
            if (account.expense_type != 3) {

                try {
                    // collectParticipants throws with a user-facing message, which is shown as the
                    // toast text.
                    participants = new ArrayList<>(collectParticipants().values());
                } catch (Exception e) {
                    showToast(e.getMessage());
                    return;
                }

                if (ExpenseUtils.hasDeletedParticipantMatch(dbManager, account.account_id, participants)) {
                    showToast(R.string.duplicate_names_old);
                    return;
                }

                // Status 4 is rewritten to 2 here, and hasChangedParticipants treats only status 2
                // as unchanged, so these entries do not count as changes.
                for (Participant participant : participants) {
                    if (participant.status == 4)
                        participant.status = 2;
                }
            }

            int numberOfUpdatedFields = saveAccountFields();

            // The result intent, current account, sync flag and pending operation are updated only
            // if an account field or a participant changed.
            if (numberOfUpdatedFields > 0 || participants != null && hasChangedParticipants(participants)) {

                setResultWithAccount();

                dataSource.setAccount(account);

                ExpenseUtils.setSyncFlag(this, account.url);

                PendingOperations pendingOperations = PendingOperations.INSTANCE;

                // The pending operation is refreshed only when it is keyed by this account and the
                // account already has a url.
                if (pendingOperations.matchesKey(account.account_id) && !StringUtils.isEmpty(account.url)) {
                    pendingOperations.setAccount(account);
                    AppLog.log("onClick account edit: Operation pending");
                }
            }

            // Participants are written whether or not they changed, and the activity finishes even
            // if the write fails.
            try {
                if (participants != null)
                    dbManager.insertParticipantsIntoDB(participants);

                Toast.makeText(this, R.string.confirm_account_saved, Toast.LENGTH_SHORT).show();
            } catch (final Exception e) {
                showToast(R.string.saving_failed);
                e.printStackTrace();
            }
            finish();
        }

        if (v.getId() == R.id.plus_add_row) {
            Button button = (Button) v;

            if (button.getText().equals(getString(R.string.add))) {

                // Add works only on the last row, which must be non-empty. Duplicates are checked
                // across the whole layout first, then against names of deleted participants in
                // this account.
                int childCount = participantsLayout.getChildCount();
                View parentRow = participantsLayout.getChildAt(childCount - 1);
                EditText participantEdit = (EditText) parentRow.findViewById(R.id.participant_edit);
                String participantNameInput = participantEdit.getText().toString().trim();

                if (participantNameInput.length() > 0) {
                    if (ExpenseUtils.hasDuplicateNamesInLayout(participantsLayout))
                        showToast(R.string.duplicate_names_both_msgs);
                    else if (ExpenseUtils.isDeletedParticipantName(dbManager, account.account_id, participantNameInput))
                        showToast(R.string.duplicate_names_old);
                    else {
                        addNewParticipantRow(true);
                        setResultWithAccount();
                        ExpenseUtils.setSyncFlag(this, account.url);
                    }
                } else
                    showToast(R.string.name_empty_validate);

            } else {
                // The clicked button's parent is its row, and the row tag holds the participant_id
                // for stored rows.
                View child = (View) v.getParent();
                String participantIdToDelete = (String) child.getTag();

                // An untagged row was never stored, so it is removed from the view without any
                // checks.
                if (participantIdToDelete == null) {
                    participantsLayout.removeView(child);
                    return;
                }

                Participant participant = participantsById.get(participantIdToDelete);
                List<GroupExpenses> expenses = dbManager.getAllExpenses(account.account_id);

                // Removal is refused, in this order, for the creator, for a participant involved
                // in or listed in any expense, and, for type 2, for one present in active meals,
                // old meals or deleted meals. The first hit shows a toast and stops.
                if (isCreatorId(participantIdToDelete, participantsById)) {
                    showToast(R.string.id_creator_delete_ask);
                    return;
                }
                if (ExpenseUtils.isParticipantInvolved(participantIdToDelete, expenses)) {
                    showToast(R.string.id_to_delete_exists);
                    return;
                }
                if (ExpenseUtils.isParticipantInExpenses(participantIdToDelete, expenses)) {
                    showToast(R.string.id_to_delete_exists_in_ex);
                    return;
                }
                if (account.expense_type == 2) {
                    List<Meal> meals = dbManager.getAllMeals(account.account_id);
                    if (MealFood.hasMeals(participantIdToDelete, meals)) {
                        showToast(R.string.id_to_delete_exists_in_meals);
                        return;
                    }
                    if (MealFood.hasOldMeals(participantIdToDelete, meals)) {
                        showToast(R.string.id_to_delete_exists_in_old_meals);
                        return;
                    }
                    meals = dbManager.getAllDeletedMeals(account.account_id);
                    if (MealFood.hasOldMeals(participantIdToDelete, meals)) {
                        showToast(R.string.id_to_delete_exists_in_old_meals);
                        return;
                    }
                }
                confirmDeleteParticipant(participantIdToDelete, participant, child);
                // The sync flag and RESULT_OK are set when the dialog is shown, whether or not the
                // user then confirms.
                ExpenseUtils.setSyncFlag(this, account.url);
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Compares each trimmed field with the account and copies changed values into it. It returns
     * the count from updateAccount, or 0 when nothing changed.
     */
    private int saveAccountFields() {
        boolean saved = false;

        String name = titleEdit.getText().toString().trim();
        if (!account.title.equals(name)) {
            account.title = name;
            saved = true;
        }

        String currency = currencyEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(currency)) {
            if (!account.currency.equals(currency)) {
                account.currency = currency;
                saved = true;
            }
        } else {
            account.currency = ExpenseUtils.getLastSavedCurrency(this);
            saved = true;
        }

        String description = descriptionEdit.getText().toString().trim();
        if (!account.description.equals(description)) {
            account.description = description;
            saved = true;
        }

        if (account.expense_type == 2) {
            String part0 = defaultMealPart0Edit.getText().toString();
            String part1 = defaultMealPart1Edit.getText().toString();
            String part2 = defaultMealPart2Edit.getText().toString();

            // Empty parts are stored as "0". For example "", "1" and "" give "0|1|0", the same
            // format fillDefaultMeal reads.
            StringBuilder builder = new StringBuilder();
            builder.append(part0.length() == 0 ? "0" : part0).append("|");
            builder.append(part1.length() == 0 ? "0" : part1).append("|");
            builder.append(part2.length() == 0 ? "0" : part2);

            String defaultMeal = builder.toString();
            if (!account.default_meal.equals(defaultMeal)) {
                account.default_meal = defaultMeal;
                saved = true;
            }
        }
        if (saved) {
            Log.v("ActivityAccountEdit", "Account has changed");
            setResult(RESULT_OK);

            // Status is set to 1 only for accounts that already have a url.
            if (!StringUtils.isEmpty(account.url))
                account.status = 1;

            // Storing the last saved currency
            DeviceUtils.putString(this, "last_saved_currency", account.currency);
            return dbManager.updateAccount(account);
        } else {
            return 0;
        }
    }

    /**
     * Scans the map's values for the creator entry whose participant_id equals id. An id missing
     * from the map returns false.
     */
    private boolean isCreatorId(String id, HashMap<String, Participant> participantsById) {
        for (Map.Entry<String, Participant> entry : participantsById.entrySet()) {
            try {
                if (entry.getValue().isCreator == 1) {
                    if (entry.getValue().participant_id.equals(id))
                        return true;
                }

            } catch (NoSuchElementException e) {
                Log.e("ActivityAccountEdit", e.toString());
            }
        }
        return false;
    }

    /**
     * putAll copies references, so renames made below also change the objects held in
     * participantsById. Non-empty names must be valid and unique across rows, ignoring case, or an
     * Exception carrying the message is thrown.
     */
    private HashMap<String, Participant> collectParticipants() throws Exception {
        HashMap<String, Participant> updatedParticipantsById = new HashMap<>();
        updatedParticipantsById.putAll(participantsById);

        HashSet<String> names = new HashSet<>();

        int childCount = participantsLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {

            View child = participantsLayout.getChildAt(i);

            EditText participantEdit = (EditText) child.findViewById(R.id.participant_edit);
            String participantName = participantEdit.getText().toString().trim();

            String participantId = (String) child.getTag();

            // validation participant name
            if (!StringUtils.isEmpty(participantName)) {
                if (!ExpenseUtils.isValidName(participantName)) {
                    throw new Exception(getString(R.string.validName_error_msg));
                }
                if (!names.add(participantName.toLowerCase(Locale.getDefault()))) {
                    throw new Exception(getString(R.string.duplicate_names_both_msgs));
                }
            }

            // An untagged row with a name becomes a new participant unless an active participant
            // of this account already has that name. Untagged blank rows are ignored.
            if (StringUtils.isEmpty(participantId)) {
                if (!StringUtils.isEmpty(participantName)) {
                    if (ExpenseUtils.isActiveParticipantName(participantName, account.account_id, dbManager)) {
                        throw new Exception(getString(R.string.duplicate_names_same_grp_old));
                    }
                    // Create and Add new participant
                    Participant participant = createParticipant(participantName, updatedParticipantsById);
                    updatedParticipantsById.put(participant.participant_id, participant);
                    setResultWithAccount();
                }
            } else {
                // A stored row cannot be cleared, and a changed name sets status 1 on that
                // participant.
                if (StringUtils.isEmpty(participantName)) {
                    throw new Exception(getString(R.string.names_empty));
                }

                Participant participant = updatedParticipantsById.get(participantId);

                if (!participantName.equals(participant.name)) {
                    participant.name = participantName;
                    participant.status = 1;

                    updatedParticipantsById.put(participant.participant_id, participant);
                    setResultWithAccount();
                }
            }
        }
        return updatedParticipantsById;
    }

    /**
     * New participants get status 0 and an id from dbManager, based on the map that already holds
     * new entries from earlier rows. If that id is taken in participantsById or in the database,
     * getUniqueParticipantId supplies a replacement.
     */
    private Participant createParticipant(String name, HashMap<String, Participant> updatedParticipantsById) {
        Participant participant = new Participant();
        participant.name = name;
        participant.account_id = account.account_id;
        participant.participant_id = dbManager.getNewParticipantId(updatedParticipantsById);
        participant.create_date = DateUtils.formatNow(DateUtils.displayDateFormat)+"";
        participant.status = 0;
        if (participantsById.containsKey(participant.participant_id) || dbManager.isParticipantIdExists(participant.participant_id, account.account_id)) {
            participant.participant_id = dbManager.getUniqueParticipantId(dbManager, participant.participant_id, account.account_id);
        }
        return participant;
    }

    /**
     * Returns true as soon as any participant has a status other than 2. An empty list returns
     * false.
     */
    private boolean hasChangedParticipants(List<Participant> participants) {
        for (Participant participant : participants) {
            if (participant.status != 2)
                return true;
        }
        return false;
    }

    private void confirmDeleteParticipant(final String participantId, final Participant participant, final View child) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_participant_confirmation);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteParticipantClicked(ActivityAccountEdit.this, participantId, participant, child);
            }
        });
        // Cancel only closes the dialog, and the row and participant stay as they are.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    static void deleteParticipantClicked(ActivityAccountEdit editActivity,
                                         String participantId, Participant participant, View child) {
        editActivity.removeParticipant(participantId, participant, child);
    }

    private void removeParticipant(String participantId, Participant participant, View child) {
        Participant toRemove = participantsById.get(participantId);

        // A status 0 participant is deleted from the database, and any other is updated with
        // status 3. The map entry and row are removed either way, even when the database call
        // returns 0.
        if (toRemove.status == 0) {
            int r = dbManager.deleteParticipant(participant);
            if (r > 0) {
                Toast.makeText(ActivityAccountEdit.this, R.string.confirm_account_deleted, Toast.LENGTH_SHORT).show();
                Log.v("ActivityAccountEdit", "Deleted parmanatly. Name:" + participant.name + ", participant_id: " + participant.participant_id);
            }
        } else {
            participant.status = 3;
            int r = dbManager.updateParticipant(participant);

            if (r > 0) {
                Toast.makeText(ActivityAccountEdit.this, R.string.confirm_account_deleted, Toast.LENGTH_SHORT).show();
                Log.v("ActivityAccountEdit", "deleted: web_id:" + participant.web_id + ", name:" + participant.name + ", participant_id: " + participant.participant_id);
            }
        }
        setResultWithAccount();

        participantsById.remove(participantId);

        participantsLayout.removeView(child);
    }

    /**
     * Uses the same "key_account" extra that onCreate reads, so the caller gets the edited account
     * back.
     */
    private void setResultWithAccount() {
        Intent result = new Intent();
        result.putExtra("key_account", account);
        setResult(RESULT_OK, result);
    }
}
