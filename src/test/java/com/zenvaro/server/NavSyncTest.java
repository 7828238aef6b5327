/*
 * Robolectric tests of how the account screen takes part in sync: opening a group from a share
 * link, turning ServerResponse codes into toasts, the mandatory-update dialog, and the
 * realtime-database version counter that chooses between pushing and pulling a group. Each test
 * opens ActivityNav through open. It then takes the jobs the screen enqueued from WorkQueue.work
 * with nextJob and runs one with WorkQueue.run when the job's outcome matters. accountIntent
 * stores a synced group on the device only, and pushedGroupNotOnDevice leaves a group only on the
 * server. Group versions live at root/prod/MessExpense/<url>/ver in RealtimeDb.
 */
package com.zenvaro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.database.ValueEventListener;
import com.zenvaro.R;
import com.zenvaro.activity.ActivityHome;
import com.zenvaro.activity.ActivityNav;
import com.zenvaro.database.DBManager;
import com.zenvaro.database.FirebaseDBManager;
import com.zenvaro.model.Account;
import com.zenvaro.myprofile.database.RoomDataHelper;
import com.zenvaro.testing.AppScreens;
import com.zenvaro.testing.RealtimeDb;
import com.zenvaro.testing.ServerSetting;
import com.zenvaro.testing.WorkQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.event.IntPair;
import app.event.RefreshEvent;
import app.event.ServerResponse;
import app.sync.PendingOperations;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;

