/*
 * Keeps in-memory lists of conflicted ids so lookups can flag an expense, participant, meal or
 * family entry as in conflict. loadConflicts rebuilds the lists from the database rows reported as
 * conflicted for an account. readPendingChanges adds the ids listed in a pending-changes JSON
 * object on top of whatever is already there. Meals are tracked by date rather than by id.
 */
package app.sync;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public enum SyncConflicts {	
  INSTANCE;
	
	List groupExpenseIds = new ArrayList();
	List participantIds = new ArrayList();
	List mealDates = new ArrayList();
	List familyExpenseIds = new ArrayList();
	private boolean hasExpense = false;
	
	/**
	 * Appends each string in the named JSON array; a missing key or a non-string element ends the
	 * read silently, keeping any entries added before it.
	 */
	private void loadIdsFromJson(JSONObject response,String listId,List targetList){
		try{
			JSONArray list = response.getJSONArray(listId);
			for(int i=0;i<list.length();i++)
				targetList.add((String) list.get(i));
		}catch(Exception exc){}
	}
	
	public void clearAll(){
		groupExpenseIds.clear();
		participantIds.clear();
		familyExpenseIds.clear();
		mealDates.clear();
		hasExpense = false;
	}
	
	public boolean isGroupExpenseConflicted(String id){
		return groupExpenseIds.contains(id);
	}
	
	public boolean isFamilyExpenseConflicted(String id){
		return familyExpenseIds.contains(id);
	}
	
	public boolean isMealDateConflicted(String date){
		if (date != null)
		  return mealDates.contains(date);
		else
		 return false;
	}
	
	public boolean isParticipantConflicted(String pid){
		return participantIds.contains(pid);
	}
	
	/**
	 * Clears first, so a null account leaves every list empty; family entries are loaded for
	 * expense_type 3, otherwise group expenses and participants, plus meal dates for type 2.
	 */
	public void loadConflicts(DBManager dbManager,Account account){
		clearAll();
		if (account == null)
			return;
		if(account.expense_type == 3){
			List<FamilyExpenses> list = dbManager.getConflictedIncomeAndExpenses(account);
			for (FamilyExpenses familyExpenses : list)
				familyExpenseIds.add(familyExpenses.family_expense_id);
		}else{
			List<GroupExpenses> list = dbManager.getConflictedGroupExpenses(account);
			for (GroupExpenses groupExpenses : list)
				groupExpenseIds.add(groupExpenses.group_expense_id);
			
			List<Participant> participants = dbManager.getConflictedParticipantId(account);
			for (Participant participant : participants)
				participantIds.add(participant.participant_id);
			
			if (account.expense_type == 2){
				List<Meal> meals = dbManager.getConflictedMeal (account);
				for (Meal meal : meals)
					mealDates.add(meal.date);
			}
		}			
	}
	
	/**
	 * The lists are not cleared here, so ids accumulate until clearAll or loadConflicts runs;
	 * hasExpense becomes true only when an "Expense" key holds a JSON object.
	 */
	public void readPendingChanges(JSONObject pendingChanges){
		//Is expense present?
		hasExpense = false;
		try{
			JSONObject exp = pendingChanges.getJSONObject("Expense");
			if(exp != null)
				hasExpense = true;
		}catch(Exception exc){}
		loadIdsFromJson(pendingChanges,"addGroupExpense",groupExpenseIds);
		loadIdsFromJson(pendingChanges,"modifyGroupExpense",groupExpenseIds);
		loadIdsFromJson(pendingChanges,"deleteGroupExpense",groupExpenseIds);
		
		loadIdsFromJson(pendingChanges,"addParticipant",participantIds);
		loadIdsFromJson(pendingChanges,"modifyParticipant",participantIds);
		loadIdsFromJson(pendingChanges,"deleteParticipant",participantIds);
		
		loadIdsFromJson(pendingChanges,"addMeal",mealDates);
		loadIdsFromJson(pendingChanges,"modifyMeal",mealDates);
		loadIdsFromJson(pendingChanges,"deleteMeal",mealDates);
	}
}
