package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.hippo.ChatByUniqueIdAttributes;
import com.hippo.HippoConfig;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import dropyn.mobile.app.R;
import io.branch.referral.Branch;
import java.util.ArrayList;
import java.util.HashMap;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiEmergencyDisable;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.FacebookLoginHelper;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Home screen activity. It implements the callbacks of many adapters, dialogs and fragments, so
 * they all report back to this single instance.
 */
public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
        SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener, GACategory,
        GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
        RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
        RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener,
        CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
        DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener,
        SafetyInfoDialog.Callback {

    public static UserMode userMode;
    public static PassengerScreenMode passengerScreenMode;
    TextView destinationText;
    DiscreteScrollView badgesScrollView;
    NonScrollGridView rideTypes;
    private Button endRideButton;
    private Button lockRideButton;
    private Button hintText;
    RideTypesAdapter rideTypesAdapter;
    TextView pickupText;
    Dialog progressDialog;
    ImageView locationIcon;
    public boolean hasActiveRide = false;
    private RelativeLayout advanceOrderDetailsRelative;
    TextView infoText;
    TextView destinationLabel;
    ImageView driverLoadingImage;
    private AnimationDrawable loadingAnimation;
    MenuBar menuBar;
    public TopBar topBar;
    RelativeLayout bottomLayout3;
    public Button confirmButton;
    private PokestopHelper pokestopHelper;
    private ImageView advanceOrderImage;

    public final int REQUEST_CODE_PLACE;
    private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
    private String lastRideId;

    boolean isFreeRoamAllowed;
    private ArrayList<Integer> bidIds;

    @Override
    public void showOrderDetails(JSONObject jsonObject) {
        try {
            // Falls back to the default sharing text when the payload has no message.
            String message = jsonObject.optString("message", getResources().getString(R.string.sharing_your_ride_with));
            ArrayList<String> shareRidersList = new ArrayList<>();
            // user_names is optional. Without it an empty list is still pushed to the screen and
            // stored. If an entry is not a JSON object, getJSONObject throws, and neither the
            // screen nor the stored share info is updated.
            JSONArray userNames = jsonObject.optJSONArray("user_names");
            if (userNames != null) {
                for (int i = 0; i < userNames.length(); i++) {
                    shareRidersList.add(userNames.getJSONObject(i).optString("user_name"));
                }
            }
            updateSharingRiders(message, shareRidersList);
            Data.autoData.getRideShareInfo().setMessage(message);
            Data.autoData.getRideShareInfo().setUserNames(shareRidersList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showJsonAlert(JSONObject jsonObject) {
        try {
            // Acts only in passenger mode and only for the session being tracked. If session_id is
            // missing, getString throws and the catch ignores the alert.
            if (userMode == UserMode.PASSENGER &&
                    jsonObject.getString("session_id").equalsIgnoreCase(Data.autoData.getSessionId())) {
                // The pending callback and ride timers are stopped first, then the payload is
                // handled as a RIDE_ACCEPTED response.
                removePendingCallback();
                cancelRideTimers();
                handleAcceptedDriverInfo(jsonObject, ApiResponseFlags.RIDE_ACCEPTED.getOrdinal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRatingInterrupt() {
        // Posted to the UI thread because it updates views and may be called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ride info is left alone while the user is choosing a pickup or a ride is
                    // active.
                    if (!isChoosingPickup() && !(hasActiveRide)) {
                        updateRideInfo(getApiFindADriver().getLastResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void scrollToPosition(int previousSelectedRide, int currentSelectedPosition) {
        // Only the new position is used; the previous selection is ignored.
        badgesScrollView.smoothScrollToPosition(currentSelectedPosition);
    }

    public void updateLockButtons(int status) {
        // The end button is always visible. With an active ride and a status of LOCK, REQ_UNLOCK
        // or UNLOCK_FAILED, the hint replaces the lock button. Any other status, or no active
        // ride, shows the lock button.
        endRideButton.setVisibility(View.VISIBLE);
        if (isRideActive() && (status == GpsLockStatus.LOCK.getOrdinal()
                || status == GpsLockStatus.REQ_UNLOCK.getOrdinal()
                || status == GpsLockStatus.UNLOCK_FAILED.getOrdinal())) {
            hintText.setVisibility(View.VISIBLE);
            lockRideButton.setVisibility(View.GONE);
        } else {
            lockRideButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        }
    }

    public void setPlaceSearchMode(PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
        this.placeSearchMode = placeSearchMode;
        // The pickup address is cleared before the screen switches to search mode.
        applyPickupAddress("");
        passengerScreenMode = PassengerScreenMode.P_SEARCH;
        updateScreenForMode(passengerScreenMode);
    }

    @Override
    public boolean isBidSelected(int id) {
        // bidIds holds Integer objects, so contains(id) boxes the int and matches by value, not by
        // list position. bidIds must be set before this is called.
        return bidIds.contains(id);
    }

    private void showChatHelpDialog(JSONObject jsonObject) {
        try {
            // Any dialog already showing is dismissed before the field is reused, so its reference
            // is not lost while it is on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String message = jsonObject.optString("message", "");
            String title = jsonObject.optString("title", "");
            final String fugu_channel_id = jsonObject.optString("fugu_channel_id", "");
            final String fugu_channel_nane = jsonObject.optString("fugu_channel_name", "");
            final String pickupAddress = jsonObject.optString("pickup_address", "");

            // fugu_tags must be a string that holds a JSON array, not an array itself. For
            // example, "[\"a\",\"b\"]" gives the tags a and b. If the key is missing or the text
            // is malformed, this throws, the catch below runs and no dialog is shown.
            String tagsStr = jsonObject.getString("fugu_tags");
            JSONArray tags = new JSONArray(tagsStr);
            ArrayList<String> tagsList = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                tagsList.add(tags.get(i).toString());
            }
            final String preFilledMessage = getString(R.string.text_help_me_to_book_a_ride, pickupAddress);


            progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
            progressDialog.setContentView(R.layout.dialog_rentals_lock);

            RelativeLayout rl = (RelativeLayout) progressDialog.findViewById(R.id.relative);

            progressDialog.getWindow().getAttributes().dimAmount = 0.6f;
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Back and outside touches do nothing. Only the close icon, the outer layout or the
            // chat button dismiss the dialog.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);


            Button yesButton = (Button) progressDialog.findViewById(R.id.bOk);
            TextView tvTitle = (TextView) progressDialog.findViewById(R.id.tvTitle);
            TextView tvMessage = (TextView) progressDialog.findViewById(R.id.tvMessage);
            TextView tvHelp = (TextView) progressDialog.findViewById(R.id.tvTitleHelp);
            tvHelp.setVisibility(View.VISIBLE);
            ImageView imageViewLock = (ImageView) progressDialog.findViewById(R.id.image_view_lock);
            tvMessage.setText(message);
            tvTitle.setText(title);
            imageViewLock.setBackgroundResource(R.drawable.ic_support);
            // The size is scaled by ASSL.scale(). For example, a scale of 0.5 gives a 130x130 px
            // image with 20 px top and left margins.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    (int) (260f * ASSL.scale()),
                    (int) (260f * ASSL.scale()));
            parms.setMargins((int) (40f * ASSL.scale()), (int) (40f * ASSL.scale()), 0, 0);
            imageViewLock.setLayoutParams(parms);
            yesButton.setText(getString(R.string.chat_with_us));

            ImageView ivClose = (ImageView) progressDialog.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(v -> progressDialog.dismiss());
            yesButton.setOnClickListener(v -> {
                ChatByUniqueIdAttributes.Builder builder = new ChatByUniqueIdAttributes.Builder();
                builder.b(fugu_channel_id);
                builder.c(String.valueOf(Data.getUserData().getUserId()));
                builder.a(fugu_channel_nane);
                builder.a(tagsList);
                builder.a(new String[]{preFilledMessage});
                ChatByUniqueIdAttributes chatByUniqueIdAttributes = builder.a();
                HippoConfig.z().a(chatByUniqueIdAttributes);
                progressDialog.dismiss();
            });

            rl.setOnClickListener(v -> progressDialog.dismiss());

            progressDialog.show();
            // The help flag is emptied only after the dialog has been shown. An exception earlier
            // in the method leaves it as it was.
            Prefs.with(this).save("no_driver_found_help", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void putPickupLocationAddress(HashMap<String, String> map) {
        if (Data.autoData != null) {
            String prefix = lastRideId;
            // A pickup named "Current Location", in any case, counts as no name, so only the
            // prefix remains.
            String lastSearchedLocationName = Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()).equalsIgnoreCase("Current Location")
                    ? "" : Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng());
            String pickupLocation = prefix + lastSearchedLocationName;
            // Empty and "Unnamed" values are not put. When autoData is null the map is left
            // untouched.
            if (!TextUtils.isEmpty(pickupLocation) && !pickupLocation.equalsIgnoreCase("Unnamed")) {
                map.put("pickup_location_address", pickupLocation);
            }
        }
    }

    private void animateViewSlide(ViewGroup viewGroup, View view, boolean bringChildToFront, boolean animateBackground) {
        // Slides the view down by 20 scaled units over 200 ms. fillAfter is false, so the view
        // snaps back when the animation ends.
        TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                (int) (20f * ASSL.scaleY()));
        animation1.setDuration(200);
        animation1.setFillAfter(false);
        // Clears any earlier animation before the new one is started.
        view.clearAnimation();
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bringChildToFront) {
                    // Moves the child at index 0 to the end of the drawing order.
                    viewGroup.bringChildToFront(viewGroup.getChildAt(0));
                }

                view.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The final position comes from the layout margin (98 scaled units) rather than
                // from the animation.
                params.topMargin = (int) (98f * ASSL.scaleY());
                view.setLayoutParams(params);

                if (animateBackground) {
                    // The background animation starts only after the slide has finished.
                    HomeActivity.this.animateBackground(view, bringChildToFront);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation1);
    }

    public void updateDestinationText(int rideType) {
        // Pool rides show "destination required", others "enter destination". Nothing changes once
        // a drop location is set.
        if (rideType == RideTypeValue.POOL.getOrdinal()) {
            if (Data.autoData.getDropLatLng() == null) {
                destinationText.setText(getResources().getString(R.string.destination_required));
                destinationText.setTextColor(getResources().getColor(R.color.text_color_light));
                destinationLabel.setText(getResources().getString(R.string.destination_required));
                destinationLabel.setTextColor(getResources().getColor(R.color.text_color_light));
            }
        } else {
            if (Data.autoData.getDropLatLng() == null) {
                destinationText.setText(getResources().getString(R.string.enter_destination));
                destinationText.setTextColor(getResources().getColor(R.color.text_color_light));
                // The label asks where to go only when free roam is allowed and the stored flag
                // equals 1.
                destinationLabel.setText(isFreeRoamAllowed && Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0) == 1 ? getResources().getString(R.string.text_where_to_go) : getResources().getString(R.string.enter_destination));
                destinationLabel.setTextColor(getResources().getColor(R.color.text_color_light));
            }
        }
    }

    private void logRideRequestEvent(HashMap<String, String> params) {
        try {
            Bundle bundle = new Bundle();
            // Each parameter is copied as a string under the same key into the "request_ride"
            // event. Errors are swallowed so logging cannot stop the caller.
            for (String key : params.keySet()) {
                bundle.putString(key, params.get(key));
            }
            MyApplication.getInstance().getAnalytics().logEvent("request_ride", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logoutToSplash(final Activity activity) {
        try {
            // commit() writes synchronously, so "myPref" is emptied on disk before the in-memory
            // data and the image cache are cleared.
            SharedPreferences pref = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
            Data.clearDataOnLogout(activity);

            PicassoTools.clearCache(Picasso.with(activity));

            // The dialog is built on the UI thread because this static method may be called from
            // any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookLoginHelper.logout();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder
                            .setMessage(activity.getResources().getString(R.string.your_login_session_expired))
                            .setTitle(activity.getResources().getString(R.string.alert));
                    // The dialog cannot be cancelled. The user must tap OK to reach the splash
                    // screen, which is opened with "no_anim" set to "yes".
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.dismiss();
                                        Intent intent = new Intent(activity, SplashNewActivity.class);
                                        intent.putExtra("no_anim", "yes");
                                        activity.startActivity(intent);
                                        activity.finish();
                                        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                                    } catch (Exception e) {
                                        Log.e("excption logout", e.toString());
                                    }
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            Branch.b(activity).e();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableEmergency(final String rideId) {
        // On success the title is refreshed. Failure and cancel leave it unchanged.
        new ApiEmergencyDisable(HomeActivity.this, new ApiEmergencyDisable.Callback() {
            @Override
            public void onSuccess() {
                updateTitleText();
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(View view) {
                // An error reissues the request for the same ride id.
                disableEmergency(rideId);
            }

            @Override
            public void onCancel(View view) {

            }
        }).execute(rideId);
    }
}
