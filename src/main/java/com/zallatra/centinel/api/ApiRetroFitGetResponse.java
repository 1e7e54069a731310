/*
 * Response envelope whose result field is deserialized as a list of T.
 */
package com.zallatra.centinel.api;

import java.util.List;

public class ApiRetroFitGetResponse<T> extends ApiRetroFitResponse<List<T>> {
}
