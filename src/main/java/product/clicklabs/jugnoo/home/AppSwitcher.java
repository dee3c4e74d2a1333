/*
 * Moves the user to the screen that serves a requested client id. The three public entry points
 * build a launch bundle and call startAppSwitch. startAppSwitch checks connectivity, may replace
 * the id through a resource flag or delivery deep-link remapping, then either opens
 * HomeSwitcherActivity or picks a target activity by matching the id against the Config ids. When
 * Data holds no cached data for that client, it first logs in with ApiLoginUsingAccessToken, whose
 * onProductChanged callback lets launchClient reroute to a client that does have data. Direct
 * launches record the id in Prefs under last_opened_client_id and report it through
 * ApiUpdateClientId.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.jugnoo.pay.activities.MainActivity;
import com.jugnoo.pay.activities.PayTutorial;
import com.mimevo.home.FreshActivity;

import dropyn.mobile.app.R;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.HomeSwitcherActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.OTPConfirmScreen;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.apis.ApiUpdateClientId;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

public class AppSwitcher {

	/**
	 * Instance state that switchApp and switchAppWithUri set to false only when the calling screen
	 * is SplashNewActivity or OTPConfirmScreen. The autos, delivery-customer and feed branches
	 * read it, and open OfferingDashBoards when it is false. switchAppWithBundle leaves it
	 * untouched, so it keeps the value from the previous call on this instance, or false on a new
	 * instance.
	 */
	boolean fromAppScreen = false;

	/**
	 * Sets the last opened client; null clears it, so the default client is opened next.
	 */
	public void setClientId(String clientId) {
		Prefs.with(MyApplication.getInstance()).saveString("last_opened_client_id", clientId);
	}

	/**
	 * Switch started from inside the app. It marks the bundle internal_app_switch true and
	 * forwards sameClientTop in its own slot, so a reroute after login clears the task. It never
	 * starts HomeSwitcherActivity and uses the normal-speed fades.
	 */
	public void switchApp(Activity activity, String clickedClientId, LatLng latLng, boolean sameClientTop) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("internal_app_switch", true);
		fromAppScreen = !((activity instanceof SplashNewActivity)|| (activity instanceof OTPConfirmScreen));
		startAppSwitch(activity, clickedClientId, null, latLng, bundle, sameClientTop, false, false);
	}

	/**
	 * The Uri is attached to the launch intent, and the bundle is marked internal_app_switch
	 * false. This method's sameClientTop argument lands in the switcherStart position while
	 * sameClientTop itself is passed as false, so true here opens HomeSwitcherActivity unless
	 * unknownApp holds.
	 */
	public void switchAppWithUri(Activity activity, String clickedClientId, Uri uri, LatLng latLng, boolean sameClientTop) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("internal_app_switch", false);
		fromAppScreen = !((activity instanceof SplashNewActivity)|| (activity instanceof OTPConfirmScreen));
		startAppSwitch(activity, clickedClientId, uri, latLng, bundle, false, sameClientTop, false);
	}

	/**
	 * Uses the caller's bundle unchanged and passes false for sameClientTop, switcherStart and
	 * slowAnimation. fromAppScreen is not recomputed. The pay login callback retries through this
	 * method.
	 */
	public void switchAppWithBundle(Activity activity, String clickedClientId, Uri uri, LatLng latLng, Bundle bundle) {
		startAppSwitch(activity, clickedClientId, uri, latLng, bundle, false, false, false);
	}

	/**
	 * Runs in this order: connectivity check, id overrides, deep-link bookkeeping, building one
	 * shared intent, then at most one destination branch. Everything sits in a single try, so an
	 * exception at any step stops the switch.
	 */
	public void startAppSwitch(Activity activity, String clickedClientId, Uri uri, LatLng latLng, Bundle bundle,
							   boolean sameClientTop, boolean switcherStart, final boolean slowAnimation) {
		try {
			// Offline, nothing is launched, and the dialog's positive button reruns this call with
			// the original, unmodified arguments.
			if(!MyApplication.getInstance().isOnline()){
				showNoNetDialog(DialogErrorType.NO_NET, activity, clickedClientId, uri, latLng, bundle,
						sameClientTop, switcherStart, slowAnimation);
				return;
			}

			final Intent intent = new Intent();

			// The resource flag overrides any requested client, including deep-link remapping
			// below, which then sees Config.getAutosClientId().
			if (activity.getResources().getBoolean(R.bool.force_open_autos)) {
				clickedClientId = Config.getAutosClientId();
			}

			// deepLink mirrors isDeliveryEnabled and stays false when Data.userData is null. It
			// gates the remapping below and the cart broadcasts in the two FreshActivity branches.
			boolean deepLink = false;
			boolean unknownApp = false;
			if (Data.userData != null) {
				deepLink = Data.userData.isDeliveryEnabled();
				if(deepLink) {
					// The deep-link id is remembered before rerouting to Config.getDeliveryCustomerClientId(). Config.getDeliveryCustomerClientId() is
					// itself in the list, so it is recorded and maps to itself.
					if ((clickedClientId.equalsIgnoreCase(Config.getFreshClientId()))
							|| (clickedClientId.equalsIgnoreCase(Config.getMealsClientId()))
							|| (clickedClientId.equalsIgnoreCase(Config.getMenusClientId()))
							|| (clickedClientId.equalsIgnoreCase(Config.getFeedClientId()))
							|| (clickedClientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()))
							|| (clickedClientId.equalsIgnoreCase(Config.getProsClientId())))
					{
						Prefs.with(activity).saveString("sp_client_id_via_deep_link", clickedClientId);
						// Example: with delivery enabled, a meals id is saved as the deep-link id,
						// and the delivery-customer branch then handles the switch.
						clickedClientId=Config.getDeliveryCustomerClientId();
					}
				}

				String homeDeeplinkClientId = HomeUtil.getDeepLinkClientId(Data.deepLinkIndex);
				// Data.deepLinkIndex is compared against an AppLinkIndex ordinal. DELIVERY_CUSTOMER_PAGE is
				// left in place; any other recorded value is reset to -1 so later switches do not
				// record it again.
				if (deepLink && Data.deepLinkIndex != AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal() && !TextUtils.isEmpty(homeDeeplinkClientId)) {
					Prefs.with(activity).saveString("sp_client_id_via_deep_link", homeDeeplinkClientId);
					Data.deepLinkIndex=-1;
				}

				// unknownApp is true only when the fresh, meals, grocery, menus and
				// delivery-customer enabled flags are all 0. In that case switcherStart is ignored
				// and the user goes straight to a client screen.
				if((Data.userData.getFreshEnabled() == 0) &&
						(Data.userData.getMealsEnabled() == 0) && (Data.userData.getGroceryEnabled() == 0) && (Data.userData.getMenusEnabled() == 0) && (Data.userData.getDeliveryCustomerEnabled() == 0)) {
					unknownApp = true;
				}
			}

			// These extras go on one intent before the destination is known. Every branch and
			// callback below reuses it, and the callbacks overwrite last_opened_client_id with the
			// id the login returned.
			intent.putExtra("last_opened_client_id", clickedClientId);
			intent.putExtra("app_switch_bundle", bundle);
			intent.putExtra("latitude", latLng.latitude);
			intent.putExtra("longitude", latLng.longitude);
			if (uri != null) {
				intent.setData(uri);
			}

			final Bundle launchBundle = bundle;
			final Activity mActivity = activity;

			// Opens HomeSwitcherActivity and finishes every activity in the caller's task
			// affinity, so Back does not return to the caller.
			if (switcherStart && !unknownApp) {
				intent.setClass(activity, HomeSwitcherActivity.class);
				intent.putExtra("latitude", latLng.latitude);
				intent.putExtra("longitude", latLng.longitude);
				activity.startActivity(intent);
				// The transition override has to follow startActivity directly to apply to this
				// launch.
				activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
				ActivityCompat.finishAffinity(activity);
			}
			else{
				// clickedClientId is reassigned above, so it is not effectively final and the
				// anonymous callbacks cannot read it. They capture this final copy instead.
				final String lastOpenedClientId = clickedClientId;

				// clientChanged carries sameClientTop into launchClient, where true adds NEW_TASK
				// and CLEAR_TASK flags to the rerouted launch.
				final boolean clientChanged = sameClientTop;

				// Shared login callback for the fresh, meals, grocery, menus, delivery-customer,
				// feed and pros branches, and for the branch where a FreshActivity switches to
				// another client. onProductChanged lets launchClient reroute first. If
				// launchClient returns false, FreshActivity opens with the id the login returned.
				ApiLoginUsingAccessToken.Callback callback = new ApiLoginUsingAccessToken.Callback() {
					@Override
					public void onNoNet() {
						DialogPopup.alertPopupWithTitle(activity, activity.getString(R.string.connection_lost_title),
								activity.getString(R.string.connection_lost_desc));
					}

					@Override
					public void onProductChanged(String clientIdRequested) {
						if(!launchClient(activity, clientIdRequested, uri, launchBundle, clientChanged)) {
							intent.setClass(activity, FreshActivity.class);
							intent.putExtra("last_opened_client_id", clientIdRequested);
							activity.startActivity(intent);
							activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
							ActivityCompat.finishAffinity(activity);
						}
					}

					@Override
					public void onRetry(View view) {
						// Retries with the id after the forced and deep-link remapping. With
						// delivery enabled, the retry's remapping step saves the delivery-customer
						// id over the deep-link id stored by the first attempt.
						startAppSwitch(mActivity, lastOpenedClientId, uri, latLng, bundle, sameClientTop, switcherStart, slowAnimation);
					}

					@Override
					public void onNoRetry(View view) {
					}

					@Override
					public void onUserBlockedDetected(boolean userChanged, String userId, LoginResponse loginResponse) {

					}
				};


				// Branches are tested in order and the first match wins. Ids are compared
				// case-insensitively.
				String jugnooClientId = Config.getAutosClientId();
				// Every client branch except Config.getPayClientId() is skipped when the caller is already a
				// FreshActivity, so such callers fall through to the last two branches. An id
				// matching no branch, or a caller already on the target screen, launches nothing.
				if (lastOpenedClientId.equalsIgnoreCase(jugnooClientId) && !(activity instanceof HomeActivity)) {
					// No cached autos data, so the user logs in first. This callback differs from
					// the shared one only in falling back to HomeActivity.
					if (Data.autoData == null) {
						new ApiLoginUsingAccessToken(activity).login(Data.userData.accessToken, latLng.latitude,
								latLng.longitude,
								lastOpenedClientId, true,
								new ApiLoginUsingAccessToken.Callback() {
									@Override
									public void onNoNet() {
										DialogPopup.alertPopupWithTitle(activity, activity.getString(R.string.connection_lost_title),
												activity.getString(R.string.connection_lost_desc));
									}

									@Override
									public void onProductChanged(String clientIdRequested) {
										// The fallback reuses the shared intent, so HomeActivity
										// still receives the Uri, coordinates and bundle set
										// earlier.
										if(!launchClient(activity, clientIdRequested, uri, launchBundle, clientChanged)) {
											intent.setClass(activity, HomeActivity.class);
											intent.putExtra("last_opened_client_id", clientIdRequested);
											activity.startActivity(intent);
											activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
											ActivityCompat.finishAffinity(activity);
										}
									}

									@Override
									public void onRetry(View view) {
										startAppSwitch(mActivity, lastOpenedClientId, uri, latLng, bundle, sameClientTop, switcherStart, slowAnimation);
									}

									@Override
									public void onNoRetry(View view) {
									}

									@Override
									public void onUserBlockedDetected(boolean userChanged, String userId, LoginResponse loginResponse) {

									}
								}, false);
					} else {
						// A switch from splash or OTP opens OfferingDashBoards with the access
						// token. This path has no transition override and skips ApiUpdateClientId
						// and the Prefs write.
						if (shouldUseOfferingDashboard() && !fromAppScreen) {
							intent.setClass(activity, OfferingDashBoards.class);
							intent.putExtra("access_token", Data.userData.accessToken);
							activity.startActivity(intent);
							ActivityCompat.finishAffinity(activity);
						}else {
							intent.setClass(activity, HomeActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
							// The current screen is passed to ActivityCompat.finishAffinity only when it is
							// none of the three host activities.
							if (!(activity instanceof HomeActivity) && !(activity instanceof FreshActivity)
									&& !(activity instanceof OfferingDashBoards)) {
								ActivityCompat.finishAffinity(activity);
							}
							// The id is reported and saved only after the new screen has been
							// started. The Prefs key is the same one setClientId writes.
							new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
							Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
						}
					}
				} else if (lastOpenedClientId.equalsIgnoreCase(Config.getFreshClientId()) && !(activity instanceof FreshActivity)) {
					// The fresh, meals, grocery and pros branches share one shape. Missing data
					// triggers a login with the shared callback. Otherwise FreshActivity opens
					// directly, the task affinity is finished, and the id is reported and saved.
					if (Data.getFreshData() == null) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true, callback, false);
					} else {
						intent.setClass(activity, FreshActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
						ActivityCompat.finishAffinity(activity);
						new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
						Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
					}
				} else if (lastOpenedClientId.equalsIgnoreCase(Config.getMealsClientId()) && !(activity instanceof FreshActivity)) {
					if (Data.getMealsData() == null) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true,
										callback, false);
					} else {
						intent.setClass(activity, FreshActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
						ActivityCompat.finishAffinity(activity);
						new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
						Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
					}
				} else if (lastOpenedClientId.equalsIgnoreCase(Config.getGroceryClientId()) && !(activity instanceof FreshActivity)) {
					if (Data.getGroceryData() == null) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true,
										callback, false);
					} else {
						intent.setClass(activity, FreshActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
						ActivityCompat.finishAffinity(activity);
						new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
						Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
					}
				} else if (lastOpenedClientId.equalsIgnoreCase(Config.getMenusClientId()) && !(activity instanceof FreshActivity)) {
					if (Data.getMenusData() == null) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true,
										callback, false);
					} else {
						intent.setClass(activity, FreshActivity.class);
						activity.startActivity(intent);
						// Menus uses the normal-speed fades whatever slowAnimation says.
						activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						ActivityCompat.finishAffinity(activity);
						new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
						Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
					}
				} else if (lastOpenedClientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()) && !(activity instanceof FreshActivity)) {
					if (Data.getDeliveryCustomerData() == null) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true,
										callback, false);
					} else {
						// Same dashboard choice as the autos branch. Its fallback opens
						// FreshActivity and does not finish a caller that is one of the three host
						// activities.
						if(shouldUseOfferingDashboard() && !fromAppScreen) {
							intent.setClass(activity, OfferingDashBoards.class);
							intent.putExtra("access_token", Data.userData.accessToken);
							activity.startActivity(intent);
							ActivityCompat.finishAffinity(activity);
						}else{
							intent.setClass(activity, FreshActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							if (!(activity instanceof HomeActivity) && !(activity instanceof FreshActivity)
									&& !(activity instanceof OfferingDashBoards)) {
								ActivityCompat.finishAffinity(activity);
							}
							new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
							Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
						}
					}
				} else if (lastOpenedClientId.equalsIgnoreCase(Config.getPayClientId()) && !(activity instanceof MainActivity)) {
					// This branch tests for MainActivity rather than FreshActivity, so a
					// FreshActivity caller can still reach it. Its own callback falls back to
					// PayTutorial with coordinates and the normal fades.
					if (Data.getPayData() == null) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true,
										new ApiLoginUsingAccessToken.Callback() {
											@Override
											public void onNoNet() {
												DialogPopup.alertPopupWithTitle(activity, activity.getString(R.string.connection_lost_title),
														activity.getString(R.string.connection_lost_desc));
											}

											@Override
											public void onProductChanged(String clientIdRequested) {
												if(!launchClient(activity, clientIdRequested, uri, launchBundle, clientChanged)) {
													intent.setClass(activity, PayTutorial.class);
													intent.putExtra("latitude", latLng.latitude);
													intent.putExtra("longitude", latLng.longitude);
													intent.putExtra("last_opened_client_id", clientIdRequested);
													activity.startActivity(intent);
													activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
													ActivityCompat.finishAffinity(activity);
												}
											}

											@Override
											public void onRetry(View view) {
												// The retry goes through switchAppWithBundle, so
												// sameClientTop, switcherStart and slowAnimation are
												// false on the second attempt whatever the first
												// used.
												switchAppWithBundle(mActivity, lastOpenedClientId, uri, latLng, launchBundle);
											}

											@Override
											public void onNoRetry(View view) {
											}

											@Override
											public void onUserBlockedDetected(boolean userChanged, String userId, LoginResponse loginResponse) {

											}
										}, false);
					} else {
						// PayTutorial is the pay screen on both the direct path and the
						// login-fallback path.
						intent.setClass(activity, PayTutorial.class);
						intent.putExtra("latitude", latLng.latitude);
						intent.putExtra("longitude", latLng.longitude);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						ActivityCompat.finishAffinity(activity);
						new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
						Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
					}
				} else if (lastOpenedClientId.equalsIgnoreCase(Config.getFeedClientId()) && !(activity instanceof FreshActivity)) {
					// Feed mirrors the delivery-customer branch, including the dashboard choice
					// and the guarded finishAffinity.
					if (Data.getFeedData() == null) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true,
										callback, false);
					} else {
						if (shouldUseOfferingDashboard() && !fromAppScreen) {
							intent.setClass(activity, OfferingDashBoards.class);
							intent.putExtra("access_token", Data.userData.accessToken);
							activity.startActivity(intent);
							ActivityCompat.finishAffinity(activity);
						} else {
							intent.setClass(activity, FreshActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
							if (!(activity instanceof HomeActivity) && !(activity instanceof FreshActivity)
									&& !(activity instanceof OfferingDashBoards)) {
								ActivityCompat.finishAffinity(activity);
							}
							new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
							Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
						}
					}
				} else if (lastOpenedClientId.equalsIgnoreCase(Config.getProsClientId()) && !(activity instanceof FreshActivity)) {
					if (Data.getProsData() == null) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true,
										callback, false);
					} else {
						intent.setClass(activity, FreshActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(getEnterAnimation(slowAnimation), getExitAnimation(slowAnimation));
						ActivityCompat.finishAffinity(activity);
						new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
						Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
					}
				} else if (activity instanceof FreshActivity && !lastOpenedClientId.equalsIgnoreCase(((FreshActivity) activity).getClientId())) {


					// Reached when the caller is a FreshActivity showing a different client and no
					// earlier branch matched. If delivery is enabled and that screen's client
					// equals the delivery-customer id, the switch becomes a local cart broadcast
					// carrying the target id, and the method returns without logging in or
					// launching. That comparison is case-sensitive, unlike the others.
					if(deepLink ) {
						if(((FreshActivity) activity).getClientId().equals(Config.getDeliveryCustomerClientId())){
							Intent homeCartIntent = new Intent("fatafat-cart-broadcast");
							homeCartIntent.putExtra("flag", 122114);
							homeCartIntent.putExtra("client_id", lastOpenedClientId);
							LocalBroadcastManager.getInstance(activity)
									.sendBroadcast(homeCartIntent);
							return;
						}
					}

					// A login is needed only when the target is one of these seven ids and its
					// cached data is null. Any other id falls to the else branch and relaunches
					// FreshActivity with it.
					if ((lastOpenedClientId.equalsIgnoreCase(Config.getFreshClientId()) && !(Data.getFreshData() != null))
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getMealsClientId()) &&  !(Data.getMealsData() != null))
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getGroceryClientId()) && !(Data.getGroceryData() != null))
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getMenusClientId()) && !(Data.getMenusData() != null))
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getFeedClientId()) && !(Data.getFeedData() != null))
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getProsClientId()) && !(Data.getProsData() != null))
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()) && !(Data.getDeliveryCustomerData() != null))
					) {
						new ApiLoginUsingAccessToken(activity)
								.login(Data.userData.accessToken, latLng.latitude,
										latLng.longitude,
										lastOpenedClientId, true,
										callback, false);
					} else {
						// A new FreshActivity starts for the target client, and finishAffinity
						// also closes the current FreshActivity.
						intent.setClass(activity, FreshActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						ActivityCompat.finishAffinity(activity);
						new ApiUpdateClientId().updateClientId(lastOpenedClientId, latLng);
						Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
					}
				} else if(activity instanceof FreshActivity && lastOpenedClientId.equalsIgnoreCase(((FreshActivity) activity).getClientId()))
				{
					// The caller already shows the target client, so nothing is launched. With
					// delivery enabled and a non-empty stored deep-link id, that id is broadcast
					// to the open screen. Otherwise the call ends with no visible effect.
					if(deepLink && (!"".equalsIgnoreCase(Prefs.with(activity).getString("sp_client_id_via_deep_link", "")))){
						Intent homeCartIntent = new Intent("fatafat-cart-broadcast");
						homeCartIntent.putExtra("flag", 122114);
						homeCartIntent.putExtra("client_id", Prefs.with(activity).getString("sp_client_id_via_deep_link", ""));
						LocalBroadcastManager.getInstance(activity)
								.sendBroadcast(homeCartIntent);
					}
				}
			}

		} catch (Exception e) {
			// Any failure, including a null Data.userData or latLng, ends here with only a stack trace
			// and no screen change.
			e.printStackTrace();
		}
	}

	private void showNoNetDialog(DialogErrorType dialogError1, Activity activity,
								 String clickedClientId, Uri uri, LatLng latLng, Bundle bundle,
								 boolean sameClientTop, boolean switcherStart, boolean slowAnimation){
		// The positive button restarts startAppSwitch with the same arguments, so tapping it while
		// still offline shows this dialog again. The negative button does nothing here.
		DialogPopup.showErrorTypeDialog(activity, dialogError1,
				new Utils.AlertCallBackWithButtonsInterface() {
					@Override
					public void onPositiveClick(View view) {
						startAppSwitch(activity, clickedClientId, uri, latLng, bundle,
								sameClientTop, switcherStart, slowAnimation);
					}

					@Override
					public void onNegativeClick(View view) {
					}
				});
	}

	// Redirects to an available client when the requested one has no data; returns false if no redirect is needed.
	private boolean launchClient(Activity activity, String lastOpenedClientId, Uri uri,
								 Bundle bundle, boolean sameClientTop){
		try {
			final Intent intent = new Intent();
			// sameClientTop makes the rerouted screen start a new task and clear the old one.
			if(sameClientTop){
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			// Fallback order: Config.getAutosClientId() without Data.autoData tries Config.getFreshClientId(), then Config.getMealsClientId(). It
			// opens FreshActivity even if neither is present, keeping Config.getAutosClientId() as the id.
			if(lastOpenedClientId.equalsIgnoreCase(Config.getAutosClientId()) && !(Data.autoData != null)){
				if(Data.getFreshData() != null){
					lastOpenedClientId = Config.getFreshClientId();
				} else if(Data.getMealsData() != null){
					lastOpenedClientId = Config.getMealsClientId();
				}
				intent.setClass(activity, FreshActivity.class);
			}
			else if(lastOpenedClientId.equalsIgnoreCase(Config.getFreshClientId())&& !(Data.getFreshData() != null)){
				// For a fresh, meals, grocery, menus, delivery-customer, pay, feed or pros id
				// whose data is null, autos data wins and opens HomeActivity with the autos id and
				// the Uri. Otherwise FreshActivity opens with the fresh id, or the meals id when
				// fresh itself was requested. Example: meals requested, no meals or autos data,
				// fresh data present, so FreshActivity opens with the fresh id and true is
				// returned.
				if(Data.autoData != null) {
					intent.setClass(activity, HomeActivity.class);
					lastOpenedClientId = Config.getAutosClientId();
					if (uri != null) {
						intent.setData(uri);
					}
				} else if(Data.getMealsData() != null){
					intent.setClass(activity, FreshActivity.class);
					lastOpenedClientId = Config.getMealsClientId();
				}
			}
			else if(lastOpenedClientId.equalsIgnoreCase(Config.getMealsClientId())&& !(Data.getMealsData() != null)){
				if(Data.autoData != null) {
					intent.setClass(activity, HomeActivity.class);
					lastOpenedClientId = Config.getAutosClientId();
					if (uri != null) {
						intent.setData(uri);
					}
				} else if(Data.getFreshData() != null){
					intent.setClass(activity, FreshActivity.class);
					lastOpenedClientId = Config.getFreshClientId();
				}
			}
			else if(lastOpenedClientId.equalsIgnoreCase(Config.getGroceryClientId())&& !(Data.getGroceryData() != null)){
				if(Data.autoData != null) {
					intent.setClass(activity, HomeActivity.class);
					lastOpenedClientId = Config.getAutosClientId();
					if (uri != null) {
						intent.setData(uri);
					}
				} else if(Data.getFreshData() != null){
					intent.setClass(activity, FreshActivity.class);
					lastOpenedClientId = Config.getFreshClientId();
				}
			}
			else if(lastOpenedClientId.equalsIgnoreCase(Config.getMenusClientId())&& !(Data.getMenusData() != null)){
				if(Data.autoData != null) {
					intent.setClass(activity, HomeActivity.class);
					lastOpenedClientId = Config.getAutosClientId();
					if (uri != null) {
						intent.setData(uri);
					}
				} else if(Data.getFreshData() != null){
					intent.setClass(activity, FreshActivity.class);
					lastOpenedClientId = Config.getFreshClientId();
				}
			}
			else if(lastOpenedClientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId())&& !(Data.getDeliveryCustomerData() != null)){
				if(Data.autoData != null) {
					intent.setClass(activity, HomeActivity.class);
					lastOpenedClientId = Config.getAutosClientId();
					if (uri != null) {
						intent.setData(uri);
					}
				} else if(Data.getFreshData() != null){
					intent.setClass(activity, FreshActivity.class);
					lastOpenedClientId = Config.getFreshClientId();
				}
			}
			else if(lastOpenedClientId.equalsIgnoreCase(Config.getPayClientId())&& !(Data.getPayData() != null)){
				if(Data.autoData != null) {
					intent.setClass(activity, HomeActivity.class);
					lastOpenedClientId = Config.getAutosClientId();
					if (uri != null) {
						intent.setData(uri);
					}
				} else if(Data.getFreshData() != null){
					intent.setClass(activity, FreshActivity.class);
					lastOpenedClientId = Config.getFreshClientId();
				}
			}
			else if(lastOpenedClientId.equalsIgnoreCase(Config.getFeedClientId())&& !(Data.getFeedData() != null)){
				if(Data.autoData != null) {
					intent.setClass(activity, HomeActivity.class);
					lastOpenedClientId = Config.getAutosClientId();
					if (uri != null) {
						intent.setData(uri);
					}
				} else if(Data.getFreshData() != null){
					intent.setClass(activity, FreshActivity.class);
					lastOpenedClientId = Config.getFreshClientId();
				}
			}
			else if(lastOpenedClientId.equalsIgnoreCase(Config.getProsClientId())&& !(Data.getProsData() != null)){
				if(Data.autoData != null) {
					intent.setClass(activity, HomeActivity.class);
					lastOpenedClientId = Config.getAutosClientId();
					if (uri != null) {
						intent.setData(uri);
					}
				} else if(Data.getFreshData() != null){
					intent.setClass(activity, FreshActivity.class);
					lastOpenedClientId = Config.getFreshClientId();
				}
			} else{
				// The requested client already has data, or the id matches none of the branches,
				// so the caller performs its own default launch.
				return false;
			}

			// No fallback client had data, so no class was set. Returning false makes the login
			// callback open its default screen with the requested id.
			if(intent.getComponent() == null){
				return false;
			}
			// Saves the rerouted id and clears the stored deep-link id, so the same-client branch
			// of startAppSwitch finds nothing to broadcast afterwards.
			Prefs.with(activity).saveString("last_opened_client_id", lastOpenedClientId);
			Prefs.with(activity).saveString("sp_client_id_via_deep_link", "");
			// Only the id and bundle travel on this intent. There are no coordinates, and a Uri is
			// set only on the HomeActivity reroutes.
			intent.putExtra("last_opened_client_id", lastOpenedClientId);
			intent.putExtra("app_switch_bundle", bundle);
			activity.startActivity(intent);
			// Reroutes always use the slow fades, independent of the caller's slowAnimation.
			activity.overridePendingTransition(R.anim.fade_in_slow, R.anim.fade_out_slow);
			ActivityCompat.finishAffinity(activity);
			return true;
		} catch(Exception e){
			// Any exception reports false, so the caller falls back to its default launch.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Resource ids for the transition. slowAnimation picks the slow variants, and getExitAnimation
	 * mirrors this choice.
	 */
	private int getEnterAnimation(boolean slowAnimation){
		return slowAnimation ? R.anim.fade_in_slow : R.anim.fade_in;
	}

	private int getExitAnimation(boolean slowAnimation){
		return slowAnimation ? R.anim.fade_out_slow : R.anim.fade_out;
	}

	private boolean shouldUseOfferingDashboard(){
		// Returns true unconditionally, so the three dashboard choices depend only on
		// fromAppScreen.
		return true;

	}
}
