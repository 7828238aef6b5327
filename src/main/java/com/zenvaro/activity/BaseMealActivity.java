package com.zenvaro.activity;

import app.sync.PendingOperations;
import app.util.DateUtils;
import app.util.ExpenseUtils;
import app.util.ExpenseValidator;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaro.counter.R;
import com.zenvaro.model.Account;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.Calendar;
import java.util.List;

/**
 * Base of the meal add and edit screens: a date, one row per participant with a check box and
 * three meal counts, and a save button. The checked rows are saved as the meal_amount string
 * "id:breakfast:lunch:dinner", comma separated.
 */
public abstract class BaseMealActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    protected Account account;
    protected List participants;
    protected ViewGroup participantContainer;
    protected TextView dateView;
    protected CheckBox selectAllBox;
    private DatePickerDialog datePicker;

    protected abstract Meal getMeal();

    /** Adds one row per participant to participantContainer. */
    protected abstract void populateParticipants();

    protected abstract void applyTitle();

    protected abstract boolean shouldSave(Meal meal);

    /** Writes the meal; a result above 0 means it was stored. */
    protected abstract int saveMeal(Meal meal);

    /** The date the picker starts from; today unless a stored meal is edited. */
    protected Calendar getMealDate() {
        return Calendar.getInstance();
    }

    public void readIntentData() {
        account = (Account) getIntent().getSerializableExtra("key_account");
    }

    /** Called before the new amounts are written, while the meal still holds its stored ones. */
    protected void markAmountOld(Meal meal) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal);
        readIntentData();
        participants = dbManager.getAllActiveParticipants(account.account_id);
        initViews();
        applyTitle();
        populateParticipants();
    }

    private void initViews() {
        dateView = (TextView) findViewById(R.id.datePicker);
        dateView.setOnClickListener(this);
        datePicker = BaseFormActivity.datePickerFor(this, dateView, getMealDate());

        selectAllBox = (CheckBox) findViewById(R.id.selectAllCheckbox);
        selectAllBox.setChecked(true);
        selectAllBox.setOnCheckedChangeListener(this);

        participantContainer = (ViewGroup) findViewById(R.id.meal_participants);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            save();
        } else if (v.getId() == R.id.datePicker) {
            if (!isFinishing()) {
                datePicker.show();
            }
        }
    }

    /**
     * Select All sets every row; a row change only brings Select All in line with the rows.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int rows = participantContainer.getChildCount();
        if (buttonView == selectAllBox) {
            for (int i = 0; i < rows; i++) {
                CheckBox checkBox = (CheckBox) participantContainer.getChildAt(i).findViewById(R.id.meal_item_part);
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(isChecked);
                checkBox.setOnCheckedChangeListener(this);
            }
        } else {
            boolean allChecked = true;
            for (int i = 0; i < rows; i++) {
                CheckBox checkBox = (CheckBox) participantContainer.getChildAt(i).findViewById(R.id.meal_item_part);
                if (!checkBox.isChecked()) {
                    allChecked = false;
                    break;
                }
            }
            selectAllBox.setOnCheckedChangeListener(null);
            selectAllBox.setChecked(allChecked);
            selectAllBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Rows follow the participants list, so row i belongs to participants.get(i).
     */
    private String buildMealAmount() {
        StringBuilder mealAmount = new StringBuilder();
        int rows = participantContainer.getChildCount();
        for (int i = 0; i < rows; i++) {
            View row = participantContainer.getChildAt(i);
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.meal_item_part);
            if (!checkBox.isChecked()) {
                continue;
            }
            if (mealAmount.length() > 0) {
                mealAmount.append(",");
            }
            mealAmount.append(((Participant) participants.get(i)).participant_id)
                    .append(":").append(readCount(row, R.id.meal_amount_breakfast))
                    .append(":").append(readCount(row, R.id.meal_amount_lunch))
                    .append(":").append(readCount(row, R.id.meal_amount_dinner));
        }
        return mealAmount.toString();
    }

    private double readCount(View row, int id) {
        return ExpenseUtils.parseDoubleSafe(((TextView) row.findViewById(id)).getText().toString().trim());
    }

    private void save() {
        String mealAmount = buildMealAmount();
        // A meal needs at least one participant: an empty amount string cannot be read back.
        if (mealAmount.length() == 0) {
            showError(R.string.saving_failed);
            return;
        }

        Meal meal = getMeal();
        markAmountOld(meal);
        meal.account_id = account.account_id;
        meal.date = ExpenseValidator.formatViewDate(this, dateView);
        meal.meal_amount = mealAmount;
        meal.update_date = "" + DateUtils.getCurrentUnixTime();

        if (!shouldSave(meal)) {
            finish();
            return;
        }

        if (saveMeal(meal) > 0) {
            setResult(RESULT_OK);
            ExpenseUtils.setSyncFlag(this, account.url);
            PendingOperations pending = PendingOperations.INSTANCE;
            // A meal saved while this account syncs is queued so the running sync sends it too.
            if (pending.matchesKey(account.account_id)) {
                pending.addMeal(meal);
            }
            finish();
        } else {
            showError(R.string.saving_failed);
        }
    }

    /**
     * A reply for this account may have changed its participants: the rows are built again.
     */
    protected void onServerUpdate(String accountId) {
        participants = dbManager.getAllActiveParticipants(accountId);
        participantContainer.removeAllViews();
        populateParticipants();
    }

    protected void showError(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
