/*
 * Loads a demo account from a JSON response string into the local database through DBManager. Any
 * stored account with the target id is first deleted along with its child rows. The JSON is then
 * parsed and the account row inserted, followed by child rows chosen by expense_type. Type 3 gets
 * family records only. Every other type gets participants and group expenses, and type 2 also gets
 * meals. Both initDummyData overloads lead to parseDataToDB, one with a fixed id and one with an
 * id from the caller.
 */
package com.zenvaro.database;

import app.util.ExpenseUtils;

import android.util.Log;

import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoManager {
	private static final String TAG = "DemoManager";	
	
	 /**
	  * Child rows are removed only when the account delete reports at least one affected row; a
	  * negative child count is logged as an error and otherwise ignored.
	  */
	 private static void deleteAccount(DBManager dbManager, Account account) {
		int count = dbManager.deleteAccount(account);
		if (count > 0) {
			// expense type 3: family account
			if (account.expense_type == 3) {
				int deleteCount = dbManager.deleteAllFamilyIncomesAndExpenses(account.account_id);
				if (deleteCount >= 0)
					Log.v(TAG,"All Family Encomes and Expenses deleted successfully. Affected row: " + deleteCount);
				else 
					Log.e(TAG,"Can not delete Family Incomes and Expenses from DB");
			} else {
				// delete Participants
				int deleteCount = dbManager.deleteAllParticipant(account.account_id);
				if (deleteCount >= 0)
					Log.v(TAG,"All Participants deleted successfully. Affected row: " + deleteCount);
				else 
					Log.e(TAG,"Can not delete Participants from DB");
				// delete Group Expenses
				deleteCount = dbManager.deleteAllGroupExpenses(account.account_id);
				if (deleteCount >= 0)
					Log.v(TAG,"All Group expenses deleted successfully. Affected row: " + deleteCount);
				else 
					Log.e(TAG,"Can not delete Group expenses from DB!");
				// delete Meals
				deleteCount = dbManager.deleteAllMeal(account.account_id);
				if (deleteCount >= 0)
					Log.v(TAG,"All Meals deleted successfully. Affected row: " + deleteCount);
				else 
					Log.e(TAG,"Can not delete meals from DB!");
			}
		}
	}
 	/**
 	 * Any exception, such as a missing key or a value that is not a boolean, yields false.
 	 */
 	private static boolean getBooleanValue(String key, JSONObject object) {
		try {
			return object.getBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}
 	/**
 	 * Replaces everything from the last occurrence of suffixRemove onward, e.g. "abc_x" with "_"
 	 * and "_y" gives "abc_y"; if suffixRemove is absent, lastIndexOf gives -1 and substring
 	 * throws.
 	 */
 	private static String getNewId(String id, String suffixRemove, String suffixAppend) { 		
 		return id.substring(0, id.lastIndexOf(suffixRemove)) + suffixAppend;
 	}
	/**
	 * Any exception, such as a missing key, yields an empty string instead.
	 */
	private static String getStringValue(String key, JSONObject object) {
		try {
			return object.getString(key);
		} catch (Exception e) {
			return "";
		}
	}
	public static void initDummyData(final DBManager dbManager, final String demoData) {
		// Always imports under the fixed id "MOBDemo1", replacing an earlier demo import with that
		// id.
		parseDataToDB(demoData, "MOBDemo1", dbManager);
	}
	/**
	 * The old account is deleted before the JSON is checked, so a bad status or a parse error
	 * leaves no account with this id at all.
	 */
	private static void parseDataToDB(String demoData, String accountId, DBManager dbManager) {
		
		// delete the existing account with this id and its records
	    Account account = dbManager.getAccountWithId(accountId);
	    if (null != account)
	    	deleteAccount(dbManager, account);
	    //parse JSON  
	    try {
			JSONObject jsonRootObject = new JSONObject(demoData);
			JSONObject response = jsonRootObject.getJSONObject("response");
			String status = response.getString("status");
			// Only a status of "+000" (case-insensitive) continues; any other status returns
			// without inserting anything.
			if (! status.equalsIgnoreCase("+000"))
				return;
			JSONObject data = response.getJSONObject("data");
		    // Get the JSONObject that contains Account data
		    JSONObject jsonObject = data.getJSONObject("Expense");
		    /*- Prepare Account Record */
		    jsonObject.getString("id");
		    account = new Account();
		    account.account_id = accountId;
		    account.title = jsonObject.getString("title");
		    account.description = jsonObject.getString("description");
		    account.currency = jsonObject.getString("currency");
		    account.create_date = jsonObject.getString("create_date");		    
		    // A non-numeric expense_type throws NumberFormatException, which the JSONException
		    // handler below does not catch, so it reaches the caller.
		    account.expense_type =  Integer.valueOf(jsonObject.getString("expense_type"));
		    // expense type 2: mess account
		    if (account.expense_type == 2)
		    	account.default_meal = jsonObject.getString("default_meal");		    
		    
		    // Stops when the account row is not inserted, so no child rows are written without
		    // their account.
		    if (dbManager.insertAccountIntoDB(account) <= 0)
		    	return;
		    
		    // insert all family records
		    if ( account.expense_type == 3) {
		    	JSONArray jsonArray = data.getJSONArray("FamilyExpense");
			    List<FamilyExpenses> familyExpenses = new ArrayList<>();
		    
			    for (int i = 0; i < jsonArray.length(); i++) {
			    	jsonObject = (JSONObject) jsonArray.get(i);
			    	
			    	FamilyExpenses familyExpense = new FamilyExpenses();
			    	familyExpense.account_id = account.account_id;
			    	familyExpense.what = jsonObject.getString("what");
			    	familyExpense.category = jsonObject.getString("category");
			    	familyExpense.expense_date = jsonObject.getString("expense_date");
			    	familyExpense.amount = ExpenseUtils.parseDoubleSafe(jsonObject.getString("amount"));
			    	familyExpense.record_type = Integer.parseInt(jsonObject.getString("record_type"));
			    	// The index is zero-padded to five digits to build the id, e.g. record_type 1,
			    	// i = 7 and account "MOBDemo1" give "1-00007-MOBDemo1"; the index keeps ids
			    	// distinct within one import.
			    	String tempId = String.format(Locale.US,"%05d",i);
			    	familyExpense.family_expense_id =familyExpense.record_type + "-"+ tempId + "-" + account.account_id;
	
			    	familyExpenses.add(familyExpense);
			    }
			    
			    // A failed batch insert is swallowed, and the return that follows means a family
			    // account never reaches the participant, group expense or meal sections.
			    try {
			    	dbManager.insertFamilyExpensesIntoDB(familyExpenses);
				    
			    } catch (Exception e) {
			    	// insert failures are ignored
				}
		    	return;
		    }
		    
		    // insert all Participant records
			JSONArray jsonArray = data.getJSONArray("Participant");
			List<Participant> participants = new ArrayList<>();
					    	    
			for (int i = 0; i < jsonArray.length(); i++) {
		    	jsonObject = (JSONObject) jsonArray.get(i);
		    	
		    	Participant participant = new Participant();
		    	participant.participant_id = jsonObject.getString("participant_id");
		    	participant.account_id = account.account_id;	    	
		    	participant.name = jsonObject.getString("name");		    	
		    	// is_creator arrives as a string and must be an integer; parseInt throws
		    	// NumberFormatException otherwise.
		    	participant.isCreator = Integer.parseInt(jsonObject.getString("is_creator"));
		    	participant.create_date = jsonObject.getString("create_date");
		    	
		    	participants.add(participant);
		    }
		    
		    try {
		    	dbManager.insertParticipantsIntoDB(participants);
			    
		    } catch (Exception e) {
		    	// insert failures are ignored
			}
		    
		    // insert all Group expenses records
		    jsonArray = data.getJSONArray("GroupExpense");
		    List<GroupExpenses> groupExpenses = new ArrayList<>();		    

		    for (int i = 0; i < jsonArray.length(); i++) {
		    	jsonObject = (JSONObject) jsonArray.get(i);
		    	
		    	GroupExpenses groupExpense = new GroupExpenses();
		    	groupExpense.account_id = account.account_id;
		    	groupExpense.paid_by_participant_id = jsonObject.getString("paid_by_participant_id");
		    	String tempId = String.format(Locale.US,"%05d",i);
		    	// Same id scheme as family records but keyed by payer, e.g. payer "P1", i = 3 and
		    	// account "MOBDemo1" give "P1-00003-MOBDemo1".
		    	groupExpense.group_expense_id = groupExpense.paid_by_participant_id +"-"+ tempId + "-" + account.account_id;
		    	
		    	// isDetails is optional: a missing or non-boolean value is stored as 0.
		    	groupExpense.isDetails = getBooleanValue("isDetails", jsonObject) ? 1 : 0;
		    	groupExpense.expense_date = jsonObject.getString("expense_date");
		    	groupExpense.update_date = jsonObject.getString("update_date");
		    	groupExpense.create_date = jsonObject.getString("create_date");
		    	groupExpense.amount = ExpenseUtils.parseDoubleSafe(jsonObject.getString("amount"));
		    	groupExpense.what = jsonObject.getString("what");
		    	groupExpense.participant_amount = jsonObject.getString("participant_amount");
		    	groupExpense.extras_zero_index = 0;
		    	groupExpense.expense_type = Integer.parseInt(jsonObject.getString("expense_type"));
		    	groupExpense.category_id = Integer.parseInt(jsonObject.getString("category_id"));
		    	// changed_by is optional and becomes an empty string when absent, while the other
		    	// fields read here throw JSONException if missing.
		    	groupExpense.changed_by = getStringValue("changed_by", jsonObject);
		    	
		    	
		    	groupExpenses.add(groupExpense);		    
		    }
		    
		    try {
		    	dbManager.insertGroupExpensesIntoDB(groupExpenses);
			    
		    } catch (Exception e) {
		    	// insert failures are ignored
			} 
		    // Meals are read only for expense type 2; any other type ends after group expenses, so
		    // its JSON needs no "Meal" array.
		    if ( account.expense_type != 2)
		    	return;
		    
		    // insert all Meal records
		    jsonArray = data.getJSONArray("Meal");
		    
		    List<Meal> meals = new ArrayList<>();
		    for (int i = 0; i < jsonArray.length(); i++) {
		    	jsonObject = (JSONObject) jsonArray.get(i);		    	
		    	
		    	Meal meal = new Meal();
		    	// Meal ids are taken from the JSON as given, unlike family and group records,
		    	// whose ids are built here.
		    	meal.meal_id = jsonObject.getString("id");
		    	meal.account_id = account.account_id;
		    	meal.create_date = jsonObject.getString("create_date");
		    	meal.date =  jsonObject.getString("date");
		    	meal.meal_amount = jsonObject.getString("meal_amount");
		    		    	
		    	meals.add(meal);		    
		    }
		    
		    try {
		    	dbManager.insertMealsIntoDB(meals);
			    
		    } catch (Exception e) {
		    	// insert failures are ignored
			}   
	 } catch (JSONException e) {e.printStackTrace();}
	    
    }

	/**
	 * Imports under an id chosen by the caller; any account already stored under that id is
	 * deleted with its records first.
	 */
	public static void initDummyData(final DBManager dbManager, String accountId, final String demoData) {
		parseDataToDB(demoData, accountId, dbManager);
	}
}
