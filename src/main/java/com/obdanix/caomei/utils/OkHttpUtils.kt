/*
 * Runs GET and JSON POST requests on one shared OkHttp client and parses each answer as a JSON
 * object. The outcome is posted to the main looper, so callbacks can touch views.
 */
package com.obdanix.caomei.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Answers come back on the main thread: onSuccess for a 2xx JSON object, onError for anything else.
 */
class OkHttpUtils private constructor() {

    companion object {
        /**
         * Created on first use and then shared, so all requests reuse one client and its
         * connection pool.
         */
        val instance: OkHttpUtils by lazy { OkHttpUtils() }
        private val JSON: MediaType = MediaType.get("application/json; charset=utf-8")
    }

    private val client = OkHttpClient()
    private val handler = Handler(Looper.getMainLooper())

    fun getJson(url: String, map: Map<String, String>, callBack: HttpCallBack) {
        // HttpUrl.get throws on a malformed url, on the caller's thread, before any request
        // starts.
        val builder = HttpUrl.get(url).newBuilder()
        for ((key, value) in map) {
            builder.addQueryParameter(key, value)
        }
        call(Request.Builder().url(builder.build()).build(), callBack)
    }

    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        call(Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callBack)
    }

    private fun call(request: Request, callBack: HttpCallBack) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the body is read; the read happens off the main
                // thread, before anything is posted.
                val body = response.use { it.body()?.string() }
                // A 2xx answer whose body is not a JSON object still goes to onError; for example,
                // a 404 with the body nope is reported as "404 nope".
                val data = if (response.isSuccessful) runCatching { JSONObject(body) }.getOrNull() else null
                handler.post {
                    if (data != null) callBack.onSuccess(data) else callBack.onError("${response.code()} $body")
                }
            }
        })
    }

    abstract class HttpCallBack {
        abstract fun onSuccess(data: JSONObject)
        abstract fun onError(meg: String)
    }
}
