/*
 * Declares the operations on the receipt table: reactive streams for insert, delete and read, plus
 * one blocking query, getAttachments, that runs on the calling thread.
 */
package app.attachment;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * The Room DAO of the Receipt table (RoomDataHelper.getReceiptDao()).
 */
public interface ImageStore {
    Single<Long> insert(AttachmentItem receipt);

    Completable delete(String accountId, String groupId, String name);

    Maybe<List<AttachmentItem>> getReceipts(String accountId, String groupId);

    Completable deleteReceipts(String accountId);

    List<AttachmentItem> getAttachments(String accountId, String groupId);
}
