/*
 * Runs Android runtime-permission requests for one activity or fragment and turns the outcome into
 * PermissionListener callbacks. The public request methods drop permissions that are already
 * granted and remember the set and the caller's code. Depending on the mode, they may show a
 * rationale first. They then ask the host with one of two internal request codes. The host must
 * forward its permission results to onRequestPermissionsResult here. That method maps the internal
 * code back to the stored caller code and either reports the result or offers a snackbar that
 * opens app settings. The stored set and code are overwritten by each request, so only one request
 * should be pending at a time.
 */
package product.clicklabs.jugnoo.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import dropyn.mobile.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.utils.DialogPopup;

public final class PermissionCommon {

    /**
     * Internal codes passed to the system: the first is for the full filtered set and the second
     * for a single permission retried from the rationale snackbar; the listener always receives
     * the caller's stored requestCode instead.
     */
    private static final int REQUEST_CODE_ALL_PERMISSIONS = 8;
    private static final int REQUEST_CODE_GRANT_SINGLE_PERMISSION = 9;

    /**
     * Request modes: DASHBOARD shows a rationale snackbar, DIRECT skips every rationale check, and
     * INTERCEPT hands the rationale case to the listener.
     */
    private static final int DASHBOARD = 1;
    private static final int DIRECT = 2;
    private static final int INTERCEPT = 3;

    private PermissionListener listener;

    private Activity activity;
    private Fragment fragment;

    /**
     * The activity's android.R.id.content view, used as the anchor for both snackbars.
     */
    private View contentView;

    /**
     * Each snackbar is created lazily once, then reused with only its text replaced.
     */
    private Snackbar grantSnackbar, rationaleSnackbar;

    /**
     * Saved only when something actually has to be asked, and read back when the result arrives.
     */
    private String[] permissions;
    private int requestCode;

    /**
     * Optional per-permission rationale text, keyed by permission name; it takes precedence over
     * the built-in strings.
     */
    private HashMap<String, String> messages;

    private String appName;

    /**
     * Set on every request; all the public wrappers pass false, so the retry dialog appears only
     * when requestPermissionsInternal is called with true.
     */
    private boolean showRationaleDialog;

    public PermissionCommon setMessages(HashMap<String, String> messages) {
        this.messages = messages;
        return this;
    }

    public <Instance extends Activity> PermissionCommon(Instance activity) {
        this.activity = activity;
        contentView = this.activity.findViewById(android.R.id.content);
    }

    /**
     * The fragment must already be attached, because its activity is read here to find the content
     * view.
     */
    public <Instance extends Fragment> PermissionCommon(Instance fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        contentView = this.activity.findViewById(android.R.id.content);
    }

