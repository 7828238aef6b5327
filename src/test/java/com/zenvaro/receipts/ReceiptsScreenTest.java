/*
 * Robolectric tests that follow one receipt from the expense screen through Room, the queued sync
 * and storage, and then check the receipts grid's tiles on their own. A gallery photo is picked on
 * the add-expense screen and stored when the expense is saved. Running the queued work uploads it,
 * and reopening the expense on the edit screen reads it back from storage. Marking it for deletion
 * and saving makes the next sync remove it. The ServerSetting class rule serves the sync and
 * storage endpoints for every test in the class, and AppScreens supplies the application, the
 * database and activity start-up. The WorkQueue shadow only collects enqueued jobs, so sync
 * happens only when a test calls runAll.
 */
package com.zenvaro.receipts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Firebase;
import com.google.firebase.storage.StorageKt;
import com.zenvaro.R;
import com.zenvaro.activity.ActivityHome;
import com.zenvaro.activity.ActivityMessExpenseAdd;
import com.zenvaro.activity.ActivityMessExpenseEdit;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.myprofile.database.RoomDataHelper;
import com.zenvaro.myprofile.model.User;
import com.zenvaro.server.MessSyncPayloadBuilder;
import com.zenvaro.testing.AppScreens;
import com.zenvaro.testing.ServerSetting;
import com.zenvaro.testing.WorkQueue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.attachment.AttachmentItem;
import app.attachment.ImageStore;
import app.profile.ProfileHandler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import app.receipts.ReceiptAddFragment;
import app.receipts.ReceiptDeleteFragment;

