/*
 * Lists an account's active meals, in one of two modes chosen by the host intent's is_filter
 * extra. The full list offers add, edit and long-press delete; the filtered list shows only meals
 * involving one participant, with no add button or row actions. Add and edit screens use request
 * code 1; a successful result reloads the list and posts AccountRefreshEvent so balance screens
 * recompute. RefreshEvent and AccountChangedEvent reload this list in its current mode. Scroll
 * events toggle the bottom navigation or adjust the add button.
 */
package app.ui.account;

import org.greenrobot.eventbus.Subscribe;
import adapter.BaseListAdapter;
import adapter.MealAdapter;

import app.event.AccountChangedEvent;
import app.event.AccountRefreshEvent;
import app.event.RefreshEvent;
import app.scroll.ScrollEvents.ListScrollEvent;
import app.sync.PendingOperations;
import app.util.AppLog;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityMealAdd;
import com.zenvaro.activity.ActivityMealEdit;
import com.zenvaro.model.Meal;
import com.zenvaro.model.MealFood;
import com.zenvaro.model.Participant;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MealsFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private BaseListAdapter mealAdapter;
    private ListView mealsList;

    /**
     * Set on each long press and read when the delete dialog is confirmed, because that dialog is
     * built once and reused.
     */
    private int selectedPosition = -1;
    private boolean isFilterMode = false;
    private Participant participant;

    public static BaseFragment newInstance(){
        return new MealsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meals, container, false);

        Intent intent = getActivity().getIntent();

        // isFilterMode can only become true when the intent exists, so the filter branch below may
        // read extras from it.
        if(intent != null) {
            isFilterMode = getActivity().getIntent().getBooleanExtra("is_filter", false);
        }

        mealAdapter = new MealAdapter(context);
        mealsList = (ListView) view.findViewById(R.id.meals_list);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(this);


        if (isFilterMode) {
            // In filter mode the participant must exist for this account, since its id drives the
            // filter and its name becomes the title.
            participant = dbManager.getParticipant(intent.getStringExtra("participant_id"), account.account_id);
            loadFilteredMeals();
            fab.hide();
            getActivity().setTitle(participant.name);
        }
        else {
            loadAllMeals();
            mealsList.setOnItemClickListener(this);
            mealsList.setOnItemLongClickListener(this);
            // Only the full list reports scrolls; the filtered list gets no click, long-press or
            // scroll handling.
            scrollHelper.attach(mealsList);
        }

        // The empty view appears when the adapter has no rows, such as when a participant is in
        // none of the meals.
        mealsList.setEmptyView(view.findViewById(R.id.empty_view));
        mealsList.setAdapter(mealAdapter);

        return view;
    }


    @Subscribe
    public void onRefresh(RefreshEvent e) {
        refresh();
    }

    private void loadAllMeals() {
        if (account != null) {
            List<Meal> meals = dbManager.getAllActiveMeals(account.account_id);
            mealAdapter.setItems(meals);
        }
    }

    /**
     * Builds a MealFood from the selected participant's id and each meal's meal_amount. It keeps
     * only meals where that participant is involved, with the MealFood attached for the adapter.
     * Requires participant to be set, as it is in filter mode.
     */
    private void loadFilteredMeals() {
        if (account != null) {
            List<Meal> resultList = new ArrayList<Meal>();

            List<Meal> meals = dbManager.getAllActiveMeals(account.account_id);

            for (Meal meal : meals) {
                MealFood mealFood = new MealFood(participant.participant_id, meal.meal_amount);

                if (mealFood.participant_involved) {
                    meal.mealFood = mealFood;
                    resultList.add(meal);
                }
            }
            mealAdapter.setItems(resultList);
        }
    }

    /**
     * Covers RefreshEvent and AccountChangedEvent; this fragment does not subscribe to
     * AccountRefreshEvent, which it posts itself.
     */
    public void refresh() {
        Log.v("FragmentMeals", "onRefresh");
        resetState();
        // In filter mode only the participant's meals are reloaded.
        if (isFilterMode)
            loadFilteredMeals();
        else
            loadAllMeals();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            loadAllMeals();
            // Balance screens subscribe to this event and recompute from the changed meals.
            eventBus.post(new AccountRefreshEvent());

            if (isFilterMode) {
                // Passes success to the host activity, so the screen that opened this filtered
                // view gets RESULT_OK when it closes.
                getActivity().setResult(Activity.RESULT_OK);
            }

        }
    }
    @Subscribe
    public void onRefresh(AccountChangedEvent e) {
        refresh();
    }


    public void onClick(View v) {

        if (v.getId() == R.id.fab) {
            // Add a new meal for this account
            Intent intent = new Intent(context, ActivityMealAdd.class);
            intent.putExtra("key_account", account);
            startActivityForResult(intent, 1);
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Log.v("FragmentMeals", "" + position);

        // Taps are ignored while the delete dialog is open.
        if (dialog != null && dialog.isShowing())
            return;


        Meal item = (Meal) mealAdapter.getItem(position);
        PendingOperations pending = PendingOperations.INSTANCE;
        // A meal with status 0 cannot be edited while this account has a pending operation.
        if (pending.matchesKey(account.account_id) && item.status == 0) {

            Toast.makeText(getActivity(),
                    getString(R.string.alert_wait_sync), Toast.LENGTH_SHORT).show();

            // Logs how many milliseconds the pending operation has been running.
            AppLog.log("Meals; onItemClick: Operation pending Started time: " + (System.currentTimeMillis() - pending.getStartTime()));
            return;

        }

        // Start meal Edit screen for the selected meal
        Intent intent = new Intent(context, ActivityMealEdit.class);
        intent.putExtra("key_account", account);
        intent.putExtra("key_item", item);
        startActivityForResult(intent, 1);


    }

    /**
     * Builds the delete dialog on the first long press and reuses it afterwards. The positive
     * button reads selectedPosition at confirm time, so it acts on the row pressed most recently.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView,  View view, int position, long id) {
         selectedPosition = position;

        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(R.string.delete_meal);

            builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Meal item = (Meal) mealAdapter.getItem(selectedPosition);


                    // For an account with a url and a meal whose status is not 0, the meal is kept
                    // but marked with status 3 and flagged for sync. It also joins the pending
                    // batch when the key matches. Any other meal is deleted locally, but only when
                    // no pending operation exists for the account.
                    if (!StringUtils.isEmpty(account.url) && item.status != 0) {
                        item.status = 3;
                        dbManager.updateMeal(item);
                        ExpenseUtils.setSyncFlag(getActivity(), account.url);

                        PendingOperations pending = PendingOperations.INSTANCE;
                        if (pending.matchesKey(account.account_id)) {
                            pending.addMeal(item);
                            AppLog.log("Meals; onItemLongClick: Operation pending") ;
                        }

                    } else{
                        if(PendingOperations.INSTANCE.matchesKey(account.account_id)){
                            Toast.makeText(getActivity(),
                                    getString(R.string.alert_wait_sync), Toast.LENGTH_SHORT).show();
                            AppLog.log("Meals; onItemLongClick wait: Operation pending") ;
                            return;

                        }

                        dbManager.deleteMeal(item);
                   }

                    // The row is removed from the adapter directly, because the
                    // AccountRefreshEvent posted next does not reload this fragment.
                    mealAdapter.removeAt(selectedPosition);
                    eventBus.post(new AccountRefreshEvent());
                    updateBottomNavVisibility();
                }
            });

            builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog = builder.create();

        }
        dialog.show();

        return false;
    }

    @Subscribe
    public void onListViewScrolled(ListScrollEvent e) {
        // Scroll events are ignored while this fragment is not visible; scrolling up refreshes the
        // bottom navigation, other scrolls reposition the add button.
        if(!isVisible()){
            return;
        }

        if(e.scrollingUp){
            updateBottomNavVisibility();
        }
        else{
            adjustFabForBanner();
        }
    }
}
