package expense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;


import com.zenvaro.R;
import com.zenvaro.activity.ActivityNav;
import com.zenvaro.model.Account;
import com.zenvaro.testing.AppScreens;
import com.zenvaro.testing.ServerSetting;
import com.zenvaro.testing.WorkQueue;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: the share tab's report, sharing the group's link (created online first when there is
 * none) and the sync button, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkQueue.class)
public class ShareGroupJobsTest {
    @ClassRule
    public static final ServerSetting server = new ServerSetting();
    @Rule
    public final AppScreens screens = new AppScreens();
    private final Application app = screens.app;

    /** A group of two where Ann paid 30 for both. */
    private Account account(String idPrefix, String url) {
        Account a = screens.account(idPrefix, "Trip", 1, "Ann", "Bob");
        a.url = url;
        screens.db.updateAccount(a);
        screens.expense(a, "Taxi", 30, "10-Dec-2026");
        return a;
    }

    /** Waits for the report loader, which builds the text in the background. */
    private static String reportContaining(TextView report, String part) throws InterruptedException {
        for (int i = 0; i < 200 && !report.getText().toString().contains(part); i++) {
            Thread.sleep(20);
            AppScreens.idle();
        }
        return report.getText().toString();
    }

    private ActivityNav open(Account account) {
        Intent intent = new Intent(app, ActivityNav.class).putExtra("key_account", account);
        return screens.start(ActivityNav.class, intent);
    }

    private static ShareGroupFragment shareTab(ActivityNav nav) {
        return AppScreens.find(nav, ShareGroupFragment.class);
    }

    @Test
    public void reportIsShownAndTheGroupIsSharedOnceItsLinkIsCreated() throws Exception {
        Account account = account("MOB", "");
        ActivityNav nav = open(account);
        ShareGroupFragment share = shareTab(nav);
        TextView report = share.requireView().findViewById(R.id.report_text);
        String text = reportContaining(report, "Bob pays");
        assertTrue(text, text.startsWith("Total expenses: 30.00 EUR"));
        assertTrue(text, text.contains("Ann --> +15.00 EUR (paid 30.00, share 15.00)"));
        assertTrue(text, text.contains("Bob pays Ann: 15.00"));

        // No link yet: the share button creates the group online first, then shares its link.
        share.requireView().findViewById(R.id.card_share).performClick();
        assertEquals(2, WorkQueue.work.get(0).getIntExtra("task", 0));
        WorkQueue.runAll();
        assertFalse(nav.isFinishing());

        // The group now has its link (and the server's id) on the account screen and in the store.
        String url = ((Account) nav.getIntent().getSerializableExtra("key_account")).url;
        assertEquals("Trip", screens.db.getAccount(url).title);
        Intent chooser = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my group \"Trip\" here: https://share.example/" + url, send.getStringExtra(Intent.EXTRA_TEXT));
        text = reportContaining(report, "https://ledger-app.example/" + url);
        assertTrue(text, text.contains("View online:"));
    }

    @Test
    public void shareAndSyncButtonsFollowTheGroupsState() throws Exception {
        // A group with a link: share at once; sync hands a delta sync of that link to ActivityNav.
        ActivityNav nav = open(account("MOB", "1LinkedGroup"));
        shareTab(nav).requireView().findViewById(R.id.card_share).performClick();
        Intent send = shadowOf(nav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.example/1LinkedGroup"));
        shareTab(nav).requireView().findViewById(R.id.action_sync).performClick();
        Intent sync = WorkQueue.work.get(0);
        assertEquals(1, sync.getIntExtra("task", 0));
        assertEquals("1LinkedGroup", sync.getStringExtra("unique_url"));

        // A demo group is never shared.
        ActivityNav demo = open(account("MOBDemo", ""));
        shareTab(demo).requireView().findViewById(R.id.card_share).performClick();
        assertEquals(app.getString(R.string.info_not_supported_in_demo_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(demo).getNextStartedActivity());

        // Offline, sync asks for a connection.
        WorkQueue.work.clear();
        ActivityNav offline = open(account("MOB", "1LinkedGroup2"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shareTab(offline).requireView().findViewById(R.id.action_sync).performClick();
        assertEquals(app.getString(R.string.alert_network_connection_required), ShadowToast.getTextOfLatestToast());
        assertTrue(WorkQueue.work.isEmpty());
    }
}
