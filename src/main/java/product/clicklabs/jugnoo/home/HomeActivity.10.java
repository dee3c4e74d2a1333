package product.clicklabs.jugnoo.home;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
		SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback,
		SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler,
	    RewardsDialog.ScratchCardRevealedListener, CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
		DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

	public DrawerLayout drawerLayout;
	public GoogleMap googleMap;
	/**
	 * Static, so the mode is shared by every instance of this activity.
	 */
	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	TextView destinationLabel;
	private TextView bannerText2;
	public TopBar topBar;
	FABViewTest fabView;
	private BidsPlacedAdapter bidsAdapter;
	Button actionButton;
	MenuBar menuBar;
	public static SlidingBottomPanelV4 slidingBottomPanel;
	boolean placeResultReceived;
	public TextView confirmRideText, couponAppliedText, etaValueText;
	private TextView bidText;
	TextView firstPlaceText, secondPlaceText, selectedPlaceText, pickupText, dropAddressText, bidAmountText, firstPlaceLabel, secondPlaceLabel, emptyText;
	private TextView cancelText2, lockStatusText;
	ImageView backIcon2, locationIcon, backIcon3, backIcon, chatIcon, arrowImage, carImage;
	private ImageView imageCar;
	public boolean isLocationLocked;
	public MapStateListener mapStateListener;
	ImageView markerImage;
	RelativeLayout bottomInfoLayout;
	RelativeLayout mapLayout;
	RelativeLayout secondaryInfoLayout;
	LinearLayout emptyLayout;
	private View loadingView;
	private AnimationDrawable loadingAnimation;
	public static AppInterruptHandler interruptHandler;
	boolean initialCameraSet, isLocationStreaming;
	public boolean hasPendingRide;
	public PaymentOptionDialog paymentOptionDialog;
	public PromoCoupon appliedPromo;
	PushDialog pushDialog;
	Marker pickupMarker;
	CallbackManager facebookCallbackManager;
	LinearLayout bottomActionLayout;
	private ImageView firstPlaceFavoriteIcon, secondPlaceFavoriteIcon;
	private String qrCode, qrCodeDetails;
	private LogUpiResponse.LogUpiCallback logUpiCallback;
	/**
	 * 0 means no saved-place slot is pending; 1 and 2 select which saved place a search result
	 * fills.
	 */
	private int pendingRideType;
	private DriverTipInteractor driverTipInteractor;
	Runnable driverUpdateRunnable;

	/**
	 * Repeats every 60000 ms (1 minute). Each run reposts itself only while driverUpdateRunnable
	 * is non-null, so clearing the field stops the chain after the next run.
	 */
	public void startDriverUpdateTimer() {
		// Called before a new runnable is created and posted.
		removePendingCallback();
		try {
			driverUpdateRunnable = new Runnable() {
				@Override
				public void run() {
					if (interruptHandler != null) {
						interruptHandler.showRatingInterrupt();
					}
					// Reads the field, not a captured copy, so a cleared or replaced field changes
					// what is reposted.
					if (driverUpdateRunnable != null) {
						getHandler().postDelayed(driverUpdateRunnable, 1 * 60000);
					}
				}
			};
			getHandler().postDelayed(driverUpdateRunnable, 1 * 60000);
			Log.i("timerUpdateDrivers", "started");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing outside passenger mode.
	 */
	public void refreshPassengerScreen() {
		if (userMode == UserMode.PASSENGER) {
			// While assigning, the request is handled again instead of just redrawing the screen.
			if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
				handleRideRequest(false);
			} else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
				// The cache is cleared before the ride-end screen is drawn.
				clearAppCache();
				updateScreenForMode(passengerScreenMode);
			} else {
				updateScreenForMode(passengerScreenMode);
			}
		}
	}

	// start ride request screen
	public void startAssigning() {
		// Done before the mode switch so P_ASSIGNING is drawn last.
		removePendingCallback();
		passengerScreenMode = PassengerScreenMode.P_ASSIGNING;
		updateScreenForMode(passengerScreenMode);
	}

	public void showRideInfo() {
			mapLayout.setVisibility(View.VISIBLE);
			MyApplication.getInstance().getRideInfoTracker().onRideInfoShown();
	}

	/**
	 * True only in P_IN_RIDE; P_DRIVER_ARRIVED does not count.
	 */
	public boolean isInRide() {
		return PassengerScreenMode.P_IN_RIDE == passengerScreenMode;
	}

	/**
	 * Posted to the UI thread, so it may be called from any thread.
	 */
	public void updatePlacesList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty bid string means no bids yet, so the search views are hidden and
					// the loader shown.
					if ("".equalsIgnoreCase(Data.rideData.getBidInfo())) {
						setRideSearchVisible(View.GONE);
						emptyText.setVisibility(View.GONE);
						topBar.bidsView.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);
						// The frame animation is driven only when the loader is an ImageView;
						// other loader views are just shown or hidden.
						if (loadingView instanceof ImageView) {
							loadingAnimation.start();
						}

					} else {
						refreshDropViews();
						// With bid info present but an empty adapter, the empty text replaces the
						// bids list.
						if(bidsAdapter.getItemCount() == 0){
							topBar.bidsView.setVisibility(View.GONE);
							emptyText.setVisibility(View.VISIBLE);
						}
						else{
							topBar.bidsView.setVisibility(View.VISIBLE);
							emptyText.setVisibility(View.GONE);
						}
						if (loadingView instanceof ImageView) {
							loadingAnimation.stop();
						}
						loadingView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void updateCouponButton() {
		try {
			appliedPromo = slidingBottomPanel.getRideOptions().getSelectedCoupon();
			// An id above 0 means a coupon is selected; otherwise both texts go back to the plain
			// "Promo" state.
			if (appliedPromo.getId() > 0) {
				appliedPromo = slidingBottomPanel.getRideOptions().getSelectedCoupon();
				confirmRideText.setText(appliedPromo.getTitle() + " Applied");
				couponAppliedText.setText("Coupon Applied : " + appliedPromo.getTitle());
				confirmRideText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_coupon, 0, 0, 0);
				couponAppliedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				couponAppliedText.setVisibility(View.VISIBLE);
			} else {
				confirmRideText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				couponAppliedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				confirmRideText.setText("Promo");
				couponAppliedText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateRegionSelection() {
		try {
			// Starts from the default option for the stored payment option, then checks it against
			// the region.
			int selectedRideId = MyApplication.getInstance().getPaymentHelper().getDefaultPaymentOption(Data.rideData.getPaymentOption());
			Region region = null;
			// With several regions the panel's selection decides; with one it is used directly;
			// with none, no payment restriction applies.
			if (Data.rideData.getRegions().size() > 1) {
				region = slidingBottomPanel.getRideOptions().getSelectedRegion();
			} else if (Data.rideData.getRegions().size() > 0) {
				region = (Region) Data.rideData.getRegions().get(0);
			}
			if (region != null && region.getRestrictedPaymentModes().size() > 0) {
				// A restricted option is swapped for an alternate before being stored.
				if (region.getRestrictedPaymentModes().contains(selectedRideId)) {
					Data.rideData.setPaymentOption(HomeUtil.getAlternatePaymentOption(selectedRideId, this));
				}
				else {
					Data.rideData.setPaymentOption(selectedRideId);
				}
			} else {
				Data.rideData.setPaymentOption(selectedRideId);
			}
			etaValueText.setCompoundDrawablesWithIntrinsicBounds(MyApplication.getInstance().getPaymentHelper().getPaymentOptionIcon(Data.rideData.getPaymentOption()), 0, R.drawable.ic_arrow_down_vector, 0);
			etaValueText.setText(MyApplication.getInstance().getPaymentHelper().getPaymentOptionName(Data.rideData.getPaymentOption(), this));
			paymentOptionDialog.updateSelectedOption();
		} catch (Exception e) {

		}
	}

	public void updatePromoIcon() {
		try {
			appliedPromo = slidingBottomPanel.getRideOptions().getSelectedCoupon();
			if (appliedPromo.getId() > 0) {
				chatIcon.setVisibility(View.VISIBLE);
			} else {
				chatIcon.setVisibility(View.GONE);
			}
			updateOfferBar(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFareEstimateVisibility() {
		try {
			// Pool, fixed-fare and reverse-bid regions never show the fare estimate text, whatever
			// the server flag says.
			if (slidingBottomPanel.getRideOptions().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()
					|| slidingBottomPanel.getRideOptions().getSelectedRegion().getFareFixed() == 1
					|| slidingBottomPanel.getRideOptions().getSelectedRegion().getReverseBid() == 1) {
				emptyLayout.setVisibility(View.VISIBLE);
				cancelText2.setVisibility(View.GONE);
				findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				// Only the exact string "1", in any case, turns the estimate on.
				if(Data.rideData.getFareEstimateEnabled().equalsIgnoreCase("1")){
					cancelText2.setVisibility(View.VISIBLE);
					findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
				}else{
					cancelText2.setVisibility(View.GONE);
					findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updatePaymentDisplay() {
		try {
			imageCar.setImageResource(MyApplication.getInstance().getPaymentHelper().getPaymentOptionIcon(Data.rideData.getPaymentOption()));
			bidText.setText(MyApplication.getInstance().getPaymentHelper().getPaymentOptionName(Data.rideData.getPaymentOption(), this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFareHoverButton() {
		// Pool always hides the hover button; otherwise it needs the pref set to 1, and the
		// default 0 hides it.
		if (slidingBottomPanel.getRideOptions().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()) {
			bannerText2.setVisibility(View.GONE);
		} else if (Prefs.with(this).getInt("show_fare_estimate_hover_button", 0) == 1) {
			bannerText2.setVisibility(View.VISIBLE);
		} else {
			bannerText2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			if (resultCode == RESULT_OK) {
				// bluetooth permission request
				if (requestCode == 188) {
					Log.v("Home Screen", "bluetooth permission result");
				} else if (requestCode == 359) {
					if (driverTipInteractor != null && driverTipInteractor.confirmButton != null) {
						driverTipInteractor.confirmButton.performClick();
					}
				} else {
					if (requestCode == 200 || requestCode == 300 || requestCode == 400) {
						// Slot 0 means no saved-place slot was pending, so the pickup marker is
						// redrawn instead. Its style depends on whether the driver has arrived or
						// the ride has started.
						if (pendingRideType == 0) {
							if (pickupMarker != null) {
								pickupMarker.remove();
							}
							pickupMarker = googleMap.addMarker(createPickupMarker(Data.rideData.getPickupLatLng(),
									passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED
											|| passengerScreenMode == PassengerScreenMode.P_IN_RIDE));
							onPickupMarkerAdded();
						} else {
							// Slot 1 fills the first saved place and slot 2 the second; the labels
							// change only while the screen is still P_INITIAL.
							String place = intent.getStringExtra("PLACE");
							SearchResult searchResult = new Gson().fromJson(place, SearchResult.class);
							if (searchResult != null) {
								placeResultReceived = true;
								if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
									if (pendingRideType == 1) {
										firstPlaceText.setText(searchResult.getDisplayName(this));
										firstPlaceLabel.setText(searchResult.getDisplayName(this));
										selectedPlaceText.setText(searchResult.getDisplayName(this));
										firstPlaceFavoriteIcon.setImageResource(R.drawable.ic_heart_filled);
										firstPlaceFavoriteIcon.setTag("liked");
									} else if (pendingRideType == 2) {
										secondPlaceText.setText(searchResult.getDisplayName(this));
										secondPlaceLabel.setText(searchResult.getDisplayName(this));
										selectedPlaceText.setText(searchResult.getDisplayName(this));
										secondPlaceFavoriteIcon.setImageResource(R.drawable.ic_heart_filled);
										secondPlaceFavoriteIcon.setTag("liked");
									}
								}
							}
						}
					} else if (requestCode == 4) {
						try {
							if(intent.getBooleanExtra("schedule_ride",false)){
								handleBackPress();
								return;
							}
							if (intent.hasExtra("search_result")) {
								SearchResult searchResult = new Gson().fromJson(intent.getStringExtra("search_result"), SearchResult.class);
								searchResult.setTime(System.currentTimeMillis());
								// A latitude or longitude of exactly 0 is taken as an unresolved
								// address and rejected.
								if (Utils.compareDouble(searchResult.getLatitude(), 0d) != 0
										&& Utils.compareDouble(searchResult.getLongitude(), 0d) != 0) {
									setDestinationFromResult(searchResult);
								} else {
									Utils.showToast(this, getString(R.string.wrong_address_selected));
								}
							}
							slidingBottomPanel.getPanelHandle().performClick();
							// The marker click starts the ride action unless the caller added
							// "avoid_ride_action".
							if(intent.getExtras() == null ||!intent.getExtras().containsKey("avoid_ride_action")) {
								markerImage.performClick();
							}
							hasPendingRide = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (requestCode == IntentIntegrator.REQUEST_CODE) {
						IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
						// Set before the scan result is checked, so it holds even when parsing
						// returns nothing.
						isLocationStreaming = true;
						if (result != null) {
							if (result.getContents() != null) {
								qrCodeDetails = result.getContents();
								// extractPhoneNumber signals an unusable code with the string
								// "error", not null.
								String tempQRCode = extractPhoneNumber(result.getContents());
								if (!tempQRCode.equals("error")) {
									qrCode = tempQRCode;
									Log.v("Home Screen", "bluetooth enabled" + Data.rideData.getBluetoothEnabled());
									// With bluetooth flag 1 the ride is not requested here. The
									// failed-permission path below clears the flag and requests
									// it.
									if (Data.rideData.getBluetoothEnabled() != 1) {
										requestRide();
									}
									slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} else {
									Toast.makeText(this, getString(R.string.incorrect_qr_code), Toast.LENGTH_SHORT).show();
								}
							} else {
								if (intent != null) {
									qrCode = intent.getStringExtra("qrCode");
									qrCodeDetails = intent.getStringExtra("qr_code_details");
									if (Data.rideData.getBluetoothEnabled() != 1) {
										requestRide();
									}
									slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								}
							}
						}
					} else if (requestCode == 1026) {
						// payment via UPI
						for (String key : intent.getExtras().keySet()) {
							Object value = intent.getExtras().get(key);
							Log.d("onActivityResult REQUEST_CODE_PAY_VIA_UPI", "key=" + key + ", value=" + value);
						}
						LogUpiResponse.Companion.logResponse(this, Data.rideData.getUpiPaymentId(), Data.rideData.getUpiPaymentInfo().getOrderId(), intent.getExtras(), logUpiCallback);
					} else if (requestCode == 6) {
						if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE
								|| passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED) {
							addDropLocation(this, Data.rideData.getDropLatLng(), new ProgressWheel(this), true, Data.rideData.getDropAddress(), 0);
						}
						updateScreenForMode(passengerScreenMode);
					} else {
						Log.d("onActivityResult else part", "onActivityResult else part");
						facebookCallbackManager.onActivityResult(requestCode, resultCode, intent);
					}
				}
			} else {
				// Of the non-OK results, only this pair and the bluetooth request are handled; all
				// others are ignored.
				if (resultCode == 5 && requestCode == 9112) {
					if (pushDialog != null) {
						pushDialog.dismiss();
					}
				} else if (requestCode == 188){
					Log.v("Home Screen", "bluetooth permission result failed");
					// A refused bluetooth permission still requests the ride, with bluetooth
					// marked off.
					Data.rideData.setBluetoothEnabled(0);
					requestRide();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after every result, OK or not, so a place request cannot leak its slot into the
		// next result. The schedule-ride branch returns early and skips both this reset and
		// handlePlaceResult.
		pendingRideType = 0;
		handlePlaceResult(requestCode, resultCode, intent);
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onBackPressed() {
		try {
			// 8388611 is Gravity.START
			if (drawerLayout.isDrawerOpen(8388611)) {
				drawerLayout.closeDrawer(8388611);
				return;
			} else if (fabView.fabMenu.isOpened()) {
				fabView.fabMenu.close(true, false);
				return;
			}
		} catch (Exception e) {
		}
		// Also reached when the checks above throw.
		handleBackPress();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bChatDriver:
				openChat();
				break;
			case R.id.buttonEndRide:
				// The status text is set before the request so it shows while the lock state
				// changes.
				lockStatusText.setText(R.string.ending_ride);
				requestLockStatus(GpsLockStatus.REQ_END_RIDE_LOCK);
				break;
			case R.id.buttonLockRide:
				lockStatusText.setText(R.string.locking_ride);
				requestLockStatus(GpsLockStatus.REQ_LOCK);
				break;
			case R.id.buttonUnlockRide:
				lockStatusText.setText(R.string.unlocking_ride);
				requestLockStatus(GpsLockStatus.REQ_UNLOCK);
				break;
			default:
				break;
		}
	}

}
