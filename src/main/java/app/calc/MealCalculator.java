package app.calc;

import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.content.Context;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.Balance;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.MealBalance;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MealCalculator {

	// Here we compute who should pay whom and how much
	private BalanceSettler settler;
	/**
	 * Not reset by applyExpenses, so calling it twice on one instance adds to these totals again.
	 */
	public double exemptTotal = 0, totalMeal = 0;
	public double totalRegular, totalSpecial, totalShared;

	
	// Our internal list of participants and their details
	private HashMap participants = new HashMap();

	public MealCalculator(){
		settler = new BalanceSettler();
	}
	
	public void applyExpenses(Context appContext, List expenses, List participants, DBManager db, Account acc){
		
		// First, copy the participants list to our local list
		for (Object p : participants)
		{
			this.participants.put(((Participant) p).participant_id, p);
		}
		
		// Only totalRegular is reset; the shared and special totals keep accumulating.
		totalRegular = 0d;

		if (expenses == null) return;
		
		// Loop on the expenses
		
		// Load special and equal expense type
		String specialExpenseType = appContext.getString(R.string.item_type_special);
		String equalExpenseType = appContext.getString(R.string.item_type_equal);

		for (Object b : expenses) {
			GroupExpenses exp = (GroupExpenses)b;
			
			double expAmount = exp.amount;
			int itemType = ExpenseUtils.resolveSplitType(specialExpenseType, equalExpenseType, exp);
			exp.extras_zero_index = itemType;

			if (itemType == 1)
				totalShared += expAmount;
			else if (itemType == 2)
				totalSpecial += expAmount;
			else
				totalRegular += expAmount;
			
			// For each expense, get the paying participant

			String paid_by_id = exp.paid_by_participant_id;

			Participant payer = (Participant)this.participants.get(paid_by_id);
			if(payer != null) {
				// Add the amount to the paid amount of that participant
				payer.details.paid += expAmount;
			} else {
				// conflict: participant not found
				ExpenseUtils.markExpenseConflict(appContext, db, exp, paid_by_id, "#", acc, this.participants);
			}

			// Exempt expenses still count toward the payer's paid amount, but their split is
			// skipped; they are later spread by meals instead.
			if (exp.expense_type == 2 && exp.extras_zero_index == 0) { // type is Exempt
				exemptTotal += expAmount;
				continue;
			}

			// For each desired participant in the expense, add the amount owed to that participant
			// But first, split the participant entries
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
							String categoryAmount = categoryPaidAndOwed[1];
							if (categoryAmount != null && categoryAmount.length() > 0) {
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
		}
	}
	
	// Sum the meals of each participant and spread the exempt total over all meals
	public void computeMealRatios(List meals) {
		for (Object b : meals) {
			Meal meal = (Meal)b;
			// Each entry must be id:a:b:c, with '|' also accepted; fewer than four fields throws
			// ArrayIndexOutOfBoundsException.
			String[] mealAmounts = meal.meal_amount.replace("|",":").split(",");
			for (String mealItem : mealAmounts)
			{
				String[] mealParts = mealItem.split(":");

				Participant p = (Participant)this.participants.get(mealParts[0]);
				if (p != null) {

					// A participant's meals are the sum of the three counts in each entry.
					double mealsubtotal = ExpenseUtils.parseDoubleSafe(mealParts[1]) + ExpenseUtils.parseDoubleSafe(mealParts[2]) + ExpenseUtils.parseDoubleSafe(mealParts[3]);
					p.totalMeal = p.totalMeal + mealsubtotal;
					totalMeal += mealsubtotal;
				}
			}
		}

		double totalMealExpenses = exemptTotal;
		double ratio = 0;
		// With no meals the ratio stays 0, so nobody is charged for exempt expenses.
		if (totalMeal > 0d)
			ratio = totalMealExpenses/ totalMeal;

		for (String s: (Set<String>) participants.keySet())
		{
			Participant p = (Participant)participants.get(s);
			// Example: exempt total 90 over 30 meals gives a ratio of 3, so someone with 10 meals
			// owes 30 more.
			p.details.owed += p.totalMeal * ratio;
		}
		mealRatio = ratio;
	}
	
	public List getMealBalances() {
		List meals = new ArrayList();
		for (String s: (Set<String>) participants.keySet()) {
			Participant p = (Participant)participants.get(s);
			MealBalance b = new MealBalance(p.name);
			b.totalMeal = p.totalMeal;
			meals.add(b);
		}
		return meals;
	}
	
	public double getTotalMeal(String participantId) {
        Participant p = (Participant)participants.get(participantId);
        if (p != null){
            return p.totalMeal;
        } else
            return 0d;
	}
	
	public double mealRatio = 0d;
	
	// We will now compute each participant who is owing who
	// In the end, each participant will either be a debtor or a creditor
	public List getSettlements() {
		// getBalances() must run first to fill the settler, as in BalanceCalculator.
		settler.settle();
		return settler.getSettlements();
	}
	
	/*
	 * Loop on each participant, set his debt or credit amount
	 * Return an ArrayList describing each participant's balance: either owing or receiving money, and the amount
	 */
	public List getBalances() {
		List balances = new ArrayList();
		for (String s: (Set<String>) participants.keySet()) {
			Participant p = (Participant)participants.get(s);
			Balance b = new Balance(p.name);
			double tmp = 0d;
			double totalOwedWithMeal = p.details.owed;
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
	        	b.amount = tmp;
        		b.paid_amount = p.details.paid;
        		balances.add(b);
		}		
		return balances;
	}
	
}
