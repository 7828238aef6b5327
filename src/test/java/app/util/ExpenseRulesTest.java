/*
 * Robolectric tests of ExpenseValidator and ExpenseIdGenerator, each run against a fresh DBManager
 * on the test Application. Amounts must parse in US format even when the default locale is German.
 * An expense counts as worth saving only when it differs from the stored row or the stored row has
 * another status; a true result also rewrites the edit's status and id. New group-expense ids and
 * meal ids skip numbers that are already stored. Shared-account ids carry an extra part and a '#'
 * sequence that grows from call to call. The next free category id is the first unused one counted
 * upward from a start value.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvaro.category.model.CategoryItem;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Amount parsing, the save check, and the ids given to new expenses, meals and categories. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseRulesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own DBManager.
     * savedLocale is captured before any test changes the default.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DBManager db = new DBManager(ctx);
    private final Locale savedLocale = Locale.getDefault();

    @After
    public void tearDown() {
        // The default Locale is global to the JVM, so it is restored and the database helper is
        // released after every test.
        Locale.setDefault(savedLocale);
        db.release();
    }

    @Test
    public void amountsAreParsedInUsFormatWhateverTheDeviceLocale() throws Exception {
        // Under the German locale a comma is the decimal separator. The expected 1234.5 therefore
        // shows that the comma is read as US grouping.
        Locale.setDefault(Locale.GERMANY);
        assertEquals(1234.5, ExpenseValidator.parseAmount("1,234.5"), 1e-9);
        try {
            ExpenseValidator.parseAmount("abc");
            // This line runs only when parseAmount returns instead of throwing ParseException.
            throw new AssertionError("no number must be refused");
        } catch (ParseException expected) {
            // the caller shows an error instead of saving
        }
    }

    @Test
    public void expenseIsSavedOnlyWhenChangedOrInConflict() {
        GroupExpenses stored = expense("1_1", "1_1-00001-acc1");
        // The stored row's status is 4. The edit below differs from it only in status, yet
        // shouldSaveExpense must still return true.
        stored.status = 4;
        db.insertGroupExpenseIntoDB(stored);

        GroupExpenses edit = expense("1_1", "1_1-00001-acc1");
        edit.status = 2;
        assertTrue(ExpenseValidator.shouldSaveExpense(db, "Rice", edit));
        // A true result also sets the edit's status to 1 and copies the stored row's id, so the
        // following update hits that row.
        assertEquals(1, edit.status);
        assertEquals(stored.id, edit.id);

        db.updateGroupExpenses(edit);
        // Once the edit is written back, an identical expense is no longer worth saving.
        assertFalse(ExpenseValidator.shouldSaveExpense(db, "Rice", expense("1_1", "1_1-00001-acc1")));
        GroupExpenses changed = expense("1_1", "1_1-00001-acc1");
        // Only the amount changes, from 12 to 13, and that alone makes the expense worth saving.
        changed.amount = 13;
        assertTrue(ExpenseValidator.shouldSaveExpense(db, "Rice", changed));
    }

    @Test
    public void groupExpenseIdSkipsIdsAlreadyStored() {
        db.insertGroupExpenseIntoDB(expense("1_1", "1_1-00001-acc1"));
        db.insertGroupExpenseIntoDB(expense("1_2", "1_1-00003-acc1"));

        // two stored rows give count 3, which is taken, so 4 is used
        assertEquals("1_1-00004-acc1",
                ExpenseIdGenerator.generate(ctx, expense("1_1", null), db, account(null)));
    }

    @Test
    public void sharedAccountIdCarriesDeviceAndAdvancingSequence() {
        // When the account has a url, the id gets a further part after acc1 and ends in '#'
        // followed by digits. Those digits must grow between two calls.
        Pattern shape = Pattern.compile("1_2-00001-acc1-.+#(\\d+)");
        Matcher first = shape.matcher(ExpenseIdGenerator.generate(ctx, expense("1_2", null), db, account("url1")));
        Matcher second = shape.matcher(ExpenseIdGenerator.generate(ctx, expense("1_2", null), db, account("url1")));

        assertTrue(first.matches());
        assertTrue(second.matches());
        // The sequences are compared as numbers, not as text.
        assertTrue(Long.parseLong(second.group(1)) > Long.parseLong(first.group(1)));
    }

    @Test
    public void mealIdSkipsIdsAlreadyStored() {
        db.insertMealIntoDB(meal("00001"));
        db.insertMealIntoDB(meal("00003"));

        // With 00001 and 00003 stored, the generated meal id skips to 00004, the same way as the
        // group-expense case above.
        assertEquals("00004", ExpenseIdGenerator.generateMealId(ctx, db, "acc1"));
    }

    @Test
    public void nextFreeCategoryIdSkipsUsedIds() {
        // Ids 100, 101 and 103 are taken; counting up from 100 finds 102 as the first free id.
        assertEquals(102, ExpenseIdGenerator.nextFreeCategoryId(Arrays.asList(
                new CategoryItem("Food", 100, 2), new CategoryItem("Rent", 101, 2),
                new CategoryItem("Fuel", 103, 2)), 100));
    }

    /**
     * A null url makes the account local; any other value takes the shared-id path tested above.
     */
    private static Account account(String url) {
        Account a = new Account();
        a.account_id = "acc1";
        a.url = url;
        return a;
    }

    private static GroupExpenses expense(String payer, String id) {
        GroupExpenses e = new GroupExpenses();
        e.account_id = "acc1";
        e.group_expense_id = id;
        e.paid_by_participant_id = payer;
        e.what = "Rice";
        e.amount = 12;
        // Each expense made here has the same payer split and the amount 12, so two of them differ
        // only in the fields a test sets.
        e.participant_amount = "1_1|1|6,1_2|1|6";
        return e;
    }

    private static Meal meal(String id) {
        Meal m = new Meal();
        m.account_id = "acc1";
        m.meal_id = id;
        m.meal_amount = "1_1:1:1:1";
        return m;
    }
}
