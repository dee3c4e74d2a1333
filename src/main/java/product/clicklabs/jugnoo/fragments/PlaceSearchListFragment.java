/*
 * Each edit restarts a short timer, and when it fires the field's text is posted with the user's
 * token and a search centre to the server. Only the answer for the most recently searched text is
 * shown; answers for older texts, or ones arriving after the view is gone, are dropped by
 * comparing against pendingText. A picked row goes to the host through four handler calls together
 * with the mode read from the arguments. Results live in one list shared by the adapter, the click
 * listener and showResults.
 */
package product.clicklabs.jugnoo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Searching a pickup or drop place by typing. The text is sent to the app's server, which answers
 * with the matching places nearest to the pickup first; picking one hands it to the host screen
 * (a SearchListAdapter.SearchListActionsHandler) with the search mode. Arguments:
 * search_field_text, search_field_hint, search_mode and search_mode_clicked (PlaceSearchMode
 * ordinals; the clicked one is what a picked place is for).
 */
public class PlaceSearchListFragment extends Fragment {

	/**
	 * Texts shorter than this are not searched.
	 */
	static final int MIN_SEARCH_LENGTH = 2;
	/**
	 * Typing waits this long before a search, so a search is sent once the user pauses.
	 */
	static final long SEARCH_DELAY_MS = 300L;

	/**
	 * Its ordinal field is what the search_mode arguments carry and what picked places are
	 * reported with.
	 */
	public enum PlaceSearchMode {
		PICKUP(0),
		DROP(1);

		private final int ordinal;

		PlaceSearchMode(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}

		/**
		 * Any number without a matching mode, such as 5, gives PICKUP.
		 */
		static PlaceSearchMode fromOrdinal(int ordinal) {
			for (PlaceSearchMode mode : values()) {
				if (mode.ordinal == ordinal) {
					return mode;
				}
			}
			return PICKUP;
		}
	}

	private SearchListAdapter.SearchListActionsHandler actionsHandler;
	private EditText editTextSearch;
	private ProgressWheel progressBarSearch;
	private TextView textViewNoResults;
	private ArrayAdapter<SearchResult> resultsAdapter;
	private final ArrayList<SearchResult> results = new ArrayList<>();
	/**
	 * Runs the delayed search on the main thread, where the views it touches live.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlaceSearchMode searchMode = PlaceSearchMode.PICKUP;
	/**
	 * The text of the search whose answer is awaited; an answer for an older text is dropped.
	 */
	private String pendingText = "";

