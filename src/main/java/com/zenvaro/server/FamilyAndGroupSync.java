/*
 * Builds a JSON sync request from the locally changed rows of a Family or Group account, posts it
 * to the sync endpoint, and hands a successful response to the shared state parser. execute stores
 * the account and calls buildRequestParams, which creates a new payload, adds the header and
 * account fields, then runs the sync helpers that suit the account's expense_type. Each helper
 * reads rows from DBManager and writes three arrays into the shared payload field. That field and
 * the account field must both be set before any helper runs.
 */
package com.zenvaro.server;

import app.util.HttpClientFactory;
import app.exception.SyncAbortException;
import app.event.HttpJsonClient;
import app.sync.RollbackManager;
import app.util.AppLog;
import app.util.StringUtils;
import app.attachment.ImageStore;

import android.content.Context;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends the JSON sync payload for Family and Group accounts.
 *
 * Each row is placed into a JSON array according to its status field:
 *   0 = added    (add... arrays)
 *   1 = modified (modify... arrays)
 *   3 = deleted  (delete... arrays)
 * Rows with any other status are not sent.
 */
public class FamilyAndGroupSync extends SyncPayloadBuilder {

  /**
   * Only forwards to the base builder; operationType is later written to the failure log and
   * passed to handleParse in execute.
   */
  public FamilyAndGroupSync(Context context, DBManager dbManager, ImageStore imageStore, int operationType) {
    super(context, dbManager, imageStore, operationType);
  }

  /**
   * Collects all locally-changed rows into a JSON payload and sends it
   * to the backend sync endpoint. Returns 0 on success, 1 otherwise.
   */
  @Override
  public int execute(Account account)
      throws SyncAbortException {
    this.account = account;
    // Starting at 1 means a null account or an empty url returns failure without any network call,
    // and message is left as it was.
    int retStatus = 1;
    if (account != null && !StringUtils.isEmpty(account.url)) {
      HttpJsonClient httpClient = new HttpJsonClient();
      String requestParams = buildRequestParams();
      String url = getSyncUrl();
      String response = httpClient.postJson(url, requestParams);
      // A non-200 code and an empty body are both treated as a server error; the log line holds
      // the full request, response and code for diagnosis.
      if (httpClient.responseCode != 200 || StringUtils.isEmpty(response)) {
        this.message = context.getString(R.string.error_server);
        AppLog.log("OperationSync, Type:" + this.operationType + ", Exception: " + httpClient.errorMessage + ", Url: " + url + ", Response Code: " + httpClient.responseCode + ", Response: " + response + ", Request: " + requestParams);
      } else {
        // Called only on the success path, with the same dbManager and account, before the
        // response is parsed.
        RollbackManager.INSTANCE.prepare(this.dbManager, account);
        retStatus = 0;
        // retStatus is set to 0 before handleParse(), so a SyncAbortException thrown here skips the
        // return and reaches the caller instead of reporting success.
        this.message = this.state.handleParse(this.context, response, requestParams, account, this.dbManager, this.imageStore, 1, this.operationType);
        // The account handed in is replaced by the one the parse step produced, so later reads of
        // this.account see the post-sync state.
        this.account = this.state.account;
      }
    }

    return retStatus;
  }

