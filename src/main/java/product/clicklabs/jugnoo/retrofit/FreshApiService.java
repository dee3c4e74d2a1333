package product.clicklabs.jugnoo.retrofit;

import com.jugnoo.pay.models.SendMoneyCallbackResponse;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The checkout calls of the delivery clients. The same calls are served for stores (fresh) and
 * for restaurants (menus), each under its own base path.
 */
public interface FreshApiService {

	@FormUrlEncoded
	@POST("/user_checkout_data")
	void userCheckoutData(@FieldMap Map<String, String> params, Callback<UserCheckoutResponse> callback);

	@FormUrlEncoded
	@POST("/place_order")
	void placeOrder(@FieldMap Map<String, String> params, Callback<PlaceOrderResponse> callback);

	@FormUrlEncoded
	@POST("/icici/payment_status")
	void getIciciPaymentStatus(@FieldMap Map<String, String> params, Callback<IciciPaymentRequestStatus> callback);

	@FormUrlEncoded
	@POST("/order_payment_callback")
	void orderPaymentCallback(@FieldMap Map<String, String> params, Callback<SendMoneyCallbackResponse> callback);

	@FormUrlEncoded
	@POST("/cancel_order")
	void cancelOrder(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * The store or restaurant (restaurant_id) as its checkout needs it: its vendor and charges.
	 */
	@FormUrlEncoded
	@POST("/restaurant_info")
	void restaurantInfo(@FieldMap Map<String, String> params, Callback<MenusResponse> callback);
}
