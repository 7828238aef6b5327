/*
 * Wraps the ORMLite DAOs of one DatabaseHelper to read, insert, update and delete accounts,
 * participants, group expenses, family incomes/expenses and meals, each tied to an account by its
 * string account_id. Every method reaches the database through getHelper(), which acquires the
 * helper from OpenHelperManager on first use and keeps it until release() hands it back, so each
 * instance should be released when the caller is done. Single-row lookups return the first match
 * or null, most list queries return an empty list on SQLException, and int results are row counts
 * with 0 on failure. The "active" queries leave out status 3 rows and the conflict queries collect
 * status 4 rows. Accounts of expense_type 3 keep their data in family records, other types use
 * participants and group expenses, and type 2 adds meals.
 */
package com.zenvaro.database;

import app.util.AppLog;

import android.content.Context;
import android.util.Log;

import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import lombok.SneakyThrows;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import app.attachment.ImageStore;

public class DBManager  {

    private static final String TAG = "DBManager";
    /**
     * Null until the first getHelper() call and again after release(); only those two methods
     * assign it.
     */
    private DatabaseHelper databaseHelper = null;
    /**
     * Passed to OpenHelperManager each time the helper has to be acquired.
     */
    private Context mContext;

    public DBManager(Context context) {
        mContext = context;
    }

