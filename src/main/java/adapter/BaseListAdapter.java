/*
 * Base list adapter that holds a raw list of expense-like objects, inflates expense rows, and
 * offers sort helpers for each element type. setItems stores the list, then calls applySort with
 * the saved sort preference. applySort is empty here, so the order only changes where applySort is
 * overridden to call one of the sort helpers. Each helper casts elements to one type
 * (BaseExpenses, Meal or GroupExpenses), so the list must hold the type that matches the sort
 * used.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.StringUtils;

import com.zenvaro.R;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.model.BaseExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BaseListAdapter extends BaseAdapter {
  /**
   * Static, so one value is shared by every adapter instance rather than kept per list.
   */
  public  static  int            sortMode  =  0;
  protected CategoryManager      categoryManager;
  protected Context              context;
  /**
   * Raw list; a mismatched element type makes the sort comparators throw ClassCastException.
   */
  protected List                 items;
  protected String               currency;
  protected String               defaultLabel;
  protected LayoutInflater       inflater;
  protected boolean              grouped;
  protected boolean              showTotals;
  protected String               noCategoryLabel;

  //----------------------------------------------------------------------------
  public BaseListAdapter(Context context) {
    currency = "";
    defaultLabel  = "";
    grouped   = false;
    showTotals  = false;
    noCategoryLabel = "No Category";
    // The label defaults set above are overwritten below with localized resource strings, so they
    // only hold until the constructor ends.
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context  = context;
    defaultLabel  = context.getString( R.string.unassigned);
    noCategoryLabel = context.getString( R.string.category_nocategory);
  } // method

  //----------------------------------------------------------------------------
  protected static class RowHolder {
    TextView  title;
    TextView  subtitle;
    TextView  amount;
    TextView  date;
    TextView  currency;
    TextView  note;
    TextView  changedBy;
    ImageView icon;
    ImageButton statusButton;
  }
  protected static class TitleHolder {
    TextView  label;
  }

  /**
   * Empty here; setItems calls it with the stored preference, so any re-sorting must come from an
   * override.
   */
  public  void applySort(int mode) {
  }

  public void removeAt(int position) {
    // Positions at or past the end are ignored, but a negative position still throws;
    // notifyDataSetChanged runs either way so the list redraws.
    if ( items.size() > position )
      items.remove(position);
    notifyDataSetChanged();
  }

  //----------------------------------------------------------------------------
  public  void setCategoryManager(CategoryManager categoryManager) {
    this.categoryManager  = categoryManager;
  }
//----------------------------------------------------------------------------
  public  void setCurrency(String currency) {
    this.currency = currency;
  }
  //----------------------------------------------------------------------------
  public int getCount(){
    // A null list reports zero rows, so the adapter can be attached before setItems is called;
    // getItem has no such guard.
    return ( items==null? 0 : items.size() );
  } // method


  //----------------------------------------------------------------------------
  public Object getItem(int position){
    return items.get(position);
  } // method

  //----------------------------------------------------------------------------
  public long getItemId(int position){
    // Every row reports id 0, so item ids cannot tell rows apart.
    return 0;
  } // method

  //----------------------------------------------------------------------------
  public View getView(int position, View convertView, ViewGroup parent){
    // Reuses a recycled row when one is given and only inflates otherwise; no data is bound to the
    // row here.
    if (convertView == null)
      convertView  =  inflater.inflate( R.layout.row_expense_list, parent, false);
    return convertView;
  } // method

  //----------------------------------------------------------------------------
  public  void  setItems(List items) {
    this.items  = items;
    // Reads the saved sort mode, falling back to 1 when the preference is unset.
    applySort( DeviceUtils.getInt( context, "pref_sort_group_expense", 1 ) );
  }

  //----------------------------------------------------------------------------
  public  void  setGrouped(boolean grouped) {
    this.grouped = grouped;
  }

  //----------------------------------------------------------------------------
  public  void  setShowTotals(boolean showTotals) {
    this.showTotals  = showTotals;
  }

  //----------------------------------------------------------------------------
  protected void sortByCategory() {
    // Orders by category_id ascending, e.g. category 2 before 5; within one category the newer
    // create_date comes first. If either create_date is null, equal categories compare as 0, and
    // Collections.sort, being stable, keeps their existing order.
    Collections.sort( items, new Comparator() {
      public int compare(Object oCategory1, Object oCategory2) {
        BaseExpenses   first = (BaseExpenses) oCategory1;
        BaseExpenses   second = (BaseExpenses) oCategory2;
        if ( first.category_id == second.category_id  ) {
          if ( (first.create_date != null) && (second.create_date!=null) ) return   second.create_date.compareTo( first.create_date );
        }

        return Long.compare(first.category_id, second.category_id);
      }
    } );
  } // method

  //----------------------------------------------------------------------------
  protected void sortByDate() {
    // Newest expense_date_long first, e.g. 200 sorts before 100; equal dates fall back to newer
    // create_date first when both are present, otherwise they keep their existing order.
    Collections.sort( items, new Comparator() {
      public int compare(Object oDate1, Object oDate2) {
        BaseExpenses   first = (BaseExpenses) oDate1;
        BaseExpenses   second = (BaseExpenses) oDate2;
        if ( first.expense_date_long == second.expense_date_long  ) {
          if ( (first.create_date!=null) && (second.create_date!=null) ) return   second.create_date.compareTo( first.create_date );
        }

        return Long.compare(second.expense_date_long, first.expense_date_long);
      }
    } );
  } // method

  //----------------------------------------------------------------------------
  protected void sortByMealDate() {
    // Two empty date strings tie, because the equality check runs first; otherwise a meal with an
    // empty date sorts after one with a date.
    Collections.sort( items, new Comparator() {
      public int compare(Object oDate1, Object oDate2) {
        Meal first = (Meal   ) oDate1;
        Meal second = (Meal   ) oDate2;
        String eDate1 = DateUtils.toSortableUnixDate( first.date );
        String eDate2 = DateUtils.toSortableUnixDate( second.date );
        // Dates are compared as formatted strings, so newest first holds only if
        // DateUtils.toSortableUnixDate yields text that sorts in date order; equal strings tie even when
        // the times differ.
        if (StringUtils.isEqual( eDate1, eDate2)) return 0;
        else
        if (StringUtils.isEmpty(eDate2)) return -1;
        else
        if (StringUtils.isEmpty(eDate1)) return 1;
        else
          return eDate2.compareTo( eDate1 );
      }
    } );
  } // method

  //----------------------------------------------------------------------------
  protected void sortByName() {
    // Case-insensitive alphabetical order on what, lowercased with the device's default locale; a
    // null what throws NullPointerException.
    Collections.sort( items, new Comparator() {
      public int compare(Object oName1, Object oName2) {
        GroupExpenses   first = (GroupExpenses) oName1;
        GroupExpenses   second = (GroupExpenses) oName2;
        return first.what.toLowerCase( Locale.getDefault() ).compareTo( second.what.toLowerCase( Locale.getDefault() ) );
      }
    } );
  } // method
} // class
