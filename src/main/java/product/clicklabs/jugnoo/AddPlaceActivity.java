/*
 * Builds a SearchResult from the incoming JSON, keeps it current through a reverse-geocode lookup
 * each time the map camera settles, and on save copies it under the chosen name and sends it with
 * ApiAddHomeWorkAddress. The field searchResult is shared by these steps: fetchAddress replaces it
 * and savePlace reads it. While it is null or has no address, a save is refused.
 */
package product.clicklabs.jugnoo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress;
import product.clicklabs.jugnoo.apis.GoogleJungleCaching;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Saves a place as home (extra request_code 200), work (300) or another saved place (any other
 * code, named by the user) with the server, and hands it back as JSON in the result extra
 * "PLACE". The place to start from comes as JSON in the extra "address" (empty for a new one);
 * with direct_confirm it is saved as it is, else the user moves the map under the pin to choose
 * the place.
 */
public class AddPlaceActivity extends BaseAppCompatActivity {

	private static final float MAP_ZOOM = 16f;

	private int requestCode;
	private SearchResult searchResult;
	private TextView addressText;
	private EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_place);
		// When the extra is missing, 400 is taken, which counts as a named saved place like any
		// code other than 200 or 300.
		requestCode = getIntent().getIntExtra("request_code", 400);
		String address = getIntent().getStringExtra("address");
		// An empty or missing extra means a new place, so searchResult stays null until the first
		// lookup succeeds.
		searchResult = TextUtils.isEmpty(address) ? null : new Gson().fromJson(address, SearchResult.class);
		addressText = (TextView) findViewById(R.id.textViewAddress);
		nameEdit = (EditText) findViewById(R.id.editTextName);
		// Home and work get fixed names in savePlace, so the name field is hidden for them; for
		// other codes an existing name is filled in.
		if (requestCode == 200 || requestCode == 300) {
			nameEdit.setVisibility(View.GONE);
		} else if (searchResult != null && !TextUtils.isEmpty(searchResult.getName())) {
			nameEdit.setText(searchResult.getName());
		}
		if (searchResult != null) {
			addressText.setText(searchResult.getAddress());
		}
		// direct_confirm is honoured only when there is a place to save, so a new place always
		// goes through the map.
		boolean directConfirm = getIntent().getBooleanExtra("direct_confirm", false) && searchResult != null;
		findViewById(R.id.relativeLayoutMap).setVisibility(directConfirm ? View.GONE : View.VISIBLE);
		if (!directConfirm) {
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(final GoogleMap googleMap) {
					// The idle listener is set before the first camera move, so settling after
					// that move is also looked up, and an existing place's address is replaced by
					// the reverse-geocoded one.
					googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
						@Override
						public void onCameraIdle() {
							fetchAddress(googleMap.getCameraPosition().target);
						}
					});
					// Without a starting place, the map centres on the location LocationFetcher
					// saved, at zoom 16.
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(searchResult != null ? searchResult.getLatLng()
							: new LatLng(LocationFetcher.getSavedLatitude(AddPlaceActivity.this),
							LocationFetcher.getSavedLongitude(AddPlaceActivity.this)), MAP_ZOOM));
				}
			});
		}
		findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePlace();
			}
		});
	}

	/**
	 * The place under the pin: the old one's id and name are kept, so saving changes it.
	 */
	private void fetchAddress(final LatLng latLng) {
		addressText.setText(R.string.getting_address);
		GoogleJungleCaching.INSTANCE.fetchAddressFromLatLng(latLng, new GoogleJungleCaching.AddressCallback() {
			@Override
			public void onAddressFetched(String response, String address) {
				// On a failed lookup the previous searchResult stays, so a save uses the last
				// place that was found.
				if (address == null) {
					addressText.setText(R.string.address_not_found);
					return;
				}
				// The place id is left empty because this address comes from coordinates, not from
				// a search.
				SearchResult place = new SearchResult(searchResult == null ? "" : searchResult.getName(), address, "",
						latLng.latitude, latLng.longitude);
				if (searchResult != null) {
					place.setId(searchResult.getId());
				}
				searchResult = place;
				addressText.setText(address);
			}
		});
	}

	private void savePlace() {
		// A null place or one without an address means no lookup has finished yet, so the user is
		// asked to wait rather than shown an error.
		if (searchResult == null || TextUtils.isEmpty(searchResult.getAddress())) {
			Utils.showToast(this, getString(R.string.please_wait));
			return;
		}
		// For example, code 200 always saves under the home string whatever is typed, while a code
		// such as 400 needs a typed name that is not blank after trimming.
		String name = requestCode == 200 ? getString(R.string.home)
				: requestCode == 300 ? getString(R.string.work) : nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Utils.showToast(this, getString(R.string.please_enter_place_name));
			return;
		}
		// A new copy carries the chosen name, so the stored searchResult keeps its own name for
		// later lookups.
		SearchResult place = new SearchResult(name, searchResult.getAddress(), searchResult.getPlaceId(),
				searchResult.getLatitude(), searchResult.getLongitude());
		place.setId(searchResult.getId());
		// An id above 0 marks a place the server already has, and this is passed as the edit flag;
		// the request code is passed through as it is.
		new ApiAddHomeWorkAddress(this, new ApiAddHomeWorkAddress.Callback() {
			@Override
			public void onSuccess(SearchResult searchResult, String strResult, boolean deleted, String serverMsg) {
				// The caller receives the server's result string as PLACE, not the local copy.
				setResult(RESULT_OK, new Intent().putExtra("PLACE", strResult));
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}

			// The failure and retry callbacks do nothing, so on failure the screen stays open for
			// another try.
			@Override
			public void onFailure() {
			}

			@Override
			public void onRetry(View view) {
			}

			@Override
			public void onNoRetry(View view) {
			}
		}).addHomeWorkAddress(place, false, 0, place.getId() > 0, requestCode);
	}
}
