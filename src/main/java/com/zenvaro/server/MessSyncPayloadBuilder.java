/*
 * Builds the full JSON push request for one account, posts it, and hands a 200 response to the
 * shared ParseHandler for parsing. execute stores the account, then buildPayload creates a fresh
 * payload and fills it in a fixed order: header, account record, then either family expenses and
 * incomes (expense_type 3) or participants, group expenses and, for expense_type 2, meals. Each
 * add step reads rows for account.account_id through dbManager and writes one array into the
 * inherited payload field. The add steps log their own JSON errors, and only addParticipants
 * throws a checked exception, when the participant list is empty.
 */
package com.zenvaro.server;

import app.util.HttpClientFactory;
import app.event.HttpJsonClient;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.content.Context;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.List;

import app.attachment.ImageStore;

import app.exception.EmptyParticipantsException;
import app.exception.SyncAbortException;

import app.sync.RollbackManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessSyncPayloadBuilder extends SyncPayloadBuilder {
    public MessSyncPayloadBuilder(Context ctx, DBManager dbManager, ImageStore imageStore, int operationType) {
        super(ctx, dbManager, imageStore, operationType);
    }

    @Override
    protected void addHeader(JSONObject json) {
        super.addHeader(json);
        String deviceId = DeviceUtils.getDeviceId(context);
        // access_token is the ExpenseUtils.sha256Hex digest of the device id and a random code
        // made fresh on each call, and both inputs are sent beside it.
        String randomNumber = ExpenseUtils.generateRandomCode();
        String authenticationToken = ExpenseUtils.sha256Hex(deviceId, randomNumber);
        try {
            json.put("device_id", deviceId);
            json.put("random_number", randomNumber);
            json.put("access_token", authenticationToken);

            // user_id is sent only when setUserId was given a non-blank value before execute.
            if (!StringUtils.isBlank(userId)) {
                json.put("user_id", userId);
            }
        } catch (Exception e) {
            // A failed put is logged, and the keys written before it stay in the header.
            AppLog.logError("addHeader " + e.getMessage());
        }
    }

    @Override
    public int execute(Account account) throws SyncAbortException, EmptyParticipantsException {
        // The account is stored first because buildPayload and every add step read this.account.
        this.account = account;
        HttpJsonClient httpClient = new HttpJsonClient();
        String request = buildPayload();
        String response = httpClient.postJson(getUrl(), request);
        // Only a 200 with a non-blank body is parsed; anything else, including a 200 with a blank
        // body, returns 1.
        if (httpClient.responseCode == 200 && !StringUtils.isBlank(response)) {
            // Rollback state for this account is prepared before the parse, and NetworkJobService
            // later calls RollbackManager.finish with the parse outcome.
            RollbackManager.INSTANCE.prepare(dbManager, this.account);
            message = state.handleParse(context, response, request, account, dbManager, imageStore, 2, operationType);
            // The parser may hand back a different Account object, which replaces the stored one
            // and is what NetworkJobService reads after execute.
            this.account = state.account;
        } else {//HTTP response error
            // message is set from a string resource, while the full HTTP details go only to the
            // log.
            message = context.getString(2131951794);
            String logMessage = "OperationPush, Type: " + operationType + ", Exception: " + httpClient.errorMessage
                    + ", Response Code: " + httpClient.responseCode + ", Response: " + response;
            AppLog.logError(logMessage);
            return 1;
        }
        return 0;
    }

    protected void addFamilyExpensesAndIncomes() {
        List<FamilyExpenses> familyExpenses = dbManager.getAllFamilyExpenses(account.account_id);
        List<FamilyExpenses> familyIncomes = dbManager.getAllFamilyIncomes(account.account_id);

        try {
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray();
            for (FamilyExpenses familyExpense : familyExpenses) {
                String id = familyExpense.family_expense_id;
                // Ids with more than three dash-separated parts are cut to the first three, e.g.
                // 12-34-56-7 becomes 12-34-56; the model object itself is changed, and ids with
                // three or fewer parts stay as they are.
                String[] idParts = id.split("-");
                if (idParts.length > 3) {
                    familyExpense.family_expense_id = idParts[0] + "-" + idParts[1] + "-" + idParts[2];
                }
                jsonObject = new JSONObject();
                createFamilyExpense(jsonObject, familyExpense);
                // Attachments are looked up with the trimmed id; incomes below get no image data.
                addImages(jsonObject, familyExpense.family_expense_id, familyExpense.status);
                jsonArray.put(jsonObject);
            }
            // The array is added even when empty, so the key is present unless an exception
            // happens first.
            payload.put("FamilyExpense", jsonArray);

            // Incomes use the same FamilyExpenses model, serializer and id trimming, but go under
            // their own key.
            jsonArray = new JSONArray();
            for (FamilyExpenses familyIncome : familyIncomes) {
                String id = familyIncome.family_expense_id;
                String[] idParts = id.split("-");
                if (idParts.length > 3) {
                    familyIncome.family_expense_id = idParts[0] + "-" + idParts[1] + "-" + idParts[2];
                }
                jsonObject = new JSONObject();
                createFamilyExpense(jsonObject, familyIncome);
                jsonArray.put(jsonObject);
            }
            payload.put("FamilyIncome", jsonArray);
        } catch (Exception e) {
            // Any failure drops the rest of this method, so FamilyIncome is missing if the failure
            // happens in the expense loop.
            AppLog.logError("addFamilyIncomesAndExpenses " + e.getMessage());
        }
    }

    protected void addGroupExpenses() {
        List<GroupExpenses> expenses = dbManager.getAllExpenses(account.account_id);
        try {
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray();
            for (GroupExpenses expense : expenses) {
                String id = expense.group_expense_id;
                String[] idParts = id.split("-");
                // Same three-part trimming as family records, e.g. 7-8-9-10 becomes 7-8-9, applied
                // before the id is used for attachments.
                if (idParts.length > 3) {
                    expense.group_expense_id = idParts[0] + "-" + idParts[1] + "-" + idParts[2];
                }
                jsonObject = new JSONObject();
                createGroupExpense(jsonObject, expense);
                addImages(jsonObject, expense.group_expense_id, expense.status);
                jsonArray.put(jsonObject);
            }
            payload.put("GroupExpense", jsonArray);
        } catch (Exception e) {
            AppLog.logError("addGroupExpenses " + e.getMessage());
        }
    }

    protected void addMeals() {
        List<Meal> meals = dbManager.getAllMeals(account.account_id);
        try {
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray();
            for (Meal meal : meals) {
                jsonObject = new JSONObject();
                createMeal(jsonObject, meal);
                jsonArray.put(jsonObject);
            }
            payload.put("Meal", jsonArray);
        } catch (Exception e) {
            AppLog.logError("addMeals " + e.getMessage());
        }
    }

    /**
     * Unlike the other add steps, this one can abort the build: an empty list throws after
     * logging, while a null list is only logged, iterating it then throws inside the try, that is
     * logged too, and no Participant key is written.
     */
    protected void addParticipants() throws EmptyParticipantsException {
        List<Participant> participants = dbManager.getAllParticipants(account.account_id);
        if (participants == null) {
            String logMessage = "addParticipant> pList size is null";
            if (dbManager == null) {
                logMessage += ", dbManager null";
            }
            if (account == null) {
                logMessage += ", account null";
            } else if (StringUtils.isBlank(account.account_id)) {
                logMessage += ", account id is null";
            }
            AppLog.logError(logMessage);
        } else if (participants.size() == 0) {
            String logMessage = "addParticipant> pList size is 0";
            if (dbManager == null) {
                logMessage += ", dbManager null";
            }
            if (account == null) {
                logMessage += ", account null";
            } else if (StringUtils.isBlank(account.account_id)) {
                logMessage += ", account id is null";
            }
            AppLog.logError(logMessage);
            throw new EmptyParticipantsException(logMessage);
        }
        try {
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray();
            for (Participant participant : participants) {
                jsonObject = new JSONObject();
                createParticipant(jsonObject, participant);
                jsonArray.put(jsonObject);
            }
            payload.put("Participant", jsonArray);
        } catch (Exception e) {
            AppLog.logError("addParticipant " + e.getMessage());
        }
    }

    protected String buildPayload() throws EmptyParticipantsException {
        payload = new JSONObject();
        addHeader(payload);
        addAccount();
        // expense_type 3 sends only family records; any other value sends participants and group
        // expenses, and 2 also adds meals.
        if (account.expense_type == 3) {
            addFamilyExpensesAndIncomes();
        } else {
            // Participants come first, so an empty list throws before group expenses and meals are
            // read.
            addParticipants();
            addGroupExpenses();
            if (account.expense_type == 2) {
                addMeals();
            }
        }
        return payload.toString();
    }

    /**
     * The fixed endpoint passes through HttpClientFactory.serverUrl before use.
     */
    protected String getUrl() {
        return HttpClientFactory.serverUrl("https://sync.example/meservices/addMessExpense.json");
    }
}
