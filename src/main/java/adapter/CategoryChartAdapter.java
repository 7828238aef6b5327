/*
 * Shows a category breakdown as a list. The first row holds a pie chart, and each later row shows
 * one category's color, name, amount and percentage. The two row kinds have separate view types,
 * so a recycled view is only reused for its own kind. setChartData stores the chart values
 * together with the row items, and the caller sets totalAmount, which the percentages divide by.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.category.CategoryChartItem;
import com.zenvaro.chart.Pacpie;

import java.util.List;
import java.util.Locale;

/**
 * The adapter for "chart" view
 */
public class CategoryChartAdapter extends BaseListAdapter {
    private List chartValues;
    /**
     * The sum the percentages are taken against; it stays 0 until a caller assigns it.
     */
    public double totalAmount = 0;
    /**
     * Constructor
     */
    public CategoryChartAdapter(Context context, String currency) {
        super(context);
        this.currency = currency;
    }

    @Override
    public int getCount() {
        // One extra row is counted for the chart at position 0. With no items, nothing is shown,
        // not even the chart.
        if (items != null && items.size() > 0) {
            return  items.size() + 1;
        }else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the chart row (type 0); every other position is a category row (type 1).
        if (items != null && items.size() > 0)
            return position == 0 ? 0 : 1;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
       return 2;
    }

    private static class CategoryChartHolder {
        View  colorView;
        TextView nameView;
        TextView amountView ;
        private Pacpie chart;

        static Pacpie getChart(CategoryChartHolder holder) {
            return holder.chart;
        }

        static void setChart(CategoryChartHolder holder, Pacpie chart) {
            holder.chart = chart;
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        int type = getItemViewType(position);
        CategoryChartHolder holder;
        if (convertView == null) {
            holder = new CategoryChartHolder();
            if(type == 0) {
                rowView = inflater.inflate(R.layout.row_category_chart, parent, false);
                CategoryChartHolder.setChart(holder, (Pacpie) rowView.findViewById(R.id.chart_box));
            }else {
                rowView = inflater.inflate(R.layout.row_category_amount, parent, false);
                holder.colorView = rowView.findViewById(R.id.view_color);
                holder.nameView = (TextView) rowView.findViewById(R.id.categoryName);
                holder.amountView = (TextView) rowView.findViewById(R.id.tvAmount);
            }
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (CategoryChartHolder) rowView
                    .getTag();
        }
        int color = context.getResources().getColor(R.color.list_background_muti);
        // Odd positions get the striped background and even ones are transparent. Both branches
        // run because recycled rows keep their old color.
        if(position != 0 && position % 2 != 0)
            rowView.setBackgroundColor(color);
        else rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        if(type == 1) {
            // Category rows are shifted by one because row 0 is the chart, so position 3 reads
            // items index 2.
            CategoryChartItem item = (CategoryChartItem) items.get(position - 1);
            holder.colorView.setBackgroundColor(item.getColor());
            holder.nameView.setText(item.getCategoryName());
            String txt = String.format(Locale.US, "%.2f", item.getAmount()) + " " + currency + " (";
            // The percentage is amount times 100 over totalAmount. For example, 25 out of 200 with
            // currency USD shows "25.00 USD (12.50%)".
            txt += String.format(Locale.US,"%.2f",item.getAmount() * 100 / totalAmount) + "%)";
            holder.amountView.setText(txt);
        }else {
            // The chart row reads chartValues, so setChartData must have run before this row is
            // drawn.
            CategoryChartHolder.getChart(holder).setValues(chartValues);
        }
        return rowView;
    }

    public void setChartData(List data, List chartValues) {
        this.chartValues = chartValues;
        super.setItems(data);
    }

}
