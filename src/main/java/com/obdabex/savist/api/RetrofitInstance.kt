package com.obdabex.savist.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    /**
     * The service's address is a setting: the system property savist.api.url overrides it.
     */
    private const val DEFAULT_BASE_URL = "https://api.savist.example.com/"

    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("savist.api.url") ?: DEFAULT_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
