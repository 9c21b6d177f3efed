/*
 * Gives each subclass a Retrofit proxy for its endpoint interface, built once at construction. It
 * uses the base URL, a Gson converter, and the RxJava 3 call adapter that lets interface methods
 * return Single. Dates travel as epoch milliseconds in both directions.
 */
package com.valsanix.smartflow.ica_smartflow.services.endpoint

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

/**
 * Base of the Retrofit services: builds [endpoint] for [baseUrl] with JSON bodies read and written
 * by [gson], which carries dates as epoch milliseconds.
 */
abstract class EndpointModule<T>(context: Context, endpointClass: Class<T>, baseUrl: String) {

    /**
     * javaClass is the runtime subclass, so log lines carry names such as ExtendService.
     */
    protected val logger: Logger = Logger.getLogger(javaClass)

    /**
     * Declared before endpoint because property initializers run in order, and the converter below
     * needs this value already set.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { date, _, _ -> JsonPrimitive(date.time) })
        .registerTypeAdapter(Date::class.java, JsonDeserializer<Date> { json, _, _ -> Date(json.asLong) })
        .create()

    /**
     * Retrofit requires the base URL to end in "/". Relative paths such as "getExtendUrl" are
     * resolved against it.
     */
    protected val endpoint: T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(endpointClass)
}
