/*
 * Runs ParseHandler.handleParse on a sync response built around DATA, against a DBManager seeded
 * in setUp. On success, the account, participants, expenses and meals are rewritten from the
 * response with status 2, and a pending server change keeps status 4. The local-only participant
 * is removed, and the unique sequence is set. The other tests vary only the status or api_version
 * and check the returned message, the exception type, and that the seeded rows remain.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import app.exception.FileMissingException;
import app.exception.NetworkException;
import app.exception.SyncAbortException;
import app.util.ExpenseUtils;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sync response parsed into the ORMLite store, and the statuses that stop the parse. */
@RunWith(RobolectricTestRunner.class)
public class ParseHandlerTest {
    /**
     * Holds the acc1 expense with the server title and version 7, participants 1_1 and 1_2, and
     * two group expenses. Only the first expense has a split and a syn_add_unique_id. There is
     * also one meal.
     */
    private static final String DATA = "{\"Expense\":{\"id\":\"acc1\",\"unique_url\":\"url1\","
            + "\"title\":\"Trip (server)\",\"currency\":\"EUR\",\"expense_type\":\"2\",\"version\":\"7\","
            + "\"default_meal\":\"1_1:1:1:1\"},"
            + "\"Participant\":["
            + "{\"id\":\"11\",\"participant_id\":\"1_1\",\"expense_id\":\"acc1\",\"name\":\"Ann\",\"is_creator\":\"1\"},"
            + "{\"id\":\"12\",\"participant_id\":\"1_2\",\"expense_id\":\"acc1\",\"name\":\"Bob\"}],"
            + "\"GroupExpense\":["
            + "{\"id\":\"1_1-00001-acc1\",\"expense_id\":\"acc1\",\"paid_by_participant_id\":\"1_1\",\"amount\":\"30.5\","
            + "\"what\":\"Taxi\",\"participant_amount\":\"1_1|1|15.25,1_2|1|15.25\",\"syn_add_unique_id\":\"x#15\"},"
            + "{\"id\":\"1_2-00002-acc1\",\"expense_id\":\"acc1\",\"paid_by_participant_id\":\"1_2\",\"amount\":\"10\"}],"
            + "\"Meal\":[{\"id\":\"00001\",\"expense_id\":\"acc1\",\"meal_amount\":\"1_1:1:0:1\",\"date_new\":\"2024-Jan-01\"}]}";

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
        account.title = "Trip (local)";
        account.expense_type = 2;
        db.insertAccountIntoDB(account);
        Participant p = new Participant();
        p.participant_id = "1_3";
        p.name = "Local only";
        db.insertParticipantsIntoDB("acc1", List.of(p));
    }

    @After
    public void tearDown() {
        db.release();
    }

    @Test
    public void syncResponseReplacesTheAccountsRowsAsSynced() throws Exception {
        // the server still holds a pending change to the second expense: that row is kept as a conflict
        String response = response("+000", "3",
                ",\"conflict\":{\"modifyGroupExpense\":[\"1_2-00002-acc1\"]}");
        ParseHandler handler = new ParseHandler();

        // Every call here passes the same trailing arguments, so only the response string differs
        // between tests.
        String message = handler.handleParse(context, response, "{}", account, db, null, 1, 2);

        assertEquals(context.getString(R.string.string_0x7f13023d), message);
        assertFalse(handler.failed);
        assertEquals("url1", handler.account.url);

        Account stored = db.getAccount("url1");
        assertEquals("Trip (server)", stored.title);
        // Title, version and default_meal come from the response's Expense block, replacing the
        // seeded account row.
        assertEquals(7, stored.version);
        assertEquals("1_1:1:1:1", stored.default_meal);
        assertEquals(2, stored.status);

        List<Participant> people = db.getAllParticipants("acc1");
        assertEquals(2, people.size()); // the local-only participant is gone
        for (Participant p : people) {
            assertEquals(2, p.status);
        }
        assertEquals("Ann", db.getParticipant("1_1", "acc1").name);

        GroupExpenses taxi = db.getExpense("1_1-00001-acc1");
        assertEquals(30.5, taxi.amount, 1e-9);
        assertEquals("1_1|1|15.25,1_2|1|15.25", taxi.participant_amount);
        assertEquals(2, taxi.status);
        // The id listed under conflict.modifyGroupExpense keeps status 4 instead of 2.
        assertEquals(4, db.getExpense("1_2-00002-acc1").status);

        // The response's date_new lands unchanged in the meal's date field.
        assertEquals("2024-Jan-01", db.getMeal("00001", "acc1").date);
        assertEquals(2, db.getMeal("00001", "acc1").status);
        // The test expects 15, the number after '#' in the first expense's syn_add_unique_id.
        assertEquals(15, ExpenseUtils.getUniqueSequence(context, "url1"));
    }

    @Test
    public void failedStatusGivesTheErrorMessageAndLeavesTheStore() throws Exception {
        ParseHandler handler = new ParseHandler();

        // Status -101 with the accepted api_version 3 gives a message rather than an exception.
        String message = handler.handleParse(context, response("-101", "3", ""), "{}", account, db, null, 1, 2);

        assertEquals(context.getString(R.string.string_0x7f1300b2), message);
        // failed asks NetworkJobService for a rollback: nothing was written, so it stays unset
        assertFalse(handler.failed);
        assertEquals("Trip (local)", db.getAccount("url1").title);
        assertEquals(1, db.getAllParticipants("acc1").size());
    }

    @Test
    public void newerApiVersionAbortsBeforeTheStoreIsTouched() {
        // The status is the successful +000, so api_version 4 alone causes the abort.
        assertThrows(SyncAbortException.class, () -> new ParseHandler()
                .handleParse(context, response("+000", "4", ""), "{}", account, db, null, 1, 2));
        assertEquals("Trip (local)", db.getAccount("url1").title);
    }

    @Test
    public void fileMissingAndNetworkStatusesReachTheJobService() {
        // NetworkJobService retries on FileMissingException and reports code 4 on NetworkException
        FileMissingException missing = assertThrows(FileMissingException.class, () -> new ParseHandler()
                .handleParse(context, response("32", "3", ""), "{}", account, db, null, 1, 2));
        assertEquals(context.getString(R.string.string_0x7f1300b3), missing.getMessage());

        NetworkException network = assertThrows(NetworkException.class, () -> new ParseHandler()
                .handleParse(context, response("35", "3", ""), "{}", account, db, null, 1, 2));
        assertEquals(context.getString(R.string.string_0x7f1300b6), network.getMessage());
    }

    private static String response(String status, String apiVersion, String extra) {
        // extra is placed right after api_version inside the response object, so a non-empty value
        // must start with a comma.
        return "{\"response\":{\"status\":\"" + status + "\",\"api_version\":\"" + apiVersion + "\""
                + extra + ",\"data\":" + DATA + "}}";
    }
}
