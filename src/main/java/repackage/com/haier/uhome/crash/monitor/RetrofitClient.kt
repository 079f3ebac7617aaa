package repackage.com.haier.uhome.crash.monitor

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * Must be set by initClient before cloneWithInterceptors or the default client of
     * createService is used.
     */
    private lateinit var okHttpClient: OkHttpClient

    fun cloneWithInterceptors(vararg interceptors: Interceptor): OkHttpClient {
        // The new client shares the base client's pool and dispatcher. Added interceptors run
        // after the base ones.
        val builder = okHttpClient.newBuilder()
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        return builder.build()
    }

    fun initClient(vararg interceptors: Interceptor) {
        val builder = OkHttpClient.Builder()
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        val loggingInterceptor = HttpLoggingInterceptor(HttpLogger())
        // BODY logs full request and response bodies, including uploaded files.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(loggingInterceptor)
        okHttpClient = builder.build()
    }

    fun <T> createService(
        baseUrl: String,
        api: Class<T>,
        client: OkHttpClient = okHttpClient
    ): T {
        // The cache is keyed only by baseUrl. A cached Retrofit is reused only when it was built
        // with the same client; otherwise a new one replaces it. Two concurrent
        // misses may each build a Retrofit; the last put wins.
        val retrofit = retrofits[baseUrl]
        if (retrofit != null && retrofit.callFactory() === client) {
            return retrofit.create(api)
        }
        val createRetrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
        retrofits[baseUrl] = createRetrofit
        return createRetrofit.create(api)
    }

    private val retrofits: ConcurrentLinkedHashMap<String, Retrofit> by lazy {
        RetrofitMapInitializer()
    }

}
