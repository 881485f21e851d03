/*
 * Checks connectivity at three levels: whether the device has a connected network, whether
 * google.com answers, and whether the app's configured server answers. A lazily created singleton
 * keeps the context and the server URL. Two static Retrofit clients are built on first use, one
 * for that URL and one for google.com, and both share the app's Gson and the RxJava2 call adapter.
 * The synchronous checks block the calling thread and return false on any IOException. The
 * reactive check runs the device, internet and server steps in order and reports the first failing
 * level through one of the three message constants.
 */
package com.brimevia.services.newapiretrofit;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.brimevia.services.R;
import com.brimevia.services.utils.GsonInstance;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkValidator {
    /**
     * These texts are the messages of the exceptions passed to onError by
     * isInternetConnectedAndValid, so an observer can tell which level failed by comparing
     * getMessage() against them.
     */
    public static final String MSG_NO_NETWORK = "No network connection.";
    public static final String MSG_NO_INTERNET = "No internet connection.";
    public static final String MSG_UNREACHABLE_SERVER = "Unreachable server.";
    private static String TAG = "NetworkValidator";
    private static NetworkValidator mInstance;
    private String host;
    /**
     * Static and created once, so every caller reuses the same client; retrofit keeps the base URL
     * read by the first instance that built it.
     */
    private static Retrofit retrofit, retrofitInt;
    private Context context;

    private NetworkValidator(Context context) {
        this.context = context;
        host = context.getString(R.string.box_services_url2);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; on later calls the
     * context argument is ignored and the first caller's context stays stored.
     */
    public static synchronized NetworkValidator getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkValidator(context);
        }
        return mInstance;
    }

    /**
     * Retrofit's builder rejects a base URL that does not end in "/", so the configured server URL
     * must end with one.
     */
    private Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            Gson gson = GsonInstance.getInstance().getGson();
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
    private Retrofit getRetrofitIntInstance() {
        if (retrofitInt == null) {
            Gson gson = GsonInstance.getInstance().getGson();
            retrofitInt = new Retrofit.Builder()
                    .baseUrl("https://www.google.com/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofitInt;
    }

    public IWBCService getAPIService() {
        return getRetrofitInstance().create(IWBCService.class);
    }


    /*********************************************************
     *  check if internet is connected and server is reachable
     *********************************************************/

    public boolean isNetworkAvailableAndConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkAvailable = cm != null && cm.getActiveNetworkInfo() != null;
        boolean isNetworkConnected = isNetworkAvailable && cm.getActiveNetworkInfo().isConnected();
        return isNetworkConnected;
    }

    public boolean isInternetConnectedSync() {
        // Lookup retrofit instance for Google Service
        IWBCService googleService = getRetrofitIntInstance().create(IWBCService.class);

        // READY to call
        try {
            // Only status 200 counts as connected; any other code, such as 301 or 503, returns
            // false, and so does a transport failure like a DNS error or timeout.
            Call<?> retroVoid = googleService.reachSync("https://www.google.com");
            // check the network connection and the Google Service
            if (retroVoid.execute().code() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    public boolean isInternetConnectedSync2(Context context) {
        boolean isConnected = false;
        try {
            // Probes google.com directly instead of through Retrofit; the 1000 ms limit applies
            // only to connecting, so reading the response code may wait longer.
            HttpURLConnection urlc = (HttpURLConnection) (new URL("https://www.google.com").openConnection());
            urlc.setRequestProperty("User-Agent", "ConnectionTest");
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(1000);
            urlc.connect();
            if (urlc.getResponseCode() == 200) {
                isConnected = true;
            } else {
                isConnected = false;
            }
            urlc.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return isConnected;
    }
    public boolean isServerReachableSync(Context context) {

        String host = context.getString(R.string.box_services_url2) + "api/check/version";
        // Lookup Retrofit service for Box Service
        IWBCService boxService = getRetrofitInstance().create(IWBCService.class);

        try {
            Call<?> retroVoid = boxService.reachSync(host);
            // check the network connection and the Box Service
            if (retroVoid.execute().code() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    public void isInternetConnectedAndValid(Context context, final Scheduler backgroundThread,
                                            final SingleObserver<Response<ResponseBody>> subscriber) {

        // This failure is delivered straight on the calling thread, before any request is made and
        // before backgroundThread is involved.
        if (!isNetworkAvailableAndConnected(context)) {
            subscriber.onError(new Exception(MSG_NO_NETWORK));
            return;
        }

        // Lookup retrofit instance for Google Service
        IWBCService googleService = getRetrofitIntInstance().create(IWBCService.class);

        // Lookup Retrofit service for Box Service
        IWBCService boxService = getRetrofitInstance().create(IWBCService.class);

        // subscribeOn runs both requests on backgroundThread, and with no observeOn the
        // subscriber's callbacks also arrive there. A transport error from google.com becomes
        // MSG_NO_INTERNET. A server transport error or a non-200 server reply becomes
        // MSG_UNREACHABLE_SERVER.
        String host = context.getString(R.string.box_services_url2) + "api/check/version";

        // Google first: without it there is no internet. Then the box server, which must answer
        // 200; its response is what the subscriber gets.
        googleService.reach("https://www.google.com")
                .onErrorResumeNext(e -> Single.error(new Exception(MSG_NO_INTERNET)))
                .flatMap(google -> google.code() == 200
                        ? boxService.reach(host).onErrorResumeNext(
                                e -> Single.error(new Exception(MSG_UNREACHABLE_SERVER)))
                        : Single.error(new Exception(MSG_NO_INTERNET)))
                .flatMap(box -> box.code() == 200
                        ? Single.just(box) : Single.error(new Exception(MSG_UNREACHABLE_SERVER)))
                .subscribeOn(backgroundThread)
                .subscribe(subscriber);
    }

}
