/*
 * Mirrors ApiManager for the ads partner server, with one lazily built Retrofit client and
 * ApiInterfaceCross. It uses the same 10-second limits, retry on connection failure and lenient
 * Gson. It keeps its own token key in Hawk, so the tokens for this server and the main backend are
 * stored and sent separately. clear resets only this object's cached client and service.
 */
package com.obrinex.videotemplate.api_cross

import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object ApiManagerCross {

    private var authApi: ApiInterfaceCross? = null
    private var retrofit: Retrofit? = null
    const val KEY_TOKEN = "KEY_TOKEN_CROSS"
    /**
     * Read on each access but used only when getRetrofit builds, so a changed cross.url property
     * applies after clear.
     */
    val BASE_URL: String get() = System.getProperty("cross.url", "https://ads.partner.example/")
    const val EMAIL = "service-account@mail.example"
    const val PASSWORD = "YOUR_PASSWORD"

    private var okHttpClient: OkHttpClient? = null

    private fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            val okhttpclient = OkHttpClient.Builder()
            okhttpclient.interceptors().add(Interceptor { chain ->
                val original = chain.request()
                val request = original.newBuilder()
                    .addHeader("Authorization", "Bearer ${Hawk.get(KEY_TOKEN, "")}")
                    .build()
                chain.proceed(request)
            })
            okhttpclient.connectTimeout(10, TimeUnit.SECONDS)
            okhttpclient.readTimeout(10, TimeUnit.SECONDS)
            okhttpclient.writeTimeout(10, TimeUnit.SECONDS)
            okhttpclient.callTimeout(10, TimeUnit.SECONDS)
            okhttpclient.retryOnConnectionFailure(true)

            this.okHttpClient = okhttpclient.build()

            val gson = GsonBuilder()
                .setLenient()
                .create()
            val r = Retrofit.Builder()
            r.baseUrl(BASE_URL)
            r.addConverterFactory(GsonConverterFactory.create(gson))
            r.client(okHttpClient!!)
            retrofit = r.build()

        }
        return retrofit!!
    }

    fun clear() {
        okHttpClient?.cache()?.close()
        authApi = null
        retrofit = null
    }

    val apiInterface: ApiInterfaceCross
        get() {
            if (authApi == null) {
                authApi = getRetrofit().create(ApiInterfaceCross::class.java)
            }
            return authApi!!
        }
}
