/*
 * Implements AppComponent by wiring AppModule and other factories into a graph of lazily built
 * singletons, then writing them into target objects on request. The builder demands an AppModule,
 * the constructor runs initialize once, and initialize wraps each factory in DoubleCheck so its
 * object is built on first get and reused for the life of this component. MyProfileService,
 * ConfigUtils and CategoryService are not memoized: their create methods build a new one on each
 * call. The inject methods that set anything either assign a field directly or forward to a
 * private helper calling static setters, one value per field.
 */
package app.di;

import android.content.Context;

import com.zenvaro.activity.ActivityChart;
import com.zenvaro.activity.ActivityChartInjector;
import com.zenvaro.activity.ActivityInjector;
import com.zenvaro.activity.AppInjector;
import com.zenvaro.activity.BaseActivity;
import com.zenvaro.activity.BaseFormActivity;
import com.zenvaro.activity.ExpenseActivityBase;
import com.zenvaro.activity.ExpenseCountApp;
import com.zenvaro.activity.FormActivityInjector;
import com.zenvaro.category.ActivityCategory;
import com.zenvaro.category.CategoryFragmentBase;
import com.zenvaro.category.CategoryFragmentBase_MembersInjector;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.category.CategoryManager_Factory;
import com.zenvaro.category.CategoryRemote;
import com.zenvaro.category.CategoryService;
import com.zenvaro.database.DBManager;
import com.zenvaro.myprofile.database.RoomDataHelper;
import com.zenvaro.myprofile.ui.MyProfileActivity;
import com.zenvaro.myprofile.ui.fragments.ForgotPasswordFragment;
import com.zenvaro.myprofile.ui.fragments.MyProfileFragment;
import com.zenvaro.myprofile.ui.fragments.SignInFragment;
import com.zenvaro.myprofile.ui.fragments.SignUpFragment;
import com.zenvaro.premium.ActivityPremium;
import com.zenvaro.receipts.ActivityReceipts;
import com.zenvaro.server.NetworkJobService;
import com.zenvaro.server.ServiceMemberInjector;

