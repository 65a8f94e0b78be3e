/*
 * Stores the Application in a static field in onCreate(). Screens reach the shared event bus, one
 * Retrofit ApiService built on first use, and the current user id through that field, so every
 * static accessor throws before onCreate() has run. Network Singles are composed with the two
 * transformers, so the work runs off the main thread and results come back on it.
 */
package com.lormevio.accounting.jz;

import android.app.Application;
import android.text.TextUtils;

import com.lormevio.accounting.net.ApiService;
import com.lormevio.accounting.utils.SPUtil;
import com.lormevio.accounting.utils.UrlConfig;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class JZApp extends Application {
    /** The signed-in user; the demo user of the points server until a user id is stored. */
    private static final String DEFAULT_USER_ID = "10001";

    /**
     * Null until onCreate(), so the static accessors throw NullPointerException if used earlier.
     */
    private static JZApp app;

    private final AppState appState = new AppState();
    private ApiService apiService;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static AppState getAppState() {
        return app.appState;
    }

    public static ApiService getApiService() {
        // Built on first use and then kept; the base URL is read from UrlConfig.serverUrl() at
        // that moment, so a later change there is not picked up.
        if (app.apiService == null) {
            app.apiService = new Retrofit.Builder()
                    .baseUrl(UrlConfig.serverUrl())
                    .client(new OkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return app.apiService;
    }

    /** Runs the call on the io threads and delivers its result on the main thread. */
    public static <T> SingleTransformer<T, T> composeSingleOnIoScheduler() {
        return composeSingleOn(Schedulers.io());
    }

    /** Runs the call on the app's single background thread and delivers its result on the main thread. */
    public static <T> SingleTransformer<T, T> composeSingleOnAppScheduler() {
        // Schedulers.single() is one shared thread, so calls composed this way run strictly one
        // after another, in subscription order.
        return composeSingleOn(Schedulers.single());
    }

    private static <T> SingleTransformer<T, T> composeSingleOn(final Scheduler scheduler) {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(Single<T> single) {
                // subscribeOn picks where the call runs and observeOn where subscribers receive
                // the result: the main thread, so callbacks can touch views directly.
                return single.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static String getCurrentUserId() {
        String userId = SPUtil.getString(app, "user_id");
        // A missing or empty stored id gives DEFAULT_USER_ID; any other stored value is used as it
        // is.
        return TextUtils.isEmpty(userId) ? DEFAULT_USER_ID : userId;
    }

    /** The app's event bus: every posted event reaches each subscriber of toObservable(). */
    public static class AppState {
        /**
         * A PublishSubject keeps nothing, so subscribers get only events posted after they
         * subscribe. toSerialized() lets post() be called from any thread while onNext still runs
         * one call at a time.
         */
        private final Subject<Object> events = PublishSubject.create().toSerialized();

        public void post(Object event) {
            events.onNext(event);
        }

        public Observable<Object> toObservable() {
            return events;
        }
    }
}
