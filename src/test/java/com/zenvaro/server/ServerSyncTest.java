/*
 * Robolectric tests of the sync round trip through the app's own code: MessSyncPayloadBuilder
 * pushes a locally created group, DownloadExpenseCountTask fetches it back by url, and
 * NetworkJobService runs both as jobs and posts a ServerResponse on the EventBus. The test
 * registers itself on the bus in setUp, collects every response into posted, and in tearDown
 * unregisters and releases its DBManager. storeAccount and expense build the fixture group, which
 * NavSyncTest reuses. assertSyncedRows checks the server-shaped copy of that group: its title,
 * status 2 on every row, the row counts and the total paid.
 */
package com.zenvaro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;
import com.zenvaro.myprofile.database.RoomDataHelper;
import com.zenvaro.testing.ServerSetting;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.attachment.ImageStore;
import app.event.DownloadExpenseCountTask;
import app.event.ServerResponse;
import app.exception.FileMissingException;

/** Issue 5: full push and download by url through the app's own sync code, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    @ClassRule
    public static final ServerSetting server = new ServerSetting();

    private Context ctx;
    private DBManager db;
    private ImageStore imageStore;
    private final List<ServerResponse> posted = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DBManager(ctx);
        imageStore = RoomDataHelper.getInstance(ctx).getReceiptDao();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        db.release();
    }

    @Subscribe
    public void onResult(ServerResponse response) {
        posted.add(response);
    }

    @Test
    public void fullPushThenDownloadByUrlBringsTheGroupBack() throws Exception {
        Account local = storeMessAccount("MOB-t5a");
        MessSyncPayloadBuilder push = new MessSyncPayloadBuilder(ctx, db, imageStore, 3);
        // A return of 0 means the push succeeded.
        assertEquals(0, push.execute(local));

        // the local rows are replaced by the server's answer: its id, its url, status 2
        Account synced = push.account;
        // The server's url starts with "2" and is 12 characters long; a failure message shows the
        // url it got.
        assertTrue(synced.url, synced.url.startsWith("2") && synced.url.length() == 12);
        // The push replaces the rows stored under the local id, so nothing remains under that id.
        assertNull(db.getAccountWithId("MOB-t5a"));
        assertSyncedRows(synced.url);

        // deleteAllFromAccount reports the one account it removed.
        assertEquals(1, db.deleteAllFromAccount(db.getAccount(synced.url), null));
        assertNull(db.getAccount(synced.url));

        DownloadExpenseCountTask download = new DownloadExpenseCountTask(ctx, synced.url, db, imageStore, 3);
        assertEquals(0, download.execute(null));
        // The download brings back the same account id that the push received.
        assertEquals(synced.account_id, download.account.account_id);
        assertSyncedRows(synced.url);
    }

    @Test
    public void downloadOfAnUnknownUrlIsReportedAsMissing() throws Exception {
        DownloadExpenseCountTask download = new DownloadExpenseCountTask(ctx, "2NoSuchGroup", db, imageStore, 3);
        // execute must throw FileMissingException; if it returns instead, the failure shows the
        // task's own message.
        try {
            download.execute(null);
            throw new AssertionError("no FileMissingException; message: " + download.message);
        } catch (FileMissingException expected) {
            assertEquals(ctx.getString(2131951795), expected.getMessage());
        }
        assertNull(db.getAccount("2NoSuchGroup"));
    }

    @Test
    public void networkJobServicePushesDownloadsAndPostsTheResult() {
        // Only create() is called, and destroy runs in finally so the service's database is
        // released even when an assertion fails.
        ServiceController<NetworkJobService> controller = Robolectric.buildService(NetworkJobService.class).create();
        try {
            runJobs(controller.get());
        } finally {
            controller.destroy(); // releases the service's DBManager
        }
    }

    private void runJobs(NetworkJobService service) {
        Account local = storeMessAccount("MOB-t5b");
        // Task 2 is the push, carrying the account extra; the group has no url yet, so the url
        // extra is null.
        ServerResponse pushed = runJob(service, 2, local.url, local);
        assertEquals(pushed.message, 0, pushed.status);
        String url = pushed.uniqueUrl;
        assertNotNull(url);
        assertSyncedRows(url);

        db.deleteAllFromAccount(db.getAccount(url), null);
        ServerResponse downloaded = runJob(service, 3, url, null);
        assertEquals(downloaded.message, 0, downloaded.status);
        assertSyncedRows(url);

        ServerResponse missing = runJob(service, 3, "2NoSuchGroup", null);
        // A missing group comes back as status 3 with the missing-group message and no account id.
        assertEquals(missing.message, 3, missing.status);
        assertEquals(ctx.getString(2131951795), missing.message);
        assertNull(missing.accountId); // not the pushed account's

        // two jobs back to back, before the main thread posts the first result
        posted.clear();
        // Both jobs are handled before the main looper runs; the first posted response must still
        // carry the first job's url.
        service.onHandleWork(jobIntent(3, url, null));
        service.onHandleWork(jobIntent(3, "2NoSuchGroup", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, posted.get(0).uniqueUrl);
    }

    private Intent jobIntent(int task, String url, Account account) {
        // Every job here uses task_type 3, and the account extra is added only when one is given.
        Intent intent = new Intent(ctx, NetworkJobService.class)
                .putExtra("task", task).putExtra("task_type", 3).putExtra("unique_url", url);
        if (account != null) intent.putExtra("key_account", account);
        return intent;
    }

    private ServerResponse runJob(NetworkJobService service, int task, String url, Account account) {
        posted.clear();
        service.onHandleWork(jobIntent(task, url, account));
        // Results reach the bus through the main thread, so the looper is idled before exactly one
        // response, for this task, is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        assertEquals(task, posted.get(0).task);
        return posted.get(0);
    }

    private void assertSyncedRows(String url) {
        Account acc = db.getAccount(url);
        assertNotNull(acc);
        assertEquals("Dinners", acc.title);
        assertEquals(2, acc.status);
        List<Participant> people = db.getAllParticipants(acc.account_id);
        List<GroupExpenses> expenses = db.getAllExpenses(acc.account_id);
        List<Meal> meals = db.getAllMeals(acc.account_id);
        assertEquals(2, people.size());
        assertEquals(2, expenses.size());
        assertEquals(1, meals.size());
        for (Participant p : people) assertEquals(2, p.status);
        for (GroupExpenses e : expenses) assertEquals(2, e.status);
        assertEquals(2, meals.get(0).status);
        assertEquals("2024-Jan-01", meals.get(0).date);
        // The total of 75 is the two fixture expenses, 25 plus 50.
        assertEquals(75.0, db.getTotalPayment(acc.account_id), 1e-9);
    }

    /** A new mess (type 2) group with no url yet: two participants, two expenses, one meal. */
    private Account storeMessAccount(String id) {
        Account acc = storeAccount(db, id, "Dinners", 2);
        Meal m = new Meal();
        m.account_id = id;
        m.meal_id = "00001";
        m.date = "2024-Jan-01";
        m.meal_amount = "1_1:1:1:1,1_2:0:1:1";
        db.insertMealIntoDB(m);
        return acc;
    }

    /** A new group with no url yet: two participants, two expenses. */
    static Account storeAccount(DBManager db, String id, String title, int type) {
        Account acc = new Account();
        acc.account_id = id;
        acc.title = title;
        acc.expense_type = type;
        assertEquals(1, db.insertAccountIntoDB(acc));
        List<Participant> people = new ArrayList<>();
        for (String name : new String[]{"Ann", "Bob"}) {
            Participant p = new Participant();
            // Participant ids follow the list size, giving 1_1 and 1_2.
            p.participant_id = "1_" + (people.size() + 1);
            p.name = name;
            people.add(p);
        }
        db.insertParticipantsIntoDB(id, people);
        // The first three characters of an expense id name the payer (1_1), and characters 4 to 8
        // give its label, so "1_1-00001-…" becomes "Food 00001".
        db.insertGroupExpenseIntoDB(expense(id, "1_1-00001-" + id, 25));
        db.insertGroupExpenseIntoDB(expense(id, "1_2-00002-" + id, 50));
        return acc;
    }

    static GroupExpenses expense(String accountId, String id, double amount) {
        GroupExpenses e = new GroupExpenses();
        e.account_id = accountId;
        e.group_expense_id = id;
        e.what = "Food " + id.substring(4, 9);
        e.paid_by_participant_id = id.substring(0, 3);
        e.amount = amount;
        // The amount is split in half between the two participants, so 25 gives
        // "1_1|1|12.5,1_2|1|12.5".
        e.participant_amount = "1_1|1|" + amount / 2 + ",1_2|1|" + amount / 2;
        return e;
    }
}
