package product.clicklabs.jugnoo;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.adapters.MenusRecentDeliveriesAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The screen of the user's past orders (History in the menu, and the history deep link with its
 * order id and product type): the server's order history of the product type, 0 for every one.
 */
public class RideTransactionsActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecyclerView recyclerView = new RecyclerView(this);
		setContentView(recyclerView);
		showHistory(this, recyclerView, getIntent().getIntExtra("product_type", 0), new MenusRecentDeliveriesAdapter.Callback() {
			@Override
			public boolean is24HourFormat() {
				return DateFormat.is24HourFormat(RideTransactionsActivity.this);
			}

			@Override
			public void onDeliveryClick(HistoryResponse.Datum datum, int position) {
			}
		});
	}

	/**
	 * Lists the user's orders of a product type (0 for all), as the server gives them, in the
	 * recycler view; the callback hears of a tapped one.
	 */
	public static void showHistory(final Activity activity, RecyclerView recyclerView, int productType,
								   MenusRecentDeliveriesAdapter.Callback callback) {
		final MenusRecentDeliveriesAdapter adapter = new MenusRecentDeliveriesAdapter(recyclerView, callback);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(adapter);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("product_type", String.valueOf(productType));
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().orderHistory(params, new retrofit.Callback<HistoryResponse>() {
			@Override
			public void success(HistoryResponse historyResponse, Response response) {
				if (historyResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					adapter.setList(new ArrayList<>(historyResponse.getOrders()));
				} else {
					DialogPopup.alertPopupWithTitle(activity, "", historyResponse.getMessage());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}
}
