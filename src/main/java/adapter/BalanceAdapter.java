/*
 * Renders one balance row per Balance: the participant name, a signed and colored amount with the
 * currency, and a summary of share and paid amounts. Rows reuse a BalanceHolder kept in the view's
 * tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.model.Balance;

import java.util.Locale;

/**
 * The adapter for "balance" view
 */
public class BalanceAdapter extends BaseListAdapter{
    /**
     * Constructor
     */
    public BalanceAdapter(Context context, String currency) {
        super(context);
        // The currency code is kept in currency and appended to each amount.
        this.currency = currency;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        BalanceHolder holder;
        if (convertView == null) {

            holder = new BalanceHolder();
            rowView = this.inflater.inflate(R.layout.row_balance, parent, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.balanceName);
            holder.balanceView = (TextView) rowView.findViewById(R.id.balanceAmount);
            holder.summaryView = (TextView) rowView.findViewById(R.id.txt_summary);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (BalanceHolder) rowView.getTag();
        }
        Balance item = (Balance) items.get(position);
        holder.nameView.setText(item.name);
        // The paid-amount label is fetched once here and used again in the final summary text.
        String paidAmountTxt = context.getString(R.string.txt_summary_paid_amount);
        holder.summaryView.setText(paidAmountTxt + String.format(Locale.US, " %.2f",item.paid_amount));
        double shareAmount;
        // isOwe picks the sign and color. An owing participant gets "-" and minus_color, others
        // get "+" and plus_color. Both use two decimals in a US locale, so the separator is always
        // a dot.
        if (item.isOwe) {
            holder.balanceView.setTextColor(this.context.getResources().getColor(R.color.minus_color));
            String oweAmount = "-" + String.format(Locale.US, "%.2f", item.amount) + " " + this.currency;
            holder.balanceView.setText(oweAmount);
            // For an owing row, the share is paid plus owed. For example, paid 10.00 and owing
            // 5.00 gives a share of 15.00.
            shareAmount = item.paid_amount + item.amount;
        }else {
            holder.balanceView.setTextColor(this.context.getResources().getColor(R.color.plus_color));
            String owedAmount = "+" + String.format(Locale.US, "%.2f", item.amount) + " " + this.currency;
            holder.balanceView.setText(owedAmount);
            // Otherwise the share is the absolute gap between paid and amount. For example, paid
            // 30.00 and owed 10.00 gives 20.00.
            shareAmount = Math.abs(item.paid_amount - item.amount);
        }
        String shareAmountTxt = context.getString(R.string.txt_summary_share_amount);
        // The final summary reads: share label and amount, a comma, then paid label and amount. It
        // replaces the text set on summaryView earlier in this method.
        String summaryText = shareAmountTxt + String.format(Locale.US, " %.2f", shareAmount);
        summaryText+= ", " + paidAmountTxt + String.format(Locale.US," %.2f", item.paid_amount);
        holder.summaryView.setText(summaryText);
        return rowView;
    }

    static class BalanceHolder {
        TextView nameView;
        TextView balanceView;
        TextView summaryView;
    }
}
