package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import java.util.ArrayList;
import java.util.HashMap;

import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PendingCall;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.dialogsheets.VehicleTypeDialogFragment;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropConfirmation;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler,
		Constants, OnMapReadyCallback, View.OnClickListener,
		GACategory, GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback,
		SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler,
		RewardsDialog.ScratchCardRevealedListener, CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
		DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener,
		EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

	public static SlidingBottomPanelV4 slidingBottomPanel;
	public static PassengerScreenMode passengerScreenMode;
	public static boolean ratingSkipped;
	private View fabContainer;
	RelativeLayout rlMapLayout;
	ImageView ivCurrentLocation;
	boolean pendingRouteRefresh;
	boolean isPaused;
	RelativeLayout rlPickupContainer;
	RelativeLayout etPickupHolder;
	RelativeLayout rlBottomPanel;
	Marker driverMarker;
	EditText etSearchField;
	TextView tvPickupText;
	LinearLayout llWalletContainer;
	TextView tvDropText;
	TextView tvPickupSecondary;
	TextView tvSearchFieldText;
	RelativeLayout rlPromoContainer;
	private boolean isDriverSearchPending;
	ImageView ivDropIcon;
	ProgressWheel progressWheel;
	Button btnConfirm;
	TextView tvEstimate;
	BadgesAdapter badgesAdapter;
	LinearLayout llVehicleContainer;
	EditText etFeedback;
	boolean isMapReady;
	Dialog progressDialog;
	TextView tvFareLabel;
	RelativeLayout rlPaymentContainer;
	PushDialog pushDialog;
	RelativeLayout rlHeaderContainer;
	private boolean forceRefreshLocation;
	public ASSL assl;
	ImageView ivDriverImage;
	RelativeLayout rlLoadingContainer;
	RelativeLayout flSearchFragmentHolder;
	public boolean isLocationLocked;
	LinearLayout llNoRideContainer;
	public boolean isRideInProgress;
	public VehicleTypeDialogFragment vehicleTypeDialog;
	TextView tvWalletBalance;
	private RelativeLayout rlMapOverlay;
	CallbackManager callbackManager;
	TextView tvDropSecondary;
	TextView tvBalanceBadge;
	TextView tvPickupTertiary;
	private View viewSearchBackground;
	ImageView ivDropClear;
	TextView tvAddress;
	LinearLayout llRootPanel;
	LinearLayout llSearchPanel;
	public CloserVehicleTypeAdapter closerVehicleAdapter;
	private int paymentModeIndex;
	MenuBar menuBar;
	RelativeLayout rlCashContainer;
	FABViewTest fabView;
	LinearLayout llTopPanel;
	RelativeLayout rlSearchContainer;
	public GoogleMap googleMap;
	private TextView tvAssigningDrop;
	private float zoomOffset = 2.0F;
	boolean isHomeScreenRefreshing;
	boolean isDropSelected;
	private String dropSearchText;
	private PlaceSearchListFragment.PlaceSearchMode searchMode;
	private String lastDropAddress;
	private boolean isPlaceSearchHandled;
	boolean isWalletEnabled;
	private ApiFetchWalletBalance walletBalanceFetcher;
	private HomeUtil homeUtil;

	@Override
	public void showAmountUpdate(double amount, String message) {
		// Posted to the UI thread because the views and dialog below must be touched on the main
		// thread.
		HomeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The balance is stored only when user data exists, but the dialog is shown
					// either way.
					if(Data.userData != null) {
						Data.userData.setWalletBalance(amount);
						refreshRideState();
					}
					DialogPopup.alertPopupTwoButtonsWithListeners(HomeActivity.this,
							getString(dropyn.mobile.app.R.string.jugnoo_cash_added, getString(com.razorpay.R.string.app_name)),
							message, getString(dropyn.mobile.app.R.string.check_balance),
							getString(dropyn.mobile.app.R.string.call_support), new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							startActivity(new Intent(HomeActivity.this, PaymentActivity.class));
							overridePendingTransition(dropyn.mobile.app.R.anim.right_in, dropyn.mobile.app.R.anim.right_out);
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							Utils.openCallIntent(HomeActivity.this, Config.getSupportNumber(HomeActivity.this));
						}
					}, true, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void checkWalletBalance(Activity activity, boolean forceRefresh) {
		try {
			// The fetcher is created once and reused by later calls, so its callbacks always
			// belong to this activity instance.
			if (walletBalanceFetcher == null) {
				walletBalanceFetcher = new ApiFetchWalletBalance(HomeActivity.this, new ApiFetchWalletBalance.Callback() {
					@Override
					public void onFailure() {
						try {
							// A failed fetch still refreshes the ride state, so the screen redraws
							// with the balance already held.
							refreshRideState();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess() {
						// The default payment option is recomputed from the new balance before the
						// screen is redrawn.
						MyApplication.getInstance().getWalletCore().updateDefaultPaymentOption((Integer) null);
						refreshRideState();
					}

					@Override
					public void onRetry(View calledFrom) {
					}

					@Override
					public void onNoRetry(View calledFrom) {
					}

					@Override
					public void onFinish() {
					}
				});
			}

			// With no stored timestamp the default is now minus 600000 ms (10 minutes), which is
			// past the 300000 ms (5 minute) limit, so a first check always fetches. For example, a
			// check stored 4 minutes ago gives diff 240000, so nothing is fetched unless
			// forceRefresh is set.
			long millis = Prefs.with(activity).getLong("checkBalanceLastTime", System.currentTimeMillis() - 600000L);
			long diff = System.currentTimeMillis() - millis;
			if (forceRefresh || diff >= 300000L) {
				walletBalanceFetcher.getBalance(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * API call for skipping driver rating
	 */
	public void skipRatingByCustomer(final Activity activity, String engagementId) {
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", Data.userData.accessToken);
			params.put("engagement_id", engagementId);

			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().skipRatingByCustomer(params, new Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt pair, Response response) {
					Log.info("Home Screen", "skipRatingByCustomer response = " + response);
				}

				@Override
				public void failure(RetrofitError error) {
					Log.debug("Home Screen", "skipRatingByCustomer error=" + error.toString());
				}
			});
			// The skip is also queued as a pending API call. The live request only logs its
			// result, and local state is reset at once without waiting for it.
			MyApplication.getInstance().getDatabase().insertPendingApiCall(activity,
					PendingCall.SKIP_RATING_BY_CUSTOMER.getPath(), params);

			try {
				Data.rideData.getFeedbackReasons().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The rating is marked skipped and home is reset whatever the network outcome.
			ratingSkipped = true;
			resetHomeAfterFeedback(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void submitRating(final Activity activity, final String engagementId, final String driverId,
							 final int givenRating, final String comments, String selectedFeedbackStrings) {
		try {
			if (MyApplication.getInstance().isOnline()) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("access_token", Data.userData.accessToken);
				params.put("given_rating", String.valueOf(givenRating));
				params.put("engagement_id", engagementId);
				params.put("driver_id", driverId);
				params.put("feedback", comments);
				// Badge ids are sent only when the adapter and the ride's badges both exist.
				// feedback_reasons always carries the same string.
				if (badgesAdapter != null && Data.rideData.getBadges() != null) {
					params.put("image_badge_ids", badgesAdapter.getSelectedBadgeIds());
					params.put("text_badge_ids", selectedFeedbackStrings);
				}
				params.put("feedback_reasons", selectedFeedbackStrings);


				Log.info("params", "=" + params);

				new HomeUtil().putDefaultParams(params);
				RestClient.getApiService().rateTheDriver(params, new Callback<SettleUserDebt>() {
					@Override
					public void success(SettleUserDebt settleUserDebt, Response response) {
						Log.info("submitRating", "givenRating=" + givenRating + " response=" + response);
						try {
							Data.rideData.getFeedbackReasons().clear();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Home is reset only on success. A failure only logs, so the feedback
						// screen stays up.
						resetHomeAfterFeedback(0);
					}

					@Override
					public void failure(RetrofitError error) {
						Log.debug("submitRating", "error=" + error.toString());
					}
				});
			} else {
				// Offline, the positive button retries with the same arguments. The negative
				// button leaves the rating unsent.
				DialogPopup.alertPopupWithListener(this, activity.getString(dropyn.mobile.app.R.string.connection_lost_title),
						activity.getString(dropyn.mobile.app.R.string.connection_lost_desc),
						new Utils.AlertCallBackWithButtonsInterface() {
							@Override
							public void positiveClick(View view) {
								submitRating(activity, engagementId, driverId, givenRating, comments, selectedFeedbackStrings);
							}

							@Override
							public void negativeClick(View view) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSearchTextChanged(String text) {
		// && binds tighter than ||, so the DROP search mode check applies only to P_INITIAL. In
		// the assigning, request, arrived and in-ride modes any non-empty text is kept. Empty text
		// never overwrites the stored value.
		if ((PassengerScreenMode.P_ASSIGNING == passengerScreenMode
				|| PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode
				|| PassengerScreenMode.P_INITIAL == passengerScreenMode && searchMode == PlaceSearchListFragment.PlaceSearchMode.DROP)
				&& !"".equalsIgnoreCase(text)) {
			dropSearchText = text;
		}
	}


	@Override
	public void onPlaceClick(SearchResult searchResult) {
		Log.verbose("RentalStationClick", " onPlaceClick");
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode
				|| PassengerScreenMode.P_SEARCH == passengerScreenMode) {
			// While the location is locked, place clicks in initial or search mode change nothing.
			if (isLocationLocked) {
				return;
			}
			pendingRouteRefresh = false;
			// Labels change only outside pool confirmation. isDropSelected is set for pickup as
			// well as drop choices.
			if (!isPoolConfirmation()) {
				if (searchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
					tvPickupText.setText(searchResult.getDisplayName(this));
					tvPickupTertiary.setText(searchResult.getDisplayName(this));
					tvPickupSecondary.setText(searchResult.getDisplayName(this));
				} else if (searchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
					tvDropText.setText(searchResult.getDisplayName(this));
					tvDropSecondary.setText(searchResult.getDisplayName(this));
					lastDropAddress = searchResult.getDisplayName(this);
					updatePickupDropVisibility();
					etSearchField.setText(searchResult.getDisplayName(this));
				}
				isDropSelected = true;
			}
			// The driver marker is removed before the estimate is fetched.
			if (canShowRideTypes()) {
				if (driverMarker != null) {
					driverMarker.remove();
				}
				fetchFareEstimate();
			}
		} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			tvAssigningDrop.setText(searchResult.getDisplayName(this));
			lastDropAddress = searchResult.getDisplayName(this);
		} else if (PassengerScreenMode.P_REQUEST_FINAL != passengerScreenMode
				&& PassengerScreenMode.P_DRIVER_ARRIVED != passengerScreenMode) {
			PassengerScreenMode inRideMode = PassengerScreenMode.P_IN_RIDE;
		}
	}

	private boolean handleLocationChanged(LatLng latLng, boolean forceRefresh, boolean isPickupReady, boolean isDropReady) {
		boolean latLngChanged = false;
		// A move counts as a change only with no earlier point or a distance above 50.0 from
		// MapUtils.distance. The stored point moves only then, so small drifts are measured
		// against the last accepted point, not the last reading.
		if (null == Data.rideData.getLastRefreshLatLng() || MapUtils.distance(Data.rideData.getLastRefreshLatLng(), latLng) > 50.0) {
			Data.rideData.setLastRefreshLatLng(latLng);
			latLngChanged = true;
		}
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode && !isRideInProgress && !isDriverSearchPending) {
			// The pickup address is geocoded only on a real move and only once both pickup and
			// drop are ready.
			if (latLngChanged && isPickupReady && isDropReady) {
				Log.e("getAddressAsync", "findADriverAndGeocode");
				updateAddressFromLatLng(latLng, getActiveTitleView(), null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			}

			// forceRefreshLocation forces one refresh even without a move. It is cleared before
			// the estimate call, so it fires once.
			if ((latLngChanged && forceRefresh) || forceRefreshLocation) {
				forceRefreshLocation = false;
				if (Data.rideData.getDropLatLng() != null
						&& (passengerScreenMode == PassengerScreenMode.P_INITIAL)
						&& (isRideInProgress || isFreeRoam())) {
					fetchFareEstimate();
				} else {
					fetchEstimates((HashMap<String, String>) null);
				}
			}
		}
		return latLngChanged;
	}

	/**
	 * Shows or hides the drop place search fragment
	 *
	 * @param toShow 0 to show drop search, any other value to hide it
	 */
	private void toggleDropSearchFragment(int toShow, String searchText) {
		if (toShow == 0) {
			fabView.setMenuVisibility(View.GONE);
			flSearchFragmentHolder.setVisibility(View.VISIBLE);
			Fragment dropSearchFragment = findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL);
			// A fragment is added only when none is found or the found one is being removed. This
			// avoids stacking two search lists in the holder.
			if (dropSearchFragment == null || dropSearchFragment.isRemoving()) {
				final Bundle bundle = new Bundle();
				// Text already in the search field wins over searchText.
				if (tvSearchFieldText.getText().length() > 0) {
					bundle.putString("search_field_text", tvSearchFieldText.getText().toString());
				} else {
					bundle.putString("search_field_text", searchText);
				}
				bundle.putString("search_field_hint", getString(dropyn.mobile.app.R.string.assigning_state_edit_text_hint));
				bundle.putInt("search_mode", PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal());

				// Posted so the transaction runs on a later pass of the main thread, after the
				// holder has been made visible.
				flSearchFragmentHolder.post(new Runnable() {
					@Override
					public void run() {
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().b();
						// The tag is the class name plus P_REQUEST_FINAL, the same mode used to
						// look the fragment up.
						fragmentTransaction.a(flSearchFragmentHolder.getId(), PlaceSearchListFragment.newInstance(bundle),
								PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_REQUEST_FINAL);
						fragmentTransaction.b();
					}
				});
			}
			btnConfirm.setVisibility(View.GONE);
		} else {
			flSearchFragmentHolder.setVisibility(View.GONE);
			PlaceSearchListFragment dropSearchFragment = findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL);
			if (dropSearchFragment != null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().b();
				fragmentTransaction.d(dropSearchFragment);
				fragmentTransaction.a();
				getSupportFragmentManager().a(null, 1);
			}
			updateTipVisibility();
			btnConfirm.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPlaceSearchPost(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
		try {
			// A null mode falls back to the current searchMode.
			if (placeSearchMode == null) {
				placeSearchMode = searchMode;
			}
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode
					|| PassengerScreenMode.P_VEHICLE == passengerScreenMode
					|| PassengerScreenMode.P_SEARCH == passengerScreenMode) {
				isPlaceSearchHandled = true;
				// With the location locked, the result is also passed to the schedule fragment,
				// and processing goes on below.
				if(isLocationLocked && getScheduleRideFragment() !=null){
					getScheduleRideFragment().setSearchResult(searchResult, placeSearchMode);
				}
				clearRoute();

				if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
					passengerScreenMode = PassengerScreenMode.P_INITIAL;

					progressWheel.stopSpinning();
					progressWheel.setVisibility(View.GONE);

					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					Log.debug("place_search_post", "searchResult=" + searchResult);
					if (googleMap != null && searchResult != null) {
						setPickupFromResult(searchResult);
						GAUtils.trackEvent("Rides ", "Home ", "Pickup Location Entered ");
					}

					updateScreenForMode(passengerScreenMode);
				} else if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
					// The slide runs only when no drop is set yet, so replacing a drop does not
					// replay it.
					if (Data.rideData.getDropLatLng() == null) {
						slideOutView((ViewGroup) etPickupHolder.getParent(), etPickupHolder, true, false);
						slideInView((ViewGroup) etPickupHolder.getParent(), rlPickupContainer, false, false);
					}
					rlPickupContainer.setBackgroundResource(dropyn.mobile.app.R.drawable.background_white_rounded_bordered);
					ivDropIcon.setVisibility(View.VISIBLE);
					ivDropClear.setVisibility(View.VISIBLE);

					updateFavoriteIcon();
					saveLastDestination(searchResult);
					requestEstimates(false, false, false, null);
					// Estimates are requested while the mode is still the earlier one. The switch
					// to P_VEHICLE and the redraw follow.
					passengerScreenMode = PassengerScreenMode.P_VEHICLE;
					tvDropText.setTextColor(getResources().getColor(dropyn.mobile.app.R.color.text_color));
					tvDropSecondary.setTextColor(getResources().getColor(dropyn.mobile.app.R.color.text_color));
					updateScreenForMode(passengerScreenMode);
					GAUtils.trackEvent("Rides ", "Home ", "Destination Location Entered ");
				}
			} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
				saveLastDestination(searchResult);
				// This expects a search fragment for the assigning mode to be present. Any
				// exception here ends in the outer catch, and no drop is added.
				addDropLocation(this, searchResult.getLatLng(), findPlaceSearchFragment(passengerScreenMode).getSearchText(),
						false, searchResult.getAddress(), 0);
			} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
					|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
					|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				//add or reassign drop location during ride request or assigned

				if (Data.rideData != null && Data.rideData.getEditDropConfig() != null
						&& Data.rideData.getEditDropConfig().getShowConfirmation() == 1) {
					// When the server asks for confirmation, the dialog handles the change. A
					// non-numeric engagement id throws and is swallowed by the outer catch.
					EditDropConfirmation.Companion.show(this, Integer.parseInt(Data.rideData.getEngagementId()),
							Data.rideData.getPickupLatLng(),
							Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()), searchResult.getLatLng(),
							searchResult.getAddress(), searchResult.getName(), Data.rideData.getEditDropConfig().getMessage());
				} else {
					// Without confirmation the destination is set directly.
					setDestination(searchResult, 0);
				}
			}
			Log.debug("onPlaceSearchPost", "=" + searchResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Updates the home screen layout for the initial passenger screen mode
	 */
	private void updateHomeLayout(boolean selected, boolean addressMarker) {
		if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
			ArrayList<Region> regionList = Data.rideData.getRegions();
			if (regionList != null && regionList.size() > 0) {

				if (Data.rideData.isWalletOnlyMode()) {
					// isWalletEnabled follows wallet-only mode. The screen is redrawn only when
					// that state flips.
					if (!isWalletEnabled) {
						isWalletEnabled = true;
						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						updateScreenForMode(passengerScreenMode);
					}
				} else {
					if (isWalletEnabled) {
						isWalletEnabled = false;
						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						updateScreenForMode(passengerScreenMode);
					}
				}

				if (isWalletEnabled) {
					tvWalletBalance.setText(Utils.formatAmount(Data.rideData.getDisplayBalance()));
					UserData userData = Data.userData;
					// The badge is only shown here. It is hidden in the non-wallet branch.
					if (userData != null && userData.getBalanceBadge().isVisible()) {
						tvBalanceBadge.setVisibility(View.VISIBLE);
					}
					llNoRideContainer.setVisibility(View.GONE);
					llWalletContainer.setVisibility(View.VISIBLE);
					rlCashContainer.setVisibility(View.GONE);
					tvFareLabel.setVisibility(View.GONE);
					ivCurrentLocation.setVisibility(View.GONE);
					llRootPanel.setBackground(ContextCompat.c(this, dropyn.mobile.app.R.color.white));
					// With restricted payment modes the index is reset to 0 and the payment row is
					// hidden.
					if (slidingBottomPanel.getRideOptionsFragment().getRegionSelected().getRestrictPaymentModes() == 1) {
						paymentModeIndex = 0;
						applyRideInfo(slidingBottomPanel.getRideOptionsFragment().getRegionSelected());
						rlPaymentContainer.setVisibility(View.GONE);

						// The wallet row stays hidden unless some enabled option is neither cash
						// nor 0 and is missing from the region's allowed modes. With an empty
						// config list it is always hidden.
						boolean restrictWallet = true;
						if (MyApplication.getInstance().getWalletCore().getPaymentModeConfigDatas().size() > 0) {
							for (PaymentModeConfigData config : MyApplication.getInstance().getWalletCore().getPaymentModeConfigDatas()) {
								if (config.getPaymentOption() != PaymentOption.CASH.getOrdinal()
										&& config.getEnabled() == 1
										&& !slidingBottomPanel.getRideOptionsFragment().getRegionSelected().getAllowedPaymentModes().contains(config.getPaymentOption())
										&& config.getPaymentOption() != 0)
									restrictWallet = false;
							}
						}

						if (restrictWallet)
							llWalletContainer.setVisibility(View.GONE);
					} else {
						llSearchPanel.setVisibility(View.GONE);
						rlPaymentContainer.setVisibility(View.VISIBLE);
						llWalletContainer.setVisibility(View.VISIBLE);

						if (slidingBottomPanel.getRideOptionsFragment().getRegionSelected().getPaymentSelection() != null) {
							// An earlier payment choice for the region is cleared when modes are
							// not restricted.
							slidingBottomPanel.getRideOptionsFragment().getRegionSelected().resetPaymentSelection();
						}
					}
				} else {
					tvBalanceBadge.setVisibility(View.GONE);
					if (!isRideInProgress) ivCurrentLocation.setVisibility(View.VISIBLE);
					rlCashContainer.setVisibility(View.VISIBLE);
					llRootPanel.setBackground(getResources().getDrawable(dropyn.mobile.app.R.color.menu_item_selector_color_F7));
					llSearchPanel.setVisibility(View.GONE);
					llWalletContainer.setVisibility(View.VISIBLE);
					// The no-ride banner is shown only when there are no nearby drivers. This
					// branch never hides it.
					if (!Data.rideData.hasNearbyDrivers()) {
						llNoRideContainer.setVisibility(View.VISIBLE);
					}
					rlPaymentContainer.setVisibility(View.VISIBLE);
				}

			}

			// Panel refresh errors are caught on their own, so the block below still runs.
			try {
				if (closerVehicleAdapter != null) {
					closerVehicleAdapter.notifyDataSetChanged();
					if (vehicleTypeDialog != null && vehicleTypeDialog.isAdded()) {
						vehicleTypeDialog.refresh();
					}
				}
				slidingBottomPanel.refreshPanel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A pending route refresh is used once, then cleared.
				if (pendingRouteRefresh) {
					pendingRouteRefresh = false;
					fitCameraToDrivers(getCurrentLatLng());
				}
				// The rest runs only once the loading view is gone. isHomeScreenRefreshing stays
				// set while loading shows.
				if (rlLoadingContainer.getVisibility() == View.GONE) {
					populateRideTypes(true);
					refreshPackageLayout();
					updateRideDetails(Data.rideData.getPickupLatLng(), slidingBottomPanel.getRideOptionsFragment().getRegionSelected());
					homeUtil.updateMapForMode(this, assl, googleMap, passengerScreenMode);
					isHomeScreenRefreshing = false;
					updateRegionIcon();
					updateFrameAnimation();
					Log.debug("Home Screen", "findADriverFinishing");
					// A new FAB view is built on every completed refresh, replacing the earlier
					// one.
					fabView = new FABViewTest(this, fabContainer);
					updateTipVisibility();
					updateOfferBar(false);
					loadHoverInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
