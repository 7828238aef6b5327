/*
 * Declares the types the dependency graph fills in after they already exist, such as activities,
 * fragments, services and the Application subclass. Each method receives a built instance, and in
 * DaggerAppComponent it writes shared singletons or freshly built helpers into that instance's
 * fields. Code reaches the graph through ComponentProvider.appComponent() and must call the
 * matching method before using any injected field.
 */
package app.di;

import com.zenvaro.activity.ActivityChart;
import com.zenvaro.activity.BaseActivity;
import com.zenvaro.activity.BaseFormActivity;
import com.zenvaro.activity.ExpenseActivityBase;
import com.zenvaro.activity.ExpenseCountApp;
import com.zenvaro.category.ActivityCategory;
import com.zenvaro.category.CategoryFragmentBase;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.myprofile.ui.MyProfileActivity;
import com.zenvaro.myprofile.ui.fragments.ForgotPasswordFragment;
import com.zenvaro.myprofile.ui.fragments.MyProfileFragment;
import com.zenvaro.myprofile.ui.fragments.SignInFragment;
import com.zenvaro.myprofile.ui.fragments.SignUpFragment;
import com.zenvaro.premium.ActivityPremium;
import com.zenvaro.receipts.ActivityReceipts;
import com.zenvaro.server.NetworkJobService;

import app.receipts.ExpenseService;
import app.receipts.ReceiptAddFragment;
import app.receipts.ReceiptDeleteFragment;
import app.profile.MyProfileService;
import app.ui.account.BaseFragment;
import app.util.ConfigUtils;

public interface AppComponent {

    void injectActivityChart(ActivityChart activityChart);

    void injectActivityPremium(ActivityPremium activityPremium);

    void injectExpenseService(ExpenseService service);

    void injectBaseActivity(BaseActivity activity);

    void injectBaseFormActivity(BaseFormActivity activity);

    void injectBaseFragment(BaseFragment baseFragment);

    void injectForgotPasswordFragment(ForgotPasswordFragment forgotPasswordFragment);

    void injectMyProfileFragment(MyProfileFragment myProfileFragment);

    void injectMyProfileActivity(MyProfileActivity myProfileActivity);

    void injectSignInFragment(SignInFragment signInFragment);

    void injectSignUpFragment(SignUpFragment signUpFragment);

    /**
     * DataSource calls this on itself from inside its own constructor, before it registers with
     * the EventBus.
     */
    void injectDataSource(DataSource dataSource);

    void injectExpenseActivityBase(ExpenseActivityBase expenseActivityBase);

    void injectCategoryFragmentBase(CategoryFragmentBase categoryFragmentBase);

    void injectCategoryManager(CategoryManager categoryManager);

    void injectActivityCategory(ActivityCategory activityCategory);

    void injectExpenseCountApp(ExpenseCountApp expenseCountApp);

    void injectNetworkJobService(NetworkJobService networkJobService);

    /**
     * ConfigUtils objects built by the graph already receive a Context and a MyProfileService
     * through their constructor.
     */
    void injectConfigUtils(ConfigUtils configUtils);

    void injectMyProfileService(MyProfileService myProfileService);

    void injectActivityReceipts(ActivityReceipts activityReceipts);

    /**
     * Sets receiptsManager to the single ExpenseService held by the component; the delete fragment
     * gets that same object.
     */
    void injectReceiptAddFragment(ReceiptAddFragment receiptAddFragment);

    void injectReceiptDeleteFragment(ReceiptDeleteFragment receiptDeleteFragment);
}
