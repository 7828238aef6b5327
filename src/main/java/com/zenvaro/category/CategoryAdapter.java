/*
 * Backs a category list that shows the user's own categories first, then a blank header row, then
 * the default categories given at construction. addCategoryItems rebuilds the rows on every call
 * and notifies the list. getView chooses what each row shows from the item's type and from the
 * edit-mode flag, which also reveals a delete icon on every row.
 */
package com.zenvaro.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.category.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    protected List<CategoryItem> mDefaultList;
    protected List<CategoryItem> mList;
    protected LayoutInflater mInflater;
    boolean isEditMode = false;
    String addCategoryText;

    public CategoryAdapter(Context context, List<CategoryItem> items) {
        super();
        mList = new ArrayList<CategoryItem>();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addCategoryText = context.getString(R.string.group_add_category_text);

        if(items != null) {
            // The default list is kept by reference, so later changes to the caller's list appear
            // on the next addCategoryItems.
            mDefaultList = items;
            mList.addAll(items);
        }
    }

    public void addCategoryItems(List<CategoryItem> items) {
        mList.clear();
        if(null != items && !items.isEmpty()) {
            mList.addAll(items);
            if(!isEditMode) {
                // The separator is added only when there are custom items and edit mode is off.
                // Example: three custom and two default items give six rows, or five in edit mode.
                mList.add(new CategoryItem("", -1, CategoryItem.CATEGORY_HEADER));
            }
        }
        if(mDefaultList != null) {
            mList.addAll(mDefaultList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public CategoryItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getT();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.category_list_item, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.categoryNameTextView);
            viewHolder.plusView = (TextView) convertView.findViewById(R.id.categoryPlusTextView);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_category);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CategoryItem cItem = mList.get(position);
        // Views are recycled, so each branch sets the visibility of both text views; leaving one
        // out would carry over the state of an earlier row.
        if(cItem.getT() == CategoryItem.CATEGORY_ADD) {
            viewHolder.plusView.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.VISIBLE);
        }
        else if(cItem.getT() == CategoryItem.CATEGORY_HEADER) {
            viewHolder.plusView.setVisibility(View.GONE);
            viewHolder.textView.setVisibility(View.GONE);
        }
        else {
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.plusView.setVisibility(View.GONE);
        }
        if(isEditMode) {
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }
        viewHolder.textView.setText(cItem.getN());

        return convertView;
    }
    /**
     * Only stores the flag; the rows and the header change on the next addCategoryItems or
     * notifyDataSetChanged. A null argument throws when it is unboxed.
     */
    public void setEditMode(Boolean value){
        isEditMode= value;
    }

    protected static class ViewHolder {
        TextView textView;
        TextView plusView;
        ImageView deleteIcon;


    }
}
