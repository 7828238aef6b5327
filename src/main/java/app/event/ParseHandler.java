/*
 * Turns one JSON sync reply into the local database copy of a single expense account. handleParse
 * unwraps the "response" object, checks its status and API version, and either deletes the account
 * first or loads sync conflicts; it then hands the "data" object to parseDataToDB. parseDataToDB
 * wipes the stored rows and receipts for the account and inserts the account. It then stores
 * either participants, group expenses and, for expense type 2, meals, or, for expense type 3,
 * family expenses. Each child row gets status 4 when the SyncConflicts singleton flags it and 2
 * otherwise, and the highest "syn_add_unique_id" sequence is saved back through ExpenseUtils.
 */
package app.event;

import app.util.AppLog;
import app.util.ExpenseUtils;
import app.util.StringUtils;
import app.attachment.ImageStore;
import app.sync.RollbackManager;
import app.sync.SyncConflicts;

import android.content.Context;
import android.util.Log;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-parse state in the response, account and failed fields; failed is only ever set to
 * true in the shown code, never back to false.
 */
public class ParseHandler {
    private final String tag = "ParseHandler";
    /**
     * Set only after the account row is inserted successfully; it keeps its earlier value (null on
     * a new instance) when parsing stops before that point.
     */
    public Account account;
    public boolean failed = false;

    /**
     * Throws SyncAbortException when ExpenseUtils.updateRemoteApiVersion returns true for 3 and
     * the reply's "api_version"; a missing key is passed on as "".
     */
    private void checkApiVersion(Context context, JSONObject data) throws app.exception.SyncAbortException {
        if (ExpenseUtils.updateRemoteApiVersion(context, 3,
                getStringValue("api_version", data))) {
            throw new app.exception.SyncAbortException("Needs force upgrade");
        }
    }

    /**
     * Any failure, such as a missing key or a value that cannot be read as a boolean, is logged
     * and yields false, so an absent "isDetails" is stored as 0.
     */
    private boolean getBooleanValue(String key, JSONObject jsonObject) {
        try {
            return jsonObject.getBoolean(key);
        } catch (Exception e) {
            AppLog.log(e.getMessage());
        }
        return false;
    }

    /**
     * Keeps the larger of the running maximum and the sequence taken from "syn_add_unique_id"; a
     * missing or malformed id counts as 0, so it never lowers the value. Example: maxSequence 12 and
     * id "x#15" gives 15.
     */
    private long maxUniqueId(long maxSequence, JSONObject jsonObject) {

        long uniqueSeq;
        try {
            String uniqueId = jsonObject.getString("syn_add_unique_id");
            uniqueSeq = parseUniqueId(uniqueId);
        } catch (Exception e) {
            // A missing key lands here and is only logged at verbose level, unlike the other
            // readers, which use AppLog.
            Log.v(tag, e.getMessage());
            uniqueSeq = 0;
        }

        if (maxSequence < uniqueSeq)
            maxSequence = uniqueSeq;

        return maxSequence;
    }

    /**
     * Reads the value as text and then parses it, so "12.50" gives 12.5; a missing key or text
     * such as "abc" is logged with the key name and yields 0.0.
     */
    private double getDoubleValue(String key, JSONObject jsonObject) {
        try {
            String value = jsonObject.getString(key);
            return Double.parseDouble(value);
        } catch (Exception e) {
            AppLog.log("key double=" + key + " " + e.getMessage());
        }
        return 0d;
    }

    /**
     * Empty text yields 0 without logging; non-integer text such as "1.5" throws
     * NumberFormatException inside the try and also yields 0, so a stored 0 cannot be told apart
     * from a missing field.
     */
    private int getIntValue(String key, JSONObject jsonObject) {
        try {
            String val = jsonObject.getString(key);
            if (!StringUtils.isEmpty(val)) {
                return Integer.valueOf(val);
            }
        } catch (Exception e) {
            AppLog.log("key int=" + key + " " + e.getMessage());
        }
        return 0;
    }


