/*
 * Feeds a fixed demo response to DemoManager.initDummyData and reads the results back through
 * DBManager under account id "MOBDemo1". One test checks how the account, participant, expense and
 * meal fields are parsed, including the string values turned into numbers. The other loads the
 * demo twice and expects the same row counts as a single load. Each test gets its own DBManager,
 * released after it.
 */
package com.zenvaro.database;

import static org.junit.Assert.assertEquals;

import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loading the demo JSON into the store under account id "MOBDemo1". */
@RunWith(RobolectricTestRunner.class)
public class DemoManagerTest {
    /**
     * The demo response nests everything under response.data: one Expense object, two
     * participants, two group expenses and one meal. Numeric fields are written as JSON strings,
     * so the assertions also check that they are converted to ints and doubles.
     */
    private static final String DEMO = "{\"response\":{\"status\":\"+000\",\"data\":{"
            + "\"Expense\":{\"id\":\"77\",\"title\":\"Flat\",\"description\":\"Demo mess\",\"currency\":\"EUR\","
            + "\"create_date\":\"1700000000\",\"expense_type\":\"2\",\"default_meal\":\"1|1|1\"},"
            + "\"Participant\":["
            + "{\"participant_id\":\"1_1\",\"name\":\"Ann\",\"is_creator\":\"1\",\"create_date\":\"1700000000\"},"
            + "{\"participant_id\":\"1_2\",\"name\":\"Bob\",\"is_creator\":\"0\",\"create_date\":\"1700000000\"}],"
            + "\"GroupExpense\":["
            + "{\"paid_by_participant_id\":\"1_1\",\"isDetails\":true,\"expense_date\":\"2024-Jan-01\",\"update_date\":\"1700000000\","
            + "\"create_date\":\"1700000000\",\"amount\":\"40.5\",\"what\":\"Rice\",\"participant_amount\":\"1_1|1|20.25,1_2|1|20.25\","
            + "\"expense_type\":\"2\",\"category_id\":\"3\",\"changed_by\":\"Ann\"},"
            + "{\"paid_by_participant_id\":\"1_2\",\"expense_date\":\"2024-Jan-02\",\"update_date\":\"1700000000\","
            + "\"create_date\":\"1700000000\",\"amount\":\"10\",\"what\":\"Settlement\",\"participant_amount\":\"1_1|1|10\","
            + "\"expense_type\":\"1\",\"category_id\":\"24\"}],"
            + "\"Meal\":[{\"id\":\"00001\",\"create_date\":\"1700000000\",\"date\":\"2024-Jan-01\",\"meal_amount\":\"1_1:1:1:1,1_2:0:1:1\"}]"
            + "}}}";

    /**
     * JUnit makes a new test-class instance for every test, so this field gives each test a fresh
     * manager.
     */
    private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());

    @After
    public void release() {
        db.release();
    }

    @Test
    public void demoJsonIsStoredUnderTheDemoAccount() {
        DemoManager.initDummyData(db, DEMO);

        Account acc = db.getAccountWithId("MOBDemo1");
        assertEquals("Flat", acc.title);
        assertEquals("EUR", acc.currency);
        // expense_type arrives as the string "2" and is stored as the int 2.
        assertEquals(2, acc.expense_type);
        assertEquals("1|1|1", acc.default_meal);

        assertEquals(2, db.getAllActiveParticipants("MOBDemo1").size());
        assertEquals("Ann", db.getParticipant("1_1", "MOBDemo1").name);
        assertEquals(1, db.getParticipant("1_1", "MOBDemo1").isCreator);

        // Expense ids are built from the payer id, the entry's position padded to five digits and
        // the account id. The first entry, paid by "1_1", becomes "1_1-00000-MOBDemo1".
        GroupExpenses rice = db.getExpense("1_1-00000-MOBDemo1");
        assertEquals("MOBDemo1", rice.account_id);
        assertEquals(40.5, rice.amount, 1e-9);
        assertEquals("1_1|1|20.25,1_2|1|20.25", rice.participant_amount);
        // The JSON boolean isDetails true is stored as 1.
        assertEquals(1, rice.isDetails);
        assertEquals(2, rice.expense_type);
        assertEquals(3, rice.category_id);
        // The second entry, paid by "1_2", is at position 1 and so gets "1_2-00001-MOBDemo1".
        assertEquals("1_1|1|10", db.getExpense("1_2-00001-MOBDemo1").participant_amount);

        List<Meal> meals = db.getAllActiveMeals("MOBDemo1");
        assertEquals(1, meals.size());
        assertEquals("00001", meals.get(0).meal_id);
        assertEquals("1_1:1:1:1,1_2:0:1:1", meals.get(0).meal_amount);
    }

    @Test
    public void loadingAgainReplacesTheEarlierDemoCopy() {
        DemoManager.initDummyData(db, DEMO);
        // A second load of the same JSON must not add a second copy.
        DemoManager.initDummyData(db, DEMO);

        // After two loads there is still one account, and every count below equals what one load
        // gives.
        assertEquals(1, db.getAllAccounts().size());
        assertEquals(2, db.getAllParticipants("MOBDemo1").size());
        assertEquals(2, db.getAllExpenses("MOBDemo1").size());
        assertEquals(1, db.getAllMeals("MOBDemo1").size());
    }
}
