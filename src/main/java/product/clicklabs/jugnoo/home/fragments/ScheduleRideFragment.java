/*
 * Lets the user book a ride for later around one shared Calendar, scheduleTime. onCreateView
 * starts it just after the earliest allowed moment, or at a given later time, and wires the date
 * and time pickers, which change it and redraw. setSearchResult replaces the pickup or drop, and
 * updateUi and updatePaymentViews draw from these fields and the host's AutoData. scheduleRide
 * checks the pickup, the user and the time, then posts the request and leaves the screen only on a
 * success flag. The host must implement InteractionListener.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.feed.models.FeedCommonResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Booking a ride for later: the pickup and drop (the home screen's, or the places picked while
 * this screen is open), the day and time, at least MIN_MINUTES_AHEAD from now, and the payment
 * option of the pickup. Scheduling sends all of it to the server, which books the ride. The host
 * (an InteractionListener) supplies the ride data.
 */
public class ScheduleRideFragment extends Fragment {

	private static final String KEY_SCHEDULE_TIME = "schedule_time";
	/**
	 * Package-visible; it sets earliestTime and fills the too-early message.
	 */
	static final int MIN_MINUTES_AHEAD = 30;
	/** The time first shown is this much after the earliest, so that it is still allowed when sent. */
	private static final int DEFAULT_MINUTES_LATER = 5;
	/**
	 * Pattern of pickup_time, which is formatted in UTC.
	 */
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public interface InteractionListener {
		AutoData getAutoData();
	}

	private InteractionListener listener;
	/**
	 * The one mutable time that the pickers, the display and the request all share; it keeps the
	 * device time zone.
	 */
	private final Calendar scheduleTime = Calendar.getInstance();
	/**
	 * Null means the host's pickup is used; the same holds for drop.
	 */
	private SearchResult pickup;
	private SearchResult drop;
	private TextView textViewPickup, textViewDrop, textViewScheduleDate, textViewScheduleTime, textViewPaymentOption;

	/**
	 * scheduleTime, "yyyy-MM-dd HH:mm:ss" local, is the time shown first; empty, unreadable or too
	 * early, a time DEFAULT_MINUTES_LATER after the earliest allowed is shown.
	 */
	public static ScheduleRideFragment newInstance(String scheduleTime) {
		ScheduleRideFragment fragment = new ScheduleRideFragment();
		Bundle args = new Bundle();
		args.putString(KEY_SCHEDULE_TIME, scheduleTime);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// A host that does not implement InteractionListener fails here with a ClassCastException.
		listener = (InteractionListener) context;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_schedule_ride, container, false);
		textViewPickup = rootView.findViewById(R.id.textViewPickup);
		textViewDrop = rootView.findViewById(R.id.textViewDrop);
		textViewScheduleDate = rootView.findViewById(R.id.textViewScheduleDate);
		textViewScheduleTime = rootView.findViewById(R.id.textViewScheduleTime);
		textViewPaymentOption = rootView.findViewById(R.id.textViewPaymentOption);

