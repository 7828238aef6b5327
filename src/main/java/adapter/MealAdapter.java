/*
 * Lists meal entries, one row per Meal, showing its display date, a status button and the
 * breakfast, lunch and dinner counts. Rows reuse a MealHolder kept in the view tag and alternate
 * background colors.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.util.DateUtils;

import com.zenvaro.R;
import com.zenvaro.model.Meal;
import com.zenvaro.model.MealFood;

/**
 * The adapter for the meals list
 */
public class MealAdapter extends BaseListAdapter {
    /**
     * Constructor
     */
    public MealAdapter(Context context) {
        super(context);
    }

    @Override
    public void applySort(int mode) {
        // Any requested mode sorts by meal date, which is the only order this adapter applies.
        sortByMealDate();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView;
        MealHolder mealHolder;
        if(view == null){
            mealHolder = new MealHolder();
            rowView = this.inflater.inflate(R.layout.row_meal,viewGroup,false);
            mealHolder.dateView = (TextView) rowView.findViewById(R.id.tv_date);
            mealHolder.statusButton = (ImageButton) rowView.findViewById(R.id.imgStatusBtn);
            mealHolder.breakfastView = (TextView) rowView.findViewById(R.id.tv_bf);
            mealHolder.lunchView = (TextView) rowView.findViewById(R.id.tv_lunch);
            mealHolder.dinnerView = (TextView) rowView.findViewById(R.id.tv_dinner);

            rowView.setTag(mealHolder);
        }else {

            rowView = view;
            mealHolder = (MealHolder) rowView.getTag();
        }
        int color = context.getResources().getColor(R.color.list_background_muti);
        // Odd positions such as 1 and 3 get the striped color and even ones are transparent. Both
        // branches run so a recycled row is always reset.
        if(position != 0 && position % 2 != 0)
            rowView.setBackgroundColor(color);
        else rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        Meal item = (Meal)items.get(position);
        mealHolder.dateView.setText(DateUtils.getFineDisplayDate(item.date,DateUtils.displayDateFormat, defaultLabel));

        // The status button is visible only for status 4 and hidden otherwise, which also resets
        // recycled rows.
        if(item.status == 4) {
            mealHolder.statusButton.setVisibility(View.VISIBLE);
        }else mealHolder.statusButton.setVisibility(View.GONE);

        MealFood mealFood = item.mealFood;
        // When no MealFood is stored, one is built from meal_amount just for display;
        // item.mealFood itself stays null.
        if (mealFood == null) mealFood = new MealFood(item.meal_amount);
        // Concatenating with "" turns each count into a string before it is passed to setText.
        mealHolder.breakfastView.setText("" + mealFood.breakFast);
        mealHolder.lunchView.setText("" + mealFood.lunch);
        mealHolder.dinnerView.setText("" + mealFood.dinner);
        return rowView;
    }

    private static class MealHolder {
        TextView dateView;
        TextView breakfastView;
        TextView lunchView;
        TextView dinnerView;
        ImageButton statusButton;
    }
}
