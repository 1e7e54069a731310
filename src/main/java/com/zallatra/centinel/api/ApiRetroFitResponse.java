/*
 * Generic Gson-mapped response envelope: status carries the outcome text and result is
 * deserialized directly as T, with isStatusOK comparing status against "OK".
 */
package com.zallatra.centinel.api;

import com.google.gson.annotations.SerializedName;

public class ApiRetroFitResponse<T> {

	@SerializedName("status")
	public String status;

	@SerializedName("result")
	public T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	/**
	 * Only the exact, case-sensitive text "OK" counts as success; a null status throws
	 * NullPointerException here.
	 */
	public boolean isStatusOK() {
		return status.equals("OK");
	}
}
