package product.clicklabs.jugnoo.home;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.squareup.picasso.Picasso;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiCampaignAvailRequest;
import product.clicklabs.jugnoo.apis.ApiCampaignRequestCancel;
import product.clicklabs.jugnoo.apis.ApiFareEstimate;
import product.clicklabs.jugnoo.apis.ApiFetchUserAddress;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
		SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener, GACategory,
		GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
		RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
		RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener,
		CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
		DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback,
		BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

	public static SlidingBottomPanelV4 slidingBottomPanel;
	public static PassengerScreenMode passengerScreenMode;
	RelativeLayout pickupLayout;
	RelativeLayout bookingLayout;
	Marker dropMarker;
	private ApiCampaignAvailRequest campaignAvailRequest;
	TextView destinationText;
	PolylineOptions routePolylineOptions;
	TextView capacityText;
	RelativeLayout bottomPanelLayout;
	ImageView backIcon;
	RatingBarMenuFeedback ratingBar;
	private ApiCampaignRequestCancel campaignCancelRequest;
	ProgressWheel dropProgressWheel;
	TextView tvTitleRides;
	public boolean isLocationLocked;
	TextView tvTitleRentals;
	NonScrollGridView rideTypesGrid;
	Button cancelButton1;
	ImageView centerMarkerIcon;
	LinearLayout campaignInfoLayout;
	RelativeLayout searchLayout;
	TextView etaText4;
	private ApiFetchUserAddress fetchUserAddressRequest;
	TextView fareText3;
	TextView addressText3;
	public ASSL assl;
	Button confirmButton3;
	private TextView textOtpText;
	private Button actionButton5;
	TextView etaTextView;
	private RelativeLayout doubleBottomOnDriver;
	TextView destinationLabel;
	TextView cancelText2;
	private LatLngBounds.Builder boundsBuilder;
	public CloserVehicleTypeAdapter closerVehicleAdapter;
	private Polyline routePolyline2;
	TextView pickupText;
	ImageView nextImage;
	private PolylineOptions routeOptions;
	public TopBar topBar;
	RelativeLayout scheduleLayout;
	public Button confirmButton4;
	private PokestopHelper pokestopHelper;
	FABViewTest fabView;
	RelativeLayout bidInfoLayout;
	RelativeLayout etaLayout3;
	public View rootView;
	public RelativeLayout etaLayout1;
	ImageView backImage;
	public GoogleMap googleMap;
	private TextView fareEstimateText;
	public MapStateListener mapStateListener;
	private TextView assigningText;
	boolean autoCenter;
	DecimalFormat distanceFormat;
	ArrayList<Polyline> polylines;
	ArrayList<PolylineOptions> polylineOptionsList;
	boolean isRideActive;
	boolean isPokestopPickedUp;
	private int estimateMarginBottom;
	private String dropAddress;
	private float bearingOffset;
	private ApiFareEstimate fareEstimateRequest;
	private boolean cameraFollowEnabled;
	private HomeUtil homeUtil;

	/**
	 * Requests the route and fare when a drop point is set. Without one, it marks the destination
	 * as required, shakes both destination views and may swap the booking and pickup layouts.
	 */
	private void fetchFareEstimate() {
		// Only onPoolSuccess sets this to a non-zero value. Every new request and every failure
		// path puts it back to 0.
		estimateMarginBottom = 0;
		LatLng dropLatLng = Data.autoData.getDropLatLng();
		if (dropLatLng != null) {

			final Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
			boolean isPooled = region.getRideType().intValue() == RideTypeValue.POOL.getOrdinal();
			// True for pool rides and for regions that require a fare or a destination. The fare
			// is bundled into the route request only when separate estimates are off; otherwise
			// onSuccess sends requestEstimates itself.
			final boolean callFareAndEstimateApis = (region.getRideType().intValue() == RideTypeValue.POOL.getOrdinal()
					|| region.getFareMandatory() == 1 || region.getDestinationMandatory() == 1);

			PromoCoupon promoCoupon = null;
			// If the coupon lookup throws, promoCoupon stays null and the estimate is requested
			// without a coupon.
			try {
				promoCoupon = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
			} catch (Exception ignored) {
			}

			// The request and its callback are built once and reused. The callback therefore keeps
			// the callFareAndEstimateApis value captured on the first call.
			if (fareEstimateRequest == null) {
				fareEstimateRequest = new ApiFareEstimate(this, new ApiFareEstimate.Callback() {

					@Override
					public void onSuccess(List<LatLng> latLngList, String estimatedTime, String estimatedDistance, double distanceValue, double durationValue, PromoCoupon coupon) {
						autoCenter = false;
						// A fresh builder on each success means the camera bounds cover only the
						// current route.
						boundsBuilder = new LatLngBounds.Builder();

						updatePickupLabels();

						routeOptions = new PolylineOptions();
						routeOptions.width(7 * ASSL.xScale()).color(getResources().getColor(R.color.google_path_polyline_color)).geodesic(true);

						// Each point is both drawn and added to the bounds, so the camera fit
						// matches the drawn path.
						for (int z = 0; z < latLngList.size(); z++) {
							routeOptions.add(latLngList.get(z));
							boundsBuilder.include(latLngList.get(z));
						}

						// The previous route line is removed first so only one route stays on the
						// map.
						if (routePolyline2 != null) {
							routePolyline2.remove();
						}
						if (getResources().getBoolean(R.bool.show_path_anim)) {
							animatePath(latLngList, routePolylineOptions);
						} else {
							routePolyline2 = googleMap.addPolyline(routeOptions);
						}


						updatePickupMarker();
						// The drop marker is replaced, never duplicated, when the estimate is
						// refreshed.
						if (dropMarker != null) {
							dropMarker.remove();
						}
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.title("End");
						markerOptions.position(Data.autoData.getDropLatLng());
						markerOptions.zIndex(2);
						markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDropMarkerBitmap(HomeActivity.this)));
						dropMarker = googleMap.addMarker(markerOptions);

						animateCameraToBounds();
						hideFabView();

						// A separate estimate call is made when that mode is on, or when the fare
						// was not bundled into the route request.
						if (Data.autoData.isSeparateEstimateEnabled() || !callFareAndEstimateApis) {
							HashMap<String, String> params = new HashMap<>();
							// For example, 12500 gives "12.5" and a duration of 900 gives "15.0".
							params.put("ride_distance", "" + (distanceValue / 1000));
							params.put("ride_time", "" + (durationValue / 60.0));
							// An id of -1 means no coupon is applied. A CouponInfo is sent as
							// coupon_to_apply and any other PromoCoupon as promo_to_apply.
							if (coupon != null && coupon.getId() != -1) {
								if (coupon instanceof CouponInfo) {
									params.put("coupon_to_apply", String.valueOf(coupon.getId()));
								} else {
									params.put("promo_to_apply", String.valueOf(coupon.getId()));
								}
							}
							putPickupLocationAddress(params);
							putDropLocationAddress(params);
							requestEstimates(false, false, false, params);
						}

					}

					@Override
					public void onFareEstimateSuccess(String currencyType, String minFareStr, String maxFareStr, double convenienceCharge, double tollCharge) {
						hideFabView();
						// Shown as a range, with both ends formatted in the same currency.
						fareText3.setText(Utils.formatCurrencyText(currencyType, minFareStr)
								+ " - " + Utils.formatCurrencyText(currencyType, maxFareStr));
						// A stored value of 1 appends the currency code in brackets. Any other
						// value, including the default 0, leaves the fare text unchanged.
						if (Prefs.with(HomeActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
							fareText3.append(" ");
							fareText3.append(getString(R.string.bracket_in_format, currencyType));
						}

						// The convenience line is shown only for a positive charge. It must be set
						// before appendTollCharge, because setText would overwrite the toll line.
						if (convenienceCharge > 0) {
							addressText3.setVisibility(View.VISIBLE);
							addressText3.setText(getString(R.string.convenience_charge_format , Utils.formatCurrencyAmount(currencyType, convenienceCharge)));
						} else {
							addressText3.setVisibility(View.GONE);
						}

						appendTollCharge(currencyType, tollCharge);

						updatePickupLabels();
					}

					private void appendTollCharge(String currencyType, double tollCharge) {
						if (tollCharge > 0) {
							addressText3.setVisibility(View.VISIBLE);
							// A newline is added only when text is already present, so a lone toll
							// line does not start with an empty line.
							if (addressText3.getText().length() > 0) {
								addressText3.append("\n");
							}
							addressText3.append(getString(R.string.expected_toll_charge) + " " + Utils.formatCurrencyAmount(currencyType, tollCharge));
						}
					}

					@Override
					public void onPoolSuccess(final String currency, final double poolFareValue, final double secondValue,
								  final String firstText, final double thirdValue, final String secondText, final int marginBottom,
								  final double fourthValue, final String fareDescription, final double tollCharge) {
						Log.d("Pool Fare value is ", "--> " + poolFareValue);
						// The margin is kept for the pool layout. Failure callbacks and the next
						// fetch reset it to 0.
						estimateMarginBottom = marginBottom;

						fareText3.setText(Utils.formatCurrencyAmount(currency, poolFareValue));
						if (Prefs.with(HomeActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
							fareText3.append(" ");
							fareText3.append(getString(R.string.bracket_in_format, currency));
						}

						addressText3.setVisibility(View.VISIBLE);
						// For pool rides the extra line always shows the fare description, with
						// any toll line appended after it.
						addressText3.setText(fareDescription);
						appendTollCharge(currency, tollCharge);

						hideFabView();
						updatePickupLabels();
					}

					@Override
					public void onFailure() {
						hideFabView();
					}

					private void hideFabView() {
						if (fabView != null) {
							fabView.closeMenu();
						}
					}

					@Override
					public void onNoRetry() {
						hideFabView();
					}

					@Override
					public void onEstimateFailure() {
						// After a failed estimate the fare shows "-" and the extra line is cleared
						// and hidden.
						estimateMarginBottom = 0;
						fareText3.setText("-");
						addressText3.setVisibility(View.GONE);
						addressText3.setText("");
						hideFabView();
					}

					@Override
					public void onDriverNotAvailable() {
						estimateMarginBottom = 0;
						fareText3.setText("-");
						addressText3.setVisibility(View.GONE);
						addressText3.setText("");
						hideFabView();
						if (Data.autoData != null) {
							Data.autoData.clearRegions();
							if (closerVehicleAdapter != null) {
								closerVehicleAdapter.notifyDataSetChanged();
							}
							if (getApiFindADriver().getRegions() != null) {
								getApiFindADriver().getRegions().clear();
							}
						}
						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						updateScreenForMode(passengerScreenMode);
					}
				});
			}
			// Intermediate stops are sent in list order, between pickup and drop.
			if (!Data.autoData.getMultiDestList().isEmpty()) {
				ArrayList<LatLng> latLngList = new ArrayList<>();
				for (AutoData.MultiDestData multiDestData : Data.autoData.getMultiDestList()) {
					latLngList.add(multiDestData.getLatLng());
				}
				fareEstimateRequest.getMultiDestFareEstimate(Data.autoData.getPickupLatLng(), latLngList, Data.autoData.getDropLatLng(),
						isPooled ? 1 : 0, !Data.autoData.isSeparateEstimateEnabled() && callFareAndEstimateApis, region, promoCoupon,
						null, "c_fe_home");
			} else {
				fareEstimateRequest.getFareEstimate(Data.autoData.getPickupLatLng(), Data.autoData.getDropLatLng(),
						isPooled ? 1 : 0, !Data.autoData.isSeparateEstimateEnabled() && callFareAndEstimateApis, region, promoCoupon,
						null, "c_fe_home");
			}
		} else {

			destinationText.setText(getResources().getString(R.string.destination_required));
			destinationText.setTextColor(getResources().getColor(R.color.red));
			destinationLabel.setText(getResources().getString(R.string.destination_required));
			destinationLabel.setTextColor(getResources().getColor(R.color.red));

			ViewGroup viewGroup = (ViewGroup) bookingLayout.getParent();
			// Slides only when pickupLayout is at index 1, so a repeated tap does not slide the
			// same views again.
			if (viewGroup.indexOfChild(pickupLayout) == 1 && Data.autoData.getDropLatLng() == null) {
				slideOutView(viewGroup, bookingLayout, true, true);
				slideInView(viewGroup, pickupLayout, false, true);
			}

			if (Data.autoData.getDropLatLng() == null) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
				destinationText.startAnimation(animation);
				destinationLabel.startAnimation(animation);
			}

			// fabView may be null here. Any exception is logged and ignored.
			try {
				fabView.closeMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used only in P_INITIAL. For example, a bearingOffset of 100 with yScale 1.5 sets the height
	 * to 150.
	 */
	private void updateLayoutHeight() {
		try {
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
				layoutParams.height = (int) (ASSL.yScale() * bearingOffset);
				backImage.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built lazily and reused for every campaign check.
	 */
	private ApiCampaignAvailRequest getCampaignAvailRequest() {
		if (campaignAvailRequest == null) {
			campaignAvailRequest = new ApiCampaignAvailRequest(HomeActivity.this, new ApiCampaignAvailRequest.Callback() {

				@Override
				public void onCampaignFetched(int campaignId, String campaignText, final String logoUrl, int width, int height) {
					try {
						// After a campaign cancel succeeds, cameraFollowEnabled is true. From then
						// on no logo is loaded and the ride selection view opens directly.
						if (cameraFollowEnabled || "".equalsIgnoreCase(logoUrl)) {
							showRideSelectionView();
						} else {
							// For example, xScale 1.2 and yScale 1.0 give a display size of 0.9,
							// so a 200-wide logo is resized to 180.
							final float logoPadding = 0.90f;
							float displaySize = logoPadding * Math.min(ASSL.xScale(), ASSL.yScale());
							Picasso.with(HomeActivity.this)
									.load(logoUrl)
									.resize((int) (width * displaySize), (int) (displaySize * height))
									.centerCrop().into(getCampaignTarget(campaignId, campaignText));
						}
					} catch (Exception e) {
						e.printStackTrace();
						showRideSelectionView();
					}
				}

				@Override
				public void onFailure() {
					showRideSelectionView();
				}

				@Override
				public void onRetry(View v) {
					showCampaignOnMap();
				}

				@Override
				public void onNoRetry(View v) {
					showRideSelectionView();
				}

				@Override
				public void onNoCampaign() {
					try {
						campaignInfoLayout.setVisibility(View.GONE);
						searchLayout.setVisibility(View.VISIBLE);
						// Without a map campaign, etaText4 keeps whatever text it already had.
						if (Data.autoData.getCampaigns().getMapCampaign() != null) {
							etaText4.setText(Data.autoData.getCampaigns().getMapCampaign().getText());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return campaignAvailRequest;
	}

	private void updateDropButtonState() {
		try {
			if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() != RideTypeValue.POOL.getOrdinal()
					&& slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getDestinationEditable() != 1
					&& (Data.autoData == null || Data.autoData.getEditDropAllowed() != 1)) {
				assigningText.setEnabled(false);
			} else {
				assigningText.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ApiCampaignRequestCancel getCampaignCancelRequest() {
		if (campaignCancelRequest == null) {
			campaignCancelRequest = new ApiCampaignRequestCancel(HomeActivity.this, new ApiCampaignRequestCancel.Callback() {


				@Override
				public void onFailure() {
					showRideSelectionView();
				}

				@Override
				public void onRetry(View v) {
					showCampaign();
				}

				@Override
				public void onSuccess() {
					cameraFollowEnabled = true;
					showRideSelectionView();
				}

				@Override
				public void onNoRetry(View v) {
					showRideSelectionView();
				}
			});
		}
		return campaignCancelRequest;
	}



	private void refreshDropViews() {
		try {
			updateAddressFromLatLng(Data.autoData.getPickupLatLng(), fareEstimateText, null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			// Bike rentals, and service types that support rental rides, have no drop point, so
			// the whole drop row is hidden.
			if(getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue()==RideTypeValue.BIKE_RENTAL.getOrdinal()||
					Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())){
				// Hiding destination layout if selected region support rentals only
				assigningText.setVisibility(View.GONE);
				findViewById(R.id.iv2NewUIDropDashedLineAssigning).setVisibility(View.GONE);
				findViewById(R.id.iv3NewUIDropMarkAssigning).setVisibility(View.GONE);

			}else{
				assigningText.setVisibility(View.VISIBLE);
				findViewById(R.id.iv2NewUIDropDashedLineAssigning).setVisibility(View.VISIBLE);
				findViewById(R.id.iv3NewUIDropMarkAssigning).setVisibility(View.VISIBLE);

			}
			addDropMarker();

			updateDropButtonState();
            // The drop address is fetched only in P_ASSIGNING. In other modes an existing drop
            // keeps its current text.
            if (Data.autoData.getDropLatLng() != null && passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
				updateAddressFromLatLng( Data.autoData.getDropLatLng(), assigningText, null, PlaceSearchListFragment.PlaceSearchMode.DROP);
			} else if (Data.autoData.getDropLatLng() == null) {
				assigningText.setText("");
				dropAddress = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Built lazily and reused. Only onSuccess acts; the failure and retry callbacks do nothing.
	 */
	private ApiFetchUserAddress getFetchUserAddressRequest() {
		if (fetchUserAddressRequest == null) {
			fetchUserAddressRequest = new ApiFetchUserAddress(HomeActivity.this, new ApiFetchUserAddress.Callback() {

				@Override
				public void onSuccess() {

					try {
						// Redraws the saved addresses. In P_INITIAL it also resolves the pickup
						// again from the current Data.latitude and Data.longitude.
						homeUtil.displaySavedAddressesOnMap(HomeActivity.this, assl, googleMap, true,
								passengerScreenMode);
						if(passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                            updateAddressFromLatLng(new LatLng(Data.latitude, Data.longitude), getActiveTitleView(), null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure() {

				}

				@Override
				public void onRetry(View v) {

				}

				@Override
				public void onNoRetry(View v) {

				}

				@Override
				public void onFinish() {

				}
			});
		}
		return fetchUserAddressRequest;
	}

	/**
	 * With no drop point, this clears the drop text and hides the icon and progress wheel.
	 * Otherwise it places the marker and fetches the address while the wheel shows progress.
	 */
	private void updateDropAddressView() {
		if (Data.autoData.getDropLatLng() == null) {
			capacityText.setText("");
			dropAddress = "";
			backIcon.setVisibility(View.GONE);
			dropProgressWheel.setVisibility(View.GONE);
		} else {
			addDropMarker();
			backIcon.setVisibility(View.VISIBLE);
			Log.e("getAddressAsync", "setDropEngagedUI");
			updateAddressFromLatLng(Data.autoData.getDropLatLng(), capacityText, dropProgressWheel, PlaceSearchListFragment.PlaceSearchMode.DROP);
		}
	}

}
