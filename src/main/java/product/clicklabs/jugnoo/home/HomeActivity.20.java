package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.hippo.ChatByUniqueIdAttributes;
import com.hippo.HippoConfig;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.HashMap;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;
import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.emergency.EmergencyActivity;
import product.clicklabs.jugnoo.emergency.EmergencyDialog;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.rentals.models.GetLockStatusResponse;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.support.SupportActivity;
import product.clicklabs.jugnoo.support.SupportMailActivity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
		SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback,
		View.OnClickListener, GACategory, GAAction,
		BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
		RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
		RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener,
		CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
		DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener,
		EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

	public DrawerLayout drawerLayout;

	public GoogleMap map;
	public static SlidingBottomPanelV4 slidingBottomPanel;

	public static PassengerScreenMode passengerScreenMode;

	Marker pickupMarker;

	TextView pickupText, etaText;
	ImageView addDropButton;
	TextView favoriteText;
	ProgressWheel progressWheel;
	private ProgressWheel progressWheel2;
	LinearLayout linearContainer;
	PushDialog pushDialog;
	public TopBar topBar;
	RelativeLayout scheduleLayout, promoLayout;
	FABViewTest fabView;
	RelativeLayout mapLayout;
	RelativeLayout bottomPanelLayout, bottomInfoLayout2;
	private RelativeLayout bottomLayout4;
	private View infoPanelView;
	public boolean isDriverFound, confirmationPending;
	private TextView etaLabel, couponAppliedText2;
	private Dialog emergencyDialog;


	public boolean hasActiveRide;

	ArrayList<Polyline> polylines;
	private ArrayList<SearchResult> searchResults;
	private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
	public RelativeLayout bottomLayout;

	boolean initialCameraSet;
	boolean isAnimatingCamera;
	boolean isFreeRoamAllowed;
	private float bearingOffset;
	private Runnable campaignRunnable;
	private boolean isBackPressed;
	private float defaultTilt = 0.0f;


	/**
	 * Lifts the layout 20 scaled units over 200 ms; fill-after is off, so the final position comes
	 * from the top margin set when the animation ends.
	 */
	private void animateSearchLayout(final View layout, final boolean stations) {
		TranslateAnimation a = new TranslateAnimation(0, 0, 0,
				(int) (-20 * ASSL.getScale()));
		a.setDuration(200);
		a.setFillAfter(false);
		// Cancels any running animation so two lifts never stack on the same view.
		layout.clearAnimation();
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (stations) {
					layout.setBackgroundResource(R.drawable.background_white_rounded_bordered);
				} else {
					layout.setBackgroundResource(R.drawable.bg_menu_item_selector_color_rb);
				}
				layout.clearAnimation();

				// Example: with a scale of 1.5 the top margin becomes 120 px, replacing the
				// translated position the animation leaves behind.
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				rlp.topMargin = (int) (80 * ASSL.getScale());
				layout.setLayoutParams(rlp);

			}
		});
		layout.startAnimation(a);
	}

	public void openEmergencyDialog(final Activity activity) {
		// The dialog is only shown when an emergency contacts list exists; otherwise the call does
		// nothing.
		if (Data.userData.getEmergencyContactsList() != null) {
			emergencyDialog = new EmergencyDialog(activity, Data.autoData.getEngagementId(), new EmergencyDialog.CallBack() {
				@Override
				public void onEnableEmergencyModeClick(View parent) {
					Intent i = new Intent(HomeActivity.this, EmergencyActivity.class);
					i.putExtra("emergency_activity_mode", EmergencyActivity.EmergencyActivityMode.EMERGENCY_ACTIVATE.getOrdinal());
					i.putExtra("engagement_id", Data.autoData.getEngagementId());
					i.putExtra("driver_id", Data.autoData.getAssignedDriverInfo().driverId);
					startActivity(i);
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
					GAUtils.event("Rides ", "Help Popup ", "Enable Emergency Mode Clicked ");

				}

				@Override
				public void onDialogDismissed() {

				}

				@Override
				public void onCallEmergency(String number) {
					handleEmergencyCallback(number);
				}

				@Override
				public void onOptionClick(View parent) {

				}

				@Override
				public void onInAppSupportClick(View parent) {
					// Support falls through in order: chat, then email support, then the support
					// screen, which expects a numeric engagement id.
					if (Data.isChatSupportEnabled()) {
						openChat(true);
					} else if (Data.isMenuTagEnabled(MenuInfoTags.EMAIL_SUPPORT)) {
						activity.startActivity(new Intent(activity, SupportMailActivity.class));
					} else {
						Intent intent = new Intent(HomeActivity.this, SupportActivity.class);
						intent.putExtra("engagement_id", Integer.parseInt(Data.autoData.getEngagementId()));
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.right_out);
					}
					GAUtils.event("Rides ", "Help Popup ", "In App Support Clicked ");
				}

				@Override
				public void onSendRideStatusClick(View parent) {
					Intent i = new Intent(HomeActivity.this, EmergencyActivity.class);
					i.putExtra("emergency_activity_mode", EmergencyActivity.EmergencyActivityMode.SEND_RIDE_STATUS.getOrdinal());
					i.putExtra("engagement_id", Data.autoData.getEngagementId());
					startActivity(i);
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
					GAUtils.event("Rides ", "Help Popup ", "Send Ride Status Clicked ");
				}
			}).show(Prefs.with(this).getInt("sp_emergency_mode_enabled", 0));
		}
	}

	@Override
	public void onSaveClicked(boolean destination) {
		// In both save and skip, a true flag refers to the pickup point and false to the drop
		// point.
		if (destination) {
			openAddPlace(new SearchResult("", Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()), "",
					Data.autoData.getPickupLatLng().latitude, Data.autoData.getPickupLatLng().longitude));
		} else {
			openAddPlace(new SearchResult("", Data.autoData.getDropAddress(), "",
					Data.autoData.getDropLatLng().latitude, Data.autoData.getDropLatLng().longitude));
		}
	}

	@Override
	public void onDismissed(boolean finish) {
		resetFareValues(true);
	}

	@Override
	public void onSkipClicked(boolean destination) {
		if (destination) {
			Prefs.with(this).save("skip_save_pickup_location", true);
			// The marker style depends on whether the driver has arrived or the ride is in
			// progress.
			pickupMarker = map.addMarker(createPickupMarker(Data.autoData.getPickupLatLng(), passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED
					|| passengerScreenMode == PassengerScreenMode.P_IN_RIDE));
		} else {
			Prefs.with(this).save("skip_save_drop_location", true);
			addDropMarker();
		}
	}

	/**
	 * Opens the support chat; with isSos the chat is tagged as SOS.
	 */
	public void openChat(boolean isSos) {
		try {
			// Ride chat is used only for non-SOS requests; SOS always goes through the tagged
			// support chat.
			if (!isSos && Data.isRideChatEnabled(this)) {
				HomeUtil.openRideChat(this, Integer.parseInt(Data.autoData.getEngagementId()),
						Integer.parseInt(Data.autoData.getSessionId()));
			} else if (!TextUtils.isEmpty(Data.autoData.getChatTransactionId())) {
				// The SOS tag is removed first, so it appears at most once and is cleared for
				// non-SOS chats sharing the same tag list.
				Data.autoData.getChatTags().remove("SOS");
				if (isSos) {
					Data.autoData.getChatTags().add("SOS");
				}
				ChatByUniqueIdAttributes.Builder builder = new ChatByUniqueIdAttributes.Builder();
				builder.b(Data.autoData.getChatTransactionId());
				builder.c(String.valueOf(Data.getLoggedInUser().getUserId()));
				builder.a(Data.autoData.getChatChannelName());
				builder.a(Data.autoData.getChatTags());
				ChatByUniqueIdAttributes attributes = builder.a();
				HippoConfig.z().a(attributes);
			} else {
				HippoConfig.z().a(this, Long.valueOf(Data.getSupportChannelId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(this, getString(R.string.something_went_wrong));
		}
	}

	@Override
	public void onPlaceSearchPre() {
		// The spinner only runs for a pickup search in the initial or search modes, and never
		// while a ride is active.
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode || PassengerScreenMode.P_SEARCH == passengerScreenMode) {
			if (hasActiveRide) {
				return;
			}
			if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
				progressWheel.setVisibility(View.VISIBLE);
				progressWheel.spin();
			}
		}
		Log.i("onPlaceSearchPre", "=");
	}

	/**
	 * Keeps the selected destination on top of the last three destinations unless it is already present or saved.
	 */
	private void saveLastDestination(SearchResult searchResult) {
		try {
			// Rebuilt from the stored list each time, so in-memory state never drifts from what
			// was saved.
			searchResults.clear();
			searchResults.addAll(getSavedSearchResults("last_destination"));
			if (searchResults.size() != 0) {
				boolean alreadyPresent = false;
				for (int i = 0; i < searchResults.size(); i++) {
					// Duplicates are matched on name and address, ignoring case; the place id is
					// not compared.
					if (searchResult.getName().equalsIgnoreCase(searchResults.get(i).getName())
							&& searchResult.getAddress().equalsIgnoreCase(searchResults.get(i).getAddress())) {
						alreadyPresent = true;
						break;
					}
				}
				if (!alreadyPresent && !isSavedAddress(searchResult.getName())) {
					searchResults.add(0, new SearchResult(searchResult.getName(), searchResult.getAddress(),
							searchResult.getPlaceId(), searchResult.getLatLng().latitude, searchResult.getLatLng().longitude));
				}
				// At most one entry was added, so one removal keeps a list that held three.
				// Example: stored [A, B, C] plus D gives [D, A, B, C], then [D, A, B].
				if (searchResults.size() > 3) {
					searchResults.remove(3);
				}
				Log.d("size of last Destination", "---> " + searchResults.size());
			} else if (!isSavedAddress(searchResult.getName())) {
				searchResults.add(0, new SearchResult(searchResult.getName(), searchResult.getAddress(),
						searchResult.getPlaceId(), searchResult.getLatLng().latitude, searchResult.getLatLng().longitude));
			}
			String lastDestinations = new Gson().toJson(searchResults);
			Prefs.with(this).save("last_destination", lastDestinations);
			// The entered destination is stored even when it was not added to the recent list.
			String enteredDestination = new Gson().toJson(searchResult, SearchResult.class);
			Prefs.with(this).save("entered_destination", enteredDestination);
			refreshLastDestinations();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the map padding for the current screen mode; a scaled bottom padding is used as it is.
	 */
	public void setMapPadding(float bottomPadding, boolean scaled) {
		try {
			if (map != null) {
				float topPadding = 0.0F;
				// The initial mode ignores the requested bottom padding; the vehicle mode uses
				// fixed values of 50 top and 600 bottom.
				if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
					bottomPadding = 0.0F;
				} else if (PassengerScreenMode.P_VEHICLE == passengerScreenMode) {
					topPadding = 50.0F;
					bottomPadding = 600.0F;
				} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
					bottomPadding -= ASSL.getScale() * 125.0F;
				}
				// Example: scale 1.5 in the vehicle mode gives 75 px top; bottom is 900 px
				// unscaled, or 600 px when scaled is true.
				map.setPadding(0, (int) (ASSL.getScale() * topPadding), 0,
						(int) ((scaled ? 1.0F : ASSL.getScale()) * bottomPadding));
				// Keeps the bottom value before the final scale factor is applied.
				bearingOffset = bottomPadding;
				refreshMapAfterPadding();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshUi() {
		// Posted to the UI thread, since these handler callbacks touch views and may arrive from
		// other threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshRideState();
			}
		});
	}

	@Override
	public void onOrderStatusReceived(final JSONObject jObj) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Order status updates are dropped unless free roam is allowed and the screen is
				// in the initial mode.
				if (!isFreeRoamAllowed || PassengerScreenMode.P_INITIAL != passengerScreenMode) {
					return;
				}
				processOrderStatus(jObj);
			}
		});

	}

	@Override
	public void showMessageDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogPopup.alertPopup(HomeActivity.this, "", message);
			}
		});
	}

	private void openAddPlace(SearchResult searchResult) {
		Intent intent = new Intent(this, AddPlaceActivity.class);
		intent.putExtra("address", new Gson().toJson(searchResult, SearchResult.class));
		intent.putExtra("direct_confirm", true);
		intent.putExtra("request_code", 400);
		// The search result id doubles as the request code, so the result can be matched back to
		// the place.
		startActivityForResult(intent, searchResult.getId());
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	private void dismissPushDialog(boolean isZeroTapAvailable) {
		if (pushDialog != null) {
			// Cleared after dismissing, so repeated calls do nothing.
			pushDialog.dismiss(isZeroTapAvailable);
			pushDialog = null;
		}
	}

	public void selectBid(String engagementId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);

		ApiCommon<FeedCommonResponse> apiCommon = new ApiCommon<>(this);
		apiCommon.showLoader(true);
		apiCommon.execute(params, ApiName.SELECT_BID, new APICommonCallback<FeedCommonResponse>() {
			@Override
			public boolean onError(FeedCommonResponse feedCommonResponse, String message, int flag) {
				return false;
			}

			@Override
			public void onSuccess(FeedCommonResponse feedCommonResponse, String message, int flag) {
				try {
					// Only a flag other than ACTION_COMPLETE shows the server message; success is
					// silent.
					if (flag != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						DialogPopup.alertPopup(HomeActivity.this, "", message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogPopup.alertPopup(HomeActivity.this, "", getString(R.string.connection_lost_please_try_again));
				}
			}
		});
	}

	private void setupInRideView(View view) {
		// A null view is ignored.
		if (view != null) {
			((TextView) view.findViewById(R.id.tvPickUp)).setText(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
			((TextView) view.findViewById(R.id.tvDestination)).setText(Data.autoData.getDropAddress());
			((TextView) view.findViewById(R.id.tvDestination)).setSelected(true);
			addDropButton = (ImageView) view.findViewById(R.id.iv_add_drop);
			favoriteText = (TextView) view.findViewById(R.id.tvMutipleError);

			addDropButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, PlacesActivity.class);
					intent.putExtra(PlacesActivity.class.getSimpleName(), "INVEHICLE");
					// Brings an existing places screen to the front instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, 101);
				}
			});
		}
	}

	private void fetchLockStatus(final int prevStatus) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", Data.autoData.getEngagementId());
		ApiCommon<GetLockStatusResponse> apiCommon = new ApiCommon<>(this);
		apiCommon.putDefaultParams(true);
		apiCommon.showLoader(false);
		apiCommon.execute(params, ApiName.RENTALS_GET_LOCK_STATUS, new APICommonCallback<GetLockStatusResponse>() {
			@Override
			public boolean onError(GetLockStatusResponse getLockStatusResponse, String message, int flag) {
				return true;
			}

			@Override
			public void onSuccess(GetLockStatusResponse getLockStatusResponse, String message, int flag) {
				// A status of -1 does not overwrite; the previous status is written back instead.
				if (getLockStatusResponse.getLockStatus() != -1) {
					Data.autoData.getAssignedDriverInfo().setGpsLockStatus(getLockStatusResponse.getLockStatus());
				} else {
					if (getLockStatusResponse.getLockStatus() != GpsLockStatus.END_RIDE_LOCK.getOrdinal()) {
						Data.autoData.getAssignedDriverInfo().setGpsLockStatus(prevStatus);
					}
				}
				updateRentalLockLayout(passengerScreenMode);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// keeps polling the lock status while enabled
				if (isBackPressed) {
					// The polling interval comes from preferences, defaulting to 30000 ms.
					getHandler().postDelayed(campaignRunnable, Prefs.with(HomeActivity.this)
							.getLong("customer_gps_lock_status_polling_interval", 30000L));
				}
			}
		});
	}


	/**
	 * function to update the padding of map after executing the animation
	 * info panel is also handled in this
	 */
	public void updateInfoPanel(final boolean animate) {
		try {
			String infoText = "";
			// The first offer text takes precedence; the second is used only when the first is
			// empty.
			if (slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getOfferTexts() != null &&
					!slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getOfferTexts().getText1().equalsIgnoreCase("")) {
				infoText = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getOfferTexts().getText1();
			} else if ((slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getOfferTexts() != null) &&
					(!TextUtils.isEmpty(slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getOfferTexts().getText2()))) {
				infoText = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getOfferTexts().getText2();
			}


			boolean isPromoCouponApplied = false;
			PromoCoupon coupon = getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon();
			// Only a coupon with a positive id counts as applied, and its title replaces any offer
			// text.
			if (coupon != null && coupon.getId() > 0) {
				infoText = coupon.getTitle();
				isPromoCouponApplied = true;
				couponAppliedText2.setVisibility(View.VISIBLE);
			} else {
				couponAppliedText2.setVisibility(View.GONE);
			}

			// Trimmed so whitespace-only text counts as empty in the checks below.
			infoText = infoText.trim();
			float panelHeight = 0;
			// The pool layout applies only with a collapsed panel, a non-empty first offer text
			// and no applied coupon.
			if (slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()
					&& getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
					&& (slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getOfferTexts() != null
					&& !slidingBottomPanel.getRequestRideOptionsFragment().getSelectedRegion().getOfferTexts().getText1().equalsIgnoreCase(""))
					&& !isPromoCouponApplied) {
				infoPanelView.setVisibility(View.GONE);
				setOfferBarState(false, animate);
				etaLabel.setText(infoText);
				// 30 times 2.4 gives 72 unscaled units, scaled later by setMapPadding.
				panelHeight = 30 * 2.4f;
				bottomLayout4.setBackgroundResource(R.drawable.background_pool_info);
				etaLabel.setTextColor(getResources().getColor(R.color.text_color));
			} else if (getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
					&& !TextUtils.isEmpty(infoText)) {

				infoPanelView.setVisibility(View.GONE);
				// The offer bar is shown only when there is exactly one region.
				setOfferBarState(Data.autoData.getRegions().size() == 1, animate);
				etaLabel.setText(infoText);
				panelHeight = 30*2.4f;
				bottomLayout4.setBackgroundColor(getResources().getColor(R.color.text_color));
				etaLabel.setTextColor(getResources().getColor(R.color.white));

				// The view-all suffix is added only for offers; an applied coupon's title is shown
				// alone.
				if (!isPromoCouponApplied) {
					/** Append OFFERS view All**/
					StyleSpan boldSpanDesc = new StyleSpan(Typeface.BOLD);
					String offersAllAppender = " "+getString(R.string.view_all_offers);
					SpannableStringBuilder descriptionStr = new SpannableStringBuilder(offersAllAppender);
					descriptionStr.setSpan(boldSpanDesc, 0, descriptionStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					etaLabel.append(descriptionStr);

				}


			} else {

				infoPanelView.setVisibility(View.VISIBLE);
				setOfferBarState(false, animate);
				// The info panel itself is visible here, so no extra map padding is added.
				panelHeight = 0;
			}

			// Map padding changes only in the initial mode with no driver found, no pending
			// confirmation and no free roam.
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode
					&& !isDriverFound && !confirmationPending && !isFreeRoam()) {
				setMapPadding(panelHeight, false);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
