/*
 * Builds one Retrofit client for the main backend on first use, caches it, and hands out its
 * ApiInterface. getRetrofit wires together an OkHttp client, a lenient Gson converter and the base
 * URL, and the client's interceptor adds a bearer token from Hawk to every request. apiInterface
 * creates the service from that client once and then reuses it. clear and fallback drop both
 * cached objects, so the next apiInterface access builds a new client.
 */
package com.obrinex.videotemplate.api

import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiManager {

    private var authApi: ApiInterface? = null
    private var retrofit: Retrofit? = null
    const val KEY_TOKEN = "KEY_TOKEN"
    // The api.url system property points the client at another server (stubs/, README).
    val BASE_URL: String get() = System.getProperty("api.url", "https://api.host-one.example/")
    const val EMAIL = "account@mail.example"
    const val PASSWORD = "YOUR_PASSWORD"

    private var okHttpClient: OkHttpClient? = null

    private fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            val okhttpclient = OkHttpClient.Builder()
            // The token is read from Hawk on each request rather than when the client is built, so
            // a token stored after login reaches later calls without a rebuild.
            okhttpclient.interceptors().add(Interceptor { chain ->
                val original = chain.request()
                val request = original.newBuilder()
                    .addHeader("Authorization", "Bearer ${Hawk.get(KEY_TOKEN,"")}")
                    .build()
                chain.proceed(request)
            })
            okhttpclient.connectTimeout(10, TimeUnit.SECONDS)
            okhttpclient.readTimeout(10, TimeUnit.SECONDS)
            okhttpclient.writeTimeout(10, TimeUnit.SECONDS)
            // callTimeout caps the whole call, including redirects and retries, at 10 seconds, on
            // top of the per-phase limits above.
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

    /**
     * BASE_URL is read only while the client is built, so clear is what lets a changed api.url
     * property take effect.
     */
    fun clear() {
        okHttpClient?.cache()?.close()
        authApi = null
        retrofit = null
    }

    /**
     * What a failed load hands its caller: the client is dropped and the list is empty.
     */
    fun <T> fallback(callback: (MutableList<T>) -> Unit) {
        clear()
        callback(ArrayList())
    }

    val apiInterface: ApiInterface
        get() {
            if (authApi == null) {
                authApi = getRetrofit().create(ApiInterface::class.java)
            }
            return authApi!!
        }
}
