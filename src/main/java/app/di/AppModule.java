/*
 * Holds the recipes the graph uses to build its shared objects, all rooted in the Application
 * passed to the constructor. The Application serves as the Context handed to DataSource,
 * RoomDataHelper and DBManager, and one Retrofit is the source of both ApiService and
 * CategoryRemote. Each method is called through a matching factory that rejects null results.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import com.zenvaro.category.CategoryRemote;
import com.zenvaro.database.DBManager;
import com.zenvaro.myprofile.database.RoomDataHelper;

import org.greenrobot.eventbus.EventBus;

import app.data.ApiService;
import app.attachment.ImageStore;
import app.util.HttpClientFactory;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppModule {

    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    /**
     * Returns the Application itself, so every Context in the graph is application-scoped.
     */
    public Context provideContext() {
        return application;
    }

    /**
     * Returns greenrobot's process-wide default bus, so events posted here also reach subscribers
     * registered on EventBus.getDefault() outside the graph.
     */
    public EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    public DataSource provideDataSource(Context context) {
        return new DataSource(context);
    }

    /**
     * The ImageStore handed out is the receipt DAO held by the RoomDataHelper, not a separate
     * object.
     */
    public ImageStore provideRepository(RoomDataHelper dataHelper) {
        return dataHelper.getReceiptDao();
    }

    public RoomDataHelper provideRoomDataHelper(Context context) {
        return RoomDataHelper.getInstance(context);
    }

    public DBManager provideDbManager(Context context) {
        return new DBManager(context);
    }

    /**
     * Builds a Retrofit that converts JSON with Gson and exposes calls as RxJava 2 types; relative
     * paths on ApiService and CategoryRemote resolve against the base URL set here.
     */
    public Retrofit provideRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // request and response bodies may carry credentials, so they are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        return new Retrofit.Builder()
                .client(HttpClientFactory.createClient(logging))
                .baseUrl(HttpClientFactory.serverUrl("https://ledger.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public ApiService provideApiService(Retrofit retrofit) {
        return  retrofit.create(ApiService.class);
    }

    public CategoryRemote provideCategoryRemote(Retrofit retrofit) {
        return  retrofit.create(CategoryRemote.class);
    }

}
