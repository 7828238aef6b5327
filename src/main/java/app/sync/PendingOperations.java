/*
 * Buffers account, group-expense and meal edits made during one pending operation and writes them
 * to the database when the operation ends. begin resets the buffers, marks the singleton active
 * and records the type and start time. setKey then tags the operation so matchesKey can tell
 * whether a later caller belongs to it. The add methods keep one entry per expense id or meal
 * date, and endOperation flushes the buffers, flags the account for sync and resets.
 */
package app.sync;

import app.util.ExpenseIdGenerator;
import app.util.AppLog;
import app.util.StringUtils;
import app.util.ExpenseUtils;

import android.content.Context;
import android.util.Log;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the operations that are pending until they are written to the database.
 */

public enum PendingOperations {
  INSTANCE;

  /**
   * Compared by matchesKey; reset sets it to null, so no key matches until setKey is called.
   */
  private String operationKey;

  public Account pendingAccount;
  private List pendingGroupExpenses = new ArrayList();
  private List pendingFamilyExpenses = new ArrayList();
  private List pendingMeals = new ArrayList();
  private List pendingParticipants = new ArrayList();
  public boolean active = false;
  public int type;
  /**
   * Milliseconds since the epoch, taken in begin; 0 when no operation has begun.
   */
  private long startTime = 0;

  public void setAccount(Account account) {
    this.pendingAccount = account;
  }

  /**
   * Replaces any buffered expense with the same group_expense_id, so adding id "A" twice leaves
   * only the second object, placed at the end of the list.
   */
  public void addGroupExpense(GroupExpenses pendingExpense) {
    Iterator<GroupExpenses> iterator = ((List<GroupExpenses>) pendingGroupExpenses).iterator();
    while (iterator.hasNext()) {
      GroupExpenses storedExpense = iterator.next();
      if (storedExpense.group_expense_id.equals(pendingExpense.group_expense_id)) {
        iterator.remove();
      }
    }

    pendingGroupExpenses.add(pendingExpense);
  }

  /**
   * Meals are deduplicated by date, not by meal_id: a second meal for the same date replaces the
   * first, whatever its account.
   */
  public void addMeal(Meal pendingMeal) {
    Iterator<Meal> iterator = ((List<Meal>) pendingMeals).iterator();
    while (iterator.hasNext()) {
      Meal storedMeal = iterator.next();
      if (storedMeal.date.equals(pendingMeal.date)) {
        iterator.remove();
      }
    }

    pendingMeals.add(pendingMeal);
    Log.v("PendingManager", "## pending meal: " + pendingMeal.account_id + ", mealID: " + pendingMeal.meal_id);
  }

  /**
   * Clears every buffer along with the key, type and start time, and marks the operation inactive;
   * begin and endOperation both call it.
   */
  public void reset() {
    active = false;
    this.operationKey = null;
    startTime = 0;
    this.type = 0;
    pendingAccount = null;

    if (pendingGroupExpenses != null)
      pendingGroupExpenses.clear();

    if (pendingFamilyExpenses != null)
      pendingFamilyExpenses.clear();

    if (pendingParticipants != null)
      pendingParticipants.clear();

    if (pendingMeals != null)
      pendingMeals.clear();
  }

  /**
   * Status 1 also saves the pending account; status 2 moves pending items to currentAccount, and
   * new expenses get fresh ids.
   */
  public void endOperation(Context context, DBManager dbMgr, int status, Account currentAccount) {

    // save pending account
    if ((pendingAccount != null) && (status == 1)) {
      try {
        dbMgr.updateAccount(pendingAccount);
        Log.v("PendingManager", "Updated pending account");
      } catch (Exception e) {
        AppLog.log("endPendingOperation>account: " + e.getMessage());
      }
    }

    // save pendings group expense
    if (currentAccount != null && pendingGroupExpenses.size() > 0) ExpenseUtils.setSyncFlag(context, currentAccount.url);
    for (GroupExpenses pendingExpense : (List<GroupExpenses>) pendingGroupExpenses) {
      if (currentAccount != null && status == 2) {
        pendingExpense.account_id = currentAccount.account_id;
        // A new expense gets a new id after account_id is set, since the generator takes the
        // expense and account; a changed or deleted one keeps the id of its stored row.
        if (pendingExpense.status == 0)
          pendingExpense.group_expense_id = ExpenseIdGenerator.generate(context, pendingExpense, dbMgr, currentAccount);
      }
      // Each item has its own try, so a failing row is logged and the loop moves on to the next
      // one.
      try {
        // Status 0 is inserted only when no row with that id exists yet; any other status looks up
        // the stored row and writes that row back with status 4, rather than writing the buffered
        // object.
        if (pendingExpense.status == 0) {
          if (dbMgr.getExpense(pendingExpense.group_expense_id) == null) {
            dbMgr.insertGroupExpenseIntoDB(pendingExpense);
          }
          continue;
        } else {
          GroupExpenses storedExpense = dbMgr.getExpense(pendingExpense.group_expense_id);
          if (storedExpense != null) {
            storedExpense.status = 4;
            dbMgr.updateGroupExpenses(storedExpense);
          }
        }
      } catch (Exception e) {
        AppLog.log("endPendingOperation>mListGrpExpense: " + e.getMessage());
      }
    }

    // save pendings meal
    if (currentAccount != null && pendingMeals.size() > 0) ExpenseUtils.setSyncFlag(context, currentAccount.url);
    for (Meal pendingMeal : (List<Meal>) pendingMeals) {
      if (currentAccount != null && status == 2) {
        pendingMeal.account_id = currentAccount.account_id;
      }
      try {
        if (pendingMeal.status == 0) {
          // New meals are checked by date and account, matching how addMeal keys them, while other
          // statuses fetch the stored row by meal_id.
          if (dbMgr.getMealWithDate(pendingMeal.date, pendingMeal.account_id) == null) {
            dbMgr.insertMealIntoDB(pendingMeal);
          }
          continue;
        } else {
          Meal storedMeal = dbMgr.getMeal(pendingMeal.meal_id, pendingMeal.account_id);
          if (storedMeal != null) {
            storedMeal.status = 4;
            dbMgr.updateMeal(storedMeal);
          }
        }
      } catch (Exception e) {
        AppLog.log("endPendingOperation>mListMeals:" + e.getMessage());
      }
    }

    // Buffers are cleared even when writes failed, so failed items are not retried by a later
    // call.
    reset();
    Log.v("PendingManager", "Cleared pending operation");

  }

  public long getStartTime() {
    return startTime;
  }

  /**
   * Returns false whenever no operation is active, even if the key equals the stored one.
   */
  public boolean matchesKey(String key) {
    return active && StringUtils.isEqual(key, operationKey);
  }

  public void setKey(String key) {
    this.operationKey = key;
  }

  /**
   * Any earlier unfinished operation is discarded by reset without being written.
   */
  public void begin(int operation) {
    reset();
    this.active = true;
    this.type = operation;
    startTime = System.currentTimeMillis();
    Log.v("PendingManager", "Started pending operation");
  }

}
