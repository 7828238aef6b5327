/*
 * Checks the JSON that the two request builders make from rows stored in a fresh DBManager:
 * MessSyncPayloadBuilder's full push and FamilyAndGroupSync's delta sync. setUp stores account
 * acc1 with status 2. Each test adds participants, expenses and a meal through storeRows and the
 * helpers, assigns the account to the builder's public field, then parses buildPayload or
 * buildRequestParams. assertIds reads the delta sync's add, modify and delete arrays in array
 * order.
 */
package com.zenvaro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import app.exception.EmptyParticipantsException;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request payloads built from a stored account: the full push and the delta sync. */
@RunWith(RobolectricTestRunner.class)
public class SyncPayloadBuildersTest {
    private Context context;
    private DBManager db;
    private Account account;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DBManager(context);
        account = new Account();
        account.account_id = "acc1";
        account.url = "url1";
        account.title = "Mess";
        account.expense_type = 2;
        // The full push must copy this default_meal.
        account.default_meal = "1_1:1:1:1";
        // With status 2 the delta sync leaves out the Expense object, and the last test changes it
        // to 1 to bring it back.
        account.status = 2;
        db.insertAccountIntoDB(account);
    }

    @After
    public void tearDown() {
        db.release();
    }

    @Test
    public void fullPushCarriesTheStoredAccount() throws Exception {
        // Participants, the first expense and the meal get status 0, and the second expense gets
        // status 2.
        storeRows(0, 2);
        // A fourth dash-separated part is added to test how ids are cut.
        db.insertGroupExpenseIntoDB(expense("1_1-00003-acc1-old", 10));
        MessSyncPayloadBuilder builder = new MessSyncPayloadBuilder(context, db, null, 1);
        builder.account = account;

        JSONObject payload = new JSONObject(builder.buildPayload());

        assertEquals(3, payload.getInt("api_version"));
        JSONObject expense = payload.getJSONObject("Expense");
        assertEquals("acc1", expense.getString("id"));
        assertEquals("url1", expense.getString("unique_url"));
        assertEquals("1_1:1:1:1", expense.getString("default_meal"));
        JSONArray people = payload.getJSONArray("Participant");
        assertEquals(2, people.length());
        assertEquals("A", people.getJSONObject(0).getString("name"));
        assertEquals("acc1", people.getJSONObject(0).getString("expense_id"));
        JSONArray expenses = payload.getJSONArray("GroupExpense"); // every row, whatever its status
        // Rows keep insertion order: index 0 is the first expense of 25, index 1 the status 2 one,
        // and index 2 the one with four parts.
        assertEquals(3, expenses.length());
        assertEquals(25.0, expenses.getJSONObject(0).getDouble("amount"), 1e-9);
        assertEquals("1_2-00002-acc1", expenses.getJSONObject(1).getString("id"));
        // an id of more than three dash-separated parts goes out cut to three
        assertEquals("1_1-00003-acc1", expenses.getJSONObject(2).getString("id"));
        // The meal's date string goes out exactly as stored, with no reformatting.
        assertEquals("2024-Jan-01", payload.getJSONArray("Meal").getJSONObject(0).getString("date"));
    }

    @Test
    public void fullPushOfAnAccountWithoutParticipantsFails() {
        MessSyncPayloadBuilder builder = new MessSyncPayloadBuilder(context, db, null, 1);
        builder.account = account;

        // No participants are stored in this test, so buildPayload throws instead of returning a
        // payload.
        assertThrows(EmptyParticipantsException.class, builder::buildPayload);
    }

    @Test
    public void deltaSyncSortsRowsByStatus() throws Exception {
        // Status 0 puts the participants, the first expense and the meal in the add arrays, and
        // expense status 1 puts the second one in modify.
        storeRows(0, 1);
        // Stored separately with status 3, so C lands only in deleteParticipant.
        Participant gone = participant("1_3", "C");
        gone.status = 3;
        db.insertParticipantsIntoDB("acc1", List.of(gone));
        GroupExpenses deleted = expense("1_3-00003-acc1", 5);
        deleted.status = 3;
        db.insertGroupExpenseIntoDB(deleted);
        GroupExpenses synced = expense("1_1-00004-acc1", 7);
        synced.status = 2;
        db.insertGroupExpenseIntoDB(synced);
        FamilyAndGroupSync sync = new FamilyAndGroupSync(context, db, null, 1);
        sync.account = account;

        JSONObject payload = new JSONObject(sync.buildRequestParams());

        // unique_url sits at the top level even when Expense is left out.
        assertEquals("url1", payload.getString("unique_url"));
        assertFalse(payload.has("Expense")); // a synced account (status 2) is not sent again
        assertIds(payload, "addParticipant", "1_1", "1_2");
        // Called with no ids, assertIds requires an empty array: no participant has status 1.
        assertIds(payload, "modifyParticipant");
        assertIds(payload, "deleteParticipant", "1_3");
        assertIds(payload, "addGroupExpense", "1_1-00001-acc1");
        assertIds(payload, "modifyGroupExpense", "1_2-00002-acc1");
        assertIds(payload, "deleteGroupExpense", "1_3-00003-acc1"); // status 2 is in no bucket
        assertIds(payload, "addMeal", "00001");
        assertIds(payload, "modifyMeal");
        assertIds(payload, "deleteMeal");
    }

    @Test
    public void deltaSyncSendsTheAccountOnlyWhenItChanged() throws Exception {
        // Changed only on the object while the stored row stays at 2; the payload reporting 1
        // shows the builder reads the field.
        account.status = 1;
        FamilyAndGroupSync sync = new FamilyAndGroupSync(context, db, null, 1);
        sync.account = account;

        JSONObject payload = new JSONObject(sync.buildRequestParams());

        assertEquals("Mess", payload.getJSONObject("Expense").getString("title"));
        assertEquals(1, payload.getJSONObject("Expense").getInt("status"));
    }

    /**
     * Requires exactly ids.length rows, with row i carrying ids[i], and uses the key as the
     * failure message. The getString fallback runs before optString, so every row needs an id key,
     * participant rows included.
     */
    private static void assertIds(JSONObject payload, String key, String... ids) throws Exception {
        JSONArray array = payload.getJSONArray(key);
        assertEquals(key, ids.length, array.length());
        for (int i = 0; i < ids.length; i++) {
            JSONObject row = array.getJSONObject(i);
            assertEquals(key, ids[i], row.optString("participant_id", row.getString("id")));
        }
    }

    /** Participants A and B and meal 00001 with the first status, two expenses with the second. */
    private void storeRows(int status, int expenseStatus) {
        Participant a = participant("1_1", "A");
        Participant b = participant("1_2", "B");
        a.status = status;
        b.status = status;
        db.insertParticipantsIntoDB("acc1", List.of(a, b));
        GroupExpenses first = expense("1_1-00001-acc1", 25);
        GroupExpenses second = expense("1_2-00002-acc1", 50);
        first.status = status;
        // Only the second expense takes expenseStatus; every other row takes status.
        second.status = expenseStatus;
        db.insertGroupExpenseIntoDB(first);
        db.insertGroupExpenseIntoDB(second);
        Meal meal = new Meal();
        meal.account_id = "acc1";
        meal.meal_id = "00001";
        meal.date = "2024-Jan-01";
        meal.meal_amount = "1_1:1:1:1,1_2:0:1:1";
        meal.status = status;
        db.insertMealIntoDB(meal);
    }

    private static Participant participant(String id, String name) {
        Participant p = new Participant();
        p.participant_id = id;
        p.name = name;
        return p;
    }

    /**
     * The payer is the id's first three characters, so "1_2-00002-acc1" is paid by "1_2". The
     * amount is split evenly between 1_1 and 1_2, so 25 gives "1_1|1|12.5,1_2|1|12.5".
     */
    private static GroupExpenses expense(String id, double amount) {
        GroupExpenses e = new GroupExpenses();
        e.account_id = "acc1";
        e.group_expense_id = id;
        e.paid_by_participant_id = id.substring(0, 3);
        e.amount = amount;
        e.what = "Item " + id;
        e.participant_amount = "1_1|1|" + amount / 2 + ",1_2|1|" + amount / 2;
        return e;
    }
}
