package app.calc;

import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.content.Context;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.Balance;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BalanceCalculator {
	
	// Here we compute who should pay whom and how much
	private BalanceSettler settler;
	
	// Our internal list of participants and their details
	private HashMap participants = new HashMap();
	public double totalRegular, totalSpecial, totalShared;

	/**
	 * Participants are keyed by participant_id; a later duplicate id replaces the earlier entry.
	 */
	public BalanceCalculator(Context appContext, DBManager db, List expenses, List participants, Account acc){
		settler = new BalanceSettler();

		this.participants.clear();

		// First, copy the participants list to our local list
		for (Object p : participants)
		{
			this.participants.put(((Participant) p).participant_id, p);
		}

		// With null expenses only the participant map is filled; the totals keep their default of
		// zero.
		if (expenses == null) return;

		// Load special and equal expense type
		String specialExpenseType = appContext.getString(R.string.item_type_special);
		String equalExpenseType = appContext.getString(R.string.item_type_equal);

		totalRegular = 0;
		totalSpecial = 0;
		totalShared = 0;

		// Loop on the expenses
		for (Object b : expenses) {
			GroupExpenses exp = (GroupExpenses)b;

			double expAmount = exp.amount;
			int itemType = ExpenseUtils.resolveSplitType(specialExpenseType, equalExpenseType, exp);
			// The resolved split type is written back onto the expense object, changing the
			// caller's data.
			exp.extras_zero_index = itemType;

			// Type 1 counts as shared, type 2 as special and any other value as regular.
			if (itemType == 1)
				totalShared += expAmount;
			else if (itemType == 2)
				totalSpecial += expAmount;
			else
				totalRegular += expAmount;

			// For each expense, get the paying participant
			Participant payer = (Participant)this.participants.get(exp.paid_by_participant_id);
			if(payer != null) {
				// Add the amount to the paid amount of that participant
				payer.details.paid += expAmount;
			} else {
				// The expense amount is still added to the totals even when its payer is not
				// found.
				ExpenseUtils.markExpenseConflict(appContext, db, exp, exp.paid_by_participant_id, "#", acc, this.participants);
			}

			// Each entry has the form id:special:owed, with '|' also accepted as separator; for
			// example "p1:0:12.5" adds 12.5 to p1's owed amount.
			String[] splittings = exp.participant_amount.split(",");

			for (String p : splittings)
			{
				// skip null or empty entries in participant_amount
				if (StringUtils.isEmpty(p)) continue;

				// accept '|' as well as ':' as separator
				String normalizedEntry = p.replace("|", ":");
				String[] categoryPaidAndOwed = normalizedEntry.split(":");

				if (categoryPaidAndOwed.length > 0) {
					String participantId = categoryPaidAndOwed[0]; // get participant's ID

					Participant to = (Participant)this.participants.get(participantId);
					if(to != null) {
						if (categoryPaidAndOwed.length > 1) {
							String categoryAmount = categoryPaidAndOwed[1]; // get category
							if (categoryAmount != null && categoryAmount.length() > 0) {
								// Empty special fields are skipped; parse failures are left to
								// parseDoubleSafe.
								to.details.special += ExpenseUtils.parseDoubleSafe(categoryPaidAndOwed[1]); // add to the special amount
							}
						}
						if (categoryPaidAndOwed.length > 2) {
							to.details.owed += ExpenseUtils.parseDoubleSafe(categoryPaidAndOwed[2]); // add to the owed amount
						}
					} else {
						// conflict: participant not found
						ExpenseUtils.markExpenseConflict(appContext, db, exp, participantId, "##" + normalizedEntry, acc, this.participants);
					}
				}
			}
		} // end for expenses
	}
	
	// We will now compute each participant who is owing who
	// In the end, each participant will either be a debtor or a creditor
	public List getSettlements() {
		// getBalances() must run first, because it is what fills the settler's debtor and creditor
		// lists.
		settler.settle();
		return settler.getSettlements();
	}
	
	/*
	 * Loop on each participant, set his debt or credit amount
	 * Return an ArrayList describing each participant's balance: either owing or receiving money, and the amount
	 */
	public List getBalances() {
		List balances = new ArrayList();
		// HashMap order is undefined, so balances come out in no fixed order.
		for (String s: (Set<String>) participants.keySet()) {
			Participant p = (Participant)participants.get(s);
			Balance b = new Balance(p.name);
			double tmp = 0d;
			double totalOwedWithMeal = p.details.owed;
			// Paid equal to owed adds nobody to the settler, but a zero balance is still returned.
			if (p.details.paid > totalOwedWithMeal) {
		        	tmp = p.details.paid - totalOwedWithMeal;
		        	p.details.credit = tmp;
		        	settler.addCreditor(p.details.credit, p.name);
		        	b.isOwe = false;
		        } else if (p.details.paid < totalOwedWithMeal) {
		        	tmp = totalOwedWithMeal - p.details.paid;
		        	p.details.debt = tmp;
		    		settler.addDebtor(p.details.debt,p.name);
		    		b.isOwe = true;
		        }
        		balances.add(b);
        		// Set after add, but the same object is modified, so the list still sees the
        		// value.
        		b.amount = tmp; 
        		b.paid_amount = p.details.paid;
		}		
		return balances;
	}
	
}