import app.data.ApiService;
import app.receipts.ExpenseService;
import app.receipts.ReceiptAddFragment;
import app.receipts.ReceiptDeleteFragment;
import app.expense.ExpenseServiceFactory;
import app.fragments.ForgotPasswordFragmentInjector;
import app.fragments.MyProfileFragmentInjector;
import app.fragments.SignInFragmentInjector;
import app.fragments.SignUpFragmentInjector;
import app.myprofile.MyProfileActivityInjector;
import app.payment.ActivityPremiumInjector;
import app.payment.PaymentManager;
import app.payment.PaymentManagerFactory;
import app.profile.MyProfileService;
import app.profile.ProfileHandler;
import app.profile.ProfileHandlerFactory;
import app.attachment.ImageStore;
import app.ui.account.BaseFragment;
import app.ui.account.TabFragmentInjector;
import app.util.ConfigUtils;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Every Provider field below is a DoubleCheck wrapper assigned once in initialize, so each get
   * returns the same instance for this component.
   */
  private Provider<EventBus> eventBusProvider;

  private Provider<Context> contextProvider;

  private Provider<ProfileHandler> profileHandlerProvider;

  private Provider<CategoryManager> categoryManagerProvider;

  private Provider<ExpenseService> expenseServiceProvider;

  private Provider<DataSource> dataSourceProvider;

  private Provider<DBManager> dbManagerProvider;

  private Provider<ImageStore> imageStoreProvider;

  private Provider<RoomDataHelper> roomDataHelperProvider;

  /**
   * Shared by apiServiceProvider and categoryRemoteProvider, so both endpoint interfaces come from
   * one Retrofit and one HTTP client.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<CategoryRemote> categoryRemoteProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<PaymentManager> paymentManagerProvider;

  /**
   * Private; instances come only from ComponentBuilder.build, which guarantees a non-null
   * AppModule.
   */
  private DaggerAppComponent(AppModule appModuleParam) {
    initialize(appModuleParam);
  }

  public static ComponentBuilder builder() {
    return new ComponentBuilder();
  }

  /**
   * Builds a new ConfigUtils on each call, and through createMyProfileService also a new
   * MyProfileService, while the Context is the shared one.
   */
  private ConfigUtils createConfigUtils() {
    return new ConfigUtils(contextProvider.get(), createMyProfileService());
  }

  /**
   * Builds a new CategoryService per call around the single CategoryRemote.
   */
  private CategoryService createCategoryService() {
    return new CategoryService(categoryRemoteProvider.get());
  }

  /**
   * Not memoized: each call yields a fresh MyProfileService built from four shared singletons, so
   * no two injected objects share one. For example, one injectMyProfileActivity call builds three:
   * two for the setters and one inside createConfigUtils.
   */
  private MyProfileService createMyProfileService() {
    return new MyProfileService(contextProvider.get(), profileHandlerProvider.get(), apiServiceProvider.get(), dbManagerProvider.get()
        );
  }

  /**
   * Order matters: each create call captures the provider field as it stands, so a provider must
   * be assigned before any factory that takes it. contextProvider precedes every factory that uses
   * it, profileHandlerProvider precedes categoryManager and paymentManager, dataSourceProvider
   * precedes expenseService, roomDataHelper precedes imageStore, and retrofit precedes apiService
   * and categoryRemote; moving one above its dependency would hand the factory null.
   */
  private void initialize(final AppModule appModuleParam) {
    // Nothing is built here; DoubleCheck defers each factory's get until the value is first
    // requested.
    this.eventBusProvider = DoubleCheck.provider(EventBusFactory.create(appModuleParam));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam));
    // Building the DataSource re-enters the component returned by the Application through
    // injectDataSource, which reads eventBus, dbManager and categoryManager; none of those depends
    // on dataSourceProvider, so the first get does not recurse into itself.
    this.dataSourceProvider = DoubleCheck.provider(DataSourceFactory.create(appModuleParam, contextProvider));
    this.profileHandlerProvider = DoubleCheck.provider(ProfileHandlerFactory.create(contextProvider));
    this.categoryManagerProvider = DoubleCheck.provider(CategoryManager_Factory.create(contextProvider, profileHandlerProvider));
    this.expenseServiceProvider = DoubleCheck.provider(ExpenseServiceFactory.create(contextProvider, dataSourceProvider));
    this.roomDataHelperProvider = DoubleCheck.provider(RoomDataHelperFactory.create(appModuleParam, contextProvider));
    this.imageStoreProvider = DoubleCheck.provider(RepositoryFactory.create(appModuleParam, roomDataHelperProvider));
    this.dbManagerProvider = DoubleCheck.provider(DbManagerFactory.create(appModuleParam, contextProvider));
    this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(appModuleParam));
    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(appModuleParam, retrofitProvider));
    this.paymentManagerProvider = DoubleCheck.provider(PaymentManagerFactory.create(contextProvider, profileHandlerProvider));
    this.categoryRemoteProvider = DoubleCheck.provider(CategoryRemoteFactory.create(appModuleParam, retrofitProvider));
  }

  /**
   * Sets nothing; instances built by createMyProfileService already receive their four
   * dependencies through the constructor.
   */
  @Override
  public void injectMyProfileService(MyProfileService myProfileService) {
  }

  /**
   * Empty by design of the graph; ConfigUtils instances get their dependencies via constructor in
   * createConfigUtils.
   */
  @Override
  public void injectConfigUtils(ConfigUtils configUtils) {
  }

  @Override
  public void injectActivityReceipts(ActivityReceipts activityReceipts) {
  }

  /**
   * Assigns receiptsManager directly rather than through a setter class, which requires that field
   * to be public because the fragment lives in another package.
   */
  @Override
  public void injectReceiptAddFragment(ReceiptAddFragment receiptAddFragment) {
    receiptAddFragment.receiptsManager = expenseServiceProvider.get();
  }

  @Override
  public void injectReceiptDeleteFragment(ReceiptDeleteFragment receiptDeleteFragment) {
    receiptDeleteFragment.receiptsManager = expenseServiceProvider.get();
  }

  /**
   * Called from the DataSource constructor; the three fields set in injectDataSource2 are filled
   * before it returns, so the constructor can register with eventBus right after.
   */
  @Override
  public void injectDataSource(DataSource dataSource) {
    injectDataSource2(dataSource);
  }

  /**
   * ExpenseService objects from the graph come from ExpenseServiceFactory with a Context and the
   * DataSource, so nothing is set here.
   */
  @Override
  public void injectExpenseService(ExpenseService expenseService) {
  }

  @Override
  public void injectForgotPasswordFragment(ForgotPasswordFragment fragment) {
    injectForgotPasswordFragment2(fragment);
  }

  @Override
  public void injectBaseActivity(BaseActivity baseActivity) {
    injectBaseActivity2(baseActivity);
  }

  @Override
  public void injectBaseFormActivity(BaseFormActivity baseFormActivity) {
    injectBaseFormActivity2(baseFormActivity);
  }

  @Override
  public void injectBaseFragment(BaseFragment baseFragment) {
    injectBaseFragment2(baseFragment);
  }

  @Override
  public void injectExpenseActivityBase(ExpenseActivityBase expenseActivityBase) {
    injectExpenseActivityBase2(expenseActivityBase);
  }

  /**
   * CategoryManager objects from the graph are built by CategoryManager_Factory from the Context
   * and ProfileHandler providers; nothing is set here.
   */
  @Override
  public void injectCategoryManager(CategoryManager categoryManager) {
  }

  @Override
  public void injectActivityCategory(ActivityCategory activityCategory) {
  }

  @Override
  public void injectActivityPremium(ActivityPremium activityPremium) {
    injectActivityPremium2(activityPremium);
  }

  @Override
  public void injectNetworkJobService(NetworkJobService networkJobService) {
    injectNetworkJobService2(networkJobService);
  }

  @Override
  public void injectMyProfileFragment(MyProfileFragment myProfileFragment) {
    injectMyProfileFragment2(myProfileFragment);
  }

  @Override
  public void injectMyProfileActivity(MyProfileActivity myProfileActivity) {
    injectMyProfileActivity2(myProfileActivity);
  }

  @Override
  public void injectActivityChart(ActivityChart activityChart) {
    injectActivityChart2(activityChart);
  }

  @Override
  public void injectCategoryFragmentBase(CategoryFragmentBase categoryFragmentBase) {
    injectCategoryFragmentBase2(categoryFragmentBase);
  }

  @Override
  public void injectExpenseCountApp(ExpenseCountApp expenseCountApp) {
    injectExpenseCountApp2(expenseCountApp);
  }

  @Override
  public void injectSignInFragment(SignInFragment signInFragment) {
    injectSignInFragment2(signInFragment);
  }

  @Override
  public void injectSignUpFragment(SignUpFragment signUpFragment) {
    injectSignUpFragment2(signUpFragment);
  }

  /**
   * eventBus must be set because the DataSource constructor calls eventBus.register immediately
   * after this returns; categoryManager is needed later by setAccount.
   */
  private DataSource injectDataSource2(DataSource instance) {
    DataSourceInjector.setEventBus(instance, eventBusProvider.get());
    DataSourceInjector.setDbManager(instance, dbManagerProvider.get());
    DataSourceInjector.setCategoryManager(instance, categoryManagerProvider.get());
    return instance;
  }

  private ForgotPasswordFragment injectForgotPasswordFragment2(ForgotPasswordFragment instance) {
    ForgotPasswordFragmentInjector.setMyProfileService(instance, createMyProfileService());
    return instance;
  }

  /**
   * Fills the nine base activity fields; the same nine setter calls open injectActivityPremium2
   * and injectMyProfileActivity2, so ActivityInjector changes need matching edits in all three.
   * Each call also builds two MyProfileService objects, one directly and one inside
   * createConfigUtils.
   */
  private BaseActivity injectBaseActivity2(BaseActivity instance) {
    ActivityInjector.setDbManager(instance, dbManagerProvider.get());
    ActivityInjector.setEventBus(instance, eventBusProvider.get());
    ActivityInjector.setDataSource(instance, dataSourceProvider.get());
    ActivityInjector.setMyProfileService(instance, createMyProfileService());
    ActivityInjector.setProfileHandler(instance, profileHandlerProvider.get());
    ActivityInjector.setConfigUtils(instance, createConfigUtils());
    ActivityInjector.setPaymentManager(instance, paymentManagerProvider.get());
    ActivityInjector.setCategoryManager(instance, categoryManagerProvider.get());
    ActivityInjector.setReceiptDao(instance, imageStoreProvider.get());
    return instance;
  }

  /**
   * Sets the same fields as for ExpenseActivityBase through FormActivityInjector; both have the same
   * dependency set.
   */
  private BaseFormActivity injectBaseFormActivity2(BaseFormActivity instance) {
    FormActivityInjector.setEventBus(instance, eventBusProvider.get());
    FormActivityInjector.setDataSource(instance, dataSourceProvider.get());
    FormActivityInjector.setProfileHandler(instance, profileHandlerProvider.get());
    FormActivityInjector.setCategoryManager(instance, categoryManagerProvider.get());
    FormActivityInjector.setExpenseService(instance, expenseServiceProvider.get());
    FormActivityInjector.setReceiptDao(instance, imageStoreProvider.get());
    return instance;
  }

  /**
   * setAccountHolder receives the DataSource and setAdManager the ProfileHandler singleton;
   * createConfigUtils gives each fragment its own ConfigUtils and MyProfileService.
   */
  private BaseFragment injectBaseFragment2(BaseFragment instance) {
    TabFragmentInjector.setAccountHolder(instance, dataSourceProvider.get());
    TabFragmentInjector.setCategoryManager(instance, categoryManagerProvider.get());
    TabFragmentInjector.setEventBus(instance, eventBusProvider.get());
    TabFragmentInjector.setAdManager(instance, profileHandlerProvider.get());
    TabFragmentInjector.setConfigUtils(instance, createConfigUtils());
    return instance;
  }

  private ExpenseActivityBase injectExpenseActivityBase2(ExpenseActivityBase instance) {
    FormActivityInjector.setEventBus(instance, eventBusProvider.get());
    FormActivityInjector.setDataSource(instance, dataSourceProvider.get());
    FormActivityInjector.setProfileHandler(instance, profileHandlerProvider.get());
    FormActivityInjector.setCategoryManager(instance, categoryManagerProvider.get());
    FormActivityInjector.setExpenseService(instance, expenseServiceProvider.get());
    FormActivityInjector.setReceiptDao(instance, imageStoreProvider.get());
    return instance;
  }

  /**
   * Runs the BaseActivity setters first, then ActivityPremiumInjector sets the ProfileHandler
   * again; both calls pass the same memoized instance.
   */
  private ActivityPremium injectActivityPremium2(ActivityPremium instance) {
    ActivityInjector.setDbManager(instance, dbManagerProvider.get());
    ActivityInjector.setEventBus(instance, eventBusProvider.get());
    ActivityInjector.setDataSource(instance, dataSourceProvider.get());
    ActivityInjector.setMyProfileService(instance, createMyProfileService());
    ActivityInjector.setProfileHandler(instance, profileHandlerProvider.get());
    ActivityInjector.setConfigUtils(instance, createConfigUtils());
    ActivityInjector.setPaymentManager(instance, paymentManagerProvider.get());
    ActivityInjector.setCategoryManager(instance, categoryManagerProvider.get());
    ActivityInjector.setReceiptDao(instance, imageStoreProvider.get());
    ActivityPremiumInjector.setProfileHandler(instance, profileHandlerProvider.get());
    return instance;
  }

  /**
   * Gives the job service the EventBus as its result bus, the DataSource as its account updater
   * and the ProfileHandler as its user session, all singletons shared with the activities.
   */
  private NetworkJobService injectNetworkJobService2(NetworkJobService instance) {
    ServiceMemberInjector.injectResultBus(instance, eventBusProvider.get());
    ServiceMemberInjector.injectAccountUpdater(instance, dataSourceProvider.get());
    ServiceMemberInjector.injectUserSession(instance, profileHandlerProvider.get());
    ServiceMemberInjector.injectImageStore(instance, imageStoreProvider.get());
    return instance;
  }

  private MyProfileFragment injectMyProfileFragment2(MyProfileFragment instance) {
    MyProfileFragmentInjector.setProfileHandler(instance, profileHandlerProvider.get());
    MyProfileFragmentInjector.setMyProfileService(instance, createMyProfileService());
    return instance;
  }

  /**
   * After the BaseActivity setters, MyProfileActivityInjector receives a second, distinct
   * MyProfileService, while the ProfileHandler it receives is the same singleton as before.
   */
  private MyProfileActivity injectMyProfileActivity2(MyProfileActivity instance) {
    ActivityInjector.setDbManager(instance, dbManagerProvider.get());
    ActivityInjector.setEventBus(instance, eventBusProvider.get());
    ActivityInjector.setDataSource(instance, dataSourceProvider.get());
    ActivityInjector.setMyProfileService(instance, createMyProfileService());
    ActivityInjector.setProfileHandler(instance, profileHandlerProvider.get());
    ActivityInjector.setConfigUtils(instance, createConfigUtils());
    ActivityInjector.setPaymentManager(instance, paymentManagerProvider.get());
    ActivityInjector.setCategoryManager(instance, categoryManagerProvider.get());
    ActivityInjector.setReceiptDao(instance, imageStoreProvider.get());
    MyProfileActivityInjector.setMyProfileService(instance, createMyProfileService());
    MyProfileActivityInjector.setProfileHandler(instance, profileHandlerProvider.get());
    return instance;
  }

  /**
   * Sets only DataSource and DBManager, through ActivityChartInjector rather than the
   * ActivityInjector set used for the other activities.
   */
  private ActivityChart injectActivityChart2(ActivityChart instance) {
    ActivityChartInjector.setDataSource(instance, dataSourceProvider.get());
    ActivityChartInjector.setDbManager(instance, dbManagerProvider.get());
    return instance;
  }

  /**
   * A CategoryService is created per fragment, but each one wraps the same CategoryRemote and
   * therefore the same Retrofit.
   */
  private CategoryFragmentBase injectCategoryFragmentBase2(CategoryFragmentBase instance) {
    CategoryFragmentBase_MembersInjector.injectDataSource(instance, dataSourceProvider.get());
    CategoryFragmentBase_MembersInjector.injectDbManager(instance, dbManagerProvider.get());
    CategoryFragmentBase_MembersInjector.injectProfileHandler(instance, profileHandlerProvider.get());
    CategoryFragmentBase_MembersInjector.injectCategoryService(instance, createCategoryService());
    return instance;
  }

  /**
   * Sets the Application's DataSource, ExpenseService and a new MyProfileService; the DataSource
   * here is the same instance handed to activities and fragments.
   */
  private ExpenseCountApp injectExpenseCountApp2(ExpenseCountApp instance) {
    AppInjector.setDataSource(instance, dataSourceProvider.get());
    AppInjector.setExpenseService(instance, expenseServiceProvider.get());
    AppInjector.setMyProfileService(instance, createMyProfileService());
    return instance;
  }

  private SignInFragment injectSignInFragment2(SignInFragment instance) {
    SignInFragmentInjector.setProfileHandler(instance, profileHandlerProvider.get());
    SignInFragmentInjector.setMyProfileService(instance, createMyProfileService());
    return instance;
  }

  private SignUpFragment injectSignUpFragment2(SignUpFragment instance) {
    SignUpFragmentInjector.setMyProfileService(instance, createMyProfileService());
    return instance;
  }

  /**
   * Collects the AppModule before the component exists; build can be called more than once, and
   * each call yields a separate component with its own set of DoubleCheck providers.
   */
  public static final class ComponentBuilder {
    private AppModule appModule;

    private ComponentBuilder() {
    }

    public AppComponent build() {
      // Throws IllegalStateException when appModule was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }

    public ComponentBuilder appModule(final AppModule appModuleParam) {
      // A null module fails here with NullPointerException instead of later in build.
      this.appModule = Preconditions.checkNotNull(appModuleParam);
      return this;
    }
  }
}
