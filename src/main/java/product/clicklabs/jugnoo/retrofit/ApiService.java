package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONObject;

import java.util.Map;

import product.clicklabs.jugnoo.datastructure.TutorialDataResponse;
import product.clicklabs.jugnoo.retrofit.model.FindADriverResponse;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The app's calls to its server for the user, rides, wallet, places and express cards. Every call
 * sends its parameters as a form; the methods that return a Response block and are made off the
 * main thread.
 */
public interface ApiService {

	@FormUrlEncoded
	@POST("/login_using_access_token")
	void loginUsingAccessToken(@FieldMap Map<String, String> params, Callback<LoginResponse> callback);

	@FormUrlEncoded
	@POST("/update_client_id")
	void updateClientId(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/get_current_user_status")
	Response getCurrentUserStatus(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/find_a_driver")
	void findADriverCall(@FieldMap Map<String, String> params, Callback<FindADriverResponse> callback);

	@FormUrlEncoded
	@POST("/get_fare_estimate")
	void getFareEstimate(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/request_ride")
	Response requestRide(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/cancel_the_request")
	void cancelTheRequest(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/cancel_ride_by_customer")
	void cancelRideByCustomer(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/get_driver_current_location")
	Response getDriverLocation(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/get_ride_path")
	Response getRidePath(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/add_drop_location")
	void addDropLocation(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/get_ride_summary")
	void getRideSummary(@FieldMap Map<String, String> params, Callback<ShowPanelResponse> callback);

	@FormUrlEncoded
	@POST("/rate_the_driver")
	void rateTheDriver(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/skip_rating_by_customer")
	void skipRatingByCustomer(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/select_the_bid")
	void selectTheBid(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/cancel_the_bid")
	void cancelTheBid(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/initiate_ride_end_payment")
	void initiateRideEndPayment(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/rentals/get_lock_status")
	void getLockStatus(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/rentals/update_lock_status")
	void updateLockStatus(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/emergency/disable")
	void emergencyDisable(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/emergency/alert")
	void emergencyAlert(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/avail_campaign")
	void availCampaign(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/cancel_campaign")
	void cancelCampaign(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_wallet_balance")
	void fetchWalletBalance(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/fetch_user_address")
	void fetchUserAddress(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/add_home_and_work_address")
	void addHomeAndWorkAddress(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	@FormUrlEncoded
	@POST("/add_express_card")
	void addExpressCard(@FieldMap Map<String, String> params, Callback<JSONObject> callback);

	@FormUrlEncoded
	@POST("/fetch_express_cards")
	void fetchExpressCards(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/delete_express_card")
	void deleteExpressCard(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * The address of a point, answered in the map provider's geocoding form.
	 */
	@FormUrlEncoded
	@POST("/maps/geocode")
	void reverseGeocode(@FieldMap Map<String, String> params, Callback<Response> callback);

	/**
	 * The road path between two points through the given stops, with its length and duration.
	 */
	@FormUrlEncoded
	@POST("/maps/directions")
	Response getDirections(@FieldMap Map<String, String> params);

	/**
	 * Places whose name or address holds the typed text, nearest to the given point first.
	 */
	@FormUrlEncoded
	@POST("/maps/autocomplete")
	void searchPlaces(@FieldMap Map<String, String> params, Callback<Response> callback);

	/**
	 * Landmarks (pokestops) near a point of the user's city.
	 */
	@FormUrlEncoded
	@POST("/get_pokestops")
	void getPokestops(@FieldMap Map<String, String> params, Callback<Response> callback);

	/**
	 * The customer's position during a ride.
	 */
	@FormUrlEncoded
	@POST("/update_customer_location")
	void updateCustomerLocation(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * What the UPI app answered for a ride's payment.
	 */
	@FormUrlEncoded
	@POST("/log_upi_response")
	void logUpiResponse(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Books a ride for a later pickup time.
	 */
	@FormUrlEncoded
	@POST("/schedule_a_ride")
	void scheduleRide(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Starts adding a card of a card gateway (Stripe, Accept, PayStack): the answer's redirect_url
	 * is the gateway's page where the user enters the card.
	 */
	@FormUrlEncoded
	@POST("/stripe/add_card")
	void addStripeCard(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Sets the tip for the driver of a ride, added to the ride's fare; 0 removes it.
	 */
	@FormUrlEncoded
	@POST("/update_driver_tip")
	void updateDriverTip(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Pays the user's pending balance (user_debt) from the wallet.
	 */
	@FormUrlEncoded
	@POST("/settle_user_debt")
	void settleUserDebt(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	/**
	 * Accepts or declines a Paytm wallet recharge that someone else started for the user.
	 */
	@FormUrlEncoded
	@POST("/paytm/recharge_response")
	void paytmRechargeResponse(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * The pages of the booking tutorial for a place: the ride types offered there and their fares.
	 */
	@FormUrlEncoded
	@POST("/get_tutorial_data")
	void getTutorialData(@FieldMap Map<String, String> params, Callback<TutorialDataResponse> callback);

	/**
	 * The user's past orders of a product type (product_type), the latest first.
	 */
	@FormUrlEncoded
	@POST("/order_history")
	void orderHistory(@FieldMap Map<String, String> params, Callback<HistoryResponse> callback);

	/**
	 * The order templates of the delivery client, under "templates".
	 */
	@FormUrlEncoded
	@POST("/get_order_templates")
	void getOrderTemplates(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * The movements of the user's wallets (money added, payments from a wallet, debts settled),
	 * the latest first, under "transactions".
	 */
	@FormUrlEncoded
	@POST("/fetch_wallet_transactions")
	void fetchWalletTransactions(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Starts adding an amount to a wallet (wallet_type: CASH for the app's own wallet, or a linked
	 * wallet): the answer's payment is the gateway order to pay.
	 */
	@FormUrlEncoded
	@POST("/add_money_to_wallet")
	void addMoneyToWallet(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * The gateway's answer (message) for that payment (pay_order_id); the server credits the
	 * wallet once it is paid and answers with the balances.
	 */
	@FormUrlEncoded
	@POST("/add_money_payment_callback")
	void addMoneyPaymentCallback(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);

	/**
	 * Links the user's wallet of wallet_type; the answer carries the wallets' states and balances.
	 */
	@FormUrlEncoded
	@POST("/link_wallet")
	void linkWallet(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);
}