    /**
     * Returns "" on any failure, which callers rely on: changed_by, for example, is only copied
     * when this returns something non-empty.
     */
    private String getStringValue(String key, JSONObject jsonObject) {
        try {
            return jsonObject.getString(key);
        } catch (Exception e) {
            AppLog.log(e.getMessage());
        }
        return "";
    }

    /**
     * Takes the part after the first "#": "x#15" gives 15. Text without "#" gives 0 with no log.
     * "x#" gives 0 after logging, because split drops the trailing empty part and index 1 is out
     * of range. "x#abc" gives 0 after logging a NumberFormatException.
     */
    private long parseUniqueId(String value) {
        try {
            if (!StringUtils.isEmpty(value) && value.contains("#")) {
                String[] splitArray = value.split("#");
                return Long.valueOf(splitArray[1]);
            }
        } catch (Exception e) {
            AppLog.log("value = " + value + " " + e.getMessage());
        }

        return 0;
    }

    @SneakyThrows
    private boolean checkStatus(String status, Context context) {
        if (status.equalsIgnoreCase("+000"))
            return false;
        else if (status.equalsIgnoreCase("32"))
            throw new app.exception.FileMissingException(context.getString(2131951795));
        else if (status.equalsIgnoreCase("35"))
            throw new app.exception.NetworkException(context.getString(2131951798));
        else
            return true;
    }

