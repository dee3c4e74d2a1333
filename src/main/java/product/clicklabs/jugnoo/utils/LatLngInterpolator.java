package product.clicklabs.jugnoo.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the point a given fraction of the way from one point to another.
 */
public interface LatLngInterpolator {

	LatLng interpolate(float fraction, LatLng from, LatLng to);

	/**
	 * Straight-line interpolation that takes the short way across the 180th meridian.
	 */
	class LinearFixed implements LatLngInterpolator {
		@Override
		public LatLng interpolate(float fraction, LatLng from, LatLng to) {
			double lat = (to.latitude - from.latitude) * fraction + from.latitude;
			double lngDelta = to.longitude - from.longitude;
			if (Math.abs(lngDelta) > 180) {
				lngDelta -= Math.signum(lngDelta) * 360;
			}
			double lng = lngDelta * fraction + from.longitude;
			return new LatLng(lat, lng);
		}
	}
}
