/*
 * Inflates the template page, binds the spinner to the templates list and fetches the templates
 * with the access token, client id and default params. A complete answer replaces the list and
 * refreshes the spinner; any other flag shows the server's message. Picking a template rebuilds
 * llFields with one RecyclerView per field. Each of these gets a TemplateSubFieldsAdapter with the
 * field's sub fields, the host, the field's view type and the field's index.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.home.FreshActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.customviews.adapters.TemplateSubFieldsAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.FieldsList;
import product.clicklabs.jugnoo.retrofit.model.OrderTemplate;
import product.clicklabs.jugnoo.utils.DialogPopup;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The order template page of the delivery host: the user picks one of the server's templates in
 * spSelectTemplate, and the sub field rows of each of its fields (TemplateSubFieldsAdapter) write
 * the answers into the picked template's fields.
 */
public class OrderTemplateFragment extends Fragment {

	/**
	 * Final and the spinner adapter's backing list, so answers refill it in place rather than
	 * replacing it.
	 */
	public final ArrayList<OrderTemplate> templates = new ArrayList<>();
	public Spinner spSelectTemplate;
	private LinearLayout llFields;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_template, container, false);
		spSelectTemplate = (Spinner) rootView.findViewById(R.id.spSelectTemplate);
		llFields = (LinearLayout) rootView.findViewById(R.id.llFields);
		// ArrayAdapter labels each template with its toString.
		final ArrayAdapter<OrderTemplate> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, templates);
		spSelectTemplate.setAdapter(adapter);
		spSelectTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes templates directly, because the adapter shows them in list
				// order.
				showFields(templates.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		HashMap<String, String> params = new HashMap<>();
		// Read without a null check, so a signed-in user is required.
		params.put("access_token", Data.userData.accessToken);
		// The host must be a FreshActivity to supply the client id.
		params.put("client_id", ((FreshActivity) getActivity()).getClientId());
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().getOrderTemplates(params, new Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				try {
					// The body is read again as JSON because the templates array is not part of
					// FeedCommonResponse.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						// Clearing first makes a later answer replace the list instead of
						// appending to it.
						templates.clear();
						templates.addAll(new Gson().<ArrayList<OrderTemplate>>fromJson(jObj.getJSONArray("templates").toString(),
								new TypeToken<ArrayList<OrderTemplate>>() {}.getType()));
						adapter.notifyDataSetChanged();
					} else {
						// optString gives an empty message when the server sends none.
						DialogPopup.alertPopupWithTitle(getActivity(), "", jObj.optString("message"));
					}
				} catch (Exception e) {
					// Parse errors are only logged; the list keeps whatever it held before.
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Nothing is shown once the user has left the page.
				if (!isAdded()) {
					return;
				}
				// getString needs an attached fragment, which the isAdded check above ensures.
				DialogPopup.alertPopupWithTitle(getActivity(), "", getString(R.string.connection_lost_please_try_again));
			}
		});
		return rootView;
	}

	/**
	 * One list of sub field rows for each field of the template.
	 */
	private void showFields(OrderTemplate template) {
		// Earlier rows are removed so that switching templates does not stack the old fields under
		// the new ones.
		llFields.removeAllViews();
		for (int i = 0; i < template.getFieldsList().size(); i++) {
			FieldsList field = template.getFieldsList().get(i);
			RecyclerView recyclerView = new RecyclerView(getActivity());
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			// The loop index i goes to the adapter as the field's position in the template.
			recyclerView.setAdapter(new TemplateSubFieldsAdapter(field.getSubFields(), (FreshActivity) getActivity(), field.getViewType(), i));
			llFields.addView(recyclerView);
		}
	}
}
