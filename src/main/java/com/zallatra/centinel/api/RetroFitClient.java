/*
 * Builds and caches the Retrofit implementation of RetroFitService. createService wires a Gson
 * converter with a fixed date pattern and an OkHttp client that first adds the Authorization
 * header and then logs full bodies with that header masked. getService creates the instance once
 * under a lock and returns the same one afterwards.
 */
package com.zallatra.centinel.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Instancia para crear el servicio de Retrofit
 */

public class RetroFitClient {

	public static RetroFitService sRetroFitService;
	public static RetroFitService sRetroFitServiceGST;

	public static RetroFitService createService()
	{
		// Gson parses and writes Date fields only in the "yyyy-MM-dd'T'HH:mm:ss" form, with no
		// milliseconds or zone.
		Gson gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();

		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		// BODY level logs full request and response bodies; only the Authorization header value is
		// masked.
		interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		// El token de sesion no debe aparecer en el log
		interceptor.redactHeader("Authorization");

		// HeaderInterceptor runs before the logging interceptor, so the logged request already
		// carries the header, which is then masked.
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(new HeaderInterceptor())
				.addInterceptor(interceptor)
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(System.getProperty("api.service.example", "https://api.service.example"))
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(client)
				.build();

		return retrofit.create(RetroFitService.class);

	}

	/**
	 * synchronized so concurrent first calls build only one service; callers of createService
	 * directly get a fresh client each time instead.
	 */
	public synchronized static RetroFitService getService()
	{
		if (null == sRetroFitService)
		{
			sRetroFitService = createService();
		}

		return sRetroFitService;
	}


}
