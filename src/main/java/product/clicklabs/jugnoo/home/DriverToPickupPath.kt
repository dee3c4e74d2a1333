package product.clicklabs.jugnoo.home

import android.app.Activity
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import dropyn.mobile.app.R
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode
import product.clicklabs.jugnoo.directions.JungleApisImpl
import product.clicklabs.jugnoo.utils.ASSL

/**
 * The road path from the assigned driver to the pickup, drawn on the home map while the driver
 * is on the way (P_REQUEST_FINAL) or waiting there (P_DRIVER_ARRIVED). The path is asked of the
 * server off the main thread and drawn on it; each new path replaces the one before, and leaving
 * those modes removes it.
 */
object DriverToPickupPath {

    private var polyline: Polyline? = null
    @Volatile
    private var mode: PassengerScreenMode? = null
    @Volatile
    private var request = 0

    private fun showsPath(mode: PassengerScreenMode?) =
            mode == PassengerScreenMode.P_REQUEST_FINAL || mode == PassengerScreenMode.P_DRIVER_ARRIVED

    fun drawPath(activity: Activity, mode: PassengerScreenMode, googleMap: GoogleMap?, driverLatLng: LatLng?, pickupLatLng: LatLng?) {
        this.mode = mode
        if (!showsPath(mode) || googleMap == null || driverLatLng == null || pickupLatLng == null) {
            return
        }
        val thisRequest = ++request
        Thread {
            val result = JungleApisImpl.instance.getDirections(driverLatLng, pickupLatLng, "metric", "c_d2p", false, false)
            activity.runOnUiThread {
                // A newer path, or a change to a mode without a path, wins over this one.
                if (result != null && thisRequest == request && showsPath(this.mode) && !activity.isFinishing) {
                    removePath()
                    polyline = googleMap.addPolyline(PolylineOptions().addAll(result.latLngs)
                            .width(ASSL.getMinRatio() * 5)
                            .color(ContextCompat.getColor(activity, R.color.google_path_polyline_color))
                            .geodesic(true))
                }
            }
        }.start()
    }

    fun onModeChanged(mode: PassengerScreenMode) {
        this.mode = mode
        if (!showsPath(mode)) {
            request++
            removePath()
        }
    }

    private fun removePath() {
        polyline?.remove()
        polyline = null
    }
}
