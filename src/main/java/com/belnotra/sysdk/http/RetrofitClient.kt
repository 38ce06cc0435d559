/*
 * Declares the server endpoints, builds one shared Retrofit service, and adds send, which runs a
 * call asynchronously and splits the outcome into a success lambda and a failure lambda. Every
 * endpoint answers with a Resp envelope in which code 0 means success; any other code, a missing
 * body or a transport error ends in the failure lambda with a message. The client's callback
 * executor hands results to the main looper.
 */
package com.belnotra.sysdk.http

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.*
import retrofit2.*
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*

class Resp<T>(val code: Int, val msg: String?, val data: T?)

interface Api {
    @GET("init") fun init(@Query("appid") appid: String?, @Query("sign") sign: String): Call<Resp<String>>
    @GET("login") fun login(@Query("appid") appid: String?): Call<Resp<UserInfo>>
    @GET("red_point") fun getRedPoint(@Query("uid") uid: String): Call<Resp<RedPointEntity>>
    @GET("activity/list") fun getActivityList(): Call<Resp<List<ActivityEntity>>>
    @GET("activity/detail") fun getActivityDetail(@Query("activity_id") id: String, @Query("sign") sign: String): Call<Resp<ActivityEntity>>
    @GET("activity/read")
    fun readActivity(@Query("target_id") target_id: String, @Query("type") request_type: Int, @Query("sign") sign: String): Call<Resp<Any?>>
    @POST("role") fun submitRoleInfo(@Body roleInfo: RoleInfo): Call<Resp<Any?>>
    @POST("pay") fun pay(@Body payParams: PayParams): Call<Resp<Any?>>
}

object RetrofitClient {
    /**
     * Created on first use, which is the only time it reads BASE_URL; later changes to BASE_URL do
     * not reach the service.
     */
    private val apiService by lazy {
        val handler = Handler(Looper.getMainLooper())
        Retrofit.Builder().baseUrl(SdkConstants.BASE_URL).addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { handler.post(it) }.build().create(Api::class.java)
    }

    fun getApi(): Api = apiService
}

@Suppress("UNCHECKED_CAST")
fun <T> Call<Resp<T>>.send(onFail: (String) -> Unit, onSuccess: (T) -> Unit) = enqueue(object : Callback<Resp<T>> {
    override fun onResponse(call: Call<Resp<T>>, response: Response<Resp<T>>) {
        val body = response.body()
        // Non-zero codes go through onFailure, so they are logged too: {code:1,msg:"m"} gives
        // onFail("m"), and an HTTP 500 with no parsed body gives onFail("HTTP 500").
        if (body?.code == 0) onSuccess(body.data as T) else onFailure(call, Exception(body?.msg ?: "HTTP ${response.code()}"))
    }

    override fun onFailure(call: Call<Resp<T>>, t: Throwable) {
        if (SdkConstants.LOG_ENABLE) Log.e("BelnoTra", "${call.request().url()}: ${t.message}")
        // A throwable without a message falls back to a fixed text.
        onFail(t.message ?: "网络错误")
    }
})
