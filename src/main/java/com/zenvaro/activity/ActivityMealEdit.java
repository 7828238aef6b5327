/*
 * Edits a meal passed in the intent under "key_item". It restores each participant's row from the
 * saved meal amounts, and uses the account defaults, unchecked, for anyone not involved. The save
 * action is blocked when another meal for this account already uses the chosen date. For accounts
 * with a url, shouldSave copies the database id onto the edited meal and saves only when the meal
 * differs from the stored copy or when the stored status is 4; saveMeal then resets a nonzero
 * status to 1 before updating.
 */
package com.zenvaro.activity;

import app.util.DateUtils;
import app.util.ExpenseValidator;
import app.util.StringUtils;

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

import java.util.Calendar;

public class ActivityMealEdit extends BaseMealActivity {

    private Meal meal;

    @Override
    protected Calendar getMealDate() {
        return DateUtils.parseCalendar(meal.date, DateUtils.displayDateFormat);
    }

    @Override
    public void readIntentData() {
        // The meal is read from the intent before the base class reads its own intent data.
        meal = (Meal) getIntent().getSerializableExtra("key_item");
        super.readIntentData();
    }

    @Override
    protected Meal getMeal() {
        return meal;
    }

    @Override
    protected void populateParticipants() {
        // The date is parsed and formatted again in displayDateFormat before it is shown in
        // dateView.
        dateView.setText(DateUtils.formatUnix(DateUtils.parseCalendar(meal.date, DateUtils.displayDateFormat).getTimeInMillis(), DateUtils.displayDateFormat));
        // A meal with status 4 shows the upload_failed view.
        if (meal.status == 4)
            findViewById(R.id.upload_failed).setVisibility(View.VISIBLE);
        final LayoutInflater layoutInflater = getLayoutInflater();

        if (participants != null) {
            for (int i = 0; i < participants.size(); i++) {
                final Participant participant = (Participant) participants.get(i);
                final View rowView = layoutInflater.inflate(R.layout.adapter_meal_item_add, null);
                if (i % 2 != 0)
                    rowView.setBackgroundColor(getResources().getColor(R.color.bg4));

                final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.meal_item_part);
                checkBox.setText(participant.name);

                // Amounts come from the meal's stored meal_amount for this participant id;
                // participant_involved says whether that participant had an entry.
                final MealFood mealFood = new MealFood(participant.participant_id, meal.meal_amount);
                if (mealFood.participant_involved)
                    checkBox.setChecked(true);
                else {
                    mealFood.initWithDefault(account.default_meal);
                    checkBox.setChecked(false);

                    //unset all check box
                    selectAllBox.setOnCheckedChangeListener(null);
                    selectAllBox.setChecked(false);
                    selectAllBox.setOnCheckedChangeListener(this);
                }

                //set listener
                checkBox.setOnCheckedChangeListener(this);

                ((TextView) rowView.findViewById(R.id.meal_amount_breakfast)).setText(mealFood.breakFast + "");
                ((TextView) rowView.findViewById(R.id.meal_amount_lunch)).setText(mealFood.lunch + "");
                ((TextView) rowView.findViewById(R.id.meal_amount_dinner)).setText(mealFood.dinner + "");

                try {
                    participantContainer.addView(rowView);
                } catch (Exception e) {
                    Log.e("ActivityMealEdit", e.toString());
                }

            }
        }


    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.btn_save) {
            final String dateKey = ExpenseValidator.formatViewDate(this, dateView);
            // The check leaves out this meal's own id, so saving an unchanged date does not count
            // as a clash with itself.
            boolean exists = dbManager.isMealExists(dateKey, meal.meal_id, account.account_id);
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

    @Override
    protected void markAmountOld(Meal meal) {
        // Only for accounts with a url and status 1 is the current amount copied to
        // meal_amount_old, and only the first time, so later edits keep the first snapshot.
        if (!StringUtils.isEmpty(account.url) && meal.status == 1 && StringUtils.isEmpty(meal.meal_amount_old)) {
            meal.meal_amount_old = meal.meal_amount;
        }
    }

    @Override
    protected boolean shouldSave(Meal edited) {
        // An account without a url is always saved locally, with no comparison.
        if (StringUtils.isEmpty(account.url))
            return true;

        Meal existingMeal = dbManager.getMeal(edited.meal_id, account.account_id);
        if (existingMeal != null) {
            // The stored row's id is copied onto the edited meal so the update targets that row.
            edited.id = existingMeal.id;
            // A stored status of 4 is changed to 2, and the meal is always saved.
            if (existingMeal.status == 4) {
                edited.status = 2;
                return true;
            }

            // Otherwise the meal is saved only if its toString differs from the stored meal's, so
            // an unchanged edit is not written.
            return !(edited.toString().equals(existingMeal.toString()));
        } else {
            // No stored row for this id and account means nothing is saved.
            return false;
        }

    }

    @Override
    protected int saveMeal(Meal meal) {
        // A meal with a non-empty id and a nonzero status is set to status 1 before the update. A
        // status of 0 stays unchanged.
        if (meal.meal_id != null && meal.meal_id.length() > 0 && meal.status != 0)
            meal.status = 1;
        return dbManager.updateMeal(meal);
    }

    @Override
    protected void applyTitle() {
        setTitle(R.string.edit_meal);
    }
}