/** Receipts: from the expense screen to Room, the sync and storage; the grid's tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkQueue.class)
public class ReceiptsScreenTest {
    @ClassRule
    public static final ServerSetting server = new ServerSetting();
    @Rule
    public final AppScreens screens = new AppScreens();

    /**
     * Signed in, a gallery photo added on a synced group's expense screen is kept in Room with the
     * saved expense, sent with the next sync (addImages) and shown again, after it, from storage;
     * deleted there and saved, the next sync removes it (deleteImages).
     */
    @Test
    public void receiptAddedOnTheExpenseScreenIsStoredSyncedShownFromStorageAndDeleted() throws Exception {
        Account local = screens.account("MOB", "Flat", 2, "Ann", "Bob");
        ImageStore dao = RoomDataHelper.getInstance(screens.app).getReceiptDao();
        // The group is pushed first so that it has a server url and the expense screen treats it
        // as a synced group; a return of 0 is the success the assertion expects.
        MessSyncPayloadBuilder push = new MessSyncPayloadBuilder(screens.app, screens.db, dao, 3);
        assertEquals(0, push.execute(local));
        // The push replaces the local row with the server's version, so the account is read again
        // rather than reusing the one built above.
        Account account = screens.db.getAllAccounts().get(0); // as the server gave it back
        // Saving a profile puts the app in the signed-in state that the receipt upload path runs
        // under.
        new ProfileHandler(screens.app).saveUser(new User("u1", "ann@example.org", null, null, 1, null, null, null, null, null, null));
        // Granting the permission up front keeps a runtime permission request from standing
        // between the attach button and its chooser dialog.
        shadowOf(screens.app).grantPermissions(Manifest.permission.CAMERA);

        ActivityMessExpenseAdd expense = screens.start(ActivityMessExpenseAdd.class,
                new Intent(screens.app, ActivityMessExpenseAdd.class).putExtra("key_account", account));
        expense.findViewById(R.id.photo_attach_button).performClick();
        // Item 1 of the attach chooser is the gallery, so the next started activity must be an
        // ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the gallery
        Intent pick = shadowOf(expense).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {4, 5, 6};
        // The shadow resolver answers this uri with these three bytes, so the copy the app makes
        // can later be compared byte for byte with what the server stores.
        shadowOf(expense.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(bytes));
        // Delivering the pick result makes the expense screen go on to open the receipts screen.
        shadowOf(expense).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(ActivityReceipts.class.getName(), shadowOf(expense).getNextStartedActivity().getComponent().getClassName());

        ((TextView) expense.findViewById(R.id.itemTitle)).setText("Gas");
        ((TextView) expense.findViewById(R.id.amount_paid)).setText("30");
        // Saving records the receipt's file name on the expense and writes the attachment row
        // asynchronously, which is why the rows are read through the polling helper.
        expense.findViewById(R.id.editClearAdd).performClick();
        GroupExpenses saved = screens.db.getAllExpenses(account.account_id).get(0);
        assertEquals("img1.jpg", saved.images);
        List<AttachmentItem> kept = stored(dao, account, saved.group_expense_id);
        assertEquals(1, kept.size());
        assertEquals(1, kept.get(0).getStatus()); // stored, to be sent as added

        // The save enqueues exactly one sync job, and runAll executes it, which uploads the image.
        assertEquals(1, WorkQueue.work.size());
        WorkQueue.runAll();
        byte[] onServer;
        // Storage paths are built as the base url, then /storage/, the group url, the expense id
        // encoded as a path segment, and the file name.
        try (InputStream in = new URL(server.baseUrl() + "/storage/" + account.url + "/" + Uri.encode(saved.group_expense_id) + "/img1.jpg").openStream()) {
            onServer = in.readAllBytes();
        }
        assertArrayEquals(bytes, onServer);

        // after the sync the receipt is the server's: reopened, it is read from storage
        GroupExpenses synced = screens.db.getAllExpenses(account.account_id).get(0);
        // The edit screen expects the payer's name on the item, which the row read from the
        // database does not carry.
        synced.paid_by_participantName = "Ann"; // as the expense list hands it on
        ActivityMessExpenseEdit edit = screens.start(ActivityMessExpenseEdit.class,
                new Intent(screens.app, ActivityMessExpenseEdit.class).putExtra("key_account", account).putExtra("key_item", synced));
        edit.findViewById(R.id.photo_attach_button).performClick();
        // The edit screen resolves its receipts off the main thread, so this loop sleeps and idles
        // the main looper, up to 100 rounds of 10 ms, until it has started the receipts screen.
        for (int i = 0; i < 100 && shadowOf(edit).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            AppScreens.idle();
        }
        // Robolectric does not launch started activities, so the test starts the receipts screen
        // itself from the recorded intent.
        ActivityReceipts receipts = screens.start(ActivityReceipts.class, shadowOf(edit).getNextStartedActivity());
        ReceiptAddFragment grid = (ReceiptAddFragment) receipts.getSupportFragmentManager().findFragmentById(R.id.flContent);
        AttachmentItem shown = grid.receiptsManager.getActiveReceipts().get(0);
        // Status 2 marks a receipt that already lives on the server, so its tile loads from a
        // storage path rather than a local file.
        assertEquals(2, shown.getStatus());
        // The storage client resolves the receipt's path to a download url, and that url must
        // serve the bytes that were uploaded.
        Uri fromStorage = StorageKt.storage(Firebase.INSTANCE, "gs://your-bucket.appspot.com").getReference().child(shown.getUrl()).getDownloadUrl().getResult();
        try (InputStream in = new URL(fromStorage.toString()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // deleted there and saved, it is sent as deleted and the server drops it
        RecyclerView tiles = receipts.findViewById(R.id.rvReceiptImages);
        // Measuring and laying out the list makes it bind view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        // Tapping the photo tile, then the done menu item and confirming the dialog, marks the
        // receipt for deletion.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        AppScreens.idle();
        shadowOf(receipts).clickMenuItem(R.id.menu_done_storage_sync);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle();
        assertEquals(3, shown.getStatus()); // to delete on the server
        // Saving the edit screen writes status 3 to Room, so the next sync deletes the image and
        // storage then answers 404.
        edit.findViewById(R.id.editClearAdd).performClick();
        assertEquals(3, stored(dao, account, synced.group_expense_id).get(0).getStatus());
        WorkQueue.runAll();
        assertEquals(404, ((HttpURLConnection) new URL(fromStorage.toString()).openConnection()).getResponseCode());
    }

    /**
     * Polls the receipt DAO on an io scheduler, keeping the query off the main thread, while
     * idling the main looper each round. It stops at the first non-empty list, or returns an empty
     * list after 100 rounds of about 10 ms.
     */
    private static List<AttachmentItem> stored(ImageStore dao, Account account, String expenseId) throws InterruptedException {
        List<AttachmentItem> found = List.of();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(10);
            AppScreens.idle();
            found = Single.fromCallable(() -> dao.getAttachments(account.account_id, expenseId)).subscribeOn(Schedulers.io()).blockingGet();
        }
        return found;
    }

    @Test
    public void galleryResultsAddTilesAndTheThirdTileOpensThePhoto() throws InterruptedException {
        // The account the user opened from home (ActivityHome.openAccount keeps it in DataSource).
        Account account = new Account();
        account.account_id = "MOB1";
        account.url = "";
        // The receipts screen takes the current account from the home screen's data source, so
        // that account is set before the screen is built.
        Robolectric.buildActivity(ActivityHome.class).setup().get().dataSource.setAccount(account);
        ActivityReceipts screen = Robolectric.buildActivity(ActivityReceipts.class).setup().get();
        ReceiptAddFragment grid = (ReceiptAddFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flContent);
        // Clears whatever receipts the screen loaded on start-up, so the tile counts below start
        // from zero.
        grid.receiptsManager.clear();
        RecyclerView tiles = screen.findViewById(R.id.rvReceiptImages);
        // a photo on the server whose address resolves only once its tile shows the add tile
        grid.receiptsManager.addNewReceipt("img9.jpg", "g1");
        grid.refreshAdapter();
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        grid.receiptsManager.clear();
        grid.refreshAdapter();
        tiles.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView addTile = tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        assertEquals(R.drawable.ic_add_24dp, shadowOf(addTile.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 3; i++) {
            Uri picked = Uri.parse("content://media/external/images/media/" + i);
            shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            // Each copy is named from the clock, and a 3 ms gap keeps the three names distinct.
            Thread.sleep(3); // the copy is named by the clock
            // Request code 1 with a picked uri is handled as a gallery result, adding one photo
            // each round.
            screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.receiptsManager.getActiveReceipts().size());
        // With three photos held, the add tile is no longer shown, so the adapter holds three
        // items rather than four.
        assertEquals("three photos, no add tile", 3, tiles.getAdapter().getItemCount());

        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        // Tapping a photo tile replaces the content fragment with the delete fragment.
        tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ReceiptDeleteFragment);
    }
}
