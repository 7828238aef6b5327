/*
 * Builds a new mess expense by overriding hooks of the shared expense screen. Each new expense
 * starts with status 0 and today's date, gets a generated id and is inserted as a new group
 * expense row. Before the base views are built, every participant is reset to one share and a zero
 * amount. Paid-by defaults to the last payer if that name is still among the participants,
 * otherwise to the first participant. In advance deposits the paid-to row gets a default;
 * otherwise the credit check box is shown, and toggling it switches between hiding and revealing
 * the participant list or the paid-to row.
 */
package com.zenvaro.activity;

import app.util.DateUtils;
import app.util.ExpenseIdGenerator;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import org.greenrobot.eventbus.Subscribe;

import app.event.ServerResponse;

import com.zenvaro.R;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;

public class ActivityMessExpenseAdd extends ExpenseActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected View participantView;

    /**
     * Always inserts a new row; the database manager's int result is passed back unchanged.
     */
    @Override
    protected int insertExpense(GroupExpenses expense) {
        return dbManager.insertGroupExpenseIntoDB(expense);
    }

    /**
     * A new expense has no earlier split to keep, so the old participant amounts are set to an
     * empty string.
     */
    @Override
    protected void setupParticipantsForSave(GroupExpenses expense) {
        expense.participant_amount_old = "";
    }

    @Override
    protected void applyTitle() {
        setTitle(R.string.mess_expense);
    }

    /**
     * Participants are changed before super.initViews() so the base setup sees the reset shares;
     * the list must hold at least one participant or get(0) throws.
     */
    @Override
    protected void initViews() {
        // Participants (Name, split, amount)
        // Get Last paid by, And default to 1st participant
        String last_paid_by = ExpenseUtils.getLastPaidParticipant(this, account.url);
        String participant_name = participants.get(0).name;
        // Only an exact name match keeps the last payer: with participants A and B and last payer
        // B, paid-by shows B; if the last payer has left, it stays A.
        for (Participant p : participants) {
            if (StringUtils.isEqual(p.name, last_paid_by))
                participant_name = last_paid_by;
            // One share each and amount 0 makes every new expense start as an equal split.
            p.details.share = 1;
            p.details.amount = 0;
        }
        // Update Paid by participant
        super.initViews();
        paidByView.setText(participant_name);

        // Participants
        participantView = findViewById(R.id.participants);
        // Hidden at first because the credit box starts checked; onCheckedChanged shows it again
        // when the box is unchecked.
        participantView.setVisibility(View.GONE);

        if (!isAdvanceDeposit) {
            // Expense Type Check box
            expenseTypeCheckBox = findViewById(R.id.check_box_credit);
            expenseTypeCheckBox.setVisibility(View.VISIBLE);
            expenseTypeCheckBox.setChecked(true);
            expenseTypeCheckBox.setOnCheckedChangeListener(this);
        } else {
            // An advance deposit defaults paid-to to the second participant, or to the first when
            // the group has only one.
            if (participants.size() > 1)
                paidToView.setText(participants.get(1).name);
            else
                paidToView.setText(participants.get(0).name);
        }
    }

    @Override
    protected GroupExpenses getExpenses() {
        GroupExpenses expense = new GroupExpenses();
        // The create date uses the same display format as the expense date; status starts at 0, a
        // value that the edit screen's getExpenses leaves unchanged.
        expense.create_date = DateUtils.formatNow(DateUtils.displayDateFormat);
        expense.status = 0;
        return expense;
    }

    @Override
    protected String generateExpenseId(GroupExpenses expense) {
        // The id comes from ExpenseIdGenerator using this context, the database and the account.
        String id = ExpenseIdGenerator.generate(this, expense, dbManager, account);
        Log.v("ActivityMessExpenseAdd", "Generated Id: " + id);
        return id;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Returning here also skips super.onCheckedChanged, so advance deposits ignore every check
        // box change.
        if (isAdvanceDeposit) {
            return;
        }
        if (buttonView.getId() == R.id.check_box_credit) {
            View paidTo = findViewById(R.id.layout_paid_to);
            if (isChecked) {
                participantView.setVisibility(View.GONE);
                paidTo.setVisibility(View.GONE);
            } else {
                // Unchecked shows the paid-to row when the split is not equal, otherwise the
                // participant list.
                if (!isEqualSplit)
                    paidTo.setVisibility(View.VISIBLE);
                else
                    participantView.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every check box that reaches this listener, after any visibility change above.
        super.onCheckedChanged(buttonView, isChecked);
    }


    @Override
    @Subscribe
    public void receivedServerResponse(ServerResponse serverResponse) {
        Log.v("ActivityMessExpenseAdd", "ActivityMessExpenseAdd>receivedServerResponse");
        // When participant data arrives for the selected account, reload its participants
        if (serverResponse.task == 2
                && account.account_id.equals(serverResponse.accountId)) {
            reloadParticipants(serverResponse.accountId);
        }
        // The base handler runs for every response, whether or not participants were reloaded.
        super.receivedServerResponse(serverResponse);
    }

    @Override
    protected void refreshData() {
        // A new expense has no saved record yet, so the badge is updated with null.
        updateAttachmentBadge(null);
    }
}