  /**
   * Iterates all familyexpense rows and familyincome rows for this account,
   * sorting each into one of three buckets based on the row's status field.
   */
  protected void syncFamilyExpensesAndIncomes() {
    try {
      // account_id comes from the account that execute stored, so this helper cannot run before
      // execute sets this.account.
      List<FamilyExpenses> familyExpenseArray = this.dbManager.getAllFamilyExpenses(this.account.account_id);
      JSONArray addExpenseArray = new JSONArray();
      JSONArray updateFamilyExpenseArray = new JSONArray();
      JSONArray deleteFamilyExpenseArray = new JSONArray();

      for (FamilyExpenses familyExpense : familyExpenseArray) {
        JSONObject familyExpenseObj = new JSONObject();
        createFamilyExpense(familyExpenseObj, familyExpense);
        // Images are attached before bucketing, so every bucket gets the same object, and
        // addImages also receives the row's status.
        addImages(familyExpenseObj, familyExpense.family_expense_id, familyExpense.status);
        // A row whose status is none of 0, 1 or 3 still gets its JSON object built here, but the
        // object is not put into any array.
        if (familyExpense.status == 3) {
          deleteFamilyExpenseArray.put(familyExpenseObj);
        } else if (familyExpense.status == 1) {
          updateFamilyExpenseArray.put(familyExpenseObj);
        } else if (familyExpense.status == 0) {
          addExpenseArray.put(familyExpenseObj);
        }
      }

      // The keys are written even when an array is empty, so the server always receives all three
      // keys, possibly as [].
      this.payload.put("addFamilyExpense", addExpenseArray);
      this.payload.put("modifyFamilyExpense", updateFamilyExpenseArray);
      this.payload.put("deleteFamilyExpense", deleteFamilyExpenseArray);
      // Incomes use the same FamilyExpenses model and the same builder methods as expenses, so the
      // list variable is reused and each income row is keyed by family_expense_id.
      familyExpenseArray = this.dbManager.getAllFamilyIncomes(this.account.account_id);
      JSONArray addFamilyIncomeArray = new JSONArray();
      JSONArray updateFamilyIncomeArray = new JSONArray();
      JSONArray deleteFamilyIncomeArray = new JSONArray();

      for (FamilyExpenses familyIncome : familyExpenseArray) {
        JSONObject familyIncomeObj = new JSONObject();
        createFamilyExpense(familyIncomeObj, familyIncome);
        addImages(familyIncomeObj, familyIncome.family_expense_id, familyIncome.status);
        if (familyIncome.status == 3) {
          deleteFamilyIncomeArray.put(familyIncomeObj);
        } else if (familyIncome.status == 1) {
          updateFamilyIncomeArray.put(familyIncomeObj);
        } else if (familyIncome.status == 0) {
          addFamilyIncomeArray.put(familyIncomeObj);
        }
      }

      this.payload.put("addFamilyIncome", addFamilyIncomeArray);
      this.payload.put("modifyFamilyIncome", updateFamilyIncomeArray);
      this.payload.put("deleteFamilyIncome", deleteFamilyIncomeArray);
    } catch (JSONException e) {
      // A JSONException stops the helper at once; keys already written stay in the payload and the
      // keys after it are never added.
      AppLog.log("addFamilyIncomesAndExpenses>sync: " + e.getMessage());
    }
  }

  /**
   * Iterates all groupexpense rows and sorts them into add/update/delete buckets.
   */
  protected void syncGroupExpenses() {
    try {
      List<GroupExpenses> expenseArray = this.dbManager.getAllExpenses(this.account.account_id);
      JSONArray addExpenseArray = new JSONArray();
      JSONArray updateExpenseArray = new JSONArray();
      JSONArray deleteExpenseArray = new JSONArray();

      for (GroupExpenses expense : expenseArray) {
        JSONObject expenseObj = new JSONObject();
        createGroupExpense(expenseObj, expense);
        // Group expenses carry images like family rows, but meals and participants are sent
        // without them.
        addImages(expenseObj, expense.group_expense_id, expense.status);
        // The status checks run in a different order than in the family loop, but the statuses are
        // mutually exclusive, so the result is the same.
        if (expense.status == 0) {
          addExpenseArray.put(expenseObj);
        } else if (expense.status == 1) {
          updateExpenseArray.put(expenseObj);
        } else if (expense.status == 3) {
          deleteExpenseArray.put(expenseObj);
        }
      }

      this.payload.put("addGroupExpense", addExpenseArray);
      this.payload.put("modifyGroupExpense", updateExpenseArray);
      this.payload.put("deleteGroupExpense", deleteExpenseArray);
    } catch (JSONException e) {
      AppLog.log("addGroupExpenses>sync: " + e.getMessage());
    }
  }