	/**
	 * Reads the field when it fires, not when it is posted, so the search uses the text present
	 * after the pause.
	 */
	private final Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			search(editTextSearch.getText().toString().trim());
		}
	};

	public static PlaceSearchListFragment newInstance(Bundle args) {
		PlaceSearchListFragment fragment = new PlaceSearchListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// A host that does not implement the handler still gets searches, but its picks and text
		// changes reach no one.
		if (context instanceof SearchListAdapter.SearchListActionsHandler) {
			actionsHandler = (SearchListAdapter.SearchListActionsHandler) context;
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_place_search_list, container, false);
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		// search_mode_clicked wins over search_mode; with only search_mode = 1 the mode is DROP,
		// and with neither it is PICKUP.
		searchMode = PlaceSearchMode.fromOrdinal(args.getInt("search_mode_clicked",
				args.getInt("search_mode", PlaceSearchMode.PICKUP.getOrdinal())));

		editTextSearch = rootView.findViewById(R.id.editTextSearch);
		progressBarSearch = rootView.findViewById(R.id.progressBarSearch);
		progressBarSearch.spin();
		textViewNoResults = rootView.findViewById(R.id.textViewNoResults);
		ListView listViewSearch = rootView.findViewById(R.id.listViewSearch);

		// super.getView fills text1 with the item's toString; both lines are then overwritten with
		// the name and the address.
		resultsAdapter = new ArrayAdapter<SearchResult>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, results) {
			@NonNull
			@Override
			public View getView(int position, View convertView, @NonNull ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				SearchResult result = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(result.getName());
				((TextView) view.findViewById(android.R.id.text2)).setText(result.getAddress());
				return view;
			}
		};
		listViewSearch.setAdapter(resultsAdapter);
		listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				placeClicked(results.get(position));
			}
		});

		editTextSearch.setHint(args.getString("search_field_hint", ""));
		// The text is set before the watcher is added, so it triggers no search on its own; the
		// post at the end starts one for a preset text.
		editTextSearch.setText(args.getString("search_field_text", ""));
		editTextSearch.setSelection(editTextSearch.getText().length());
		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (actionsHandler != null) {
					actionsHandler.onSearchTextChanged(s.toString());
				}
				// Each change cancels the waiting search and restarts the delay: typing a, b and c
				// within 300 ms sends a single search for abc.
				handler.removeCallbacks(searchRunnable);
				handler.postDelayed(searchRunnable, SEARCH_DELAY_MS);
			}
		});
		rootView.findViewById(R.id.imageViewSearchClear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher, which schedules a search of the empty text; that
				// search only empties the list.
				editTextSearch.setText("");
				if (actionsHandler != null) {
					actionsHandler.clearPlaceSearchFields();
				}
			}
		});
		if (editTextSearch.getText().length() > 0) {
			// Posted without delay, so a preset text is searched as soon as the view is up.
			handler.post(searchRunnable);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(searchRunnable);
		// With the view gone, blanking the awaited text makes any answer still in flight fail the
		// match and be dropped.
		pendingText = "";
		super.onDestroyView();
	}

	private void placeClicked(SearchResult result) {
		if (actionsHandler == null) {
			return;
		}
		// The handler gets the pick in this order: before, the click, after with the mode, then
		// the selection.
		actionsHandler.onPlaceSearchPre();
		actionsHandler.onPlaceClick(result);
		actionsHandler.onPlaceSearchPost(result, searchMode);
		actionsHandler.selectResult(result, searchMode);
	}

	/**
	 * Where the search looks from: the ride's pickup, else the last saved position.
	 */
	private LatLng searchCentre() {
		if (Data.autoData != null && Data.autoData.getPickupLatLng() != null) {
			return Data.autoData.getPickupLatLng();
		}
		return new LatLng(LocationFetcher.getSavedLatitude(requireContext()), LocationFetcher.getSavedLongitude(requireContext()));
	}

	private void search(final String text) {
		pendingText = text;
		// Texts under two characters, or missing user data, clear the list without the no-results
		// note and send nothing.
		if (text.length() < MIN_SEARCH_LENGTH || Data.userData == null) {
			showResults(new ArrayList<SearchResult>(), false);
			return;
		}
		LatLng centre = searchCentre();
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("input", text);
		params.put("latitude", String.valueOf(centre.latitude));
		params.put("longitude", String.valueOf(centre.longitude));
		new HomeUtil().putDefaultParams(params);
		progressBarSearch.setVisibility(View.VISIBLE);
		RestClient.getApiService().searchPlaces(params, new Callback<Response>() {
			@Override
			public void success(Response ignored, Response response) {
				// An answer for a text the user has since changed, or one arriving after the view
				// is gone, is ignored.
				if (!text.equals(pendingText) || getView() == null) {
					return;
				}
				ArrayList<SearchResult> found = new ArrayList<>();
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					// Any other flag leaves the list empty, which then shows the no-results note.
					if (jObj.optInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						JSONArray places = jObj.getJSONArray("results");
						for (int i = 0; i < places.length(); i++) {
							JSONObject place = places.getJSONObject(i);
							found.add(new SearchResult(place.getString("name"), place.getString("address"),
									place.optString("place_id"), place.getDouble("latitude"), place.getDouble("longitude")));
						}
					}
				} catch (Exception e) {
					// A malformed place stops the loop, but the places parsed before it stay: if
					// the third lacks a name, the first two are shown.
					e.printStackTrace();
				}
				showResults(found, true);
			}

			@Override
			public void failure(RetrofitError error) {
				if (text.equals(pendingText) && getView() != null) {
					showResults(new ArrayList<SearchResult>(), true);
				}
			}
		});
	}

	/**
	 * searched is false only for texts too short to search, so the note appears only after a real
	 * search came back empty.
	 */
	private void showResults(ArrayList<SearchResult> found, boolean searched) {
		progressBarSearch.setVisibility(View.GONE);
		results.clear();
		results.addAll(found);
		resultsAdapter.notifyDataSetChanged();
		textViewNoResults.setVisibility(searched && found.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The wheel that spins while a search or a drop the host adds from here is on its way.
	 */
	public ProgressWheel getProgressWheel() {
		return progressBarSearch;
	}
}
