/*
 * Lists settlement steps, with each row saying who pays, to whom and how much. getView passes the
 * name and the recipient to two helpers that build styled text, choosing the method by Android
 * version, and formats the amount with the currency. highlightMatch is static and can bold the
 * first match of any word in any text.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.model.SettleItem;

import java.util.Locale;

/**
 * The adapter for "settles" view
 */
public class SettleAdapter extends BaseListAdapter{
    /**
     * Constructor
     */
    public SettleAdapter(Context context, String currency) {
        super(context);
        // The currency code is kept in currency and appended to each amount.
        this.currency = currency;
    }

    /**
     * Bolds the first case-insensitive occurrence of matchText in fullText. For example, "Pay to
     * Ann" with "ann" bolds indices 7 to 10. A blank matchText, or no match, returns the text
     * unstyled.
     */
    public static SpannableStringBuilder highlightMatch(String fullText, String matchText) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (matchText.length() == 0 || matchText.trim().equals("")) {
            return stringBuilder.append(fullText);
        } else {
            String lowText = fullText.toLowerCase(Locale.getDefault());
            String lowWord = matchText.toLowerCase(Locale.getDefault());
            int start = lowText.indexOf(lowWord);
            int end = start + lowWord.length();
            // This bounds check matters because lowercasing can change a string's length, which
            // would push indices found in lowText outside fullText.
            if (start < 0 || end < 0 || end > fullText.length()) return stringBuilder.append(fullText);
            stringBuilder.append(fullText);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
            return stringBuilder;
        }
    }

    private void setFormattedText(TextView view, String name) {
        String html = String.format(context.getString(R.string.title_settle_who), name);
        // From API 24 the formatted string is parsed as HTML in legacy mode; on older versions it
        // is set as is, without HTML parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(html);
        }
    }

    private void setWhomText(TextView view, String whom){
        // From API 24 the recipient name is bolded inside title_settle_to; older versions use
        // title_settle_to_1 without styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String s = String.format(context.getString(R.string.title_settle_to),whom);
            view.setText(highlightMatch(s, whom));

        } else {
            view.setText(String.format(context.getString(R.string.title_settle_to_1),whom));
        }
    }

    /*
    * (non-Javadoc)
    * @see android.widget.Adapter#getView(int, android.view.View,
    * android.view.ViewGroup)
    */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        SettleHolder holder;
        if (convertView == null) {

            holder = new SettleHolder();
            rowView = this.inflater.inflate(R.layout.row_settle, parent, false);
            holder.nameView = (TextView) rowView.findViewById(R.id.tvName);
            holder.whomView = (TextView) rowView.findViewById(R.id.tvTo);
            holder.amountView = (TextView) rowView.findViewById(R.id.tvAmount);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (SettleHolder) rowView.getTag();
        }
        SettleItem item = (SettleItem)items.get(position);
        setFormattedText(holder.nameView, item.name);

        setWhomText(holder.whomView, item.whom);
        // Amounts use two decimals in a US locale, so 7.5 with currency EUR shows as "7.50 EUR".
        String amountTxt = String.format(Locale.US, "%.2f",item.amount) + " " + currency;
        holder.amountView.setText(amountTxt);
        return rowView;
    }
    static class SettleHolder {
        TextView nameView;
        TextView whomView;
        TextView amountView;
    }
}
