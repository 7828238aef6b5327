/*
 * Exercises DBManager against the SQLite database Robolectric provides, seeding two accounts with
 * identical shapes through store. The tests read rows back, update them, and mark them deleted
 * with status 3, checking that the "active" queries skip those rows while the plain ones keep
 * them. The last two tests remove one account's rows and check that the other account is
 * untouched. A new DBManager is made before each test and released after it.
 */
package com.zenvaro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ORMLite store on a real SQLite: insert, update, soft delete (status 3) and account deletes. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private DBManager db;

    @Before
    public void setUp() {
        // Each test gets its own manager. setUp stores acc1 and acc2, each with three
        // participants, two expenses and two meals.
        db = new DBManager(RuntimeEnvironment.getApplication());
        store("acc1", "url1");
        store("acc2", "url2");
    }

    @After
    public void tearDown() {
        // Releasing here keeps one test's database helper from staying open into the next test.
        db.release();
    }

    @Test
    public void storedAccountRowsAreReadBackAndUpdated() {
        assertEquals("Trip acc1", db.getAccount("url1").title);
        assertEquals("url2", db.getAccountWithId("acc2").url);
        assertEquals(3, db.getAllActiveParticipants("acc1").size());
        assertEquals(2, db.getAllActiveExpenses("acc1").size());
        assertEquals(2, db.getAllActiveMeals("acc1").size());
        // The total is the sum of the two seeded expenses: 25 + 50 = 75.
        assertEquals(75.0, db.getTotalPayment("acc1"), 1e-9);

        GroupExpenses exp = db.getExpense("1_1-00001-acc1");
        exp.amount = 50;
        exp.status = 1;
        // The update call returns the number of rows changed, and exactly one row is expected.
        assertEquals(1, db.updateGroupExpenses(exp));
        assertEquals(50.0, db.getExpense("1_1-00001-acc1").amount, 1e-9);
        assertEquals(1, db.getExpense("1_1-00001-acc1").status);
        // The expense ids end in the account id, so changing acc1's row leaves acc2's total at 75.
        assertEquals(75.0, db.getTotalPayment("acc2"), 1e-9);
    }

    @Test
    public void softDeletedRowsAreSkippedByActiveQueriesOnly() {
        GroupExpenses exp = db.getExpense("1_2-00002-acc1");
        // Status 3 marks a row as deleted, while the row itself stays in the table.
        exp.status = 3;
        db.updateGroupExpenses(exp);
        Meal meal = db.getMeal("00002", "acc1");
        meal.status = 3;
        db.updateMeal(meal);
        Participant p = db.getParticipant("1_3", "acc1");
        p.status = 3;
        db.updateParticipant(p);

        assertEquals(1, db.getAllActiveExpenses("acc1").size());
        // getAllExpenses still counts the soft-deleted row, unlike getAllActiveExpenses just
        // above.
        assertEquals(2, db.getAllExpenses("acc1").size());
        // Only the 25 expense is left active, so 75 - 50 = 25.
        assertEquals(25.0, db.getTotalPayment("acc1"), 1e-9);

        assertEquals(1, db.getAllActiveMeals("acc1").size());
        assertEquals(1, db.getAllDeletedMeals("acc1").size());
        // The meal dated 2024-Jan-02 was soft deleted, so its date counts as free again.
        assertFalse(db.isMealExists("2024-Jan-02", "acc1"));
        assertTrue(db.isMealExists("2024-Jan-01", "acc1"));

        assertEquals(2, db.getAllActiveParticipants("acc1").size());
        assertEquals("C", db.getAllDeletedParticipants("acc1").get(0).name);
        // getParticipant answers null for a soft-deleted participant, although
        // getAllDeletedParticipants still lists it.
        assertNull(db.getParticipant("1_3", "acc1"));
        // a deleted participant's id is never handed out again
        assertEquals("1_4", db.getUniqueParticipantId(db, "1_2", "acc1"));

        // the other account is untouched
        assertEquals(2, db.getAllActiveExpenses("acc2").size());
        assertEquals(3, db.getAllActiveParticipants("acc2").size());
    }

    @Test
    public void deleteAllRemovesOnlyThatAccountsRows() {
        // Removes the account, its participants, expenses and meals, and returns 1.
        assertEquals(1, db.deleteAll("url1", "acc1"));

        assertNull(db.getAccountWithId("acc1"));
        assertEquals(0, db.getAllParticipants("acc1").size());
        assertEquals(0, db.getAllExpenses("acc1").size());
        assertEquals(0, db.getAllMeals("acc1").size());
        assertNotNull(db.getAccountWithId("acc2"));
        assertEquals(3, db.getAllParticipants("acc2").size());
        assertEquals(2, db.getAllExpenses("acc2").size());
        assertEquals(2, db.getAllMeals("acc2").size());
    }

    @Test
    public void deleteAllFromAccountFindsTheAccountByIdOrReturnsZero() {
        Account detached = new Account(); // not the stored row: found again by account_id
        detached.account_id = "acc1";
        // The second argument is null in both calls here.
        assertEquals(1, db.deleteAllFromAccount(detached, null));
        assertNull(db.getAccountWithId("acc1"));
        assertEquals(0, db.getAllExpenses("acc1").size());
        assertEquals(0, db.getAllMeals("acc1").size());
        // acc2 still has both of its expenses after acc1 is removed.
        assertEquals(2, db.getAllExpenses("acc2").size());

        // already gone: nothing to delete
        assertEquals(0, db.deleteAllFromAccount(detached, null));
    }

    /**
     * Seeds one account with participants "1_1".."1_3" named A, B and C, two expenses and two
     * meals. Each insert is keyed by accountId, so two accounts can reuse the same participant and
     * meal ids.
     */
    private void store(String accountId, String url) {
        Account acc = new Account();
        acc.account_id = accountId;
        acc.url = url;
        acc.title = "Trip " + accountId;
        acc.expense_type = 2;
        // insertAccountIntoDB must report one row written, or setUp fails before any test runs.
        assertEquals(1, db.insertAccountIntoDB(acc));

        List<Participant> people = new ArrayList<>();
        String[] names = {"A", "B", "C"};
        for (int i = 0; i < names.length; i++) {
            Participant p = new Participant();
            p.participant_id = "1_" + (i + 1);
            p.name = names[i];
            people.add(p);
        }
        db.insertParticipantsIntoDB(accountId, people);

        db.insertGroupExpenseIntoDB(expense(accountId, "1_1-00001-" + accountId, 25));
        db.insertGroupExpenseIntoDB(expense(accountId, "1_2-00002-" + accountId, 50));
        db.insertMealIntoDB(meal(accountId, "00001", "2024-Jan-01"));
        db.insertMealIntoDB(meal(accountId, "00002", "2024-Jan-02"));
    }

    private static GroupExpenses expense(String accountId, String id, double amount) {
        GroupExpenses e = new GroupExpenses();
        e.account_id = accountId;
        e.group_expense_id = id;
        // The first three characters of the id are the payer: "1_1-00001-acc1" gives "1_1".
        e.paid_by_participant_id = id.substring(0, 3);
        e.amount = amount;
        // The amount is split evenly between two participants. For example, 25 gives
        // "1_1|1|12.5,1_2|1|12.5".
        e.participant_amount = "1_1|1|" + amount / 2 + ",1_2|1|" + amount / 2;
        return e;
    }

    private static Meal meal(String accountId, String mealId, String date) {
        Meal m = new Meal();
        m.account_id = accountId;
        m.meal_id = mealId;
        m.date = date;
        // Every seeded meal carries the same meal_amount string; the tests only check counts,
        // dates and status.
        m.meal_amount = "1_1:1:1:1,1_2:0:1:1";
        return m;
    }
}
