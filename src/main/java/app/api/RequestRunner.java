/*
 * Sends a stored API request again as a Runnable by building a new RequestTask from the stored
 * task's method, entity, callback and retry flag, then executing it with the stored URL.
 */
package app.api;

import com.zallatra.centinel.api.ApiClient;

public class RequestRunner implements Runnable {

	public final ApiClient.RequestTask request;
	
	public RequestRunner(ApiClient.RequestTask request){
		this.request = request;
	}
	
	@Override
	public void run() {
		request.apiClient.new RequestTask(request.method, request.entity, 
				request.callback, request.retryOnConnectError)
			.execute(request.url);
	}

}