    /**
     * Parse and store the result to database
     * - Account, Groups, Family, Meals, Participants tables
     */
    public String parseDataToDB(Context context, JSONObject responseObj, String status,
                                DBManager dbManager, ImageStore imageStore) {
        JSONObject dataObj;
        JSONArray groupExpenseArray;
        Account accountObj;
        GroupExpenses groupExpObj;

        // Default result, returned when parsing completes; it is replaced only by the early
        // account-failure return or by the JSONException handler.
        String resultMsg = context.getString(2131952189);

        try {
            // A missing "Expense" object throws JSONException here, before anything is deleted or
            // inserted, so the method returns the error message with failed set.
            dataObj = responseObj.getJSONObject("Expense");

            accountObj = new Account();

            accountObj.account_id = getStringValue("id", dataObj);
            accountObj.url = getStringValue("unique_url", dataObj);
            accountObj.title = getStringValue("title", dataObj);
            accountObj.description = getStringValue("description", dataObj);
            accountObj.currency = getStringValue("currency", dataObj);
            accountObj.create_date = getStringValue("create_date", dataObj);
            accountObj.update_date = getStringValue("update_date", dataObj);
            accountObj.create_user = getStringValue("create_user", dataObj);
            accountObj.update_user = getStringValue("update_user", dataObj);
            accountObj.version = getIntValue("version", dataObj);
            accountObj.expense_type = getIntValue("expense_type", dataObj);

            // Optional section: a missing "groupsettings" throws inside this try and leaves
            // custom_categories as the "" set just before.
            try {
                accountObj.custom_categories = "";
                JSONObject groupSettingsObj = responseObj.getJSONObject("groupsettings");
                if (groupSettingsObj != null) {
                    accountObj.custom_categories = getStringValue("categories", groupSettingsObj);
                }
            } catch (Exception e) {
            }

            // default_meal is read only for expense type 2, the same type that later parses the
            // "Meal" array.
            if (accountObj.expense_type == 2) {
                accountObj.default_meal = getStringValue("default_meal", dataObj);
            }

            // The downloaded account gets status 2, the same value given to non-conflicted child
            // rows below.
            accountObj.status = 2;

            // Delete all exist data
            dbManager.deleteAll(accountObj.url, accountObj.account_id);
            // Delete all exist receipts
            if (imageStore != null) {
                // Existing receipts are removed through a reactive deleteReceipts call whose
                // success and error are only logged. An exception thrown while starting the call
                // is also caught and logged, so receipt trouble never changes the parse result.
                try {
                    imageStore.deleteReceipts(accountObj.account_id)
                        .subscribe(
                            () -> Log.d("DatabaseOperation", "All receipts deleted successfully"),
                            error -> {
                                AppLog.log("doParse>deleteAll>Error deleting receipts: " + error.getMessage());
                            }
                        );
                } catch (Exception e) {
                    AppLog.log("ParseHandler Exception during receipts deletion for accountId: " + accountObj.account_id + " Error: " + e.getMessage());
                }
            }
            // Insert Account
            if (dbManager.insertAccountIntoDB(accountObj) > 0) {
                Log.v(tag, "Account Inserted successfully");
                account = accountObj;
            } else {
                failed = true;
                AppLog.log("Account insert failed in ParseHandler! Really dangerous!");
                return context.getString(2131951835);
            }

            // Starts from the sequence stored for this account url, so a reply whose ids are all
            // lower or missing never lowers the saved value.
            long maxSequence = ExpenseUtils.getUniqueSequence(context, accountObj.url);
            // Expense type 3 reads family expenses only. Any other type reads participants and
            // group expenses, and type 2 adds meals.
            if (accountObj.expense_type != 3) {
                // Unlike "groupsettings", a missing "Participant" array is a JSONException that
                // aborts the whole parse through the outer catch.
                JSONArray participant_array = responseObj.getJSONArray("Participant");
                List<Participant> participants = new ArrayList<Participant>();
                for (int i = 0; i < participant_array.length(); i++) {
                    // The cast expects object elements; any other element raises
                    // ClassCastException, which is not a JSONException and so leaves this method
                    // for handleParse's RuntimeException handler.
                    JSONObject parObj = (JSONObject) participant_array.get(i);
                    Participant participant = new Participant();

                    participant.web_id = getIntValue("id", parObj);
                    participant.participant_id = getStringValue("participant_id", parObj);
                    participant.account_id = getStringValue("expense_id", parObj);
                    participant.name = getStringValue("name", parObj);
                    participant.isCreator = getIntValue("is_creator", parObj);
                    participant.create_date = getStringValue("create_date", parObj);
                    participant.version = getIntValue("version", parObj);

                    // Status 4 marks a participant whose participant_id SyncConflicts reports as
                    // conflicted; handleParse loads that singleton before calling this method for
                    // tasks other than 2.
                    if (SyncConflicts.INSTANCE.isParticipantConflicted(participant.participant_id)) {
                        participant.status = 4;
                    } else {
                        participant.status = 2;
                    }
                    participants.add(participant);
                }
                try {
                    // Insert failures are logged with the raw reply and swallowed, so the method
                    // still goes on to expenses and returns the success message; an empty list is
                    // only logged.
                    if (participants.size() > 0) {
                        dbManager.insertParticipantsIntoDB(participants);
                        Log.v(tag, "Participants synced successfully.");
                    } else {
                        AppLog.log("###doParse>p size, Response: " + response);
                    }
                } catch (Exception e) {
                    AppLog.log("##" + e.getMessage() + ", Insert failed for participants, Response: " + response);
                }

                // Parse expenses
                String descriptionTransferIn = context.getString(2131951671);
                // Both localized transfer descriptions are fetched once, outside the loop, and
                // passed to extrasZeroIndex for every expense.
                String descriptionTransferOut = context.getString(2131951672);
                groupExpenseArray = responseObj.getJSONArray("GroupExpense");
                List<GroupExpenses> groupExpenseList = new ArrayList<GroupExpenses>();

                for (int i = 0; i < groupExpenseArray.length(); i++) {
                    JSONObject expenseObj = (JSONObject) groupExpenseArray.get(i);
                    groupExpObj = new GroupExpenses();

                    groupExpObj.group_expense_id = getStringValue("id", expenseObj);
                    groupExpObj.account_id = getStringValue("expense_id", expenseObj);
                    groupExpObj.paid_by_participant_id = getStringValue("paid_by_participant_id", expenseObj);
                    // Stored as 1 or 0; a missing or unreadable "isDetails" counts as 0.
                    groupExpObj.isDetails = getBooleanValue("isDetails", expenseObj) ? 1 : 0;
                    groupExpObj.expense_date = getStringValue("expense_date_new", expenseObj);
                    groupExpObj.update_date = getStringValue("update_date", expenseObj);
                    groupExpObj.create_date = getStringValue("create_date", expenseObj);
                    groupExpObj.receipts = getIntValue("receipts", expenseObj);
                    groupExpObj.images = getStringValue("images", expenseObj);
                    groupExpObj.category_id = getIntValue("category_id", expenseObj);

                    // changed_by is assigned only when the reply has a non-empty value, so the
                    // model's own default stays otherwise.
                    String changedByValue = getStringValue("changed_by", expenseObj);
                    if (!changedByValue.isEmpty()) {
                        groupExpObj.changed_by = changedByValue;
                    }

                    groupExpObj.amount = getDoubleValue("amount", expenseObj);
                    groupExpObj.what = getStringValue("what", expenseObj);
                    groupExpObj.participant_amount = getStringValue("participant_amount", expenseObj);
                    // The old copy starts empty for every downloaded expense; meal_amount_old
                    // below is handled the same way.
                    groupExpObj.participant_amount_old = "";
                    String extras = getStringValue("extras", expenseObj);
                    // Example: extras "2..." gives 2, and empty extras with what equal to a
                    // transfer description gives 1.
                    groupExpObj.extras_zero_index = extrasZeroIndex(extras, groupExpObj.what, descriptionTransferIn, descriptionTransferOut);

                    groupExpObj.expense_type = getIntValue("expense_type", expenseObj);
                    groupExpObj.version = getIntValue("version", expenseObj);
                    // Keeps a running maximum across all group expenses: a stored 12 and ids "a#9"
                    // and "a#15" leave 15 to be saved at the end.
                    maxSequence = maxUniqueId(maxSequence, expenseObj);

                    if (SyncConflicts.INSTANCE.isGroupExpenseConflicted(groupExpObj.group_expense_id)) {
                        groupExpObj.status = 4;
                    } else {
                        groupExpObj.status = 2;
                    }
                    groupExpenseList.add(groupExpObj);
                }
                try {
                    if (groupExpenseList.size() > 0) {
                        dbManager.insertGroupExpensesIntoDB(groupExpenseList);
                        Log.v(tag, "Group expenses synced successfully.");
                    }
                } catch (Exception e) {
                    AppLog.log("#" + e.getMessage() + ", Insert failed for groupExpense, Response: " + response);
                }

                //Meals
                if (accountObj.expense_type == 2) {
                    // A missing "Meal" array aborts the parse through the outer JSONException
                    // handler, but only for type 2 accounts.
                    JSONArray mealsArray = responseObj.getJSONArray("Meal");
                    Meal meal;
                    List<Meal> meals = new ArrayList<Meal>();
                    for (int i = 0; i < mealsArray.length(); i++) {
                        JSONObject mealObj = (JSONObject) mealsArray.get(i);
                        meal = new Meal();

                        meal.meal_id = getStringValue("id", mealObj);
                        meal.account_id = getStringValue("expense_id", mealObj);
                        meal.meal_amount = getStringValue("meal_amount", mealObj);
                        meal.meal_amount_old = "";
                        meal.date = getStringValue("date_new", mealObj);
                        meal.create_date = getStringValue("create_date", mealObj);
                        meal.update_date = getStringValue("update_date", mealObj);
                        meal.version = getIntValue("version", mealObj);

                        // Meals are checked by date, not by id: the meal's date is looked up
                        // through RollbackManager by meal_id, and that date is tested against
                        // SyncConflicts.
                        String mealDate = RollbackManager.INSTANCE.findMealDate(meal.meal_id);
                        if (SyncConflicts.INSTANCE.isMealDateConflicted(mealDate)) {
                            meal.status = 4;
                        } else {
                            meal.status = 2;
                        }
                        meals.add(meal);
                    }
                    try {
                        if (meals.size() > 0) {
                            dbManager.insertMealsIntoDB(meals);
                            Log.v(tag, "Meals synced successfully.");
                        }
                    } catch (Exception e) {
                        AppLog.log("parseDataToDB " + e.getMessage() + ", Response: " + response);
                    }
                }
            } else {
                // For type 3 only "FamilyExpense" is read; a missing array aborts the parse
                // through the outer handler.
                JSONArray familyExpenseArray = responseObj.getJSONArray("FamilyExpense");
                FamilyExpenses familyExpObj;
                List<FamilyExpenses> familyExpensesList = new ArrayList<FamilyExpenses>();

                for (int i = 0; i < familyExpenseArray.length(); i++) {
                    JSONObject familyExpObject = (JSONObject) familyExpenseArray.get(i);
                    familyExpObj = new FamilyExpenses();

                    familyExpObj.family_expense_id = getStringValue("id", familyExpObject);
                    familyExpObj.account_id = getStringValue("expense_id", familyExpObject);
                    familyExpObj.what = getStringValue("what", familyExpObject);
                    familyExpObj.category = getStringValue("category", familyExpObject);
                    familyExpObj.expense_date = getStringValue("expense_date_new", familyExpObject);
                    familyExpObj.create_date = getStringValue("create_date", familyExpObject);
                    familyExpObj.update_date = getStringValue("update_date", familyExpObject);
                    familyExpObj.receipts = getIntValue("receipts", familyExpObject);
                    familyExpObj.images = getStringValue("images", familyExpObject);
                    familyExpObj.category_id = getIntValue("category_id", familyExpObject);
                    familyExpObj.amount = getDoubleValue("amount", familyExpObject);
                    familyExpObj.record_type = getIntValue("record_type", familyExpObject);
                    familyExpObj.version = getIntValue("version", familyExpObject);
                    maxSequence = maxUniqueId(maxSequence, familyExpObject);

                    if (SyncConflicts.INSTANCE.isFamilyExpenseConflicted(familyExpObj.family_expense_id)) {
                        familyExpObj.status = 4;
                    } else {
                        familyExpObj.status = 2;
                    }

                    familyExpensesList.add(familyExpObj);
                }

                // Unlike the other lists, this insert runs even when the list is empty; errors are
                // logged with the reply and swallowed.
                try {
                    dbManager.insertFamilyExpensesIntoDB(familyExpensesList);
                    Log.v(tag, "Family expenses added successfully.");
                } catch (Exception e) {
                    AppLog.log(e.getMessage() + ", Response: " + response);
                }
            }

            // Saved only when positive, so with a stored sequence of 0 and no parsable unique ids
            // nothing is written.
            if (maxSequence > 0) {
                Log.v(tag, "last Unique sequence: " + maxSequence);
                ExpenseUtils.saveUniqueSequence(context, maxSequence, accountObj.url);
            }
            return resultMsg;

        } catch (JSONException e) {
            // response is the field set by handleParse; on a fresh instance where parseDataToDB is
            // called directly, it logs as null.
            AppLog.log("ops! " + e.getMessage() + ", Response: " + response);
            resultMsg = context.getString(2131951794);
            failed = true;
        }
        // Reached only after the JSONException handler has replaced resultMsg with the error text.
        return resultMsg;
    }

