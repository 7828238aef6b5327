/*
 * Edits an existing mess expense passed in the intent under "key_item", reusing the shared expense
 * screen and saving by updating the row under its existing id. The record read in initViews is
 * kept in groupExpenses. Every field is filled from that record, and getExpenses returns that same
 * instance, so initViews must run before any save. Before a save, ExpenseValidator decides whether
 * it goes ahead, a non-zero status becomes 1 for accounts with a url, and a type-1 expense at
 * status 1 keeps its current participant amounts as the old ones when none were stored.
 */
package com.zenvaro.activity;

import app.util.DateUtils;
import app.util.ExpenseValidator;
import app.util.StringUtils;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.zenvaro.R;
import com.zenvaro.model.GroupExpenses;

import java.util.Calendar;
import java.util.Locale;

public class ActivityMessExpenseEdit extends ExpenseActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Null until initViews reads it from the intent; getExpenses hands back this same object, so
     * saved changes are made on it directly.
     */
    private GroupExpenses groupExpenses;
    protected View participantContainer;

    @Override
    protected int insertExpense(GroupExpenses expense) {
        return dbManager.updateGroupExpenses(expense);
    }

    @Override
    protected boolean validateExpense(GroupExpenses expense) {
        // The save decision comes from ExpenseValidator using the database, the account url and
        // the expense.
        return ExpenseValidator.shouldSaveExpense(dbManager, account.url, expense);
    }

    @Override
    protected void setupParticipantsForSave(GroupExpenses expense) {
        // For updated expenses of type 1 in a synced account, keep the current
        // participant details as the old ones when none were stored yet.
        if (groupExpenses.expense_type == 1
                && groupExpenses.status == 1
                && !StringUtils.isEmpty(account.url)) {
            String oldDetails = expense.participant_amount_old;
            // Only a null or empty old value is replaced, so the first stored snapshot stays
            // through later edits: old "" with current "x" becomes "x", while old "y" stays "y".
            if (oldDetails == null || oldDetails.length() == 0) {
                expense.participant_amount_old = expense.participant_amount;
            }
        }
    }

    @Override
    protected void applyTitle() {
        setTitle(R.string.edit_mess_expense);
    }

    @Override
    protected Calendar getExpenseCalendar() {
        // Parses the stored expense date with the display format.
        return DateUtils.parseCalendar(groupExpenses.expense_date, DateUtils.displayDateFormat);
    }

    @Override
    protected void initViews() {
        // The record and its participant amounts are loaded before super.initViews() so the base
        // setup already has them; a missing "key_item" leaves groupExpenses null and the next line
        // throws.
        groupExpenses = (GroupExpenses) getIntent().getSerializableExtra("key_item");
        parseParticipantAmounts(groupExpenses.participant_amount);
        super.initViews();

        Button doneButton = findViewById(R.id.btn_save);
        // The save button is relabelled, since saving here updates instead of inserting.
        doneButton.setText(getResources().getString(R.string.update));

        // Description
        descriptionView.setText(groupExpenses.what);
        // Date View
        final String format = DateUtils.displayDateFormat;
        // The date is reformatted from DB format to itself; a date that cannot be read falls
        // back to today.
        final String displayDate = DateUtils.formatUnix(DateUtils.parseCalendar(groupExpenses.expense_date, format).getTimeInMillis(), format);
        // The stored date is parsed and formatted again with the same pattern, so a date that
        // parses shows in the standard display form.
        dateLabel.setText(displayDate);
        // Paid by
        paidByView.setText(groupExpenses.paid_by_participantName);
        // Amount View
        amountView.setText(String.format(Locale.US, "%.02f", groupExpenses.amount));
        // Category View
        categoryView.setText(categoryManager.getCategoryName(groupExpenses.category_id, 1,
                getString(R.string.category_others_name)));

        // The summary gets the receipt count in parentheses only when there is at least one
        // receipt.
        if (groupExpenses.receipts > 0) {
            summaryView.setText(getString(R.string.receipts) + "(" + groupExpenses.receipts + ")");
        }

        // Paid to (Advance type, General)
        if (groupExpenses.extras_zero_index == 2) {
            // With extras_zero_index 2 only paid-to is filled; the credit box and participant list
            // are set up only in the else branch, so participantContainer stays null on this path.
            paidToView.setText(groupExpenses.paid_to_whom);
        } else {
            // Expense Type Check box
            expenseTypeCheckBox = findViewById(R.id.check_box_credit);
            expenseTypeCheckBox.setVisibility(View.VISIBLE);
            // Both setChecked calls run before this class is attached as listener, so neither
            // fires onCheckedChanged; the participant visibility is set directly just below
            // instead.
            expenseTypeCheckBox.setChecked(true);
            // Participants (Name, split, amount)
            participantContainer = findViewById(R.id.participants);
            // Type 2 hides the participant list, matching the box being checked for type 2 two
            // lines later.
            if (groupExpenses.expense_type == 2) {
                participantContainer.setVisibility(View.GONE);
            } else {
                participantContainer.setVisibility(View.VISIBLE);
            }
            // The select-all box shares this listener; its id is not check_box_credit, so
            // onCheckedChanged only passes it to the base handler.
            selectAllCheckBox.setOnCheckedChangeListener(this);
            expenseTypeCheckBox.setChecked(groupExpenses.expense_type == 2);
            expenseTypeCheckBox.setOnCheckedChangeListener(this);
        }

        // Show the mark-as-read view for expenses with status 4
        if (groupExpenses.status == 4) {
            View markAsRead = findViewById(R.id.mark_as_read);
            markAsRead.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected GroupExpenses getExpenses() {
        // set expense state (if needed)
        if (account.url != null) {
            // With a non-empty account url, any non-zero status becomes 1 (for example 4 becomes
            // 1) and 0 stays 0; without a url the status is left as stored.
            if (account.url.length() > 0) {
                if (groupExpenses.status != 0)
                    groupExpenses.status = 1;
            }
        }
        return groupExpenses;
    }

    @Override
    protected String generateExpenseId(GroupExpenses expense) {
        // Reusing the stored id makes the update hit the same row instead of creating a new one.
        return expense.group_expense_id;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same toggling as the add screen; with extras_zero_index 2 no listener is attached to the
        // credit box by initViews.
        if (isAdvanceDeposit) {
            return;
        }
        if (buttonView.getId() == R.id.check_box_credit) {
            View paidTo = findViewById(R.id.layout_paid_to);
            if (isChecked) {
                participantContainer.setVisibility(View.GONE);
                paidTo.setVisibility(View.GONE);
            } else {
                if (!isEqualSplit)
                    paidTo.setVisibility(View.VISIBLE);
                else
                    participantContainer.setVisibility(View.VISIBLE);
            }
        }
        super.onCheckedChanged(buttonView, isChecked);
    }

    @Override
    protected void refreshData() {
        // The badge is built from the edited record, unlike the add screen which passes null.
        updateAttachmentBadge(groupExpenses);
    }
}
