/*
 * Creates one Api client on first use: OkHttp stamps two fixed headers onto every request, and
 * Retrofit decodes bodies with Gson and returns each call as a Deferred.
 */
package com.zenbebex.app.http

import com.zenbebex.app.util.ConstantUtil
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import kotlin.LazyThreadSafetyMode

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitSingleton private constructor() {
    companion object {
        /**
         * Synchronized lazy initialization lets concurrent first readers share one instance.
         */
        val instant: Api by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            val builder = OkHttpClient.Builder()
            builder.addInterceptor(Interceptor {
                val request = it.request()
                // header() replaces any header of the same name rather than adding a duplicate.
                val newRequest = request.newBuilder()
                    .header("crossorigin", "android")
                    .header("type", "C")
                    .method(request.method(), request.body())
                    .build()
                it.proceed(newRequest)
            })
            // Relative paths in Api resolve against ConstantUtil.API.
            Retrofit.Builder().baseUrl(ConstantUtil.API).client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory()).build().create(Api::class.java)
        }
    }
}