    /**
     * Reads the leading digit of extras: "3xyz" gives 3, while "x" is logged and gives 0. With
     * empty extras it returns 1 when description equals either transfer text and 0 otherwise;
     * non-empty extras are never compared with the descriptions.
     */
    public int extrasZeroIndex(String extrasStr, String description,
                               String descriptionTransferIn, String descriptionTransferOut) {
        int index = 0;
        if (!StringUtils.isEmpty(extrasStr)) {
            try {
                index = Integer.parseInt("" + extrasStr.charAt(0));
            } catch (Exception e) {
                AppLog.log("extrasZeroIndex " + e.getMessage());
            }
        } else if (description.equals(descriptionTransferIn)
                || description.equals(descriptionTransferOut)) {
            return 1;
        }
        return index;
    }

    /**
     * Raw text of the current handleParse call, kept so the log lines in parseDataToDB can include
     * it.
     */
    private String response;

    /**
     * Parses one server reply and returns a localized message, either from parseDataToDB or one of
     * the error strings. task 2 selects the delete branch; request, task and type otherwise appear
     * only in log text.
     */
    public String handleParse(Context context, String response, final String request,
                              Account accountObj, DBManager dbManager, ImageStore imageStore,
                              final int task, final int type) throws app.exception.SyncAbortException {
        // Must be set before parseDataToDB runs, since that method writes this field into its
        // error logs.
        this.response = response;
        String errorMsg;
        try {
            // Invalid JSON or a missing "response" object goes straight to the JSONException
            // handler below.
            JSONObject cmdResponseObj = new JSONObject(response).getJSONObject("response");

            String status = cmdResponseObj.getString("status");
            // A true result means a status that is none of the recognized ones: the full reply and
            // request are logged and no data is touched.
            if (checkStatus(status, context)) {
                errorMsg = "ParseHandler@Task: " + task + ", Type: " + type + ", Response:" + response
                        + ", Request: " + request;
                AppLog.log(errorMsg);
                return context.getString(2131951794);
            }
            // Checked after the status but before any delete or insert, so a forced upgrade leaves
            // local data as it was, and the SyncAbortException reaches the caller.
            checkApiVersion(context, cmdResponseObj);
            // Delete an Expense and all related data
            if (task == 2) {
                // Task 2 deletes the account and its data first, and a count of 0 or less returns
                // an error message. accountObj is null when reached through handleParseNoAccount,
                // which the message building allows for. On success, control still falls through
                // to parseDataToDB below.
                if (dbManager.deleteAllFromAccount(accountObj, imageStore) <= 0) {
                    if (accountObj == null) {
                        errorMsg = "@Can not delete Account from DB!, null account ";
                    } else {
                        errorMsg = "@Can not delete Account from DB!, accountId: "
                                + accountObj.account_id + ", url: " + accountObj.url;
                    }
                    errorMsg += "$Task: " + task + ", Type: " + type +
                            ", Response: " + response + " #Request: " + request;
                    AppLog.log(errorMsg);
                    return context.getString(2131951791);
                }
            } else {
                // For other tasks, the SyncConflicts singleton is filled from the database and the
                // reply's "conflict" object, and parseDataToDB reads it to choose status 4. Any
                // failure here, including a missing "conflict" key, is ignored and parsing goes
                // on.
                try {
                    SyncConflicts syncConflicts = SyncConflicts.INSTANCE;
                    syncConflicts.loadConflicts(dbManager, accountObj);
                    syncConflicts.readPendingChanges(cmdResponseObj.getJSONObject("conflict"));
                } catch (Exception e) {
                }
            }
            // A missing "data" object throws JSONException here and is handled by the catch below,
            // not inside parseDataToDB.
            errorMsg = parseDataToDB(context, cmdResponseObj.getJSONObject("data"),
                    status, dbManager, imageStore);
        } catch (JSONException e) {
            // The detailed text is logged first and then replaced by a localized message, so
            // callers get the message rather than the raw reply.
            errorMsg = "handleParse1>" + e.getMessage()
                    + "Task: " + task
                    + ", Type: " + type + ", Response: " + response;
            AppLog.log(errorMsg);
            errorMsg = context.getString(2131951792);
        } catch (app.exception.FileMissingException | app.exception.NetworkException e) {
            throw e; // statuses "32" and "35": NetworkJobService retries or reports them
        } catch (RuntimeException re) {
            // Catches runtime errors such as ClassCastException from the array casts in
            // parseDataToDB, logs them and returns the same message as a JSON error.
            errorMsg = "handleParse2>" + re.getMessage()
                    + "Task: " + task
                    + ", Type: " + type + ", Response: " + response;
            AppLog.log(errorMsg);
            errorMsg = context.getString(2131951792);
        }
        return errorMsg;
    }

    /**
     * Entry point for calls without an account: it passes null for both accountObj and imageStore,
     * so parseDataToDB skips receipt deletion, and for task 2 deleteAllFromAccount receives null.
     */
    public String handleParseNoAccount(Context context, String response, final String request,
                                       DBManager dbManager, int task, int type) throws app.exception.SyncAbortException {
        return handleParse(context, response, request, null, dbManager, null, task, type);
    }
}
