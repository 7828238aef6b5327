/*
 * Runs an expense entry screen for one account, taken from the launching intent or, for a
 * view-action shortcut, from a saved account id, and keeps a list of the account's active
 * participants. Two row lists are built from that list in the same order, so row i in either
 * container belongs to participants.get(i): checkbox rows for the equal split and
 * share-plus-amount edit rows for the custom split. A share of -1 marks a participant with a fixed
 * amount, 0 excludes a participant, and a positive share is a weight. Changes to the total,
 * checkboxes, shares or amounts trigger redistribution of whatever the fixed amounts leave over.
 * Saving validates the form and builds the participant string and image list. It then passes the
 * expense to the subclass's insertExpense and afterwards starts a network job, opens navigation or
 * finishes.
 */
package com.zenvaro.activity;

import app.util.AppLog;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;
import app.util.ExpenseValidator;
import app.util.ParticipantDetails;
import app.util.StringUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import app.event.ServerResponse;
import app.sync.PendingOperations;

import com.zenvaro.R;
import com.zenvaro.category.model.CategoryItem;
import com.zenvaro.database.DBManager;
import com.zenvaro.database.FirebaseDBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.BaseExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;
import com.zenvaro.server.NetworkJobService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.receipts.ExpenseAttachmentHelper;

import app.attachment.AttachmentItem;

/**
 * Subclasses supply the expense object, its id, the insert and the participant setup for saving;
 * this class owns the views, the split arithmetic, attachments and lifecycle state.
 */
