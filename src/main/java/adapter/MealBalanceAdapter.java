/*
 * Lists each participant's meal total as a name plus a count followed by the meals label. Row
 * views are reused through a MealBalanceHolder kept in the view tag.
 */
package adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.model.MealBalance;

/**
 * The adapter for "meal balances" view
 */
public class MealBalanceAdapter extends BaseListAdapter {
    /**
     * Read once from resources in the constructor, so it is not fetched again on every bind.
     */
    private String mealsLabel;
    /**
     * Constructor
     */
    public MealBalanceAdapter(Context context) {
        super(context);
        Resources res = context.getResources();
        mealsLabel = res.getString(R.string.txt_meals);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        MealBalanceHolder holder;
        if (convertView == null) {

            holder = new MealBalanceHolder();
            rowView = inflater.inflate(R.layout.row_meal_balance, parent, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.balanceName);
            holder.totalView = (TextView) rowView.findViewById(R.id.tv_total_meal);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (MealBalanceHolder) rowView.getTag();
        }
        MealBalance item = (MealBalance) items.get(position);

        holder.nameView.setText(item.name);
        // For example, a totalMeal of 12 shows as 12 followed by a space and the meals label.
        String amountText = item.totalMeal + " " + mealsLabel;
        holder.totalView.setText(amountText);
        return rowView;
    }

    static class MealBalanceHolder {
        TextView nameView;
        TextView totalView;
    }

}
