/*
 * Lists a group account's active expenses as they relate to one participant, whose id arrives in
 * the intent, and computes the total shown in the list footer. filterItems chooses between two
 * queries using the inherited isAllExpense flag. One query returns expenses the participant has a
 * share in, paid for, or that are of type 2. The other returns only the expenses they paid. The
 * two menu items switch that flag and reload the list. Tapping a row opens an editor unless the
 * row is a payment or a sync is pending. A long press confirms deletion, which either deletes the
 * row or marks it for sync. Server responses for this account replace the account through
 * setAccount.
 */
package com.zenvaro.activity;

import app.sync.PendingOperations;
import app.event.ServerResponse;
import app.util.AppLog;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import adapter.ExpenseListAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;

import com.zenvaro.R;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityFilterGroup extends BaseExpenseListActivity {

	/**
	 * Set on each long press and read later by the reused delete dialog's OK handler, which is how
	 * it knows which row to act on.
	 */
	private int selectedPosition = -1;
	private List   participants;
	private List   expenses;
	private String participantId;           // passed in intent
	private String participantName;
	private double totalMeals;
	private double mealCost;
	
	private String paidLabel;
	private String unpaidLabel;

	public ActivityFilterGroup() {
		this.participants =   new ArrayList();
		this.expenses     = 	new ArrayList();
		this.totalMeals = 0.0d;
		this.mealCost = 0.0d;
	}

	/**
	 * Reloads all active expenses on every call and decorates each one it keeps with split type,
	 * payee, dates and payer name. It also rebuilds the inherited totalAmount from scratch.
	 */
	private List getInvolvedExpenses(String participantId) {
		List toReturn = new ArrayList();
		this.totalAmount = 0;
		this.expenses = this.dbManager.getAllActiveExpenses(this.account.account_id);
		Iterator iterator = this.expenses.iterator();

		while (iterator.hasNext()) {
			GroupExpenses expense = (GroupExpenses) iterator.next();
			double partAmt = ExpenseUtils.sumAmountForParticipant(participantId, expense.participant_amount);
			// Type 2 expenses are kept even when the participant has no share and did not pay.
			boolean added = partAmt > 0.0d || participantId.equals(expense.paid_by_participant_id) || expense.expense_type == 2;
			if (added) {
				expense.extras_zero_index = ExpenseUtils.resolveSplitType(paidLabel, unpaidLabel, expense);
	
				// Rows marked 1 or 2 (1 is treated as a payment on tap, 2 is sent as an advance
				// deposit) also get the name of the participant they were paid to.
				if (expense.extras_zero_index == 1 || expense.extras_zero_index == 2) {
					expense.paid_to_whom = ExpenseUtils.getPaidByName(participants, expense);
				}
	
				expense.expense_date_long = DateUtils.toLongDate(expense.expense_date);
				expense.expense_date_display = DateUtils.getFineDisplayDate(expense.expense_date, DateUtils.displayDateFormat, this.todayText);
	
				// If no participant matches the payer id, paid_by_participantName keeps whatever
				// the database returned.
				for (Participant participant : (List<Participant>) this.participants) {
					if (expense.paid_by_participant_id.equals(participant.participant_id)) {
						expense.paid_by_participantName = participant.name;
						break;
					}
				}
	
				// Only type 1 expenses add to the total, and only the participant's share is
				// added. For example, shares of 40 and 25 on type 1 expenses plus 10 on a type 2
				// expense give 65.
				if (expense.expense_type == 1) {
					this.totalAmount = this.totalAmount + partAmt;
				}
	
				toReturn.add(expense);
			}
		}
		// Meal cost is added only when meals were passed in. For example, 12 meals at 3.5 add 42.
		if (this.totalMeals > 0) {
			this.totalAmount = this.totalAmount + (this.totalMeals * this.mealCost);
		}
		return toReturn;
	}

	/**
	 * Unlike the involved list, the total here sums the full amount of each expense the
	 * participant paid, and the payer name is taken from participantName.
	 */
	private List getPaidExpenses(String participantId) {
		List toReturn = new ArrayList();
		this.totalAmount = 0.0D;
		this.expenses = this.dbManager.getAllActiveExpenses(this.account.account_id);
		Iterator iterator = this.expenses.iterator();

		while (iterator.hasNext()) {
			GroupExpenses expense = (GroupExpenses) iterator.next();
			if (participantId.equals(expense.paid_by_participant_id)) {

				expense.extras_zero_index = ExpenseUtils.resolveSplitType(paidLabel, unpaidLabel, expense);

				if (expense.extras_zero_index == 1 || expense.extras_zero_index == 2) {
					expense.paid_to_whom = ExpenseUtils.getPaidByName(participants, expense);
				}

				expense.paid_by_participantName = participantName;
				this.totalAmount += expense.amount;
				toReturn.add(expense);
			}
		}

		return toReturn;
	}

	protected List filterItems() {
		return this.isAllExpense ? this.getInvolvedExpenses(this.participantId) : this.getPaidExpenses(this.participantId);
	}

	/**
	 * Everything filterItems depends on is set before calling super.initUI: participantId, the
	 * meal figures and the participant list. The two labels it passes to resolveSplitType were
	 * already set in onCreate.
	 */
	protected void initUI() {
		this.mAdapter = new ExpenseListAdapter(this, this.account.currency, this.categoryManager);

		this.mAdapter.setGrouped(DeviceUtils.isShowSettled(this, this.account.account_id));
		this.mAdapter.setShowTotals(DeviceUtils.isShowAdvanceDeposits(this, this.account.account_id));

		this.participantId = this.getIntent().getStringExtra("participant_id");

		// Both meal extras default to 0, which leaves the meal cost out of the total.
		totalMeals = this.getIntent().getDoubleExtra("total_meals", 0.0D);
		mealCost = this.getIntent().getDoubleExtra("meal_cost", 0.0D);

		this.participants = this.dbManager.getAllActiveParticipants(this.account.account_id);

		this.participantName = ExpenseUtils.findParticipantNameById(this.participants, this.participantId);
		setTitle(this.participantName);
		super.initUI();
		this.addTotalFooter();

	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.paidLabel = this.getString(R.string.txt_paid);
		this.unpaidLabel = this.getString(R.string.txt_unpaid);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.filterlist_menu, menu);
		return true;
	}

	/**
	 * Taps are ignored while the delete dialog is showing.
	 */
	public void onItemClick(AdapterView<?> list, View selectedView, int pos, long id) {
		Log.v("ActivityExpenseF", Integer.toString(pos));
		if (this.deleteDialog == null || !this.deleteDialog.isShowing()) {
			GroupExpenses item = (GroupExpenses) this.mAdapter.getItem(pos);
			if (item.extras_zero_index == 1) {
				this.showToast(R.string.edit_payment_not_allowed);
			} else if (!PendingOperations.INSTANCE.matchesKey(this.account.account_id) || item.status != 0) {
				Intent editExIntent = NavigationUtils.createMessExpenseEditIntent(this);
				editExIntent.putExtra("key_item", item);
				editExIntent.putExtra("key_advance_deposit", item.extras_zero_index == 2);
				editExIntent.putExtra("key_account", this.account);
				this.startActivityForResult(editExIntent, 1);
			} else {
				Toast.makeText(this, this.getString(R.string.txt_wait_syncing), Toast.LENGTH_SHORT).show();
			}
		}
	}


	public boolean onItemLongClick(AdapterView<?> listView, View cView, int pos, long id) {
		this.selectedPosition = pos;
		// The dialog is built once and cached. Its OK handler reads selectedPosition when clicked,
		// so the same dialog serves every later long press.
		if (this.deleteDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_message_confirm_deletion);
			builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					GroupExpenses item = (GroupExpenses) ActivityFilterGroup.this.mAdapter.getItem(ActivityFilterGroup.this.selectedPosition);
					// Items in an account with no url, or with status 0, are deleted from the
					// database outright. The exception is a pending sync for their account, which
					// shows a toast, logs the milliseconds since the sync started, and leaves the
					// row in place. Any other item is marked status 3, saved, and queued when
					// pending operations match its account.
					if (StringUtils.isEmpty(ActivityFilterGroup.this.account.url) || item.status == 0) {
						if (PendingOperations.INSTANCE.matchesKey(item.account_id)) {
							Toast.makeText(ActivityFilterGroup.this, ActivityFilterGroup.this.getString(R.string.txt_wait_syncing), Toast.LENGTH_SHORT).show();
							AppLog.log("FilterGroup>" + ActivityFilterGroup.this.getString(R.string.txt_wait_syncing) + " Started time: " + (System.currentTimeMillis() - PendingOperations.INSTANCE.getStartTime()));
							return;
						}

						ActivityFilterGroup.this.dbManager.deleteGroupExpense(item);
					} else {
						item.status = 3;
						ActivityFilterGroup.this.dbManager.updateGroupExpenses(item);
						if (PendingOperations.INSTANCE.matchesKey(item.account_id)) {
							PendingOperations.INSTANCE.addGroupExpense(item);
						}
					}

					// On either successful path the row leaves the adapter, the sync flag is set,
					// the list reloads, and RESULT_OK tells the caller that data changed.
					ActivityFilterGroup.this.mAdapter.removeAt(ActivityFilterGroup.this.selectedPosition);
					ExpenseUtils.setSyncFlag(ActivityFilterGroup.this, ActivityFilterGroup.this.account.url);
					ActivityFilterGroup.this.loadData();
					ActivityFilterGroup.this.setResult(RESULT_OK);
				}
			});
			builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			this.deleteDialog = builder.create();
		}

		this.deleteDialog.show();
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Dues means the paid-only list.
			case R.id.menu_item_all_dues:
				this.isAllExpense = false;
				this.loadData();
				return true;
			case R.id.menu_item_all_expense:
				this.isAllExpense = true;
				this.loadData();
				return true;
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Subscribe
	public void receivedServerResponse(ServerResponse response) {
		Log.v("ActivityExpenseF", "ActivityFilterGroup>receivedServerResponse");
		// Only a successful response (status 0) for this same account replaces the stored account.
		if (response.status == 0 && this.account.account_id.equals(response.accountId)) {
			this.setAccount(response.account);
		}

	}
}
