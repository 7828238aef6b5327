/*
 * Drives NetworkJobService one job at a time through onHandleWork and checks the ServerResponse it
 * posts on the EventBus and the rows it leaves in a DBManager store. setUp builds a fresh store,
 * service and bus registration for each test, and tearDown undoes them in reverse order. runJob
 * sends task, task_type 3, unique_url and an optional account, drains the main looper and expects
 * exactly one response for that task. push uploads a stored account with task 2 to get its server
 * link, which the delta sync (task 1) and download (task 3) then reuse. runJobAgainst points the
 * server URL at a local HttpServer with a fixed reply for one job.
 */
package com.zenvaro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.testing.ServerSetting;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import app.event.ServerResponse;
import app.sync.PendingOperations;
import app.util.ExpenseUtils;

/** Issue 9: delta sync, errors and change signals through NetworkJobService against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    /**
     * A class rule, so one server serves every test here; runJobAgainst puts its baseUrl back into
     * the property after each redirect.
     */
    @ClassRule
    public static final ServerSetting server = new ServerSetting();

    private Context ctx;
    private DBManager db;
    private ServiceController<NetworkJobService> controller;
    /**
     * Cleared at the start of each runJob, so after a job it holds only that job's responses.
     */
    private final List<ServerResponse> posted = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DBManager(ctx);
        controller = Robolectric.buildService(NetworkJobService.class).create();
        // The registration lets onResult receive the service's posts, and tearDown must undo it
        // because the default bus is shared by every test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
        db.release();
    }

    @Subscribe
    public void onResult(ServerResponse response) {
        posted.add(response);
    }

    @Test
    public void deltaSyncSendsAddedModifiedAndDeletedExpenses() {
        // The URL returned by push replaces the local one as the account's key from here on.
        String url = push("MOB-i9a");
        Account acc = db.getAccount(url);
        List<GroupExpenses> rows = db.getAllExpenses(acc.account_id);
        // The first stored row becomes a modification (status 1) and the second a deletion (status
        // 3), and a status 0 row is added, so one delta sync carries all three kinds.
        GroupExpenses modified = rows.get(0), deleted = rows.get(1);
        modified.what = "Changed";
        modified.status = 1;
        db.updateGroupExpenses(modified);
        deleted.status = 3;
        db.updateGroupExpenses(deleted);
        // assertExpenses later finds this row by the description "Food 00009" and checks its
        // amount of 10.
        GroupExpenses added = ServerSyncTest.expense(acc.account_id, "1_2-00009-" + acc.account_id, 10);
        added.status = 0;
        db.insertGroupExpenseIntoDB(added);
        // The flag is set before the run; a successful delta sync clears it, while the failure
        // cases in the next test leave it set.
        ExpenseUtils.setSyncFlag(ctx, url);
        assertTrue(ExpenseUtils.isSynced(ctx, url));

        ServerResponse synced = runJob(1, url, acc);
        // The server's message is the assertion text, so a failing status shows its explanation.
        assertEquals(synced.message, 0, synced.status);
        assertEquals(url, synced.uniqueUrl);
        assertFalse(ExpenseUtils.isSynced(ctx, url));
        Map<String, GroupExpenses> local = assertExpenses(url);

        // the server holds the same rows: download them again
        db.deleteAllFromAccount(db.getAccount(url), null);
        // Task 3 gets only the URL; after the local rows were wiped it must bring back the same
        // descriptions, which shows the server kept the delta's changes.
        ServerResponse downloaded = runJob(3, url, null);
        assertEquals(downloaded.message, 0, downloaded.status);
        assertEquals(local.keySet(), assertExpenses(url).keySet());
    }

    @Test
    public void offlineJobReportsStatus5WithoutCallingTheServer() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network and the active NetworkInfo are both switched off, so the service
        // finds no connection.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The URL names no real group, so only the connectivity check ending the job with status 5
        // can pass.
        ServerResponse offline = runJob(3, "2NoSuchGroup", null);
        assertEquals(5, offline.status);
        assertEquals(ctx.getString(2131951797), offline.message);
    }

    @Test
    public void failedServerStatusAndNewerApiVersionAreReported() throws Exception {
        String url = push("MOB-i9b");
        Account acc = db.getAccount(url);
        ExpenseUtils.setSyncFlag(ctx, url);

        // a status other than +000: the job ends with the parser's message and the flag stays set
        ServerResponse failed = runJobAgainst("{\"response\":{\"status\":\"-101\",\"api_version\":\"3\"}}", 1, url, acc);
        assertEquals(ctx.getString(2131951794), failed.message);
        assertTrue(ExpenseUtils.isSynced(ctx, url));
        assertEquals(2, db.getAccount(url).status);

        // api_version above 3: the sync aborts with status 2 and the app is marked as outdated
        assertFalse(ExpenseUtils.isRemoteApiNewer(ctx));
        // Status +000 passes the status check, so only api_version 4, above the 3 the builder
        // sends, ends the job with status 2.
        ServerResponse outdated = runJobAgainst("{\"response\":{\"status\":\"+000\",\"api_version\":\"4\",\"data\":{}}}", 1, url, acc);
        assertEquals(2, outdated.status);
        assertTrue(ExpenseUtils.isRemoteApiNewer(ctx));
        assertTrue(ExpenseUtils.isSynced(ctx, url));
    }

    @Test
    public void anExpenseDeletedDuringAPushMarksItsStoredRow() {
        Account acc = ServerSyncTest.storeAccount(db, "MOB-i9d", "Trip", 1);
        GroupExpenses deleted = db.getAllExpenses(acc.account_id).get(0);
        deleted.status = 3;
        // Status 3 is set only on the object, not stored; after begin and endOperation for task 2,
        // the stored row reads 4.
        PendingOperations.INSTANCE.begin(2);
        PendingOperations.INSTANCE.addGroupExpense(deleted);
        PendingOperations.INSTANCE.endOperation(ctx, db, 2, acc);
        assertEquals(4, db.getExpense(deleted.group_expense_id).status);
    }

    /** Runs one job against a server that answers every request with the given body. */
    private ServerResponse runJobAgainst(String body, int task, String url, Account account) throws Exception {
        // Port 0 lets the OS choose a free loopback port, read back through getAddress, and a
        // backlog of 0 uses the system default.
        HttpServer fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixed.createContext("/", exchange -> {
            // The length sent is the UTF-8 byte count, so text with multibyte characters is framed
            // correctly.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
        System.setProperty("zenvaro.server.url", "http://127.0.0.1:" + fixed.getAddress().getPort());
        try {
            return runJob(task, url, account);
        } finally {
            System.setProperty("zenvaro.server.url", server.baseUrl());
            fixed.stop(0);
        }
    }

    /** The account's expenses after a sync: the modified one changed, the deleted one gone, all status 2. */
    private Map<String, GroupExpenses> assertExpenses(String url) {
        Account acc = db.getAccount(url);
        // Rows that share a description fall into one map entry, so the size check of 2 also
        // catches duplicates.
        Map<String, GroupExpenses> byWhat = new HashMap<>();
        for (GroupExpenses e : db.getAllExpenses(acc.account_id)) {
            assertEquals(2, e.status);
            byWhat.put(e.what, e);
        }
        assertEquals(byWhat.toString(), 2, byWhat.size());
        assertNotNull(byWhat.get("Changed"));
        assertEquals(10.0, byWhat.get("Food 00009").amount, 1e-9);
        return byWhat;
    }

    private String push(String id) {
        Account local = ServerSyncTest.storeAccount(db, id, "Trip", 1);
        // Task 2 uploads the whole account; the reply must carry the unique URL the server
        // assigned.
        ServerResponse pushed = runJob(2, local.url, local);
        assertEquals(pushed.message, 0, pushed.status);
        assertNotNull(pushed.uniqueUrl);
        return pushed.uniqueUrl;
    }

    private ServerResponse runJob(int task, String url, Account account) {
        posted.clear();
        Intent intent = new Intent(ctx, NetworkJobService.class)
                .putExtra("task", task).putExtra("task_type", 3).putExtra("unique_url", url);
        if (account != null) intent.putExtra("key_account", account);
        // onHandleWork runs on the test thread, and idling the main looper runs anything the
        // service queued there before the response count is checked.
        controller.get().onHandleWork(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        assertEquals(task, posted.get(0).task);
        return posted.get(0);
    }
}