public abstract class ExpenseActivityBase extends BaseFormActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	public TextView descriptionView;
	public TextView amountView;
	public TextView paidByView;
	public TextView paidToView;
	public TextView categoryView;
	public TextView summaryView;

	public CheckBox expenseTypeCheckBox;
	public CheckBox selectAllCheckBox;


	public LinearLayout participantCheckContainer;
	public LinearLayout participantAmountContainer;
	public TextView splitTab;
	/**
	 * Holds each participant's details object, and the split code mutates those objects directly;
	 * their order must match the child order of both row containers, because rows are looked up by
	 * index.
	 */
	public ArrayList<Participant> participants;

	/**
	 * Holds the last total read from the amount field, but sumParticipantAmounts also overwrites
	 * it with the sum of participant amounts.
	 */
	public double totalAmount = 0.0;


	/**
	 * Called in saveExpense only after the title, amount and payer have passed their checks; the
	 * id it returns is also the key used when receipts are processed or uploaded.
	 */
	protected abstract String generateExpenseId(GroupExpenses expenses);

	/**
	 * saveExpense treats any result greater than zero as success and anything else as a failed
	 * insert.
	 */
	protected abstract int insertExpense(GroupExpenses groupExpense);

	/**
	 * Called from every onResume.
	 */
	protected abstract void refreshData();

	/**
	 * Set by the category picker result or on restore; when it is null, saveExpense keeps the
	 * expense's own category id and resolves a negative id from the category text.
	 */
	protected CategoryItem selectedCategory;


	// Abstract methods that subclasses must implement
	protected abstract void setupParticipantsForSave(GroupExpenses expense);

	/**
	 * The base class writes fields into the returned object during save and reads it for fallback
	 * values on restore, for the photo button and in resetParticipantDetails.
	 */
	protected abstract GroupExpenses getExpenses();

	protected abstract void applyTitle();

	/**
	 * The default accepts every expense; an override that returns false makes saveExpense finish
	 * without inserting, after receipts have already been handed to the service.
	 */
	protected boolean validateExpense(GroupExpenses savingExpense){
		return true;
	};

	/**
	 * Returns 0 if any participant's amount is zero or less and 1 otherwise, so amounts of 10 and
	 * 0 give 0, and an empty list gives 1; saveExpense stores the result in isDetails.
	 */
	protected int getDetailsFlag(){
		for (Participant p: participants){
			if (p.details.amount<=0) return 0;
		}

		return 1;
	}

	/**
	 * Syncs the existing checkbox rows to the model: a row is checked when its amount or share is
	 * positive, and each amount is shown with two decimals. It returns the sum of amounts without
	 * touching the totalAmount field.
	 */
	protected double updateParticipantRows() {
		double totalAmount = 0;

		if (participants != null) {
			int participantCount = participants.size();
			boolean allChecked = true;
			for (int i = 0; i < participantCount; i++) {
				Participant participant = participants.get(i);
				View itemView = participantCheckContainer.getChildAt(i);

				// Update checkbox
				CheckBox checkbox = (CheckBox) itemView.findViewById(R.id.itemCheckBox);
				// Without detaching, setChecked would call onCheckedChanged, which runs
				// recalculateSplit and rewrites shares while this loop is still reading them.
				checkbox.setOnCheckedChangeListener(null); // Temporarily remove listener

				if (participant.details.amount > 0 || participant.details.share > 0) {
					checkbox.setChecked(true);
				} else {
					checkbox.setChecked(false);
					allChecked = false;
				}
				checkbox.setOnCheckedChangeListener(ExpenseActivityBase.this); // Restore listener

				// Update amount display
				TextView amountView = (TextView) itemView.findViewById(R.id.paidAmount);
				amountView.setText(String.format(Locale.US, "%.2f", participant.details.amount));
				totalAmount += participant.details.amount;
			}

			participantCheckContainer.invalidate();

			// Update "Select All" checkbox
			selectAllCheckBox.setOnCheckedChangeListener(null);
			selectAllCheckBox.setChecked(allChecked);
			selectAllCheckBox.setOnCheckedChangeListener(ExpenseActivityBase.this);
		}

		return totalAmount;
	}

	/**
	 * Equal-mode redistribution used by amountWatcher. Fixed amounts are taken from the typed
	 * total and the rest is split by share over the checkbox rows. Example: total 100, A fixed at
	 * 30, B and C with share 1 each leave 70, so B and C get 35 each.
	 */
	protected void recalculateCheckedShares() {
		totalAmount = readAmountInput();

		// Calculate total shares and fixed amounts
		double totalExplicitAmount = 0.0;
		double totalNonExcludedShares = 0.0;

		for (Participant participant : participants) {
			if (participant.details.share == -1) { // Fixed amount participant
				totalExplicitAmount += participant.details.amount;
			} else {
				totalNonExcludedShares += participant.details.share;
			}
		}

		// Calculate remaining amount to distribute
		double remainingAmount = totalAmount - totalExplicitAmount;

		// Distribute amount based on shares
		distributeCheckedAmounts(remainingAmount, totalNonExcludedShares);
	}

	// Helper method to distribute amounts among participants
	private void distributeCheckedAmounts(double remainingAmount, double totalShares) {
		int rowCount = participantCheckContainer.getChildCount();
		for (int i = 0; i < rowCount; i++) {
		Participant participant = participants.get(i);
			View itemView = participantCheckContainer.getChildAt(i);
			// Update amount display
			TextView amountView = (TextView) itemView.findViewById(R.id.paidAmount);
			if (participant.details.share != -1) { // Not fixed amount
				double amount = 0.0;
				if (totalShares > 0) {
					amount = (remainingAmount * participant.details.share) / totalShares;
				}
				participant.details.amount = (amount > 0) ? amount : 0.0;
				amountView.setText(String.format(Locale.US, "%.2f", participant.details.amount));
			}
		}
	}

	/**
	 * Custom-mode counterpart of recalculateCheckedShares: the remainder is clamped to zero before
	 * distribution, and the result goes to the amount edit rows instead of the checkbox rows.
	 */
	protected void recalculateUnfixedShares() {
		totalAmount = readAmountInput();

		// Calculate total shares and fixed amounts
		double totalExplicitAmount = 0.0;
		double totalNonExcludedShares = 0.0;

		for (Participant participant : participants) {
			if (participant.details.share == -1) { // Fixed amount participant
				totalExplicitAmount += participant.details.amount;
			} else {
				totalNonExcludedShares += participant.details.share;
			}
		}

		// Calculate remaining amount to distribute
		double remainingAmount = totalAmount > totalExplicitAmount ?
				totalAmount - totalExplicitAmount : 0.0;

		// Distribute amount based on shares
		distributeAmountsToAll(remainingAmount, totalNonExcludedShares);
	}

	// Helper method to distribute amounts among participants
	private void distributeAmountsToAll(double remainingAmount, double totalShares) {
		int rowCount = participantAmountContainer.getChildCount();
		for (int i = 0; i < rowCount; i++) {
			Participant participant = participants.get(i);
			View itemView = participantAmountContainer.getChildAt(i);
			// Update amount display
			TextView amountView = (TextView) itemView.findViewById(R.id.paidAmount);
			if (participant.details.share != -1) { // Not fixed amount
				double amount = 0.0;
				if (totalShares > 0) {
					amount = (remainingAmount * participant.details.share) / totalShares;
				}
				participant.details.amount = amount;
				amountView.setText(String.format(Locale.US, "%.2f", participant.details.amount));
				amountView.setTag(participant.details.amount);
			}
		}
	}


	/**
	 * When an amount field loses focus and its value differs from the tag by more than a cent, the
	 * participant becomes fixed and the others share what is left. Example: total 90 with three
	 * shares of 1; typing 50 for A fixes A, leaves 40, and gives B and C 20 each.
	 */
	public void onParticipantAmountFocusChanged(View v, EditText editSplitInput, boolean hasFocus, Participant participant) {
		if (!hasFocus) {
			EditText amountView = (EditText) v;
			String paymentStr = amountView.getText().toString();
			// Empty or unparsable text counts as an amount of 0.
			double newAmount = 0;

			if (!StringUtils.isEmpty(paymentStr)) {
				try {
					newAmount = ExpenseValidator.parseAmount(paymentStr);
				} catch (Exception e) {
					AppLog.log("onFocusChangeIndividualAmonut: " + e.getMessage());
				}
			}

			double oldAmount = 0;
			try {
				// A missing tag makes getTag().toString() throw; the exception is caught and
				// oldAmount stays 0.
				oldAmount = ExpenseValidator.parseAmount(amountView.getTag().toString());
			} catch (Exception e) {
				AppLog.log("onFocusChangeIndividualAmonut: " + e.getMessage());
			}

			// Differences of up to one cent are ignored, so text that only re-formats the stored
			// value, such as 30 against 30.0, does not turn the row into a fixed amount.
			if (Math.abs(newAmount - oldAmount) > 0.01) {
				// Manual payment split mode
				participant.details.amount = newAmount;
				participant.details.share = -1; // Custom amount mode
				amountView.setTag(newAmount);
				// An empty share field is how sumFixedAmounts recognises this row as fixed, so it
				// must be cleared before that sum is taken.
				editSplitInput.setText("");

				// Recalculate paidSum
				totalAmount = readAmountInput();
				double paidSum = sumFixedAmounts();

				// Calculate remaining amount to split
				double remainingToSplit = totalAmount - paidSum;
				// Fixed amounts above the total leave nothing to split, never a negative
				// remainder.
				if (remainingToSplit < 0) remainingToSplit = 0;

				// Calculate total shares for non-custom participants
				double totalShares = sumUnfixedShares();

				// Redistribute among non-custom participants
				int totalParticipants = participants.size();
				for (int i = 0; i < totalParticipants; i++) {
					Participant otherParticipant = participants.get(i);
					// Participants are matched by id rather than by index, so the edited row is
					// skipped even though its details were already updated.
					if (otherParticipant.participant_id.equals(participant.participant_id))
						continue; // Skip current custom participant

					// Other fixed participants keep their amounts; only rows with a share are
					// recomputed from the remainder.
					if (otherParticipant.details.share != -1) {
						if (totalShares > 0) {
							otherParticipant.details.amount = (remainingToSplit * otherParticipant.details.share) / totalShares;
						} else {
							otherParticipant.details.amount = 0;
						}

						// Update UI
						View otherChild = participantAmountContainer.getChildAt(i);
						EditText otherAmountView = (EditText) otherChild.findViewById(R.id.paidAmount);

						if (otherParticipant.details.amount > 0) {
							otherAmountView.setText(String.format(Locale.US, "%.2f", otherParticipant.details.amount));
							otherAmountView.setTag(otherParticipant.details.amount);
						} else {
							otherAmountView.setText("0.00");
							otherAmountView.setTag(0.0d);
						}
					}
				}
			}
		}
	}

   /**
    * Rebuilds the checkbox rows from the model. A row starts checked when its amount or share is
    * positive, and odd rows get a grey background. Select All is detached while the rows are
    * built, then set from them.
    */
   protected void populateParticipantChecks() {
		LayoutInflater inflater = this.getLayoutInflater();
		if (participants != null) {
			participantCheckContainer.removeAllViews();
			selectAllCheckBox.setOnCheckedChangeListener(null);
			boolean allChecked = true;

			for (int i = 0; i < participants.size(); i++) {
				Participant participant = participants.get(i);
				View item = inflater.inflate(R.layout.list_item_payer, null);
				if (i % 2 != 0) {
					item.setBackgroundColor(getResources().getColor(R.color.grey_background));
				}

				TextView amounText = (TextView) item.findViewById(R.id.paidAmount);
				amounText.setText(String.format(Locale.US, "%.2f", participant.details.amount));

				TextView acctCurrencyText = (TextView) item.findViewById(R.id.accountCurrencyText);
				acctCurrencyText.setText(account.currency);

				CheckBox checkbox = (CheckBox) item.findViewById(R.id.itemCheckBox);
				// Rows are new, but the listener is attached only after setChecked, so the initial
				// state does not trigger a recalculation.
				checkbox.setOnCheckedChangeListener(null);

				// allChecked ends up true only when every row starts checked; it drives the
				// initial Select All state.
				if (participant.details.amount > 0 || participant.details.share > 0) {
					checkbox.setChecked(true);
				} else {
					checkbox.setChecked(false);
					allChecked = false;
				}

				checkbox.setText(participant.name);
				checkbox.setOnCheckedChangeListener(this);

				try {
					participantCheckContainer.addView(item);
				} catch (Exception e) {
					Log.e("ActivityExpenseBase", e.toString());
				}
			}

			// update the selectAll checkbox
			selectAllCheckBox.setChecked(allChecked);
			selectAllCheckBox.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Toggling Select All sets every row, and each row whose state changes re-enters this method
	 * through the else branch. A single row change updates Select All with its listener detached.
	 * Both paths end in recalculateSplit.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Handle "Select All" checkbox
		if (buttonView.getId() == R.id.selectAllCheckbox) {
			int rowCount = participantCheckContainer.getChildCount();
			for (int i = 0; i < rowCount; i++) {
				View checkItem = participantCheckContainer.getChildAt(i);
				CheckBox checkbox = (CheckBox) checkItem.findViewById(R.id.itemCheckBox);
				checkbox.setChecked(isChecked);
			}
		} else {
			// Update "Select All" checkbox when individual items are changed
			if (selectAllCheckBox != null) {
				selectAllCheckBox.setOnCheckedChangeListener(null);
				selectAllCheckBox.setChecked(allParticipantsChecked());
				selectAllCheckBox.setOnCheckedChangeListener(this);
			}
		}
			recalculateSplit();
	}

	/**
	 * Returns true for an empty container and stops at the first unchecked row.
	 */
	private boolean allParticipantsChecked() {
		boolean allChecked = true;
		int rowCount = participantCheckContainer.getChildCount();
		for (int i = 0; i < rowCount; i++) {
			View itemView = participantCheckContainer.getChildAt(i);
			CheckBox checkbox = (CheckBox) itemView.findViewById(R.id.itemCheckBox);
			if (!checkbox.isChecked()) {
				allChecked = false;
				break;
			}
		}
		return allChecked;
	}

	/**
	 * Brings shares in line with the checkboxes, then splits the total. A checked row with share
	 * 0, or a fixed row with amount 0, gets share 1; an unchecked row gets share 0, which also
	 * ends a fixed amount. Example: total 60, A checked with share 0, B checked with share 1 and C
	 * unchecked give A and B 30 each and C 0.
	 */
	private void recalculateSplit() {

			double amountToSplit = readAmountInput();
			int totalParticipants = participants.size();
			double fixedAmountTotal = 0;
			double activeTotalShares = 0;

			for (int i = 0; i < totalParticipants; i++) {
				Participant participant = participants.get (i);
				CheckBox checkbox = (CheckBox) participantCheckContainer.getChildAt(i).findViewById(R.id.itemCheckBox);
				if (checkbox.isChecked() ) {
					if ( participant.details.share==0.0 ){

						participant.details.share = 1.0;
					}
					else if (participant.details.share == -1 && participant.details.amount==0) {
						participant.details.share = 1.0;
					}
				}else{
					participant.details.share = 0.0;
				}
				if (participant.details.share == -1) {
					fixedAmountTotal = fixedAmountTotal + participant.details.amount;
				}else {
					activeTotalShares  = activeTotalShares + participant.details.share;
				}
			}

		// A negative remainder is not clamped here; distributeCheckedAmounts zeroes the affected
		// amounts instead.
		amountToSplit = amountToSplit - fixedAmountTotal ;
		distributeCheckedAmounts(amountToSplit,activeTotalShares);
		}

	/**
	 * Overwrites the totalAmount field with the participants' summed amounts, which saveExpense
	 * compares against the typed amount.
	 */
	protected double sumParticipantAmounts(){
		totalAmount = 0;
		for (Participant p:participants){
			totalAmount += p.details.amount;
		}
		return totalAmount;
	}

	/**
	 * Counts active receipts first. If there are none and the expense has an images list while no
	 * receipts are loaded, it counts the comma-separated names, so "a.jpg,b.jpg" gives 2.
	 * Otherwise it hides the count. One of two icon resources is chosen to match.
	 */
	protected void updateAttachmentBadge(BaseExpenses selectedExpense) {
		// Find the attachment icon
		ImageView attachmentBadge = findViewById(R.id.attachment_badge);

		List<AttachmentItem> attachedFiles = expenseService.getReceipts();

		List<AttachmentItem> activeFiles = expenseService.getActiveReceipts();
		if (!activeFiles.isEmpty()){
			updateBadgeCount(activeFiles.size());
			attachmentBadge.setImageResource(2131230904);
		}else if(selectedExpense!=null
				&& !StringUtils.isEmpty(selectedExpense.images)
				&& attachedFiles.isEmpty()) {
			String[] existingFiles=selectedExpense.images.split(",");
			updateBadgeCount(existingFiles.length);
			attachmentBadge.setImageResource(2131230904);
		}else {
			// Update badge visibility
			updateBadgeCount(0);
			attachmentBadge.setImageResource(2131230911);
		}


	}
	// Method to update badge count
	public void updateBadgeCount(int count) {
		TextView badgeText = findViewById(R.id.badge_count);
		if (badgeText != null) {
			if (count > 0) {
				badgeText.setText(String.valueOf(count));
				badgeText.setVisibility(View.VISIBLE);
			} else {
				badgeText.setVisibility(View.GONE);
			}
		}
	}


	// Sum of the shares of participants without a fixed amount
	public double sumUnfixedShares() {
		double totalShares = 0;
		int totalParticipants = participants.size();
		for (int i = 0; i < totalParticipants; i++) {
			Participant participant = participants.get(i);
			if (participant.details.share != -1) {
				totalShares += participant.details.share;
			}
		}

		return totalShares;

	}

	/**
	 * Reads the views rather than the model. A row counts as fixed when its share field is empty,
	 * and its amount text is then parsed and added; unparsable text is logged and skipped.
	 */
	public double sumFixedAmounts(){
		// Sum the amounts of rows whose share input is empty
		double fixedTotal = 0;
		int rowCount = participantAmountContainer.getChildCount();
		for (int i = 0; i < rowCount; i++) {
			View rowView = participantAmountContainer.getChildAt(i);
			EditText shareInput = (EditText) rowView.findViewById(R.id.amount_SpliInput);
			String paymentStr = shareInput.getText().toString();
			if (paymentStr == null || paymentStr.length() == 0) {

				EditText amountInput = (EditText) rowView.findViewById(R.id.paidAmount);
				paymentStr = amountInput.getText().toString();
				if (!StringUtils.isEmpty(paymentStr)) {
					try {
						fixedTotal += ExpenseValidator.parseAmount(paymentStr);
					}catch(Exception e){
						AppLog.log("getTotalPaymentWithoutPart: "+e.getMessage());
					}
				}
			}
		}

		return fixedTotal;

	}

	// Recalculates the split when the total amount changes

	protected TextWatcher amountWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence variableAmount, int start,
								  int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Recalculate based on current mode
			if (!isEqualSplit) {
				recalculateUnfixedShares();
			}else {
				recalculateCheckedShares();
			}
		}
	};


	/**
	 * Steps run in a set order: the title, amount and payer checks each show a message and stop
	 * before anything is written. Then the id, date, category and participant string are set,
	 * image names are merged, receipts are dispatched, and finally validateExpense and
	 * insertExpense run.
	 */
	protected void saveExpense() {
		// Collect basic expense info
		GroupExpenses savingExpense = getExpenses();
		savingExpense.account_id = account.account_id;

		// Validate description
		String title = descriptionView.getText().toString();
		savingExpense.what = title;
		if (StringUtils.isEmpty(title)) {
			showMessage(R.string.error_please_enter_title);
			return;
		}

		// Validate amount
		String amountStr = amountView.getText().toString();

		// Any comma is rejected before parsing, so "1,5" shows the format error rather than being
		// read as a number.
		if (amountStr.contains(","))  {
			showMessage(R.string.money_format_error);
			return;
		}
		if (!StringUtils.isEmpty(amountStr)) {
			try {
				savingExpense.amount = ExpenseValidator.parseAmount(amountStr);
			} catch (Exception e) {
				showMessage(R.string.money_format_invalid);
				return;
			}
		} else {
			savingExpense.amount = 0;
		}
		// An empty amount field reaches this check as 0 and is rejected together with an entered
		// zero.
		if (savingExpense.amount==0){
			showMessage(R.string.error_please_enter_amount);
			return;
		}

		String payer=paidByView.getText().toString();
		savingExpense.paid_by_participantName = payer;
		// The payer is stored by name and resolved to an id through the participant list; a name
		// that matches no participant leaves an empty id and stops the save.
		savingExpense.paid_by_participant_id = ExpenseUtils.findParticipantIdByName(participants,payer );
		if (StringUtils.isEmpty(savingExpense.paid_by_participant_id)){
			showMessage(R.string.error_please_enter_payer);
			return;
		}

		savingExpense.group_expense_id = generateExpenseId(savingExpense);
		Log.v("ActivityExpenseBase", "generated Unique sequence: "+savingExpense.group_expense_id);

		savingExpense.expense_date = ExpenseValidator.formatViewDate(this, dateLabel);
		// Advance deposits always receive the same fixed category id and skip the category lookup.
		if (isAdvanceDeposit ){
			savingExpense.category_id = 25;
		}else{

			if (selectedCategory!=null){
				savingExpense.category_id = selectedCategory.getId();
			}

			// A category id that is still negative after the picker step is looked up by the
			// visible category text, and stays unchanged when the lookup finds nothing.
			if (savingExpense.category_id < 0) {
				CategoryItem categoryItem = categoryManager.getCategoryItem(categoryView.getText().toString(), 1);
				if (categoryItem != null) {
					savingExpense.category_id = categoryItem.getId();
				}
			}
		}

		// When the expense-type box is checked, type 2 leaves the participant string empty except
		// for an advance deposit, which gets a single recipient entry for the whole amount. The
		// empty-string check further down is skipped on this branch.
		if (expenseTypeCheckBox != null && expenseTypeCheckBox.isChecked()) {
			savingExpense.expense_type = 2;
			savingExpense.participant_amount = "";
			if (isAdvanceDeposit) {
				savingExpense.extras_zero_index = 2;
				String recipient = paidToView.getText().toString();
				String recipient_id = ExpenseUtils.findParticipantIdByName(participants, recipient);
				savingExpense.participant_amount = ExpenseUtils.buildAmountEntry(recipient_id, savingExpense.amount) ;
			}
		} else {
			// Type 1 lets the subclass prepare participants first; then either the recipient takes
			// the whole amount, or the split must add up to the total.
			savingExpense.expense_type = 1;
			setupParticipantsForSave(savingExpense);
			if (isAdvanceDeposit) {
				savingExpense.extras_zero_index = 2;
				String recipient = paidToView.getText().toString();
				savingExpense.paid_to_whom = recipient;
				String recipient_id = ExpenseUtils.findParticipantIdByName(participants, recipient);
				savingExpense.participant_amount = ExpenseUtils.buildAmountEntry(recipient_id, savingExpense.amount) ;
			} else {

				double participantTotal = sumParticipantAmounts();
				// The exact double comparison is followed by a two-decimal string comparison, so a
				// sum such as 99.999999 still matches an amount of 100 because both format as
				// "100.00".
				if (participantTotal != savingExpense.amount) {
					String participantTotalStr = String.format(Locale.US, "%.02f", participantTotal);
					String amountFormatedStr = String.format(Locale.US, "%.02f", savingExpense.amount);
					boolean isEqual = amountFormatedStr.equals(participantTotalStr);

					if (!isEqual) {
						showMessage(R.string.error_group_participant_amoun_not_equal);
						return;
					}
				}

				savingExpense.participant_amount = ExpenseUtils.buildParticipantsString(participants, false);
			}

			// An empty participant string on a type 1 expense blocks the save with a generic
			// error.
			if (StringUtils.isEmpty(savingExpense.participant_amount)) {
				showMessage(R.string.generic_modify_error);
				AppLog.log("participant_amount is null when saving an expense; " + savingExpense.expense_type);
				return;
			}
		}



		savingExpense.update_date = ""+DateUtils.getCurrentUnixTime();
		savingExpense.isDetails = getDetailsFlag();

		if (profileHandler.getCurrentUser()!=null) {
			savingExpense.changed_by = profileHandler.getCurrentUser().getProfile_id();
		}else {
			savingExpense.changed_by = null;
		}

		// The names of the files to remove are dropped from the comma-separated images list.
		List<AttachmentItem> filesToRemove = expenseService.getChangedReceipts();
		if (filesToRemove !=null && !filesToRemove.isEmpty()){
			for (AttachmentItem fileToRemove: filesToRemove){
				if (!StringUtils.isEmpty(savingExpense.images)){
					String[] existingArray = savingExpense.images.split(",");
					List<String> existingList = new ArrayList<>();
					for (String s: existingArray){
						if ( ! s.equals(fileToRemove.getName())){
							existingList.add(s);
						}
					}
					savingExpense.images = String.join(",", existingList);
				}
			}
		}

		// Receipts in status 0 are appended by name, with a comma only when the list already has
		// entries, so "a" plus x gives "a,x" and an empty list plus x gives "x".
		List<AttachmentItem> filesToUpload = expenseService.filterByStatus(0);
		if (filesToUpload !=null && !filesToUpload.isEmpty()){
			StringBuilder insertImages = new StringBuilder();
			if (!StringUtils.isEmpty(savingExpense.images)){
				insertImages.append(savingExpense.images);
			}

			for (AttachmentItem fileToUpload: filesToUpload){
				if (insertImages.length() > 0) {
					insertImages.append(",");
				}
				insertImages.append(fileToUpload.getName());

			}
			savingExpense.images = insertImages.toString();
		}

		// Remembers the payer name for this account's url before the expense is written.
		ExpenseUtils.saveLastPaidParticipant(this,savingExpense.paid_by_participantName, account.url);

		// Receipt removals and uploads are handed to the service here, before validateExpense and
		// insertExpense decide whether the expense itself is written.
		if (!filesToRemove.isEmpty()){
			expenseService.processReceipts(account, receiptDao, filesToRemove, savingExpense.group_expense_id,resultHandler);
		}
		if (!filesToUpload.isEmpty()){
			expenseService.insertReceipts(account, receiptDao, filesToUpload, savingExpense.group_expense_id,resultHandler);
		}


		// An expense rejected by validateExpense is treated as unchanged: the screen closes
		// without setting a result.
		if (!validateExpense(savingExpense)) {
			Log.v("ActivityExpenseBase", "No data has changed");
			finish();
			return;
		}

		int result = insertExpense(savingExpense);
		if (result > 0) {

			Log.v("ActivityExpenseBase", "Insert successful");
			setResult(RESULT_OK);
			ExpenseUtils.setSyncFlag(this, account.url);

			// The expense is also queued in the shared pending operations when their key matches
			// its account id.
			PendingOperations pending = PendingOperations.INSTANCE;
			if (pending.matchesKey(savingExpense.account_id)) {
				pending.addGroupExpense(savingExpense);
			}
			// A network job is started only when the account is not pending, has a url and
			// attachments changed; receivedServerResponse then closes the screen. Otherwise a
			// shortcut launch opens navigation, and any other launch finishes.
			if (!pending.matchesKey(account.account_id) && (!filesToUpload.isEmpty() || !filesToRemove.isEmpty()) && !StringUtils.isEmpty(account.url)){
				startNetworkTask(1, 3);

			} else if (navigateToNavAfterSave && account != null) {
				openNavigation(account);
			} else {
				finish();
			}
		} else {
			showMessage(R.string.generic_unable_to_add_expense_error);
			AppLog.log(getString(R.string.generic_unable_to_add_expense_error));
		}
	}



	/**
	 * Lists participant names in list order in a single-choice dialog that can only be left by
	 * choosing or pressing cancel. whoPaidEdit fills the payer field, and any other id fills the
	 * recipient field.
	 */
	protected void showParticipantPicker(final int whichView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseActivityBase.this);
		builder.setIcon(R.drawable.ic_dialog_person);
		builder.setTitle("Participants");
		builder.setCancelable(false);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ExpenseActivityBase.this,
				android.R.layout.select_dialog_singlechoice);
		int totalParticipants = participants.size();
		for (int i = 0; i < totalParticipants; i++) {
			Participant person = participants.get(i);
			adapter.add(person.name);
		}

		builder.setNegativeButton(
				"cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = adapter.getItem(which);
				if (whichView == R.id.whoPaidEdit) {
					EditText paidByView = (EditText) findViewById(R.id.whoPaidEdit);
					paidByView.setText(strName);

				} else {
					EditText paidToView = (EditText) findViewById(R.id.whomToPaidEdit);
					paidToView.setText(strName);
				}
			}
		});

		builder.show();
	}

	/**
	 * Dispatches every click this activity registered for; switching tabs sets isEqualSplit, which
	 * decides how amountWatcher redistributes, and then reruns recalculateSplit.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.cancel) {
			finish();
		} else if (v.getId() == R.id.linearDate_expense || v.getId() == R.id.imageViewDate ) {
			if (!isFinishing()) {
				datePicker.show();
			}
		} else if (v.getId() == R.id.whoPaidEdit || v.getId() == R.id.whomToPaidEdit) {
			showParticipantPicker(v.getId());
		} else if (v.getId() == R.id.accountCurrencyText ) {
			openCurrencyConverter();
		} else if (v.getId() == R.id.tabCustomAmount || v.getId() == R.id.tabEqualAmount) {

			View equalAmountContainer = findViewById(R.id.participantSection);
			View individualAmountContainer = findViewById(R.id.individualAmountContainer);

			if (v.getId() == R.id.tabEqualAmount ) {
				isEqualSplit = true;
				showEqualPanel(individualAmountContainer, equalAmountContainer);

			} else {

				isEqualSplit = false;
				// User clicked a tab to switch views
				showIndividualPanel(individualAmountContainer, equalAmountContainer);

			}

			recalculateSplit();

		} else if (v.getId() == R.id.editClearAdd || v.getId() == R.id.editClearView) {
			// Handle focus clearing for both add and view modes
			if(!isAdvanceDeposit) {
				int totalChildren = participants.size();
				for (int i = 0; i < totalChildren; i++) {
					View childView = participantAmountContainer.getChildAt(i);
					View splitInput = childView.findViewById(R.id.amount_SpliInput);
					if (splitInput.hasFocus()) {
						splitInput.clearFocus();
						break;
					}
					View amountView = childView.findViewById(R.id.paidAmount);
					if (amountView.hasFocus()) {
						amountView.clearFocus();
						break;
					}
				}
			}
			// Proceed with saving the expense
			saveExpense();

		} else if (v.getId() == R.id.photo_attach_button ) {

			if (!profileHandler.isLoggedIn()) {
				showLoginPrompt();
				return;
			}

			List<AttachmentItem> activeFiles = expenseService.getActiveReceipts();
			if (activeFiles !=null && !activeFiles.isEmpty()){
				expenseService.openReceipts(this);
				return;
			}

			GroupExpenses savingExpense = getExpenses();
			if (savingExpense != null && !StringUtils.isEmpty(savingExpense.images)) {
				List<AttachmentItem> attachedFiles = expenseService.getReceipts();
				if (attachedFiles !=null && !attachedFiles.isEmpty()){
					getPhotoHelper().startCapture();
					return;
				}

				String[] existingFiles = savingExpense.images.split(",");
				expenseService.loadReceipts(this, receiptDao, account, savingExpense.group_expense_id, existingFiles );

			} else {
				getPhotoHelper().startCapture();
			}
		} else if (v.getId() == R.id.imageViewCategory) {

			if (profileHandler.isLoggedIn()) {
				startPicker(1);
			} else {
				showLoginPrompt();
			}
		}

	}

	/**
	 * Replaces every participant's details with a fresh object; for a type 2 expense each share is
	 * set to 1. On restore this must run before parseParticipantAmounts, which adds to the
	 * amounts.
	 */
	void resetParticipantDetails(){
			for (Participant person : participants) {
				person.details = new ParticipantDetails();
				if (getExpenses().expense_type == 2) {
					person.details.share = 1;
				}
			}
	}



	/**
	 * Progress is shown only while the activity is not finishing; the job gets the task id,
	 * action, account url and the account itself, and its result arrives in
	 * receivedServerResponse.
	 */
	protected void startNetworkTask(int jobId, int jobAction) {
		Log.v("ActivityExpenseBase", "doNetworkTask");
		if (!isFinishing()) {
			showProgress();
		}

		Intent serviceIntent = new Intent(this, NetworkJobService.class);
		serviceIntent.putExtra("task", jobId);
		serviceIntent.putExtra("task_type", jobAction);
		serviceIntent.putExtra("unique_url", account.url);
		serviceIntent.putExtra("key_account", account);

		NetworkJobService.enqueueJob(this, serviceIntent);
	}

	/**
	 * Creates one helper on first use and reuses it, so the capture started from a click and the
	 * later permission and activity results go through the same helper and its saved image uri.
	 */
	private ExpenseAttachmentHelper getPhotoHelper() {
		if (attachmentHelper == null) {
			attachmentHelper = new ExpenseAttachmentHelper(this, expenseService);
		}
		return attachmentHelper;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		getPhotoHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Non-OK results are ignored. Code 0 is the camera, 1 the gallery and 103 the category picker,
	 * and every other code, including 102 from the currency converter, reads "key_amount" into the
	 * amount field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {

			case 0:
				Uri imageUri = getPhotoHelper().getSavedImageUri();
				// Process the camera image
				if (imageUri != null) {
					try {
						// Ensure the image is available in MediaStore
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(imageUri);
						sendBroadcast(mediaScanIntent);

						// Process the camera image
						expenseService.addImage(imageUri);
						expenseService.openReceipts(this);

						Log.d("ActivityExpenseBase", "Successfully processed camera image: " + imageUri);
					} catch (Exception e) {
						Log.e("ActivityExpenseBase", "Error processing camera image", e);
						showMessage(R.string.generic_modify_error);
					}
				} else {
					Log.e("ActivityExpenseBase", "Photo URI is null after camera intent");
					showMessage(R.string.generic_modify_error);
				}
				break;

			case 1:
				try {
					// Handle image selection from gallery
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						expenseService.addImage(selectedImage);
						expenseService.openReceipts(this);
					} else {
						showMessage(R.string.generic_modify_error);
					}
				} catch (Exception e) {
					Log.e("ActivityExpenseBase", "Error picking image from gallery", e);
					showMessage(R.string.generic_modify_error);
				}
				break;

			case 103:
				if (data != null) {
					CategoryItem selectedCategory = (CategoryItem) data.getSerializableExtra("selected_category");
					if (selectedCategory != null) {
						this.selectedCategory = selectedCategory;
						// Update the category TextView with the selected category name
						TextView categoryTextView = findViewById(R.id.tvShowCategory);
						categoryTextView.setText(selectedCategory.getN());
					}
				}
				break;

			default:
				if (data != null) {
					double result = data.getDoubleExtra("key_amount", 0.0d);
					// Locale.US writes a decimal point, never a comma that saveExpense would
					// reject; outside advance deposits, setting this text also triggers
					// amountWatcher and a re-split.
					amountView.setText(String.format(Locale.US, "%.02f", result));
				}
				break;

		}

	}

	/**
	 * Chooses the redistribution mode in amountWatcher; the tab clicks switch it.
	 */
	protected boolean isEqualSplit = true;
	/**
	 * Read from the intent in onCreate; when true the participant rows are never built and a
	 * recipient field is shown instead.
	 */
	protected boolean isAdvanceDeposit = false;


	/**
	 * Set only when the screen was opened from a shortcut; after a save or server response it
	 * makes the screen open navigation instead of just finishing.
	 */
	protected boolean navigateToNavAfterSave = false;

	/**
	 * Receipts are cleared only on a fresh start, so a recreated activity keeps its attachments. A
	 * missing or id-less account shows an error and, after 500 ms, finishes and exits the process.
	 * initViews must run before the row builders, because it assigns the containers they fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ExpenseCountApp) getApplication()).appComponent().injectExpenseActivityBase(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayout(R.layout.activity_expense);

		// Initialize database and get account
		dbManager = new DBManager(this);
		account = (Account) getIntent().getSerializableExtra("key_account");
		isAdvanceDeposit = getIntent().getBooleanExtra("key_advance_deposit", false);

		if (savedInstanceState==null) {
			expenseService.clear();
		}

		// Handle shortcut account loading
		if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && account == null) {
			String savedAccount = DeviceUtils.getString(this, "shortcut_account");

			if (!StringUtils.isEmpty(savedAccount)) {
				account = dbManager.getAccountWithId(savedAccount);
			}

			// A shortcut whose account was deleted goes home before the account is read.
			if (account == null) {
				openHome();
				return;
			}

			TextView accountName = (TextView) findViewById(R.id.accountNameText);
			accountName.setText(account.title);
			navigateToNavAfterSave = true;
		}

		// Account validation
		if (account == null || StringUtils.isEmpty(account.account_id)) {
			showMessage(R.string.generic_modify_error);

			if (account == null) {
				AppLog.log("Account nul in ActivityExpenseBase");
			} else {
				AppLog.log("Account id is nul in ActivityExpenseBase");
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					Runtime.getRuntime().exit(0);
				}
			}, 500);
			return;
		}

		dataSource.setAccount(account);

		// Load participants
		participants = (ArrayList<Participant>) dbManager.getAllActiveParticipants(account.account_id);

		// Initialize views and UI components
		initViews();
		if(!isAdvanceDeposit ) {
			populateParticipantChecks();
			populateParticipantAmounts();
		}

	}

	/**
	 * Reads the account's participants again and rebuilds their rows, as onCreate does.
	 */
	protected void reloadParticipants(String accountId) {
		participants = (ArrayList<Participant>) dbManager.getAllActiveParticipants(accountId);
		if(!isAdvanceDeposit ) {
			populateParticipantChecks();
			populateParticipantAmounts();
		}
	}

	private void openHome() {
		startActivity(new Intent(this, ActivityHome.class));
		finish();
	}

	/**
	 * Passes the parsed current total; the converted value returns through the default branch of
	 * onActivityResult.
	 */
	private void openCurrencyConverter() {
		Intent i = new Intent(ExpenseActivityBase.this, ActivityCurrencyConverter.class);
		double amountValue = readAmountInput();
		i.putExtra("key_amount", amountValue);
		i.putExtra("key_account", account);

		startActivityForResult(i, 102);
	}

	/**
	 * Empty or unparsable text gives 0.0, and an unparsable value is logged.
	 */
	private double readAmountInput() {
		String amountStr = amountView.getText().toString();
		boolean hasText = amountStr != null;
		hasText &= (amountStr.length() > 0);
		double amountValue = 0.0;
		if (hasText) {
			try {
				amountValue = ExpenseValidator.parseAmount(amountStr);
			} catch (Exception e) {
				Log.e("ActivityExpenseBase", "Invalid number");
			}
		}
		return amountValue;
	}



	/**
	 * Wires listeners and finds views. The payer and recipient fields take no typing, so they
	 * change only through the participant picker. Participant rows and the amount watcher are set
	 * up only outside advance deposits, which show the recipient field instead.
	 */
	@Override
	protected void initViews() {

		super.initViews();

		applyTitle();

		Button buttonSave = findViewById(R.id.editClearAdd);
		buttonSave.setOnClickListener(this);
		Button buttonView = findViewById(R.id.editClearView);
		buttonView.setOnClickListener(this);

		ImageButton closeButton = findViewById(R.id.cancel);
		closeButton.setOnClickListener(this);

		descriptionView = (EditText) findViewById(R.id.itemTitle);
		amountView = (EditText) findViewById(R.id.amount_paid);

			TextView currencyLabel = findViewById(R.id.accountCurrencyText);
			currencyLabel.setText(account.currency);
			currencyLabel.setOnClickListener(this);

		dateLabel.setOnClickListener(this);
		dateLabel.setKeyListener(null);
		dateLabel.setFocusable(false);


		paidByView = (EditText) findViewById(R.id.whoPaidEdit);
		paidByView.setOnClickListener(this);
		// Without a key listener and focus, the field's text can only come from
		// showParticipantPicker.
		paidByView.setKeyListener(null);
		paidByView.setFocusable(false);
		paidByView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showParticipantPicker(R.id.whoPaidEdit);
				}
			}
		});

		if (!isAdvanceDeposit) {
			amountView.addTextChangedListener(amountWatcher);

			selectAllCheckBox =  findViewById(R.id.selectAllCheckbox);
			// Select All starts checked before any rows exist; populateParticipantChecks later
			// sets it from the actual rows.
			selectAllCheckBox.setChecked(true);
			selectAllCheckBox.setOnCheckedChangeListener(this);

			splitTab = findViewById(R.id.tabCustomAmount);
			splitTab.setOnClickListener(this);

			TextView splitEqualTab = findViewById(R.id.tabEqualAmount);
			splitEqualTab.setOnClickListener(this);

			participantCheckContainer = findViewById(R.id.selectParticipantlay);
			participantAmountContainer = findViewById(R.id.showAmountSplit);
		}else {
			findViewById(R.id.participantSection).setVisibility(View.GONE);
			findViewById(R.id.whomToPaidLayout).setVisibility(View.VISIBLE);
			descriptionView.setHint(R.string.advance_deposite_hint);

			paidToView = (EditText) findViewById(R.id.whomToPaidEdit);
			paidToView.setOnClickListener(this);
			paidToView.setKeyListener(null);
			paidToView.setFocusable(false);
			paidToView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showParticipantPicker(R.id.whomToPaidEdit);

					}
				}
			});

		}
		View btnAddImage = findViewById(R.id.photo_attach_button);
		btnAddImage.setOnClickListener(this);

		categoryView = findViewById(R.id.tvShowCategory);

		summaryView = findViewById(R.id.item_description_note);


		// Date picker
		findViewById(R.id.imageViewDate).setOnClickListener(this);
		dateLabel = (TextView) findViewById(R.id.datePicker);
		if (isAdvanceDeposit) {
			findViewById(R.id.is_details_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.is_details_layout).setVisibility(View.VISIBLE);
			// The category row is hidden, but its icon still opens the picker when logged in.
			findViewById(R.id.linearCategory).setVisibility(View.GONE);
			findViewById(R.id.imageViewCategory).setOnClickListener(this);
		}


	}

	/**
	 * Advance deposits save only the title, payer, amount, recipient and date. Otherwise the
	 * category, a category-changed flag, the participant string and the row checkbox states are
	 * saved too.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save basic expense details
		outState.putString("title", descriptionView.getText().toString());
		outState.putString("who_paid", paidByView.getText().toString());
		outState.putString("how_much", amountView.getText().toString());

		if (isAdvanceDeposit) {
			outState.putString("whom_to_paid", paidToView.getText().toString());
			outState.putString("date", dateLabel.getText().toString());
			super.onSaveInstanceState(outState);
			return;
		}

		// For type 2 accounts the expense-type checkbox is read directly, so it must have been
		// assigned by then.
		if (account.expense_type == 2) {
			outState.putBoolean("checkBoxMess", expenseTypeCheckBox.isChecked());
		}

		outState.putString("date", dateLabel.getText().toString());
		outState.putString("category", categoryView.getText().toString());
		if (selectedCategory!=null){
			outState.putBoolean("isCategoryChanged", true);
		}

		// Save participant amounts
		String amountStr = ExpenseUtils.buildParticipantsString(participants, true);
		outState.putString("participant_amount", amountStr);

		// Save checkbox states
		if (participants != null) {
			// Indexes follow the participant order; a missing row or checkbox leaves its entry
			// false.
			boolean[] checkedStates = new boolean[participants.size()];
			for (int i = 0; i < participants.size(); i++) {
				View child = participantCheckContainer.getChildAt(i);
				if (child != null) {
					CheckBox checkbox = child.findViewById(R.id.itemCheckBox);
					if (checkbox != null) {
						checkedStates[i] = checkbox.isChecked();
					}
				}
			}

			outState.putBooleanArray("checked_state", checkedStates);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Fields fall back to the expense's own values, and the payer falls back to the first
	 * participant. Participant state is restored only when the saved checkbox array has as many
	 * entries as there are participants now, so a changed list keeps what was freshly loaded.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		Log.v("ActivityExpenseBase", "$$$ onRestoreInstanceState");

		// Restore basic expense details
		BaseExpenses expense = getExpenses();
		descriptionView.setText(savedInstanceState.getString("title", expense.what));
		// The fallback reads the first participant, if there is one.
		paidByView.setText(savedInstanceState.getString("who_paid", participants.isEmpty() ? "" : participants.get(0).name));
		amountView.setText(savedInstanceState.getString("how_much", String.valueOf(expense.amount)));
		dateLabel.setText(savedInstanceState.getString("date", expense.expense_date));

		if (isAdvanceDeposit) {
			paidToView.setText(savedInstanceState.getString("whom_to_paid"));
			return;
		}

		if (account.expense_type == 2) {
			expenseTypeCheckBox.setChecked(savedInstanceState.getBoolean("checkBoxMess", expenseTypeCheckBox.isChecked()));
		}

		dateLabel.setText(savedInstanceState.getString("date", expense.expense_date));
		String categoryText = savedInstanceState.getString("category");
		categoryView.setText(categoryText);
		boolean isCategoryChanged = savedInstanceState.getBoolean("isCategoryChanged", false);
		if (isCategoryChanged){
			selectedCategory = categoryManager.getCategoryItem(categoryText, 1);
		}

		// Restore checkbox states
		boolean[] checkedStates = savedInstanceState.getBooleanArray("checked_state");
		if (checkedStates != null && participants != null && checkedStates.length == participants.size()) {
			// First reset all participant amounts
			resetParticipantDetails();
			// Load the saved amounts
			parseParticipantAmounts(savedInstanceState.getString("participant_amount"));

			// Update UI
			populateParticipantChecks();

			// Now populate the amount view
			populateParticipantAmounts();
			selectAllCheckBox.setOnCheckedChangeListener(null);
			boolean allChecked = true;

			for (int i = 0; i < participants.size(); i++) {
				View child = participantCheckContainer.getChildAt(i);
				if (child != null) {
					Participant participant = participants.get(i);
					TextView amountView = child.findViewById(R.id.paidAmount);
					amountView.setText(String.format(Locale.US, "%.2f", participant.details.amount));

					CheckBox checkbox = child.findViewById(R.id.itemCheckBox);
					if (checkbox != null) {
						checkbox.setOnCheckedChangeListener(null);
						checkbox.setChecked(checkedStates[i]);
						checkbox.setOnCheckedChangeListener(ExpenseActivityBase.this);

						// An unchecked row gets share 0 while its restored amount is kept.
						if (!checkedStates[i]) {
							participant.details.share = 0.0;
							allChecked = false;
						}
					}
				}
			}
			selectAllCheckBox.setChecked( allChecked);
			selectAllCheckBox.setOnCheckedChangeListener(this);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Builds the edit rows from the model. Each amount field's tag holds the current amount, for
	 * change detection on blur, and zero amounts show an empty field. The listeners capture this
	 * row's participant object directly.
	 */
	private void populateParticipantAmounts() {
		LayoutInflater inflater = this.getLayoutInflater();

		if (participants != null) {
			int participantCount = participants.size();
			participantAmountContainer.removeAllViews();

			for (int i = 0; i < participantCount; i++) {
				Participant participant = participants.get(i);
				View item = inflater.inflate(R.layout.item_edit_split, null);

				if (i % 2 != 0) {
					item.setBackgroundColor(getResources().getColor(R.color.grey_background));
				}

				TextView participantName = (TextView) item.findViewById(R.id.payername_split);
				participantName.setText(participant.name);

				// Setup the share entry field
				final EditText input = (EditText) item.findViewById(R.id.amount_SpliInput);
				// A share of 0 or more is shown as is; a fixed row with amount 0 shows "0", and a
				// fixed row with an amount shows an empty field, which is how
				// sumFixedAmounts finds fixed rows.
				if (participant.details.share >= 0) {
					// A share of 0 or more is shown as a double, for example "1.0".
					input.setText(""+participant.details.share);
				} else {
				if (participant.details.share == -1 && participant.details.amount ==0 )
						input.setText("0");
				else input.setText("");
				}

				input.setOnFocusChangeListener((v, hasFocus) -> {
					if (!hasFocus) {
						updateParticipantAmount(v, participant);
					}
				});

				// Setup the net share field
				EditText amountText = (EditText) item.findViewById(R.id.paidAmount);
				amountText.setTag(participant.details.amount);
				if (participant.details.amount > 0) {
					amountText.setText(String.format(Locale.US, "%.2f", participant.details.amount));
				} else {
					amountText.setText("");
				}

				amountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						onParticipantAmountFocusChanged( v,  input,  hasFocus,  participant);
					}
				});


				try {
					participantAmountContainer.addView(item);
				} catch (Exception e) {
					Log.e("ActivityExpenseBase", e.toString());
				}
			}
		}
	}

	/**
	 * Runs when a share field loses focus. Empty text sets a non-fixed row to share 0 and shows
	 * "0", while a fixed row stays fixed. The pool is the current sum of non-fixed amounts,
	 * redivided by the new shares. Example: B and C with shares 1 and 1 and amounts 20 each;
	 * setting B to 3 gives 30 and 10.
	 */
	private void updateParticipantAmount(View v, Participant participant) {
		totalAmount = readAmountInput();
		double shareTotal = 0;
		double amountTotal = 0;
		int totalParticipants = participants.size();
		for (int i = 0; i < totalParticipants; i++) {
			Participant currentParticipant = participants.get(i);
			if (participant.participant_id.equals(currentParticipant.participant_id)) {
				View rowView = participantAmountContainer.getChildAt(i);
				EditText shareView = (EditText) rowView.findViewById(R.id.amount_SpliInput);
				String amountStr = shareView.getText().toString();
				if (amountStr != null && amountStr.length() > 0) {
					try {
						double share = ExpenseValidator.parseAmount(amountStr);
						currentParticipant.details.share = share;
					} catch (Exception e) {
						AppLog.log(e.getStackTrace().toString());
					}
				} else {
					if (currentParticipant.details.share!=-1) {
						currentParticipant.details.share = 0;
						shareView.setText("0");
					}
				}

				// A zero share blanks the amount to "0.0" at once; the second loop then computes 0
				// and leaves that text.
				if ( currentParticipant.details.share == 0 ) {
					EditText amountPayView = (EditText) rowView.findViewById(R.id.paidAmount);
					amountPayView.setText("0.0");
				}
			}
			// A fixed row that received a typed share is no longer -1, so its amount joins the
			// pool here.
			if ( currentParticipant.details.share !=-1 ) {
				shareTotal +=  currentParticipant.details.share;
				amountTotal += currentParticipant.details.amount;
		}
		}

		for (int i = 0; i < totalParticipants; i++) {
			Participant currentParticipant = participants.get(i);
			if ( currentParticipant.details.share !=-1 ) {
				View rowView = participantAmountContainer.getChildAt(i);
				EditText amountView = (EditText) rowView.findViewById(R.id.paidAmount);

				// With no positive shares left, every non-fixed amount becomes zero and shows
				// "0.00".
				if (shareTotal > 0) {
					currentParticipant.details.amount = (currentParticipant.details.share * amountTotal / shareTotal);
				} else {
					currentParticipant.details.amount = 0.0;
					amountView.setText("0.00");
					amountView.setTag(0.0d);
				}
				if (currentParticipant.details.amount > 0) {
					amountView.setText(String.format(Locale.US, "%.2f", currentParticipant.details.amount));
					amountView.setTag(currentParticipant.details.amount);
				}
			}
		}
	}


	/**
	 * Reads comma-separated entries of id, share and amount, with '|' accepted as a separator. An
	 * empty share marks the row fixed, the amount is added to the current one, and unknown ids are
	 * skipped. Example: "p1:1.0:25,p2::40" gives p1 share 1 plus 25 and p2 fixed plus 40.
	 */
	protected void parseParticipantAmounts(String amountSaved) {
		String[] entries=amountSaved.split(",");
		for (String part: entries){
			String normalizedEntry=part.replace("|", ":");
			// String.split drops trailing empty tokens, so an entry such as "p3:" yields only the
			// id and leaves p3's details unchanged.
			String[] parts = normalizedEntry.split(":");
			if (parts.length <= 0) continue;

			Participant currentParticipant = findParticipantById(parts[0]);
			if (currentParticipant == null) continue;

			// Second token: the share, empty for a fixed amount
			if (parts.length > 1) {
				String shareText = parts[1];
				if (shareText != null && shareText.length() > 0) {
					double share = ExpenseUtils.parseDoubleSafe(parts[1]);
					currentParticipant.details.share = share;
				} else {
					currentParticipant.details.share = -1;
				}
			}

			// Third token: the amount, added to the current one
			if (parts.length > 2) {
				String amountText = parts[2];
				if (amountText != null && amountText.length() > 0) {
					double amount = ExpenseUtils.parseDoubleSafe(parts[2]);
					currentParticipant.details.amount += amount;
				}
			}
		}
	}

	/**
	 * Linear search by id that returns the first match, or null when none matches.
	 */
	protected Participant findParticipantById(String participantId) {
		for (int i = 0; i < participants.size(); i++) {
			Participant participant = participants.get(i);
			if (participant.participant_id.equals(participantId)) {
				return participant;
			}
		}
		return null;
	}

	/**
	 * Clearing focus first lets a pending share or amount edit commit through its focus listener
	 * before the checkbox rows are synced from the model.
	 */
	private void showEqualPanel(View individualAmountContainer, View equalAmountContainer) {
		// Clear focus from any edited input before switching
			int totalChildren = participants.size();
			for (int i = 0; i < totalChildren; i++) {
				View childView = participantAmountContainer.getChildAt(i);
				View splitInput = childView.findViewById(R.id.amount_SpliInput);
				if (splitInput.hasFocus()) {
					splitInput.clearFocus();
					break;
				}
				View amountView = childView.findViewById(R.id.paidAmount);
				if (amountView.hasFocus()) {
					amountView.clearFocus();
					break;
				}
			}
		updateParticipantRows();

		individualAmountContainer.setVisibility(View.GONE);
		equalAmountContainer.setVisibility(View.VISIBLE);
	}


	private void showIndividualPanel(View individualAmountContainer, View equalAmountContainer) {
		// Update UI
		individualAmountContainer.setVisibility(View.VISIBLE);
		equalAmountContainer.setVisibility(View.GONE);
		// Re-reads text and tags from the model, so the amount focus handler compares against
		// current values rather than old ones.
		refreshAmountViews();
	}
	private void refreshAmountViews() {
		int participantCount = participants.size();
		for (int i = 0; i < participantCount; i++) {
			Participant participant = participants.get(i);

			View rowView = participantAmountContainer.getChildAt(i);
			EditText editPaidAmountView = (EditText) rowView.findViewById(R.id.paidAmount);
			EditText amountSplitInput = (EditText) rowView.findViewById(R.id.amount_SpliInput);

			if (participant.details.amount > 0) {
				editPaidAmountView.setText(String.format(Locale.US, "%.2f", participant.details.amount));
				editPaidAmountView.setTag(participant.details.amount);
			} else {
				editPaidAmountView.setText("0.00");
				editPaidAmountView.setTag(0.0d);
			}

			// An empty share field is what sumFixedAmounts uses to treat the row as fixed.
			if (participant.details.share == -1) {
				// Custom amount mode - leave empty
				amountSplitInput.setText("");
			} else {
				// Equal split mode - show share value
				amountSplitInput.setText(""+participant.details.share);
			}
		}
	}

	/**
	 * Points the data source at the account before opening navigation, then closes this screen.
	 */
	protected void openNavigation(Account account) {
		dataSource.setAccount(account);
		Intent i = new Intent(ExpenseActivityBase.this, ActivityNav.class);
		i.putExtra("key_account", account);
		startActivity(i);
		finish();
	}

	/**
	 * Receives the network job's result. Statuses 1, 3 and 6 show the generic error, 5 a warning,
	 * and others show nothing. Status 0 pushes the account's local version number to Firebase.
	 * Receipts are then cleared in every case before navigating or finishing.
	 */
	@Subscribe
	public void receivedServerResponse(ServerResponse serverJsonResponse) {
		hideProgress();
		switch (serverJsonResponse.status) {
			case 1:
			case 3:
			case 6:
				showMessage(R.string.generic_modify_error);
				break;
			case 5:
				showMessage(R.string.generic_warning);
				break;
		}

		if (serverJsonResponse.status == 0) {
			FirebaseDBManager fireDb = FirebaseDBManager.getInstance(this);
			long localVersion = fireDb.getLocalFireBaseVersion(account.url);
			fireDb.updateVersionInFirebase(fireDb.getAppNamePathWrite(account.url),account.url, localVersion);
		}
			expenseService.clear();
		if (navigateToNavAfterSave && account != null) {
			openNavigation(account);
		} else {
			finish();
		}


	}
}
