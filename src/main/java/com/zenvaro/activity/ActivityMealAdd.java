/*
 * Creates a new meal entry for the current account. It lists each participant with the account's
 * default breakfast, lunch and dinner amounts, all checked by default. The save action is blocked
 * when the account already has a meal on the chosen date; otherwise BaseMealActivity handles it,
 * and it calls shouldSave and saveMeal, which here always inserts a fresh row stamped with the
 * current time. Server responses refresh the screen only when they match task type 2 for this
 * account.
 */
package com.zenvaro.activity;

import app.event.ServerResponse;

import org.greenrobot.eventbus.Subscribe;

import app.util.DateUtils;
import app.util.ExpenseIdGenerator;
import app.util.ExpenseValidator;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvaro.counter.R;
import com.zenvaro.model.Meal;
import com.zenvaro.model.MealFood;
import com.zenvaro.model.Participant;

public class ActivityMealAdd extends BaseMealActivity {

    @Override
    protected Meal getMeal() {
        final Meal meal = new Meal();
        // The new id is generated per account through dbManager before anything is saved.
        meal.meal_id = ExpenseIdGenerator.generateMealId(this, dbManager, account.account_id);
        return meal;
    }

    @Override
    protected void populateParticipants() {

        final LayoutInflater layoutInflater = getLayoutInflater();
        if (participants != null) {
            // One row per participant; odd indexes 1, 3, 5 get the bg4 background, which gives
            // alternating stripes.
            for (int i = 0; i < participants.size(); i++) {
                final Participant participant = (Participant) participants.get(i);
                final View rowView = layoutInflater.inflate(R.layout.adapter_meal_item_add, null);

                if (i % 2 != 0)
                    rowView.setBackgroundColor(getResources().getColor(R.color.bg4));

                final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.meal_item_part);
                // The row is checked before the listener is attached, so the initial state does
                // not trigger the change callback.
                checkBox.setChecked(true);
                checkBox.setOnCheckedChangeListener(this);
                checkBox.setText(participant.name);

                final MealFood mealFood = new MealFood();
                // Every row starts from the account's default meal amounts, since a new meal has
                // no saved amounts yet.
                mealFood.initWithDefault(account.default_meal);

                final TextView breakFast = (TextView) rowView.findViewById(R.id.meal_amount_breakfast);
                breakFast.setText(mealFood.breakFast + "");
                breakFast.clearFocus();

                ((TextView) rowView.findViewById(R.id.meal_amount_lunch)).setText(mealFood.lunch + "");
                ((TextView) rowView.findViewById(R.id.meal_amount_dinner)).setText(mealFood.dinner + "");

                try {
                    // A failure to add a row is logged and the loop goes on with the next
                    // participant.
                    participantContainer.addView(rowView);
                } catch (Exception e) {
                    Log.e("ActivityMealAdd", e.toString());
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.btn_save) {
            final String dateKey = ExpenseValidator.formatViewDate(this, dateView);
            // Only the save button gets the duplicate check, keyed by the formatted date shown in
            // dateView. Any other click goes straight to the base class.
            boolean exists = dbManager.isMealExists(dateKey, account.account_id);
            if (exists) {
                showError(R.string.meal_exists);
                return;
            }
        }

        super.onClick(v);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void receivedServerResponse(ServerResponse event) {
        Log.v("ActivityMealAdd", ("ActivityMealAdd>receivedServerResponse"));

        // Ignores events whose task type is not 2 or that belong to another account.
        if (event.taskType != 2 ||
                !account.account_id.equals(event.accountId))
            return;

        onServerUpdate(event.accountId);
    }

    @Override
    protected void applyTitle() {
        setTitle(R.string.add_meal);
    }

    @Override
    protected boolean shouldSave(Meal meal) {
        // A new meal is always saved; there is no existing row to compare it with.
        return true;
    }

    @Override
    protected int saveMeal(Meal meal) {
        // The creation timestamp is set at save time, right before the insert.
        meal.create_date = DateUtils.formatNow(DateUtils.dateTimeFormat);
        return dbManager.insertMealIntoDB(meal);
    }
}
