/*
 * Shows a plain list of group expenses, one row per GroupExpenses item, with title, payer, amount,
 * currency and date in the shared expense row layout. Rows keep their child views in a
 * GroupExpenseHolder stored as the view's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DateUtils;
import app.util.StringUtils;

import com.zenvaro.R;
import com.zenvaro.model.GroupExpenses;

import java.util.Locale;

/**
 * The adapter for "view group expense" view
 */
public class GroupExpenseAdapter extends BaseListAdapter {

    /**
     * Constructor
     */
    public GroupExpenseAdapter(Context context) {
        super(context);
    }

    @Override
    public void applySort(int mode) {
        // The sort mode is ignored: the list keeps the order it was given and is only redrawn.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        GroupExpenseHolder holder;
        if (convertView == null) {

            holder = new GroupExpenseHolder();
            // This layout also contains views this adapter never fills, such as the icon and note,
            // so they keep whatever the layout defines.
            rowView = this.inflater.inflate(R.layout.row_gropexpense, parent, false);
            holder.titleView = (TextView) rowView.findViewById(R.id.tv_title);
            holder.payerView  = (TextView) rowView.findViewById(R.id.tv_description);
            holder.statusButton = (ImageButton) rowView.findViewById(R.id.imgStatusBtn);
            holder.amountView = (TextView) rowView.findViewById(R.id.tv_total_amount);
            holder.currencyView = (TextView) rowView.findViewById(R.id.tv_currency);
            holder.dateView = (TextView) rowView.findViewById(R.id.tv_date);

            rowView.setTag(holder);
        } else {

            rowView = convertView;
            holder = (GroupExpenseHolder) rowView.getTag();
        }

        GroupExpenses item = (GroupExpenses) items.get(position);

        holder.titleView.setText(item.what);
        String payer = item.paid_by_participantName;
        // A blank payer name is replaced by the no-name string before it goes into the paid-by
        // text.
        if(StringUtils.isEmpty(payer))
            payer = context.getString(R.string.title_no_name);
        holder.payerView.setText(String.format(context.getString(R.string.txt_paid_by),payer));
        // The title color and the status button visibility are set on every bind, so a recycled
        // row never keeps another item's state.
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.share_color));
        if(item.status == 4) {
            holder.statusButton.setVisibility(View.VISIBLE);
        }else holder.statusButton.setVisibility(View.GONE);

        // Amounts use a US locale, so the decimal mark is always a dot; for example, 12.5 shows as
        // 12.50.
        holder.amountView.setText(String.format(Locale.US, "%.2f",item.amount));
        holder.dateView.setText(DateUtils.getFineDisplayDate(item.expense_date,DateUtils.displayDateFormat, defaultLabel));
        holder.currencyView.setText(currency);
        return rowView;
    }

    static class GroupExpenseHolder {
        TextView titleView;
        TextView payerView;
        TextView dateView;
        TextView amountView;
        TextView currencyView;
        ImageButton statusButton;
    }
}
