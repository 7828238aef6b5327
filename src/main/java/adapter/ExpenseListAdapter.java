/*
 * Lists group expenses under sticky section headers and can reorder them by date, creation time,
 * payer, amount, name or category. applySort stores the mode, sorts the inherited items list in
 * place and refreshes. The stored sortMode then decides both the header label and the id that
 * groups rows under one header. Three comparators here supply the created, payer and amount
 * orders; the date, name and category sorts are inherited. Each row shows title, payer text,
 * amount, date and currency, plus a note and a changed-by line controlled by the inherited grouped
 * and showTotals flags.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DateUtils;
import app.util.StringUtils;

import com.zenvaro.R;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.model.GroupExpenses;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for the group expenses list, with sortable section headers.
 */
public class ExpenseListAdapter extends BaseListAdapter implements StickyListHeadersAdapter {

    /**
     * Sorts newest first: by descending create_date when both items have one. Otherwise it uses
     * the descending sortable expense date, with update date as the tie-break.
     */
    private Comparator createdComparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return (compareByCreated((GroupExpenses) first, (GroupExpenses) second));
        }

        int compareByCreated(GroupExpenses first, GroupExpenses second) {
            if(!StringUtils.isEmpty(first.create_date) && !StringUtils.isEmpty(second.create_date)){
                return second.create_date.compareTo(first.create_date);
            }
            String date1 = DateUtils.toSortableUnixDate(first.expense_date);
            String date2 = DateUtils.toSortableUnixDate(second.expense_date);
            if(StringUtils.isEqual(date1, date2)){
                // When expense dates are equal and either update date is missing, the items count
                // as equal, so the stable Collections.sort keeps their current order.
                if(second.update_date == null || first.update_date == null)
                    return 0;
                return second.update_date.compareTo(first.update_date);
            }
            // A blank first date returns -1, so an expense without a usable date sorts ahead of a
            // dated one.
            if(StringUtils.isEmpty(date1)) return -1;
            if(StringUtils.isEmpty(date2)) return 1;
            return date2.compareTo(date1);
        }
    };

    private Comparator payerComparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return (compareByPayer((GroupExpenses) first, (GroupExpenses) second));
        }

        // Alphabetical by payer name, an empty name after the others; if both names are empty,
        // falls back to newest expense date first, with update date as tie-break.
        int compareByPayer(GroupExpenses first, GroupExpenses second) {
            if(StringUtils.isEmpty(first.paid_by_participantName) != StringUtils.isEmpty(second.paid_by_participantName))
                return StringUtils.isEmpty(first.paid_by_participantName) ? 1 : -1;
            // At this point the names are either both blank or both set, so this branch runs only
            // when both are blank.
            if(StringUtils.isEmpty(first.paid_by_participantName) || StringUtils.isEmpty(second.paid_by_participantName)){
                String date1 = DateUtils.toSortableUnixDate(first.expense_date);
                String date2 = DateUtils.toSortableUnixDate(second.expense_date);
                if(StringUtils.isEqual(date1, date2)){
                    if(first.update_date == null || second.update_date == null) return 0;
                    return second.update_date.compareTo(first.update_date);
                }
                // Here a blank second date returns -1, which places undated expenses after dated
                // ones.
                if(StringUtils.isEmpty(date2)) return -1;
                if(StringUtils.isEmpty(date1)) return 1;
                return date2.compareTo(date1);
            }else return first.paid_by_participantName.compareTo(second.paid_by_participantName);
        }
    };

    private Comparator amountComparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return (compareByAmount((GroupExpenses) first, (GroupExpenses) second));
        }

        // Sorts by ascending amount, smallest first; Double.compare places NaN after every number.
        int compareByAmount(GroupExpenses first, GroupExpenses second) {
            return Double.compare(first.amount,second.amount);
        }
    };
    /**
     * Constructor
     */
    public ExpenseListAdapter(Context context, String currency, CategoryManager categoryManager) {
        super(context);
        this.categoryManager = categoryManager;
        this.currency = currency;
    }

    public ExpenseListAdapter(Context context){
        super(context);
    }

    @Override
    public void applySort(int mode) {
        // The mode is stored even for values the switch does not handle. Header logic then follows
        // that mode, while the list order is left unchanged.
        sortMode = mode;
        switch(mode) {
            case 0:
                sortByDate();
                break;
            case 1:
                sortByCreated();
                break;
            case 2:
                sortByPayer();
                break;
            case 3:
                sortByAmount();
                break;
            case 4:
                sortByName();
                break;
            case 12:
                sortByCategory();
                break;
            default:
                break;
        }
        // Redraws after every mode so headers and rows show the new order.
        notifyDataSetChanged();
    }

    /**
     * Modes 0, 2 and 12 are the ones whose header label and header id group rows by date, payer
     * and category.
     */
    public boolean isSectionMode() {
        return sortMode == 0 || sortMode == 2 || sortMode == 12;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        View rowView;
        TitleHolder holder;
        if (convertView == null) {

            holder = new TitleHolder();
            rowView = this.inflater.inflate(R.layout.list_header, parent, false);
            holder.label = (TextView) rowView.findViewById(R.id.tvLabel);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (TitleHolder) rowView.getTag();
        }
        // The header text follows sortMode and matches the id from getHeaderId: payer name for 2,
        // display date for 0, category name for 12, and blank otherwise.
        if (sortMode == 2) {
            holder.label.setText(((GroupExpenses) items.get(position)).paid_by_participantName);
        }
        else if (sortMode == 0) {
            holder.label.setText(((GroupExpenses) items.get(position)).expense_date_display);
        }
        else if (sortMode == 12) {
            // Mode 12 reads categoryManager, which the three-argument constructor assigns, and
            // passes the inherited noCategoryLabel along.
            holder.label.setText(categoryManager.getCategoryName(((GroupExpenses) items.get(position)).category_id, noCategoryLabel));
        } else {
            holder.label.setText("");
        }

        return rowView;
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky header list puts adjacent rows with equal ids under one header, so the id
        // must match the grouping produced by the sort.
        if(sortMode == 2){
            if(StringUtils.isEmpty(((GroupExpenses) items.get(position)).paid_by_participant_id))
                return 0;
            // The first two underscore-separated parts of the payer id are joined and parsed. For
            // example, "12_7_3" gives "127", which is 127. An id without an underscore gives 0.
            String[] arr = ((GroupExpenses) items.get(position)).paid_by_participant_id.split("_");
            if(arr.length > 1)
                return Integer.parseInt( arr[0] + arr[1]);
            else
                return 0;
        }
        if (sortMode == 12) {
            return ((GroupExpenses) items.get(position)).category_id;
        }
        // Modes other than 2 and 12 group by expense_date_long, so mode 0 gets one header per date
        // value.
        return ((GroupExpenses) items.get(position)).expense_date_long;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        RowHolder rowHolder;
        if(view == null){
            rowHolder = new RowHolder();
            rowView = this.inflater.inflate(R.layout.row_gropexpense,viewGroup,false);
            rowHolder.title = (TextView) rowView.findViewById(R.id.tv_title);
            rowHolder.subtitle  = (TextView) rowView.findViewById(R.id.tv_description);
            rowHolder.icon = (ImageView) rowView.findViewById(R.id.imgIcon);
            rowHolder.statusButton = (ImageButton) rowView.findViewById(R.id.imgStatusBtn);
            rowHolder.amount = (TextView) rowView.findViewById(R.id.tv_total_amount) ;
            rowHolder.date = (TextView) rowView.findViewById(R.id.tv_date);
            rowHolder.currency = (TextView) rowView.findViewById(R.id.tv_currency);
            rowHolder.note = (TextView) rowView.findViewById(R.id.tv_note);
            rowHolder.changedBy = (TextView) rowView.findViewById(R.id.tv_count);

            rowView.setTag(rowHolder);
        }else {

            rowView = view;
            rowHolder = (RowHolder) rowView.getTag();
        }
        GroupExpenses item = (GroupExpenses)items.get(i);
        rowHolder.title.setText(item.what);
        String who = item.paid_by_participantName;
        if(StringUtils.isEmpty(who)) {
            who = context.getString(R.string.title_no_name);
        }
        // extras_zero_index selects the subtitle. A value of 1 shows a payer-to-recipient exchange
        // line, 2 shows a writing-from line built from the raw payer name rather than who, and
        // anything else shows the paid-by line. Each branch sets the title color, so a recycled
        // row does not keep the previous color.
        if(item.extras_zero_index == 1) {
            String exchangeText = who + " " + context.getString(R.string.txt_exchange) + " " + item.paid_to_whom;
            rowHolder.subtitle.setText(exchangeText);
            rowHolder.title.setTextColor(ContextCompat.getColor(context, R.color.new_color));
        }else if(item.extras_zero_index == 2) {
            rowHolder.subtitle.setText(String.format(context.getString(R.string.writing_from), item.paid_by_participantName));
            rowHolder.title.setTextColor(ContextCompat.getColor(context, R.color.new_color));
        }else {
            rowHolder.subtitle.setText(String.format(context.getString(R.string.txt_paid_by),who));
            rowHolder.title.setTextColor(ContextCompat.getColor(context, R.color.share_color));
        }

        if(item.status == 4) {
            rowHolder.statusButton.setVisibility(View.VISIBLE);
        }else rowHolder.statusButton.setVisibility(View.GONE);

        rowHolder.amount.setText(String.format(Locale.US, "%.2f",item.amount));
        rowHolder.date.setText(DateUtils.getFineDisplayDate(item.expense_date,DateUtils.displayDateFormat, defaultLabel));
        rowHolder.currency.setText(currency);

        // The icon appears only for expenses whose images string is non-empty.
        if(StringUtils.isEmpty(item.images))
            rowHolder.icon.setVisibility(View.GONE);
        else rowHolder.icon.setVisibility(View.VISIBLE);

        // When grouped is set, a creation-date note is added, converted from dateTimeFormat to
        // fullDateFormat with defaultLabel passed along.
        if(grouped)
        {
            rowHolder.note.setText(context.getString(R.string.title_created_date) + " " +
                    DateUtils.getFineDisplayDateFormat(item.create_date, DateUtils.dateTimeFormat, DateUtils.fullDateFormat, defaultLabel));
            rowHolder.note.setVisibility(View.VISIBLE);

        }else rowHolder.note.setVisibility(View.GONE);

        if(showTotals){

            // When showTotals is set, changed_by is shown, or the ad_by string when changed_by is
            // blank.
            if(!StringUtils.isEmpty(item.changed_by)) {
                rowHolder.changedBy.setText(item.changed_by);
            } else rowHolder.changedBy.setText(R.string.ad_by);

            rowHolder.changedBy.setVisibility(View.VISIBLE);
        } else rowHolder.changedBy.setVisibility(View.GONE);
        return rowView;
    }

    /**
     * These methods sort in place without redrawing; applySort calls notifyDataSetChanged
     * afterwards.
     */
    public void sortByAmount(){
        Collections.sort(items, amountComparator);
    }

    public void sortByCreated(){
        Collections.sort(items, createdComparator);
    }

    public void sortByPayer(){
        Collections.sort(items, payerComparator);
    }

}