/** Issue 9: the account screen's side of sync: download by link, response codes, change signals. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkQueue.class)
public class NavSyncTest {
    @ClassRule
    public static final ServerSetting server = new ServerSetting();
    @Rule
    public final AppScreens screens = new AppScreens();

    private final Context ctx = screens.app;
    private DBManager db;

    @Before
    public void setUp() {
        db = screens.db;
    }

    @Test
    public void shareLinkOfAGroupOnlyOnTheServerOpensIt() throws Exception {
        // The group exists only on the server, so a view intent whose last path segment is its url
        // must make the screen enqueue a task 3 job, the download.
        String url = pushedGroupNotOnDevice("MOB-i9n");
        ActivityNav screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/" + url)));

        Intent job = nextJob();
        assertEquals(3, job.getIntExtra("task", 0));
        // Running the download stores the group, titles the screen with the group's title and
        // keeps it open, and the group's two expenses arrive with it.
        WorkQueue.run(job);

        Account acc = db.getAccount(url);
        assertNotNull(acc);
        assertEquals("Trip", screen.getTitle().toString());
        assertFalse(screen.isFinishing());
        assertEquals(2, db.getAllExpenses(acc.account_id).size());
    }

    @Test
    public void shareLinkOfAnUnknownGroupShowsTheMessageAndGoesHome() throws Exception {
        ActivityNav screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/2NoSuchGroup")));
        // For an unknown url the download fails; the screen toasts the same missing-group message
        // that the download task reports, finishes, and returns to the home screen.
        WorkQueue.run(nextJob());
        assertEquals(ctx.getString(2131951795), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(ActivityHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialogJobCodesShowWhatNetworkJobServiceMeans() {
        String url = "2LocalOnly01";
        ActivityNav screen = open(accountIntent("MOB-i9c", url));
        // Each pair maps a ServerResponse status to the string resource it must toast; status 4 is
        // different, because it shows the response's own message text.
        int[][] codes = {{3, R.string.ac_not_found}, {5, R.string.offline_message}, {6, R.string.add_participant},
                {1, R.string.server_error}};
        for (int[] code : codes) {
            screen.receivedServerResponse(new ServerResponse(code[0], null, 1, 1, url, "MOB-i9c"));
            assertEquals(ctx.getString(code[1]), ShadowToast.getTextOfLatestToast());
        }
        screen.receivedServerResponse(new ServerResponse(4, "network down", 1, 1, url, "MOB-i9c"));
        assertEquals("network down", ShadowToast.getTextOfLatestToast());
        // None of these codes closes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void newerServerApiAsksForTheMandatoryUpdate() {
        // With a stored remote api version of 4, opening the screen must show exactly one alert
        // that is not a progress dialog, and that alert carries the mandatory-update message.
        DeviceUtils.putInt(ctx, "RemoteApiVersion", 4); // what ParseHandler stores for api_version 4
        open(accountIntent("MOB-i9d", "2LocalOnly02"));
        List<String> shown = new ArrayList<>();
        for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof ProgressDialog)) {
                shown.add(shadowOf((AlertDialog) d).getMessage().toString());
            }
        }
        assertEquals(List.of(ctx.getString(R.string.mandatory_update)), shown);
    }

    @Test
    public void openingAChangedGroupRaisesItsVersionAndSyncsIt() {
        String url = "2Changed0001";
        // The sync flag marks the group as changed on the device, so opening it raises the remote
        // version to 1 and enqueues a task 1 job.
        ExpenseUtils.setSyncFlag(ctx, url);
        open(accountIntent("MOB-i9e", url));
        assertEquals(1L, remoteVersion(url));
        assertEquals(1, nextJob().getIntExtra("task", 0));
    }

    @Test
    public void aNewerRemoteVersionPullsTheGroup() throws Exception {
        String url = "2Remote00001";
        // A remote version of 5 above the local one makes the screen enqueue a task 1 job of type
        // 2 and record 5 as the local version.
        RealtimeDb.setValue(versionPath(url), 5L);
        ActivityNav screen = open(accountIntent("MOB-i9f", url));
        Intent job = nextJob();
        assertEquals(1, job.getIntExtra("task", 0));
        assertEquals(2, job.getIntExtra("task_type", 0));
        assertEquals(5, FirebaseDBManager.getInstance(ctx).getLocalFireBaseVersion(url));

        // the screen's version check answered while a sync of the group runs: left for a later pull
        Field check = ActivityNav.class.getDeclaredField("versionListener");
        check.setAccessible(true);
        // Marking a sync of this account as running makes the listener ignore the new remote
        // version 6, leaving the local version at 5; reset clears the shared singleton before the
        // assertion.
        PendingOperations.INSTANCE.begin(1);
        PendingOperations.INSTANCE.setKey("MOB-i9f");
        RealtimeDb.setValue(versionPath(url), 6L);
        FirebaseDBManager.getInstance(ctx).readGroupVersionFromFirebase(url, (ValueEventListener) check.get(screen));
        PendingOperations.INSTANCE.reset();
        assertEquals(5, FirebaseDBManager.getInstance(ctx).getLocalFireBaseVersion(url));
    }

    @Test
    public void aGroupRemovedFromTheDeviceStartsNoJobAndSurvivesARefresh() {
        ActivityNav screen = open(accountIntent("MOB-i9g", "2Removed0001"));
        // The group is deleted after the screen opened it, so the operation below finds no
        // account: it must enqueue nothing and close the screen, and a later refresh must not
        // throw.
        db.deleteAllFromAccount(db.getAccountWithId("MOB-i9g"), null);
        WorkQueue.work.clear();
        screen.startOperation(new IntPair(1, 2));
        assertTrue(WorkQueue.work.isEmpty());
        assertTrue(screen.isFinishing());
        screen.onRefresh(new RefreshEvent());
    }

    private long remoteVersion(String url) {
        return (Long) RealtimeDb.valueAt(versionPath(url));
    }

    private static String versionPath(String url) {
        return "root/prod/MessExpense/" + url + "/ver";
    }

    private ActivityNav open(Intent intent) {
        return screens.start(ActivityNav.class, intent);
    }

    /**
     * Fails with a readable message when nothing is queued, and removes the job so later calls see
     * the later jobs in order.
     */
    private Intent nextJob() {
        assertFalse("no job enqueued", WorkQueue.work.isEmpty());
        return WorkQueue.work.remove(0);
    }

    /** A synced group stored on the device only, opened the way the home list opens it. */
    private Intent accountIntent(String id, String url) {
        // The stored group is given a url and status 2 so the screen treats it as synced without
        // asking the server.
        Account acc = ServerSyncTest.storeAccount(db, id, "Trip", 1);
        acc.url = url;
        acc.status = 2;
        db.updateAccount(acc);
        return new Intent(ctx, ActivityNav.class).putExtra("key_account", acc);
    }

    private String pushedGroupNotOnDevice(String id) throws Exception {
        MessSyncPayloadBuilder push = new MessSyncPayloadBuilder(ctx, db,
                RoomDataHelper.getInstance(ctx).getReceiptDao(), 3);
        // The push gives the group a server url; deleting the local copy afterwards leaves the
        // group only on the server.
        assertEquals(0, push.execute(ServerSyncTest.storeAccount(db, id, "Trip", 1)));
        String url = push.account.url;
        db.deleteAllFromAccount(db.getAccount(url), null);
        return url;
    }
}