		// For example, at 10:00 the earliest time is 10:30, so 10:35 is shown. Seconds and
		// milliseconds come from the clock and stay through later picker edits.
		scheduleTime.setTimeInMillis(earliestTime() + DEFAULT_MINUTES_LATER * 60000L);
		String given = getArguments() == null ? null : getArguments().getString(KEY_SCHEDULE_TIME);
		try {
			// The given time must be strictly after the earliest one at the time the view is made;
			// otherwise the default stays. A parse error thrown as IllegalArgumentException also
			// keeps the default.
			if (given != null && !given.isEmpty() && DateOperations.getMilliseconds(given) > earliestTime()) {
				scheduleTime.setTimeInMillis(DateOperations.getMilliseconds(given));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		textViewScheduleDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						// Only the day changes; the hour and minute stay. The month is zero-based,
						// as both Calendar and DatePicker use it.
						scheduleTime.set(year, month, dayOfMonth);
						updateUi();
					}
				}, scheduleTime.get(Calendar.YEAR), scheduleTime.get(Calendar.MONTH), scheduleTime.get(Calendar.DAY_OF_MONTH));
				// This blocks earlier days but not an earlier hour today; the time is checked only
				// in scheduleRide.
				dialog.getDatePicker().setMinDate(earliestTime());
				dialog.show();
			}
		});
		textViewScheduleTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The false argument gives a 12-hour clock. No minimum time is set here.
				new TimePickerDialog(requireContext(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						scheduleTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
						scheduleTime.set(Calendar.MINUTE, minute);
						updateUi();
					}
				}, scheduleTime.get(Calendar.HOUR_OF_DAY), scheduleTime.get(Calendar.MINUTE), false).show();
			}
		});
		rootView.findViewById(R.id.buttonScheduleRide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scheduleRide();
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both render methods return early until getView is non-null, so the first drawing happens
		// here, after the views exist.
		updateUi();
		updatePaymentViews();
	}

	private long earliestTime() {
		// Recomputed from the clock on each call, so the limit moves forward while the screen
		// stays open.
		return System.currentTimeMillis() + MIN_MINUTES_AHEAD * 60000L;
	}

	/**
	 * A place picked while this screen is open becomes its pickup or drop.
	 */
	public void setSearchResult(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
		// Any mode other than DROP sets the pickup.
		if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
			drop = searchResult;
		} else {
			pickup = searchResult;
		}
		updateUi();
	}

	/**
	 * Shows the pickup and drop (the picked ones, else the ride data's) and the chosen day and
	 * time.
	 */
	public void updateUi() {
		if (getView() == null) {
			return;
		}
		AutoData autoData = listener.getAutoData();
		if (pickup != null) {
			textViewPickup.setText(pickup.getAddress());
		} else if (autoData != null && autoData.getPickupLatLng() != null) {
			textViewPickup.setText(autoData.getPickupAddress(autoData.getPickupLatLng()));
		}
		if (drop != null) {
			textViewDrop.setText(drop.getAddress());
		} else if (autoData != null && autoData.getDropLatLng() != null) {
			textViewDrop.setText(autoData.getDropAddress());
		} else {
			textViewDrop.setText("");
		}
		// Shown in the default locale and the device time zone.
		textViewScheduleDate.setText(new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault()).format(scheduleTime.getTime()));
		textViewScheduleTime.setText(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(scheduleTime.getTime()));
	}

	/**
	 * Shows the name of the pickup's payment option.
	 */
	public void updatePaymentViews() {
		AutoData autoData = listener.getAutoData();
		if (getView() == null || autoData == null) {
			return;
		}
		textViewPaymentOption.setText(MyApplication.getInstance().getWalletCore()
				.getWalletDisplayName(autoData.getPickupPaymentOption(), requireContext()));
	}

	/**
	 * The payment option changed: its name is shown again.
	 */
	public void onPaymentOptionChanged() {
		updatePaymentViews();
	}

	private void scheduleRide() {
		AutoData autoData = listener.getAutoData();
		// A picked place wins over the host's data, for each end separately.
		LatLng pickupLatLng = pickup != null ? pickup.getLatLng() : autoData == null ? null : autoData.getPickupLatLng();
		LatLng dropLatLng = drop != null ? drop.getLatLng() : autoData == null ? null : autoData.getDropLatLng();
		// A missing pickup, missing ride data or no user all give the same message.
		if (pickupLatLng == null || autoData == null || Data.userData == null) {
			DialogPopup.alertPopup(requireActivity(), getString(R.string.schedule_needs_pickup));
			return;
		}
		// One minute of grace. For example, with an earliest time of 10:30:00, 10:29:30 passes and
		// 10:28:59 is rejected.
		if (scheduleTime.getTimeInMillis() < earliestTime() - 60000L) {
			DialogPopup.alertPopup(requireActivity(), getString(R.string.schedule_time_too_early, MIN_MINUTES_AHEAD));
			return;
		}
		SimpleDateFormat utc = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
		// For example, 18:00 local at UTC+5:30 is sent as 12:30:xx, with the seconds kept from
		// scheduleTime.
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(pickupLatLng.latitude));
		params.put("longitude", String.valueOf(pickupLatLng.longitude));
		// The addresses are the texts on screen, so they match what the user saw.
		params.put("pickup_location_address", textViewPickup.getText().toString());
		if (dropLatLng != null) {
			params.put("op_drop_latitude", String.valueOf(dropLatLng.latitude));
			params.put("op_drop_longitude", String.valueOf(dropLatLng.longitude));
			params.put("drop_location_address", textViewDrop.getText().toString());
		}
		params.put("pickup_time", utc.format(scheduleTime.getTime()));
		// The host's pickup payment option is sent as it is; it is not checked against the region
		// here.
		params.put("preferred_payment_mode", String.valueOf(autoData.getPickupPaymentOption()));
		if (autoData.getSelectedRegionId() != null) {
			params.put("region_id", String.valueOf(autoData.getSelectedRegionId()));
		}
		// HomeUtil adds its default parameters to this same map before it is sent.
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(requireActivity(), getString(R.string.loading));
		RestClient.getApiService().scheduleRide(params, new Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse response, Response rawResponse) {
				// Dismissed before the isAdded check, so the loader closes even when the fragment
				// is gone.
				DialogPopup.dismissLoadingDialog();
				// requireActivity would throw once the fragment is detached.
				if (!isAdded()) {
					return;
				}
				DialogPopup.alertPopup(requireActivity(), response.getMessage());
				// The server message shows for any flag; only ACTION_COMPLETE leaves the screen.
				if (response.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					requireActivity().onBackPressed();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				if (isAdded()) {
					Utils.showToast(requireContext(), getString(R.string.connection_lost_please_try_again));
				}
			}
		});
	}
}
