/*
 * Checks the receipt DAO taken from RoomDataHelper on Robolectric's application. insert returns
 * the row id. getReceipts and getAttachments list one expense's receipts by account and group id.
 * delete removes one receipt by account, group and name. deleteReceipts clears a single account.
 * setUp empties acc1 and acc2 before each test. getAttachments returns a plain list, so onIo wraps
 * it in a Single to run it like the reactive calls.
 */
package app.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvaro.myprofile.database.RoomDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receipt DAO on Room. Room refuses the database on the main thread (the test's thread), so
 * every call runs on Schedulers.io() and the test waits for it, as the app's callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptDaoTest {
    private ImageStore dao;

    @Before
    public void setUp() {
        dao = RoomDataHelper.getInstance(RuntimeEnvironment.getApplication()).getReceiptDao();
        // RoomDataHelper is a process-wide singleton that outlives each test: start from no receipts
        for (String account : new String[] {"acc1", "acc2"}) {
            dao.deleteReceipts(account).subscribeOn(Schedulers.io()).blockingAwait();
        }
    }

    @Test
    public void receiptsAreStoredReadAndDeletedByName() {
        // Two rows go into expense g1 with statuses 1 and 2, and one into g2 reusing the name
        // img1, so the delete can be shown to stay within one expense.
        long id = insert(new AttachmentItem("img1", "acc1", "g1", "file:///r/img1.jpg", 1));
        insert(new AttachmentItem("img2", "acc1", "g1", "gs://b/url1/g1/img2", 2));
        insert(new AttachmentItem("img1", "acc1", "g2", "file:///r/other.jpg", 0));

        List<AttachmentItem> g1 = dao.getReceipts("acc1", "g1").subscribeOn(Schedulers.io()).blockingGet();
        // Order is asserted as well: img1 before img2, matching insertion.
        assertEquals(List.of("img1", "img2"), names(g1));
        AttachmentItem first = g1.get(0);
        assertEquals(id, first.getId());
        assertEquals("acc1", first.getAccountId());
        assertEquals("g1", first.getGroupId());
        assertEquals("file:///r/img1.jpg", first.getUrl());
        assertEquals(1, first.getStatus());

        // Only the row matching all three keys is removed.
        dao.delete("acc1", "g1", "img1").subscribeOn(Schedulers.io()).blockingAwait();

        assertEquals(List.of("img2"), names(attachments("acc1", "g1")));
        assertEquals(List.of("img1"), names(attachments("acc1", "g2"))); // same name, other expense
    }

    @Test
    public void deleteReceiptsClearsOnlyThatAccount() {
        insert(new AttachmentItem("img1", "acc1", "g1", "u1", 1));
        insert(new AttachmentItem("img2", "acc1", "g2", "u2", 1));
        insert(new AttachmentItem("img1", "acc2", "g1", "u3", 1));

        // Only acc1 is cleared; acc2 also has a row in g1, and it must remain.
        dao.deleteReceipts("acc1").subscribeOn(Schedulers.io()).blockingAwait();

        assertTrue(attachments("acc1", "g1").isEmpty());
        assertTrue(attachments("acc1", "g2").isEmpty());
        // nothing stored for the expense: the Maybe still completes with an empty list
        assertTrue(dao.getReceipts("acc1", "g1").subscribeOn(Schedulers.io()).blockingGet().isEmpty());
        assertEquals(List.of("img1"), names(attachments("acc2", "g1")));
    }

    private long insert(AttachmentItem item) {
        // insert emits the new row id, which is returned so a test can compare it with getId.
        return dao.insert(item).subscribeOn(Schedulers.io()).blockingGet();
    }

    private List<AttachmentItem> attachments(String accountId, String groupId) {
        return onIo(() -> dao.getAttachments(accountId, groupId));
    }

    private static <T> T onIo(Callable<T> call) {
        // Single.fromCallable defers the call until subscription. With subscribeOn, the call runs
        // on an io thread, and blockingGet returns its value or throws its error on the test
        // thread.
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static List<String> names(List<AttachmentItem> items) {
        List<String> names = new ArrayList<>();
        for (AttachmentItem item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