  /**
   * Iterates all meal rows and sorts them into add/update/delete buckets.
   */
  protected void syncMeals() {
    try {
      List<Meal> mealArray = this.dbManager.getAllMeals(this.account.account_id);
      JSONArray addMealArray = new JSONArray();
      JSONArray updateMealArray = new JSONArray();
      JSONArray deleteMealArray = new JSONArray();

      for (Meal meal : mealArray) {
        JSONObject mealObj = new JSONObject();
        createMeal(mealObj, meal);
        // Meal rows are read only when expense_type is 2, because buildRequestParams calls this
        // helper only then.
        if (meal.status == 0) {
          addMealArray.put(mealObj);
        } else if (meal.status == 1) {
          updateMealArray.put(mealObj);
        } else if (meal.status == 3) {
          deleteMealArray.put(mealObj);
        }
      }

      this.payload.put("addMeal", addMealArray);
      this.payload.put("modifyMeal", updateMealArray);
      this.payload.put("deleteMeal", deleteMealArray);
    } catch (JSONException e) {
      AppLog.log("addMeals>sync: " + e.getMessage());
    }
  }

  /**
   * Iterates all participant rows and sorts them into add/update/delete buckets.
   */
  protected void syncParticipants() {
    try {
      List<Participant> participantArray = this.dbManager.getAllParticipants(this.account.account_id);
      JSONArray addParticipantArray = new JSONArray();
      JSONArray updateParticipantArray = new JSONArray();
      JSONArray deleteParticipantArray = new JSONArray();

      for (Participant participant : participantArray) {
        JSONObject participantObj = new JSONObject();
        createParticipant(participantObj, participant);
        if (participant.status == 3) {
          deleteParticipantArray.put(participantObj);
        } else if (participant.status == 1) {
          updateParticipantArray.put(participantObj);
        } else if (participant.status == 0) {
          addParticipantArray.put(participantObj);
        }
      }

      this.payload.put("addParticipant", addParticipantArray);
      this.payload.put("modifyParticipant", updateParticipantArray);
      this.payload.put("deleteParticipant", deleteParticipantArray);
    } catch (JSONException e) {
      AppLog.log("addParticipant>sync: " + e.getMessage());
    }
  }

  public String buildRequestParams() {
    // A new object on every call means no keys from an earlier build carry over into this request.
    this.payload = new JSONObject();
    // The header is written before any other key, and each helper adds its own keys to this same
    // object afterwards.
    this.addHeader(this.payload);

    try {
      // execute has already checked that account.url is not empty, but a direct call to this
      // method gets no such check.
      this.payload.put("unique_url", this.account.url);
    } catch (JSONException e) {
      AppLog.log("getRequestParam>sync: " + e.getMessage());
    }

    // When account.status is 2, addAccount is skipped, so the account fields are left out while
    // the child rows are still sent.
    if (this.account.status != 2) {
      this.addAccount();
    }

    // Example: with expense_type 3 only family expenses and incomes are sent; with 2,
    // participants, group expenses and meals; with any other value, such as 1, only participants
    // and group expenses.
    if (this.account.expense_type == 3) {
      this.syncFamilyExpensesAndIncomes();
    } else {
      this.syncParticipants();
      this.syncGroupExpenses();
      if (this.account.expense_type == 2) {
        this.syncMeals();
      }
    }

    // Any JSONException caught in the helpers still leaves a valid, partly filled object, so a
    // string is always returned.
    return this.payload.toString();
  }

  protected String getSyncUrl() {
    // The fixed path goes through HttpClientFactory.serverUrl, and whatever that returns is the
    // address execute posts to and logs.
    return HttpClientFactory.serverUrl("https://sync.example/meservices/synMessExpense.json");
  }
}