    public PermissionCommon setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Handles only the two internal codes; any other code falls through the switch unhandled.
     */
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ALL_PERMISSIONS:
                // Counts the granted entries; success means every entry was granted, e.g. 2 asked
                // and 1 granted gives 1 != 2, so the denial path runs.
                int granted = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted++;
                    }
                }
                if (grantResults.length == granted) {
                    if (listener != null) {
                        listener.permissionGranted(this.requestCode);
                    }
                } else {
                    this.permissions = permissions;
                    String gPermission = this.permissions[0];
                    // The first denied permission that no longer shows a rationale means the user
                    // chose never to ask again, so this is reported with neverAskAgain=true and
                    // handling stops; otherwise gPermission ends on the last denied one.
                    for (String per : permissions) {
                        if (!isPermissionGranted(per, activity)) {
                            gPermission = per;
                            if (!shouldShowRationale(gPermission)) {
                                String msg = activity.getString(dropyn.mobile.app.R.string.you_have_disabled_permission_format, getPermissionLabel(per));
                                if (listener != null) {
                                    // The listener returns true to ask for the open-settings
                                    // snackbar.
                                    if (listener.permissionDenied(this.requestCode, true)) {
                                        showSettingsSnackbar(msg);
                                    }
                                } else {
                                    showSettingsSnackbar(msg);
                                }
                                return;
                            }
                        }
                    }

                    // All the denied permissions can still be asked, so either a retry dialog is
                    // offered or a plain denial is reported.
                    if (showRationaleDialog) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(getPermissionMessage(gPermission)+" " + activity.getString(dropyn.mobile.app.R.string.are_you_sure))
                                .setNegativeButton(activity.getString(dropyn.mobile.app.R.string.i_am_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener != null) {
                                            listener.permissionDenied(PermissionCommon.this.requestCode, false);
                                        }
                                    }
                                })
                                .setPositiveButton(activity.getString(dropyn.mobile.app.R.string.retry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry asks for the stored set in DIRECT mode so no
                                        // rationale intervenes, and passes false so a second
                                        // denial does not show this dialog again.
                                        requestPermissionsInternal(PermissionCommon.this.requestCode, DIRECT, false, PermissionCommon.this.permissions);
                                    }
                                });
                        builder.show();
                    } else if (listener != null) {
                        listener.permissionDenied(this.requestCode, false);
                    }
                }
                break;

            // Reached from the rationale snackbar's OK action, which asks for exactly one
            // permission.
            case REQUEST_CODE_GRANT_SINGLE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The stored set is asked again, so only the permissions still missing are
                    // requested, and permissionGranted is reported with the caller's code once all
                    // are granted.
                    requestPermissions(this.requestCode, this.permissions);
                } else {
                    // A denial with no rationale afterwards is treated as never-ask-again, the
                    // same as in the full-set branch.
                    if (permissions.length > 0 && !shouldShowRationale(permissions[0])) {
                        String msg = activity.getString(dropyn.mobile.app.R.string.you_have_disabled_permission_format, getPermissionLabel(permissions[0]));
                        if (listener != null) {
                            if (listener.permissionDenied(this.requestCode, true)) {
                                showSettingsSnackbar(msg);
                            }
                        } else {
                            showSettingsSnackbar(msg);
                        }

                    } else {
                        if (listener != null) {
                            listener.permissionDenied(this.requestCode, false);
                        }
                    }
                }
                break;
        }
    }



    /**
     * Uses DASHBOARD mode: rationale snackbar where needed, then the system prompt.
     */
    public void requestPermissions(int requestCode, String... permissions) {
        requestPermissionsInternal(requestCode, DASHBOARD, false, permissions);
    }

    /**
     * @param mode 1 shows a rationale first where needed, 2 asks directly, 3 notifies the listener
     *             instead of showing a rationale
     */
    public void requestPermissionsWithMode(int requestCode, int mode, String... permissions) {
        requestPermissionsInternal(requestCode, mode, false, permissions);
    }

    public void requestPermissionsInternal(int requestCode, int mode, boolean showRationaleDialog, String... permissions) {
        this.showRationaleDialog = showRationaleDialog;
        // Below API 23, permissions are granted at install, so a grant is reported without any
        // prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // No need to ask for permission on android sdk < 23
            if (listener != null) {
                listener.permissionGranted(requestCode);
            }
        } else {
            ArrayList<String> permissionsToAsk = new ArrayList<>();
            for (String p : permissions) {
                if (!isPermissionGranted(p, activity)) {
                    permissionsToAsk.add(p);
                }
            }

            // Every permission is already held, so the grant is reported at once and the stored
            // state is left untouched.
            if (permissionsToAsk.size() < 1) { // No need to ask as permissions already granted
                if (listener != null) {
                    listener.permissionGranted(requestCode);
                }
            } else {
                this.permissions = permissions;
                this.requestCode = requestCode;
                // In the non-DIRECT modes, the first missing permission that needs a rationale
                // stops the flow. For example, if CAMERA and READ_CONTACTS are asked and CAMERA
                // needs a rationale, a snackbar for CAMERA is shown. Granting it re-runs the
                // stored set, which then asks only for READ_CONTACTS.
                if (mode != DIRECT) { // Direct forces to ask, repeated
                    boolean firstEncounter = true;
                    for (final String permission : permissionsToAsk) {
                        if (shouldShowRationale(permission)) {
                            firstEncounter = false;
                            if (mode == INTERCEPT) { // To intercept on first encounter
                                if (listener != null) {
                                    listener.onRationalRequestIntercepted(this.requestCode);
                                }
                            } else {
                                Snackbar snackbar = getRationaleSnackbar(getPermissionMessage(permission));
                                snackbar.setAction(activity.getString(dropyn.mobile.app.R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestPermissionsFromHost(new String[]{permission}, REQUEST_CODE_GRANT_SINGLE_PERMISSION);
                                    }
                                });
                                snackbar.show();
                            }
                            break;
                        }
                    }
                    if (!firstEncounter) {
                        return;
                    }
                }
                // Contacts access first gets an explanatory popup, and the system prompt appears
                // only after its OK button is tapped.
                if (permissionsToAsk.contains(Manifest.permission.READ_CONTACTS)) {
                    DialogPopup.alertPopupWithListener(activity, activity.getString(dropyn.mobile.app.R.string.perm_contacts, activity.getString(R.string.app_name)),
                            activity.getString(dropyn.mobile.app.R.string.perm_contacts_rational), activity.getString(dropyn.mobile.app.R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestPermissionsFromHost(permissionsToAsk.toArray(new String[permissionsToAsk.size()]),
                                            REQUEST_CODE_ALL_PERMISSIONS);
                                }
                            }, false, true, false);
                } else {
                    requestPermissionsFromHost(permissionsToAsk.toArray(new String[permissionsToAsk.size()]),
                            REQUEST_CODE_ALL_PERMISSIONS);
                }

            }
        }
    }

    /**
     * Looks in the messages map first, then falls back to built-in strings formatted with the app
     * name. Both location permissions share one text, contacts uses its own text without the app
     * name, and anything else gets a generic message.
     */
    private String getPermissionMessage(String permission) {
        if (messages != null && messages.containsKey(permission)) {
            return messages.get(permission);
        } else {
            // The app name is loaded once and cached for later messages.
            if (appName == null) {
                appName = activity.getString(R.string.app_name);
            }
            switch (permission) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    return activity.getString(dropyn.mobile.app.R.string.need_permission_location_format, appName);

                case Manifest.permission.ACCESS_FINE_LOCATION:
                    return activity.getString(dropyn.mobile.app.R.string.need_permission_location_format, appName);

                case Manifest.permission.READ_PHONE_STATE:
                    return activity.getString(dropyn.mobile.app.R.string.need_permission_phone_state_format, appName);

                case Manifest.permission.RECEIVE_SMS:
                    return activity.getString(dropyn.mobile.app.R.string.need_permission_sms_format, appName);

                case Manifest.permission.CAMERA:
                    return activity.getString(dropyn.mobile.app.R.string.need_permission_camera_format, appName);

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return activity.getString(dropyn.mobile.app.R.string.need_permission_storage_format, appName);

                case Manifest.permission.READ_CONTACTS:
                    return activity.getString(dropyn.mobile.app.R.string.perm_contacts_rational);

                default:
                    return activity.getString(dropyn.mobile.app.R.string.need_permission_format, appName);
            }
        }
    }

    /**
     * Raises the text limit to 5 lines so long rationale messages are not cut off.
     */
    private Snackbar getRationaleSnackbar(String message) {
        if (rationaleSnackbar == null) {
            rationaleSnackbar = Snackbar.make(contentView, message, Snackbar.LENGTH_INDEFINITE);
            rationaleSnackbar.setActionTextColor(ContextCompat.getColor(activity, dropyn.mobile.app.R.color.theme_color));
            TextView msgTv = rationaleSnackbar.getView().findViewById(dropyn.mobile.app.R.id.snackbar_text);
            msgTv.setMaxLines(5);
        }
        rationaleSnackbar.setText(message);
        return rationaleSnackbar;
    }

    /**
     * Routes through the fragment when there is one, so results arrive in the fragment's callback;
     * otherwise the activity is used.
     */
    private void requestPermissionsFromHost(String[] permissionsToAsk, int requestCodeAllPermissions) {
        if(fragment != null){
            fragment.requestPermissions(permissionsToAsk, requestCodeAllPermissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissionsToAsk, requestCodeAllPermissions);
        }
    }

    /**
     * Uses the same host choice as requestPermissionsFromHost, so the rationale state matches the
     * host that asked.
     */
    private boolean shouldShowRationale(String permission) {
        if (fragment != null) {
            return fragment.shouldShowRequestPermissionRationale(permission);
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
    }


    /**
     * Makes the content view visible before first use, since it is the snackbar anchor; the Grant
     * action dismisses the snackbar and opens this app's settings screen.
     */
    private void showSettingsSnackbar(String message) {
        if (grantSnackbar == null) {
            contentView.setVisibility(View.VISIBLE);
            grantSnackbar = Snackbar.make(contentView, message, Snackbar.LENGTH_INDEFINITE);
            grantSnackbar.setActionTextColor(ContextCompat.getColor(activity, dropyn.mobile.app.R.color.theme_color));
            TextView msgTv = grantSnackbar.getView().findViewById(dropyn.mobile.app.R.id.snackbar_text);
            msgTv.setMaxLines(5);
            grantSnackbar.setAction(activity.getString(dropyn.mobile.app.R.string.grant), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    grantSnackbar.dismiss();
                    openAppSettings(activity);
                }
            });
        }
        grantSnackbar.setText(message);
        grantSnackbar.show();
    }

    /**
     * Uses the system's human-readable label for the permission; for an unknown name it returns
     * null, which is then formatted into the message.
     */
    private CharSequence getPermissionLabel(String permissionName) {
        PermissionInfo permissionInfo;
        try {
            permissionInfo = activity.getPackageManager().getPermissionInfo(permissionName, 0);
            return permissionInfo.loadLabel(activity.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Callbacks receive the caller's request code, never the internal ones.
     */
    public interface PermissionListener {
        void permissionGranted(int requestCodeFromEvent);

        /**
         * @return true if we have to show a message that permission denied and if user wants to
         * provide from settings
         */
        boolean permissionDenied(int requestCodeFromEvent, boolean neverAskAgain);

        /**
         * Called in INTERCEPT mode instead of showing the rationale snackbar.
         */
        void onRationalRequestIntercepted(int requestCodeFromEvent);
    }


    /**
     * Opens the system app-details screen for this package, where the user can enable permissions
     * after choosing never to ask again.
     */
    public static void openAppSettings(Activity activity) {
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }

    /**
     * Checks the current grant state without prompting the user.
     */
    public static boolean isPermissionGranted(String permission, Context context) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

}
