package product.clicklabs.jugnoo.retrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import product.clicklabs.jugnoo.config.Config;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Holds the Retrofit services of the app's server. The base address comes from
 * Config.getServerUrl(); when that setting changes, the services are built again on the next call.
 * Callbacks of asynchronous calls run on the main thread.
 */
public class RestClient {

	private static String serverUrl;
	private static ApiService apiService;
	private static FreshApiService freshApiService;
	private static FreshApiService menusApiService;

	public static ApiService getApiService() {
		setupRestClient();
		return apiService;
	}

	/**
	 * The checkout calls for stores.
	 */
	public static FreshApiService getFreshApiService() {
		setupRestClient();
		return freshApiService;
	}

	/**
	 * The checkout calls for restaurants.
	 */
	public static FreshApiService getMenusApiService() {
		setupRestClient();
		return menusApiService;
	}

	private static synchronized void setupRestClient() {
		String url = Config.getServerUrl();
		if (apiService != null && url.equals(serverUrl)) {
			return;
		}
		apiService = buildAdapter(url).create(ApiService.class);
		freshApiService = buildAdapter(url + "/fresh").create(FreshApiService.class);
		menusApiService = buildAdapter(url + "/menus").create(FreshApiService.class);
		serverUrl = url;
	}

	private static RestAdapter buildAdapter(String endpoint) {
		return new RestAdapter.Builder()
				.setEndpoint(endpoint)
				.setClient(new ByteArrayClient())
				.build();
	}

	/**
	 * Reads every answer body into memory, so callers can read the raw bytes of a response
	 * (TypedByteArray) after the converter has parsed it.
	 */
	private static class ByteArrayClient implements Client {

		private final Client client = new UrlConnectionClient();

		@Override
		public Response execute(Request request) throws IOException {
			Response response = client.execute(request);
			TypedInput body = response.getBody();
			if (body == null || body instanceof TypedByteArray) {
				return response;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = body.in()) {
				byte[] buffer = new byte[8192];
				for (int read; (read = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, read);
				}
			}
			return new Response(response.getUrl(), response.getStatus(), response.getReason(),
					response.getHeaders(), new TypedByteArray(body.mimeType(), bytes.toByteArray()));
		}
	}
}