    /**
     * Looks up a participant by id within one account with no status filter, so status 3 rows are
     * found too. It returns the first match, or null when none matches or the query throws.
     * isParticipantIdExists and getUniqueParticipantId rely on this so that ids still held by
     * removed participants count as taken.
     */
    private Participant getParticipantIncludingDeleted(String participant_id, String account_id) {
        try {
            QueryBuilder<Participant, Integer> qb = getHelper().getParticipantsDao().queryBuilder();

            Where<Participant, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("participant_id", participant_id));
            List<Participant> list = qb.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            AppLog.log(e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Deletes the row matching the account object's DAO id and returns how many rows went. On
     * SQLException it logs and returns 0, which deleteAllFromAccount treats the same as "nothing
     * matched".
     */
    public int deleteAccount(Account account) {
        try {
            return getHelper().getAccountDao().delete(account);
        } catch (SQLException e) {
            e.printStackTrace();
            AppLog.log("Can not delete Account from DB! Exception: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Empties the five tables one after another with raw SQL sent through the account DAO;
     * statements after a failing one are not run. Returns 0 in every case, so the result does not
     * separate success from failure.
     */
    public int deleteAll() {
        try {
            getHelper().getAccountDao().executeRawNoArgs("DELETE FROM `account`");
            getHelper().getAccountDao().executeRawNoArgs("DELETE FROM `participant`");
            getHelper().getAccountDao().executeRawNoArgs("DELETE FROM `GroupExpenses`");
            getHelper().getAccountDao().executeRawNoArgs("DELETE FROM `FamilyExpenses`");
            getHelper().getAccountDao().executeRawNoArgs("DELETE FROM `Meal`");

        } catch (SQLException e) {
            e.printStackTrace();
            AppLog.log("Can not delete Account from DB! Exception: " + e.getMessage());
        }
        return 0;
    }

    /**
     * No record_type filter is applied, so incomes and expenses of the account go together;
     * returns the row count, or 0 on SQLException.
     */
    public int deleteAllFamilyIncomesAndExpenses(String account_id) {
        try {
            DeleteBuilder<FamilyExpenses, Integer> db = getHelper().getFamilyExpensesDao().deleteBuilder();
            db.where().eq("account_id", account_id);

            return db.delete();
        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return 0;
    }

    /**
     * Deletes an account, then its dependent rows chosen by expense_type, then asks imageStore to
     * drop the account's receipts. Everything after the lookup is gated on ret > 0, so child
     * tables and receipts are cleared only when an account row was actually removed.
     */
    public int deleteAllFromAccount(Account account, ImageStore imageStore) {
        // First try deleting the account passed to the function
        int ret = deleteAccount(account);

        // Delete the account which is found from account_id, if not found already account
        // and account_id is available
        if (ret <= 0) {
            if (account != null) {
                // getAccountWithId returns null when nothing matches: nothing left to delete.
                account = getAccountWithId(account.account_id);
                if (account == null) return 0;
                ret = deleteAccount(account);
                AppLog.log("###### Delete account found from ID: " + account.account_id + ", ret: " + ret);
                Log.v(TAG, "###### Delete account found from ID: " + account.account_id + ", ret: " + ret);
            }
        }
        // From here account is the row that was deleted, either the object passed in or the one
        // reloaded by account_id, so its expense_type decides which child tables are cleared.
        if (ret > 0) {
            Log.v(TAG, "Account deleted: " + ret);
            if (account.expense_type == 3) {
                // Family account: incomes and expenses
                Log.v(TAG, "Family incomes and expenses deleted: " +  deleteAllFamilyIncomesAndExpenses(account.account_id));
            } else {
                // Group account: participants, group expenses and, for type 2, meals
                int participantsDeleted = deleteAllParticipant(account.account_id);
                // A count of 0 is only logged; group expenses and meals are still deleted and ret
                // is not changed.
                if (participantsDeleted > 0) {
                    Log.v(TAG, "Participants deleted: " + participantsDeleted);
                } else {
                    AppLog.log("Can not delete Participants from DB");
                }
                Log.v(TAG, "GroupExpsenses deleted: " + deleteAllGroupExpenses(account.account_id));
                if (account.expense_type == 2) {
                    Log.v(TAG, "Meals deleted: " + deleteAllMeal(account.account_id));
                }
            }
            // Runs only when a store is given; the success and error callbacks only log, so a
            // receipt failure never changes the returned count.
            if (imageStore != null) {
                imageStore.deleteReceipts(account.account_id).subscribe(
                        () -> {
                            Log.d("DatabaseOperation", "All receipts deleted successfully");
                        },
                        throwable -> {
                            AppLog.log("DbManager>deleteAllFromAccount>Error deleting receipts: " + throwable.getMessage());
                        });
            }
        }
        return ret;
    }

    /**
     * Removes all group expenses of the account whatever their status; row count, or 0 on
     * SQLException.
     */
    public int deleteAllGroupExpenses(String account_id) {
        try {
            DeleteBuilder<GroupExpenses, Integer> db = getHelper().getGroupExpensesDao().deleteBuilder();
            db.where().eq("account_id", account_id);

            return db.delete();
        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return 0;
    }

    /**
     * Every meal of the account is removed, whatever its status.
     */
    public int deleteAllMeal(String account_id) {
        try {
            DeleteBuilder<Meal, Integer> db = getHelper().getMealsDao().deleteBuilder();
            db.where().eq("account_id", account_id);

            return db.delete();
        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
            return 0;
        }
    }

    /**
     * Removes all participants of the account, status 3 ones included; the callers log when this
     * returns 0.
     */
    public int deleteAllParticipant(String  account_id) {
        try {
            DeleteBuilder<Participant, Integer> db = getHelper().getParticipantsDao().deleteBuilder();
            db.where().eq("account_id", account_id);

            return db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Deletes by the object's DAO id; 0 when nothing matched or the delete threw.
     */
    public int deleteFamilyExpense(FamilyExpenses expense) {
        int rowsAffected = 0;
        try {
            rowsAffected = getHelper().getFamilyExpensesDao().delete(expense);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsAffected;
    }


    public int deleteGroupExpense(GroupExpenses expense) {
        int rowsAffected = 0;
        try {
            rowsAffected = getHelper().getGroupExpensesDao().delete(expense);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowsAffected;
    }

    public int deleteMeal(Meal meal) {
        int ret = 0;
        try {
            ret = getHelper().getMealsDao().delete(meal);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Deletes one participant row by DAO id; to remove all of an account's participants use
     * deleteAllParticipant instead.
     */
    public int deleteParticipant(Participant participant) {
        try {
            return getHelper().getParticipantsDao().delete(participant);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finds an account by its url column and returns the first row, or null when none matches or
     * the query throws. isAccountExists and deleteAll(url, account_id) build on this.
     */
    public Account getAccount(String url) {
        try {
            QueryBuilder<Account, Integer> qb = getHelper().getAccountDao().queryBuilder();

            qb.where().eq("url", url);
            List<Account> list = qb.query();

            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Same lookup by account_id; deleteAllFromAccount and deleteAll(url, account_id) fall back to
     * it when their first attempt finds nothing.
     */
    public Account getAccountWithId(String account_id) {
        try {
            QueryBuilder<Account, Integer> qb = getHelper().getAccountDao().queryBuilder();

            qb.where().eq("account_id", account_id);
            List<Account> list = qb.query();

            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Starts from an empty list so a failing query yields an empty list rather than null.
     */
    public List<Account> getAllAccounts() {
        List<Account> list = new ArrayList<>();

        try {
            list = getHelper().getAccountDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Active here means any status other than 3, the value the getAllDeleted queries select;
     * getTotalPayment sums the amounts of this list.
     */
    public List<GroupExpenses> getAllActiveExpenses(String account_id) {
        List<GroupExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<GroupExpenses, Integer> qb = getHelper().getGroupExpensesDao().queryBuilder();

            Where<GroupExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.ne("status", 3));

            list = qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Family records with record_type 1, the value getAllFamilyExpenses also filters on, and
     * status other than 3; the income variants use record_type 2.
     */
    public List<FamilyExpenses> getAllActiveFamilyExpenses(String account_id) {
        List<FamilyExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            Where<FamilyExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("record_type", 1),
                    where.ne("status", 3));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Same query as getAllActiveFamilyExpenses with record_type 2.
     */
    public List<FamilyExpenses> getAllActiveFamilyIncomes(String account_id) {
        List<FamilyExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            Where<FamilyExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("record_type", 2),
                    where.ne("status", 3));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Matches on category_id with no record_type filter, so incomes and expenses of the category
     * come back together.
     */
    public List<FamilyExpenses> getAllActiveFamilyIncomesAndExpenses(String account_id, String category_id) {
        List<FamilyExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            Where<FamilyExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("category_id", category_id),
                    where.ne("status", 3));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Meals of the account with any status but 3; empty list on failure.
     */
    public List<Meal> getAllActiveMeals(String account_id) {
        List<Meal> list = new ArrayList<>();
        try {

            QueryBuilder<Meal, Integer> qb = getHelper().getMealsDao().queryBuilder();

            Where<Meal, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.ne("status", 3));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Unlike the list queries that start from an empty list, this returns null when the query
     * throws, so callers have to check for null.
     */
    public List<Participant> getAllActiveParticipants(String account_id) {
        try {
            QueryBuilder<Participant, Integer> qb = getHelper().getParticipantsDao().queryBuilder();

            Where<Participant, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.ne("status", 3));

            return qb.query();
        } catch (Exception e) {
            AppLog.log(e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Counterpart of getAllActiveMeals: only meals whose status is exactly 3.
     */
    public List<Meal> getAllDeletedMeals(String account_id) {
        List<Meal> list = new ArrayList<>();
        try {

            QueryBuilder<Meal, Integer> qb = getHelper().getMealsDao().queryBuilder();

            Where<Meal, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("status", 3));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Participants whose status is exactly 3; like getAllActiveParticipants it returns null if the
     * query throws.
     */
    public List<Participant> getAllDeletedParticipants(String account_id) {
        try {
            QueryBuilder<Participant, Integer> qb = getHelper().getParticipantsDao().queryBuilder();

            Where<Participant, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("status", 3));

            return qb.query();
        } catch (Exception e) {
            AppLog.log(e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Every group expense of the account, all statuses included.
     */
    public List<GroupExpenses> getAllExpenses(String account_id) {
        List<GroupExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<GroupExpenses, Integer> qb = getHelper().getGroupExpensesDao().queryBuilder();

            qb.where().eq("account_id", account_id);
            list = qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Both statuses kept: all record_type 1 rows, including status 3 ones.
     */
    public List<FamilyExpenses> getAllFamilyExpenses(String account_id) {
        List<FamilyExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            Where<FamilyExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("record_type", 1));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * All record_type 2 rows of the account, status 3 included.
     */
    public List<FamilyExpenses> getAllFamilyIncomes(String account_id) {
        List<FamilyExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            Where<FamilyExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("record_type", 2));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * All family records of the account, both record types and all statuses.
     */
    public List<FamilyExpenses> getAllFamilyIncomesAndExpenses(String account_id) {
        List<FamilyExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            qb.where().eq("account_id", account_id);
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    public List<Meal> getAllMeals(String account_id) {
        List<Meal> list = new ArrayList<>();
        try {

            QueryBuilder<Meal, Integer> qb = getHelper().getMealsDao().queryBuilder();

            qb.where().eq("account_id", account_id);
            list = qb.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Every participant of the account in any status; null if the query throws.
     */
    public List<Participant> getAllParticipants(String account_id) {
        try {
            QueryBuilder<Participant, Integer> qb = getHelper().getParticipantsDao().queryBuilder();
            qb.where().eq("account_id", account_id);
            return qb.query();
        } catch (Exception e) {
            AppLog.log(e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Collects the ids of status 4 records, choosing tables by expense_type: type 3 gives family
     * record ids, any other type gives group expense ids, and type 2 then appends meal ids. A type
     * 2 account with one conflicted expense and two conflicted meals yields three ids, the expense
     * id first. A null account gives an empty list.
     */
    public List<String> getConflictedExpensesIncomesMealsId(Account account) {
        List<String> list = new ArrayList<>();

        if (account==null)
            return list;

        if (account.expense_type == 3) {
            List<FamilyExpenses> expenses = getConflictedIncomeAndExpenses(account);
            for (FamilyExpenses expense : expenses) {
                list.add(expense.family_expense_id);
            }
        }
        else {
            List<GroupExpenses> expenses = getConflictedGroupExpenses(account);
            for (GroupExpenses expense : expenses) {
                list.add(expense.group_expense_id);
            }
            if (account.expense_type == 2) {
                List<Meal> meals = getConflictedMeal(account);
                for (Meal meal : meals) {
                    list.add(meal.meal_id);
                }
            }
        }
        return list;
    }

    /**
     * Only SQLException is caught, so the account must be non-null; a NullPointerException from
     * reading its account_id leaves this method.
     */
    public List<GroupExpenses> getConflictedGroupExpenses(Account account) {
        List<GroupExpenses> list = new ArrayList<>();
        try {
            QueryBuilder<GroupExpenses, Integer> qb = getHelper().getGroupExpensesDao().queryBuilder();
            Where<GroupExpenses, Integer> where = qb.where();
            where.and(
                where.eq("account_id", account.account_id),
                where.eq("status", 4));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Status 4 family records of any record_type for the account.
     */
    public List<FamilyExpenses> getConflictedIncomeAndExpenses(Account account) {
        List<FamilyExpenses> list = new ArrayList<>();
        try {
            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();
            Where<FamilyExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account.account_id),
                    where.eq("status", 4));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Status 4 meals of the account; used only for expense_type 2 by
     * getConflictedExpensesIncomesMealsId.
     */
    public List<Meal> getConflictedMeal(Account account) {
        List<Meal> list = new ArrayList<>();
        try {
            QueryBuilder<Meal, Integer> qb = getHelper().getMealsDao().queryBuilder();

            Where<Meal, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account.account_id),
                    where.eq("status", 4));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Returns whole participant rows with status 4, not ids; isAccountOrParticipantConflicted only
     * checks whether the list is empty.
     */
    public List<Participant> getConflictedParticipantId(Account account) {
        List<Participant> list = new ArrayList<>();
        try {
            QueryBuilder<Participant, Integer> qb = getHelper().getParticipantsDao().queryBuilder();

            Where<Participant, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account.account_id),
                    where.eq("status", 4));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Looks up by group_expense_id alone, across all accounts and statuses; first match or null.
     */
    public GroupExpenses getExpense(String group_expense_id) {
        try {
            QueryBuilder<GroupExpenses, Integer> qb = getHelper().getGroupExpensesDao().queryBuilder();

            qb.where().eq("group_expense_id", group_expense_id);
            List<GroupExpenses> list = qb.query();

            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return null;
    }


    /**
     * Looks up by family_expense_id alone, across all accounts, record types and statuses; first
     * match or null.
     */
    public FamilyExpenses getFamilyExpense(String family_expense_id) {
        try {
            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            qb.where().eq("family_expense_id", family_expense_id);
            List<FamilyExpenses> list = qb.query();

            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Acquires the helper on the first call and reuses it afterwards. OpenHelperManager counts
     * acquisitions, so each instance that reached this should call release() once when finished.
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Meal by id within the account in any status; first match or null.
     */
    public Meal getMeal(String meal_id, String account_id) {
        try {
            QueryBuilder<Meal, Integer> qb = getHelper().getMealsDao().queryBuilder();

            Where<Meal, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("meal_id", meal_id));
            List<Meal> list = qb.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * First meal of the account whose stored date text equals the argument exactly, any status;
     * the caller must pass the same date format that was saved.
     */
    public Meal getMealWithDate(String date, String account_id) {
        try {
            QueryBuilder<Meal, Integer> qb = getHelper().getMealsDao().queryBuilder();

            Where<Meal, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("date", date));

            List<Meal> list = qb.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Derives the next id from map keys of the form prefix_number: the part after the first '_' is
     * parsed and the largest value plus one is returned with prefix 1. Keys 1_2 and 1_5 give 1_6;
     * an empty map gives 1_1. A key with no '_' or with a non-numeric second part throws, and
     * nothing here catches it.
     */
    public String getNewParticipantId(HashMap <String, Participant> participants) {
        int max = 0, curNum;
        for (Map.Entry<String, Participant> pair : participants.entrySet()) {
            String[] num = pair.getKey().split("_");
            curNum = Integer.parseInt(num[1]);
            if ( curNum > max) {
                max = curNum;
            }
        }
        max++; // max + 1
        return "1" + "_" + max;
    }

    /**
     * Same result from the participant_id fields of a list, through a running max set to one past
     * each id not below it. For ids 1_3 then 1_1, max becomes 4 after the first and stays 4,
     * giving 1_4. Only the list is read, so ids held by rows outside it are not seen;
     * getUniqueParticipantId checks the table itself.
     */
    public String getNewParticipantId(String account_id, List<Participant> participants) {
        int max = 0, curNum;
        for (int i = 0; i < participants.size(); i++) {
            String[] num = participants.get(i).participant_id.split("_");
            curNum = Integer.parseInt(num[1]);
            if ( curNum >= max) {
                max = curNum;
                max++;
            }
        }
        return "1" + "_" + max;
    }

    /**
     * Like getParticipantIncludingDeleted but also requires status other than 3, so a removed
     * participant reads as absent here.
     */
    public Participant getParticipant(String participant_id, String account_id) {
        try {
            QueryBuilder<Participant, Integer> qb = getHelper().getParticipantsDao().queryBuilder();

            Where<Participant, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("participant_id", participant_id),
                    where.ne("status", 3));

            List<Participant> list = qb.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }

        } catch (Exception e) {
            AppLog.log(e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Counts every family record in the table, across all accounts and both record types. Any
     * exception is swallowed and 0 returned.
     */
    public long getTotalFamilyExpenseCount() {
        long count = 0;
        try {
            Dao<FamilyExpenses, Integer> dao = getHelper().getFamilyExpensesDao();
            count = dao.countOf();
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Sums amount over the account's group expenses whose status is not 3; no expenses gives 0.0,
     * and amounts 12.5 and 7.5 give 20.0.
     */
    public double getTotalPayment(String account_id) {
        double totPayment = 0;

        List<GroupExpenses>  list = getAllActiveExpenses(account_id);
        for ( GroupExpenses expense : list ) {
            totPayment += expense.amount;
        }
        return totPayment;
    }

    /**
     * Returns participant_id when the given manager's table holds no row with it for the account,
     * deleted rows included. Otherwise it bumps the number after '_', rebuilds the id with prefix
     * 1 and recurses. With 1_4 and 1_5 taken, 1_4 leads to 1_5 and then 1_6, which is returned.
     * Recursion depth equals the run of consecutive taken ids.
     */
    public String getUniqueParticipantId(DBManager dbManager, String participant_id, String account_id) {
        String checkId = participant_id; // 1_n
        if (dbManager.getParticipantIncludingDeleted(checkId, account_id) == null) {
            return checkId;
        }

        int num;
        String[] numStr = checkId.split("_");
        num = Integer.parseInt(numStr[1]);
        num++; // Increment current number
        checkId = "1" + "_" + num;

        return getUniqueParticipantId(dbManager, checkId, account_id);
    }

    /* Create new Account */
    public int insertAccountIntoDB(Account account) {
            // create() inserts a new row and returns 1 on success; any SQLException is printed and
            // 0 returned.
            try {
                return getHelper().getAccountDao().create(account);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        return 0;
    }

    @SneakyThrows
    public void insertAccountListIntoDB(final List<Account> list) {
        Dao<GroupExpenses, Integer> insertDao = getHelper().getGroupExpensesDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<Account>() {
            public Account call() throws SQLException {
                for (Account account : list) {
                    getHelper().getAccountDao().createOrUpdate(account);
                }
                return null;
            }
        });
    }

    /**
     * Inserts one family record; 1 on success, 0 when the insert throws.
     */
    public int insertFamilyExpenseIntoDB(FamilyExpenses family_expense) {
        int rowsAffected = 0;
        try {
            rowsAffected = getHelper().getFamilyExpensesDao().create(family_expense);
        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return rowsAffected;
    }

    @SneakyThrows
    public void insertFamilyExpensesIntoDB (final List<FamilyExpenses > list) {
        Dao<FamilyExpenses, Integer> insertDao = getHelper().getFamilyExpensesDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<GroupExpenses>() {
            public GroupExpenses call() throws SQLException {
                for (FamilyExpenses expenses : list) {
                    getHelper().getFamilyExpensesDao().createOrUpdate(expenses);
                }
                return null;
            }
        });
    }

    /**
     * Inserts one group expense; 1 on success, 0 when the insert throws.
     */
    public int insertGroupExpenseIntoDB(GroupExpenses group_expense) {
        int rowsAffected = 0;
        try {
            rowsAffected = getHelper().getGroupExpensesDao().create(group_expense);
        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return rowsAffected;
    }

    @SneakyThrows
    public void insertGroupExpensesIntoDB (final List<GroupExpenses > list) {
        Dao<GroupExpenses, Integer> insertDao = getHelper().getGroupExpensesDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<GroupExpenses>() {
            public GroupExpenses call() throws SQLException {
                for (GroupExpenses expenses : list) {
                    getHelper().getGroupExpensesDao().createOrUpdate(expenses);
                }
                return null;
            }
        });
    }


    public int insertMealIntoDB(Meal meal) {
        int rowsAffected = 0;
        try {
            rowsAffected = getHelper().getMealsDao().create(meal);
        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return rowsAffected;
    }

    @SneakyThrows
    public void insertMealsIntoDB(final List<Meal> list) {
        Dao<Meal, Integer> insertDao = getHelper().getMealsDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<Meal>() {
            public Meal call() throws SQLException {
                for (Meal meal : list) {
                    getHelper().getMealsDao().createOrUpdate(meal);
                }
                return null;
            }
        });
    }

    /**
     * Upserts the participants as given, without touching their account_id; the overload taking an
     * account_id sets it first.
     */
    @SneakyThrows
    public void insertParticipantsIntoDB(final List<Participant> list) {

        Dao<Participant, Integer> insertDao = getHelper().getParticipantsDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<Participant>() {
            public Participant call() throws SQLException {
                for (Participant participant : list) {
                    getHelper().getParticipantsDao().createOrUpdate(participant);
                }
                return null;
            }
        });
    }

    /**
     * True when getAccount finds a row by url; a failing query also reads as false.
     */
    public boolean isAccountExists(String url) {
        return getAccount(url) != null;
    }

     /**
      * True when the account itself has status 4 or any of its participants does. The account must
      * not be null since its status is read first.
      */
     public boolean isAccountOrParticipantConflicted(Account account) {

         if (account.status == 4) {
             return true;
         }
         List<Participant> list = getConflictedParticipantId(account);
         return list.size() > 0;
     }


    /**
     * Checks the account's conflicted records first and, only when there are none, the account row
     * and its participants, so true can come from any of these tables.
     */
    public boolean isConflictedDataExists(Account account) {
        List<String> list = getConflictedExpensesIncomesMealsId(account);
        if (list.size() > 0) {
            return true;
        }
        else {
            return isAccountOrParticipantConflicted(account);
        }
    }


    /**
     * True when a family record with this id exists for the account in any status or record type;
     * false when none exists or the query throws.
     */
    public boolean isFamilyExpenseExists(String account_id, String family_expense_id) {
    List<FamilyExpenses>  expenses = new ArrayList<>();
        try {

            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            Where<FamilyExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("family_expense_id", family_expense_id));
            List<FamilyExpenses> list = qb.query();

            if (list != null && list.size() > 0) {
                return true;
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return false;
    }

    /**
     * True when the account has a meal on this date whose status is not 3. A failing query leaves
     * the list empty, so it reads as false.
     */
    public boolean isMealExists(String date, String account_id) {
        List<Meal>  meals = new ArrayList<>();
        try {

            QueryBuilder<Meal, Integer> qb = getHelper().getMealsDao().queryBuilder();

            Where<Meal, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("date", date),
                    where.ne("status", 3));
            meals = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return (meals.size() > 0);
    }


    /**
     * Status 3 participants count as existing, so an id still held by a removed participant
     * reports true.
     */
    public boolean isParticipantIdExists(String participant_id, String account_id) {
        return (getParticipantIncludingDeleted(participant_id, account_id) != null);
    }

    /**
     * Hands the helper back to OpenHelperManager and clears the field, so any later query acquires
     * it again. Calling this again without a query in between does nothing.
     */
    public void release() {
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * update() writes all fields to the row matched by the DAO id and returns the rows changed; 0
     * when nothing matched or on SQLException.
     */
    public int updateAccount(Account account) {
        try {
            return getHelper().getAccountDao().update(account);
        } catch (SQLException e) {
            AppLog.log(e.getStackTrace().toString());
            return 0;
        }
    }

    public int updateFamilyExpenses(FamilyExpenses family_expenses) {
        try {
            return getHelper().getFamilyExpensesDao().update(family_expenses);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int updateGroupExpenses(GroupExpenses group_expenses) {
        try {
            return getHelper().getGroupExpensesDao().update(group_expenses);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int updateMeal(Meal meal) {
        try {
            return getHelper().getMealsDao().update(meal);
        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return 0;
    }

    public int updateParticipant(Participant participant) {
        try {
            return getHelper().getParticipantsDao().update(participant);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Moves every participant of old_account_id to new_account_id and sets status 2 in a single
     * UPDATE statement. It returns the rows changed, 0 if none or on failure. Status 2 replaces
     * whatever status each row had, 3 and 4 included.
     */
    public int updateParticipants( String old_account_id, String new_account_id) {
        try {
            Dao<Participant, Integer> dao = getHelper().getParticipantsDao();
            UpdateBuilder<Participant, Integer> ub = dao.updateBuilder();

            ub.updateColumnValue("account_id", new_account_id);
            ub.updateColumnValue("status", 2);
            ub.where().eq("account_id", old_account_id);
            PreparedUpdate<Participant> update = ub.prepare();

            return dao.update(update);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stamps account_id onto each participant before upserting it, so the caller's objects are
     * changed in place.
     */
    @SneakyThrows
    public void insertParticipantsIntoDB(final String account_id, final List<Participant> list) {

        Dao<Participant, Integer> insertDao = getHelper().getParticipantsDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<Participant>() {
            public Participant call() throws SQLException {
                for (Participant participant : list) {

                    participant.account_id = account_id;

                    getHelper().getParticipantsDao().createOrUpdate(participant);
                }
                return null;
            }
        });
    }

    @SneakyThrows
    public void insertParticipantsIntoDB(final HashMap <String, Participant> list) {

        Dao<Participant, Integer> insertDao = getHelper().getParticipantsDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<Participant>() {
            public Participant call() throws SQLException {
                for (Map.Entry<String, Participant> pair : list.entrySet()){
                    try {
                        getHelper().getParticipantsDao().createOrUpdate(pair.getValue());
                    } catch (NoSuchElementException nse) {
                        Log.e(TAG, nse.toString());
                    }
                }
                return null;
            }
        });
    }


    /**
     * Moves family records to new_account_id. Each one gets the new account_id and the given
     * status, its family_expense_id is rebuilt, and then it is upserted. The caller's objects are
     * changed in place.
     */
    @SneakyThrows
    public void updateFamilyExpenses(
            final String new_account_id, final int status, final List<FamilyExpenses> list) {
        Dao<FamilyExpenses, Integer> insertDao = getHelper().getFamilyExpensesDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<GroupExpenses>() {
            public GroupExpenses call() throws SQLException {
                for (FamilyExpenses expenses : list)  {
                    expenses.account_id = new_account_id;

                    // Replace the part after the last '-' with the new account id
                    String id = expenses.family_expense_id;
                    // lastIndexOf returns -1 when there is no '-', making index 0 and dropping the
                    // whole old id: x-y-A with new account B becomes x-y-B, while an id with no
                    // '-' becomes just B.
                    int index = id.lastIndexOf('-') + 1;
                    id = id.substring(0, index);
                    expenses.family_expense_id = id + new_account_id;

                    expenses.status = status;
                    getHelper().getFamilyExpensesDao().createOrUpdate(expenses);
                }
                return null;
            }
        });
    }

    /**
     * Same rewrite for group expenses: account_id, status and the group_expense_id text after the
     * last '-' are replaced before each upsert.
     */
    @SneakyThrows
    public void updateGroupExpenses(
            final String new_account_id, final int status, final List<GroupExpenses> list) {

        Dao<GroupExpenses, Integer> insertDao = getHelper().getGroupExpensesDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<GroupExpenses>() {
            public GroupExpenses call() throws SQLException {
                for (GroupExpenses expenses : list)  {
                    expenses.account_id = new_account_id;

                    // Replace the part after the last '-' with the new account id
                    String id = expenses.group_expense_id;
                    int index = id.lastIndexOf('-') + 1;
                    id = id.substring(0, index);
                    expenses.group_expense_id = id + new_account_id;

                    expenses.status = status;
                    getHelper().getGroupExpensesDao().createOrUpdate(expenses);
                }
                return null;
            }
        });
    }

    /**
     * Meals keep their meal_id; only account_id and status are replaced before each upsert.
     */
    @SneakyThrows
    public void updateMeal(final String new_account_id, final int status, final List<Meal> list) {

        Dao<Meal, Integer> insertDao = getHelper().getMealsDao();

        // Insert all in a single batch
        insertDao.callBatchTasks(new Callable<Meal>() {
            public Meal call() throws SQLException {
                for (Meal meal : list)  {
                    meal.account_id = new_account_id;
                    meal.status = status;
                    getHelper().getMealsDao().createOrUpdate(meal);
                }
                return null;
            }
        });
    }

    /**
     * Accounts of one expense_type, for example 3 for those whose data lives in family records;
     * empty list on failure.
     */
    public List<Account> getAllAccounts(int expense_type) {
        List<Account> list = new ArrayList<>();

        try {

            QueryBuilder<Account, Integer> qb = getHelper().getAccountDao().queryBuilder();
            qb.where().eq("expense_type", expense_type);
            list = qb.query();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    // Delete account, family incomes-expenses, participants, group expenses and meals
    public int deleteAll(String url, String account_id) {
        // Looks the account up by url first and falls back to account_id, so either key alone is
        // enough; if both fail, it returns 0 and deletes nothing.
        Account account = getAccount(url);

        if (account == null) {
            account = getAccountWithId(account_id);
        }

        if (account == null)
            return 0;

        int ret = deleteAccount(account);

        // Child rows are cleared only after the account row itself was deleted, using the same
        // expense_type split as deleteAllFromAccount; receipts are not touched here.
        if (ret > 0) {
            Log.v(TAG, "Account deleted: " + ret);
            if (account.expense_type == 3) {
            // Family account: incomes and expenses
                Log.v(TAG, "Family incomes and expenses deleted: " +  deleteAllFamilyIncomesAndExpenses(account.account_id));
            } else {
            // Group account: participants, group expenses and, for type 2, meals
                int participantsDeleted = deleteAllParticipant(account.account_id);
                if (participantsDeleted > 0) {
                    Log.v(TAG, "Participants deleted: " + participantsDeleted);
                } else {
                    AppLog.log("Can not delete Participants from DB, account_id:" + account_id);
                }
                Log.v(TAG, "GroupExpsenses deleted: " + deleteAllGroupExpenses(account.account_id));
                if (account.expense_type == 2) {
                    Log.v(TAG, "Meals deleted: " + deleteAllMeal(account.account_id));
                }
            }
        }
        return ret;
    }

    /**
     * Group expenses of one category_id for the account, status 3 left out.
     */
    public List<GroupExpenses> getAllActiveExpenses(String account_id, String category_id) {
        List<GroupExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<GroupExpenses, Integer> qb = getHelper().getGroupExpensesDao().queryBuilder();

            Where<GroupExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("category_id", category_id),
                    where.ne("status", 3));

            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * Filters on the column named category, with record_type taken from recType (1 and 2 are the
     * values the other family queries use) and status other than 3.
     */
    public List<FamilyExpenses> getAllActiveFamilyExpenses(String account_id, String category, int recType) {
        List<FamilyExpenses> list = new ArrayList<>();
        try {

            QueryBuilder<FamilyExpenses, Integer> qb = getHelper().getFamilyExpensesDao().queryBuilder();

            Where<FamilyExpenses, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("record_type", recType),
                    where.eq("category", category),
                    where.ne("status", 3));
            list = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return list;
    }

    /**
     * True when another meal of the account, with a different meal_id and a status other than 3,
     * already sits on this date. Passing the edited meal's own id keeps it from counting itself:
     * with meal m1 alone on the date, (date, m1) gives false while (date, m2) gives true.
     */
    public boolean isMealExists(String mealDate, String mealId, String account_id) {
        List<Meal>  meals = new ArrayList<>();
        try {

            QueryBuilder<Meal, Integer> qb = getHelper().getMealsDao().queryBuilder();

            Where<Meal, Integer> where = qb.where();
            where.and (
                    where.eq("account_id", account_id),
                    where.eq("date", mealDate),
                    where.ne("meal_id", mealId),
                    where.ne("status", 3));
            meals = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
        return (meals.size() > 0);
    }

}
