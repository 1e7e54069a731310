/*
 * Gson-mapped response envelope whose result is a ResultData wrapper, so callers check isStatusOK
 * and then read the payload, promo and show list through getResult.
 */
package com.zallatra.centinel.api;

import com.google.gson.annotations.SerializedName;

public class ApiRetroFitDataResponse<T> {

	@SerializedName("status")
	public String status;

	@SerializedName("result")
	public ResultData<T> result;

	public ResultData<T> getResult() {
		return result;
	}

	public void setResult(ResultData<T> result) {
		this.result = result;
	}

	/**
	 * The comparison is case-sensitive and exact, and a response without a status field leaves
	 * status null, so this call then throws NullPointerException.
	 */
	public boolean isStatusOK() {
		return status.equals("OK");
	}
}
