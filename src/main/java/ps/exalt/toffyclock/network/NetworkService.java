/*
 * Builds the single shared Retrofit instance on first use and returns it on every later call. It
 * uses one OkHttpClient and registers Gson conversion and the RxJava2 adapter, so AppClient
 * methods can return either Call or Observable.
 */
package ps.exalt.toffyclock.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static ps.exalt.toffyclock.network.NetworkURL.BASE_URL;

public class NetworkService{

    private static Retrofit retrofit;
    /**
     * The connect, read and write timeouts are each four minutes, so a stalled request can hold
     * its callback that long before onFailure.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.MINUTES)
            .readTimeout(4, TimeUnit.MINUTES)
            .writeTimeout(4, TimeUnit.MINUTES)
            .build();

    /**
     * synchronized so concurrent first calls build only one instance; the base URL is read only on
     * that first build, and later property changes are ignored.
     */
    public static synchronized Retrofit getInstance(){
        if(retrofit==null) {
            retrofit=new Retrofit.Builder()
				// The system property toffyclock.baseUrl points the app at another server.
				.baseUrl(System.getProperty("toffyclock.baseUrl", BASE_URL))
				.client(okHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();
        }
        return retrofit;
    }
}
