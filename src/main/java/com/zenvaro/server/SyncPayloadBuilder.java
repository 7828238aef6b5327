/*
 * Provides the shared state and JSON serializers for sync requests, leaving execute to subclasses.
 * A subclass sets account and a fresh payload, then calls addHeader, addAccount and the create
 * methods to write the account, its records and their image attachments into payload. Each
 * serializer catches its own exceptions and logs them, or in addImages drops them, so a failure
 * leaves keys missing rather than stopping the build. After execute, callers read message, account
 * and isSuccessful, which reflects the ParseHandler kept in state.
 */
package com.zenvaro.server;

import app.event.ParseHandler;
import app.util.AppLog;
import app.util.StringUtils;

import android.content.Context;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.List;

import app.receipts.ExpenseService;

import app.attachment.AttachmentItem;
import app.attachment.ImageStore;

import app.exception.EmptyParticipantsException;
import app.exception.SyncAbortException;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SyncPayloadBuilder {

    protected DBManager dbManager;
    protected String userId;
    protected Context context;
    /**
     * Must be set before addAccount, addImages or createParticipant runs, since they read
     * account.account_id.
     */
    protected Account account;
    /**
     * Must be assigned before addAccount, which writes into it.
     */
    protected JSONObject payload;
    protected int operationType;
    /**
     * Public so the job service can report it after execute, or overwrite it when it catches an
     * exception.
     */
    public String message;
    /**
     * One ParseHandler per builder; its failed flag drives isSuccessful, and
     * MessSyncPayloadBuilder.execute copies its account back after parsing.
     */
    protected ParseHandler state = new ParseHandler();
    protected ImageStore imageStore;

    public SyncPayloadBuilder(Context ctx, DBManager dbManager, ImageStore imageStore, int operationType) {
        this.context = ctx;
        this.dbManager = dbManager;
        this.operationType = operationType;
        this.imageStore = imageStore;
    }

    /**
     * Implementations return a result code; MessSyncPayloadBuilder returns 0 on success and 1 on
     * an HTTP error.
     */
    public abstract int execute(Account account) throws SyncAbortException, EmptyParticipantsException;

    protected void addAccount() {
        try {
            //Create Account json object
            JSONObject json = new JSONObject();
            // The id is turned into a string by concatenation, so a null id is sent as the text
            // null.
            json.put("id", "" + account.account_id);
            json.put("unique_url", account.url);
            json.put("title", account.title);
            json.put("currency", account.currency);
            json.put("description", account.description);
            json.put("language", "eng");
            json.put("expense_type", account.expense_type);
            json.put("create_date", account.create_date);
            json.put("update_date", account.update_date);
            json.put("status", account.status);
            json.put("version", account.version);

            // Creator and updater are sent only when non-blank.
            if (!StringUtils.isBlank(account.create_user)) {
                json.put("create_user", account.create_user);
            }
            if (!StringUtils.isBlank(account.update_user)) {
                json.put("update_user", account.update_user);
            }

            // default_meal is sent only for expense_type 2, the same type that also sends meals.
            if (account.expense_type == 2) {
                json.put("default_meal", account.default_meal);
            }
            // The Expense object is attached only after every put succeeds; an exception leaves
            // payload without it.
            payload.put("Expense", json);
        } catch (Exception e) {
            AppLog.logError("addAccount> " + e.getMessage());
        }
    }

    protected void addHeader(JSONObject json) {
        try {
            // Fixed client identification values, written before any subclass header fields.
            json.put("platform", "2");
            json.put("app_version", "2");
            json.put("api_version", 3);
            json.put("application_version", "4.5");
        } catch (Exception e) {
            AppLog.logError("addHeader> " + e.getMessage());
        }
    }

    protected void addImage(JSONArray array, AttachmentItem attachmentItem) {
        try {
            JSONObject data = new JSONObject();
            data.put("name", attachmentItem.getName());
            // encodeImage reads the file at the attachment's url; if it throws, only this image is
            // skipped and logged.
            data.put("data", ExpenseService.encodeImage(attachmentItem.getUrl(), context));
            array.put(data);
        } catch (Exception e) {
            AppLog.logError("addImages> " + e.getMessage());
        }
    }

    void addImages(JSONObject json, String id, int recordStatus) {
        // Only records with status 0 or 1 carry attachments; any other status returns without
        // touching json.
        if (recordStatus != 0 && recordStatus != 1) {
            return;
        }
        try {
            List<AttachmentItem> attachments = imageStore.getAttachments(account.account_id, id);
            // With no attachments, neither image key is added.
            if (attachments.isEmpty()) {
                return;
            }
            JSONArray jsonArray = new JSONArray();
            JSONArray jsonArrayDelete = new JSONArray();
            for (AttachmentItem item : attachments) {
                // action 1 adds the image, action 3 deletes it
                if (item.getStatus() == 1) {
                    addImage(jsonArray, item);
                } else if (item.getStatus() == 3) {
                    createDeleteImage(jsonArrayDelete, item);
                }
            }
            // Empty add or delete lists are left out of the record.
            if (jsonArray.length() > 0) {
                json.put("addImages", jsonArray);
            }
            if (jsonArrayDelete.length() > 0) {
                json.put("deleteImages", jsonArrayDelete);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    protected void createGroupExpense(JSONObject json, GroupExpenses expense) {
        try {
            json.put("id", expense.group_expense_id);
            // expense_id carries the account id, as in every record type here.
            json.put("expense_id", expense.account_id);
            json.put("what", expense.what);
            json.put("expense_date", expense.expense_date);
            json.put("create_date", expense.create_date);
            json.put("update_date", expense.update_date);
            json.put("amount", expense.amount);
            json.put("paid_by_participant_id", expense.paid_by_participant_id);
            json.put("participant_amount", expense.participant_amount);

            json.put("isDetails", expense.isDetails);
            // is_reimbursement is always sent as 0.
            json.put("is_reimbursement", 0);

            // A positive extras_zero_index is sent as its decimal text, e.g. 4 becomes "4";
            // otherwise "1" is sent when what equals a specific string resource, and with neither,
            // no extras key is written.
            if (expense.extras_zero_index > 0) {
                json.put("extras", "" + expense.extras_zero_index);
            } else if (expense.what.equals(context.getString(2131951671))) {
                json.put("extras", "1");
            }
            json.put("expense_type", expense.expense_type);
            json.put("type", expense.type);
            json.put("category_id", expense.category_id);
            json.put("receipts", expense.receipts);
            json.put("images", expense.images);
            json.put("changed_by", expense.changed_by);
            json.put("version", expense.version);
        } catch (Exception e) {
            AppLog.logError("createGroupExpense> " + e.getMessage());
        }
    }

    protected void createFamilyExpense(JSONObject json, FamilyExpenses expense) {
        try {
            // Serves both family expenses and incomes, so both send their id from
            // family_expense_id.
            json.put("id", expense.family_expense_id);
            json.put("expense_id", expense.account_id);
            json.put("what", expense.what);
            json.put("category", expense.category);
            json.put("expense_date", expense.expense_date);
            json.put("create_date", expense.create_date);
            json.put("update_date", expense.update_date);
            json.put("amount", expense.amount);
            json.put("is_reimbursement", 0);
            json.put("record_type", expense.record_type);
            json.put("type", expense.type);
            json.put("category_id", expense.category_id);
            json.put("receipts", expense.receipts);
            json.put("images", expense.images);
            json.put("changed_by", expense.changed_by);
            json.put("version", expense.version);
        } catch (Exception e) {
            AppLog.logError("createIncomeAndFamilyExpense> " + e.getMessage());
        }
    }

    protected void createMeal(JSONObject json, Meal meal) {
        try {
            json.put("id", meal.meal_id);
            json.put("expense_id", meal.account_id);
            json.put("create_date", meal.create_date);
            json.put("update_date", meal.update_date);
            json.put("date", meal.date);
            json.put("meal_amount", meal.meal_amount);
            json.put("version", meal.version);
        } catch (Exception e) {
            AppLog.logError("createMeal> " + e.getMessage());
        }
    }

    protected void createParticipant(JSONObject json, Participant participant) {
        try {
            // id takes web_id and participant_id the local id; expense_id comes from the builder's
            // account, not the participant.
            json.put("id", participant.web_id);
            json.put("participant_id", participant.participant_id);
            json.put("expense_id", account.account_id);
            json.put("name", participant.name);
            json.put("is_creator", participant.isCreator);
            json.put("create_date", participant.create_date);
            json.put("version", participant.version);
        } catch (Exception e) {
            AppLog.logError("createParticipant> " + e.getMessage());
        }
    }

    protected void createDeleteImage(JSONArray array, AttachmentItem attachmentItem) {
        try {
            JSONObject data = new JSONObject();
            // A delete entry carries only the image name, with no data.
            data.put("name", attachmentItem.getName());
            array.put(data);
        } catch (Exception e) {
            AppLog.logError("deleteImages> " + e.getMessage());
        }
    }

    public boolean isSuccessful() {
        // True unless state.failed is set; also true when state is null.
        return state == null || !state.failed;
    }

    /**
     * Must be called before execute for user_id to appear in MessSyncPayloadBuilder's header.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
