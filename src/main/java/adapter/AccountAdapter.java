/*
 * Fills account list rows: each Account in the inherited items list becomes a row showing its
 * title, a demo tag, a description and a status button. Row views are recycled through an
 * AccountHolder stored as the view's tag, so child views are looked up by id only when a row is
 * first inflated.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.util.StringUtils;

import com.zenvaro.R;
import com.zenvaro.model.Account;

public class AccountAdapter extends BaseListAdapter {
    /**
     * Read once in the constructor from resources and shown in place of a blank description.
     */
    private String emptyDescription;

    public AccountAdapter(Context context) {
        super(context);
        emptyDescription = context.getString(R.string.txt_empty_description);
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        AccountHolder accountHolder;
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // cached in a holder tagged on the row; otherwise the holder comes back from the tag.
        if(view == null) {
            accountHolder = new AccountHolder();
            rowView = this.inflater.inflate(R.layout.list_item_account, viewGroup, false);
            accountHolder.titleView = (TextView) rowView.findViewById(R.id.tv_title);
            accountHolder.demoView  = (TextView) rowView.findViewById(R.id.tv_demo);
            accountHolder.descriptionView  = (TextView) rowView.findViewById(R.id.tv_description);
            accountHolder.statusButton = (ImageButton) rowView.findViewById(R.id.imgStatusBtn);

            rowView.setTag(accountHolder);
        }else {

            rowView = view;
            accountHolder = (AccountHolder) rowView.getTag();
        }

        Account account = (Account)this.items.get(i);
        String title = account.title;
        String desc = account.description;
        accountHolder.titleView.setText(title);
        // The demo tag shows when account_id contains "Demo" anywhere, matched case-sensitively.
        // Both branches set visibility because a recycled row keeps its last state.
        if(account.account_id.contains("Demo")) {
            accountHolder.demoView.setVisibility(View.VISIBLE);
        }else accountHolder.demoView.setVisibility(View.GONE);

        if(StringUtils.isEmpty(desc))
            desc = emptyDescription;
        accountHolder.descriptionView.setText(desc);
        if(account.status == 4) {
            accountHolder.statusButton.setVisibility(View.VISIBLE);
        }else accountHolder.statusButton.setVisibility(View.GONE);
        return rowView;
    }
    static class AccountHolder {
        TextView titleView;
        TextView demoView;
        TextView descriptionView;
        ImageButton statusButton;
    }
}
