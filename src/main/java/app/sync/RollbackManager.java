/*
 * Snapshots an account's stored data before a change and, if told the change failed, restores that
 * snapshot. prepare must run first: it stores the DBManager and account and loads participants,
 * expenses and meals, or family entries when expense_type is 3. finish optionally rolls back, then
 * always clears the snapshot, so findMealDate only finds meals between those two calls.
 */
package app.sync;

import app.util.StringUtils;

import android.util.Log;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.Meal;

import java.util.ArrayList;
import java.util.List;

public enum RollbackManager {
  INSTANCE;
	
	private DBManager dbManager;
	public Account account;
	public List participants = new ArrayList();
	public List expenses = new ArrayList();
	public List familyExpenses = new ArrayList();
	public List meals =  new ArrayList();
	
	
	private void clearLists(){
		account = null;
		if (familyExpenses != null)
			familyExpenses.clear();
		if (participants != null)
			participants.clear();
		if (expenses != null)
			expenses.clear();
		if (meals != null)
			meals.clear();
	}
	
	
	/**
	 * Deletes everything for the account's url and id, then reinserts the account and the snapshot
	 * rows that prepare loaded for its expense_type; each list is inserted in its own try, so one
	 * failing list does not stop the others.
	 */
	private void rollback(){
		if(account == null)
			return;
		
		Log.v("RollbackManager","Rollback required!");
		
		dbManager.deleteAll(account.url, account.account_id);
		dbManager.insertAccountIntoDB(account);
		if(account.expense_type == 3) {
			try {
				dbManager.insertFamilyExpensesIntoDB(familyExpenses);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.dbManager.insertParticipantsIntoDB(participants);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.dbManager.insertGroupExpensesIntoDB(expenses);
			} catch (Exception e){
				e.printStackTrace();
			}
			if(account.expense_type == 2){
				try{
				this.dbManager.insertMealsIntoDB(meals);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * currentAccount must not be null, since its expense_type is read; meals are loaded only when
	 * expense_type is 2.
	 */
	public void prepare(DBManager dbMgr, Account currentAccount){
		
		clearLists();
	  this.dbManager = dbMgr;
	  this.account = currentAccount;
	  
	  if(currentAccount.expense_type == 3){
	  	this.familyExpenses = dbMgr.getAllFamilyIncomesAndExpenses(currentAccount.account_id);
		} else {
			this.participants = dbMgr.getAllParticipants(currentAccount.account_id);
			this.expenses = dbMgr.getAllExpenses(currentAccount.account_id);
			if(currentAccount.expense_type == 2)
			  this.meals = dbMgr.getAllMeals(currentAccount.account_id);
		}
	}
	
	public void finish(boolean rollbackRequired){
		Log.v("RollbackManager","Rollback not required");
		if(rollbackRequired)
			rollback();
		clearLists();
	}
	
	public String findMealDate(String mealId){
		for(Meal meal : (List<Meal>) meals){
			if(StringUtils.isEqual(mealId,meal.meal_id))
				return meal.date;
		}
		return null;
	}
}
