/*
 * Creates, on first use, one Retrofit client for the theme store and hands out its AppApi.
 * ResponseCallback adds a split into success, failure and finish on top of Retrofit's Callback.
 * getInstance and getAppApi are synchronized, so concurrent first calls create only one instance
 * of each. The context given to the first getAppApi call supplies the base URL, and later calls
 * ignore their context.
 */
package com.bralerix.plugin.request.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.nordara.theme.core.config.model.DownloadList;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The theme-store client. The base URL is the resource string store_base_url; answers are parsed
 * with GsonManager's Gson and delivered on the main thread.
 */
public class RetrofitManager {
    private static final String TAG = "RetrofitManager";

    /**
     * Created by the first getInstance call.
     */
    private static RetrofitManager instance;

    /**
     * Built once by the first getAppApi call and reused after that.
     */
    private AppApi appApi;

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public synchronized AppApi getAppApi(Context context) {
        if (appApi == null) {
            // Built on first use, when a Context is at hand to read the base-URL string.
            appApi = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.store_base_url))
                    .addConverterFactory(GsonConverterFactory.create(GsonManager.getInstance().getGson()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Each callback is posted to the main looper, so the ResponseCallback
                            // methods run on the UI thread.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build()
                    .create(AppApi.class);
        }
        return appApi;
    }

    public interface AppApi {
        /** pageNum counts from 1. */
        @GET("theme/list")
        Call<ResultData<ThemeList>> getThemeList(@Query("pageSize") int pageSize, @Query("pageNum") int pageNum);

        @GET("recommend/list")
        Call<ResultData<RecommendList>> getRecommendList(@Query("key") String key);

        @GET("resource/list")
        Call<ResultData<ResourceList>> getResourceList();

        /** The keyboards this theme is for, chosen by the keyboard package. */
        @GET("download/list")
        Call<ResultData<DownloadList>> getDownloadList(@Query("clientInfo") String clientInfo,
                                                       @Query("keyboardPkg") String keyboardPkg);
    }

    /**
     * A Callback that splits the answer: onSuccess for a 2xx answer, onFailure for any other answer
     * or a failed call; onFinish follows either, once.
     */
    public static class ResponseCallback<T> implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // isSuccessful covers codes 200 to 299; a 404, for example, goes to onFailure wrapped
            // in an HttpException.
            if (response.isSuccessful()) {
                onSuccess(response, response.body());
                // onFinish runs after onSuccess returns, so a flag set in onSuccess, such as
                // ThemeStorePresenter's next flag, is visible to it.
                onFinish();
            } else {
                onFailure(call, new HttpException(response));
            }
        }

        /**
         * The body can be null even on a 2xx answer, for example a 204, so overrides must check
         * it.
         */
        public void onSuccess(Response<T> response, T body) {
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Logs the request URL and the cause, both for network failures and for non-2xx
            // answers routed here from onResponse.
            Log.w(TAG, "request failed: " + call.request().url(), t);
            onFinish();
        }

        /**
         * An empty hook, called after onSuccess or after onFailure.
         */
        public void onFinish() {
        }
    }
}
