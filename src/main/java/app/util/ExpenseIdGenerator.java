/*
 * Picks ids not yet used in an account: integer category ids, text group-expense ids and
 * five-digit meal ids. Each search starts from a given number or from one past the list size. It
 * checks the candidate against the list by a linear scan and, on a clash, retries with the next
 * number through recursion. Expense ids for accounts with a url also carry the device id and a
 * per-url sequence that is saved on every attempt.
 */
package app.util;

import android.content.Context;

import com.zenvaro.category.model.CategoryItem;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;

import java.util.List;
import java.util.Locale;

public abstract class ExpenseIdGenerator {

    // Returns the first id, starting at next, that no category uses
    public static int nextFreeCategoryId(List<CategoryItem> categories, int next) {
        // Recursion adds one stack frame per taken id; with ids 1, 2 and 3 taken, next 1 returns 4
        // after three retries.
        if (hasCategoryId(categories, next)) {
            return nextFreeCategoryId(categories, next + 1);
        } else {
            return next;
        }
    }

    // region Group expense ID

    public static String generate(Context context, GroupExpenses expense, DBManager dbHelper, Account account) {
        List<GroupExpenses> allGroupExpenseForOfflineAccount = dbHelper.getAllExpenses(account.account_id);
        // The stored sequence plus one is the first candidate; the stored value itself is not used
        // as a sequence.
        long uniqueSequence = ExpenseUtils.getUniqueSequence(context, account.url) + 1;

        return generateUniqueId(context, expense, allGroupExpenseForOfflineAccount.size() + 1, uniqueSequence, allGroupExpenseForOfflineAccount, account);
    }

    private static String generateUniqueId(Context context, GroupExpenses expense, int size, long seq, List<GroupExpenses> allGroupExpenseForOfflineAccount, Account account) {
        String count = String.format(Locale.US, "%05d", size);
        // For payer "p7" with 3 stored expenses (size 4) and account id "acc1", this gives
        // "p7-00004-acc1".
        String uniqueId = expense.paid_by_participant_id + "-" + count + "-" + account.account_id;

        if (!StringUtils.isEmpty(account.url)) {
            String deviceId = ExpenseUtils.getDeviceId(context);
            uniqueId += '-' + deviceId + '#' + seq;
            // The store is written on every attempt, retries included; after sequence 5 is used it
            // holds 6, and the next generate starts from 7.
            ExpenseUtils.saveUniqueSequence(context, seq + 1, account.url);
        }

        // A clash bumps both the counter and the sequence, so the retried id differs even when
        // there is no url.
        if (hasGroupExpenseId(allGroupExpenseForOfflineAccount, uniqueId)) {
            return generateUniqueId(context, expense, size + 1, seq + 1, allGroupExpenseForOfflineAccount, account);
        } else {
            return uniqueId;
        }
    }
    // endregion

    // region Meal ID

    public static String generateMealId(Context context, DBManager dbHelper, String accountId) {
        List<Meal> mealList = dbHelper.getAllMeals(accountId);
        return nextMealId(dbHelper, mealList, mealList.size() + 1);
    }

    public static String nextMealId(DBManager dbHelper, List<Meal> mealList, int next) {
        // %05d pads to five digits; above 99999 the id simply gets longer, for example "100000".
        String mealId = String.format(Locale.US, "%05d", next);
        if (hasMealId(mealList, mealId)) {
            return nextMealId(dbHelper, mealList, next + 1);
        }
        return mealId;
    }

    // endregion

    private static boolean hasCategoryId(List<CategoryItem> categories, int next) {
        for (CategoryItem item : categories) {
            if (next == item.getId()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasGroupExpenseId(List<GroupExpenses> allGroupExpenseForOfflineAccount, String uniqueId) {
        for (GroupExpenses expense : allGroupExpenseForOfflineAccount) {
            if (StringUtils.isEqual(expense.group_expense_id, uniqueId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMealId(List<Meal> mealList, String mealId) {
        for (Meal meal : mealList) {
            if (StringUtils.isEqual(meal.meal_id, mealId)) {
                return true;
            }
        }
        return false;
    }
}
