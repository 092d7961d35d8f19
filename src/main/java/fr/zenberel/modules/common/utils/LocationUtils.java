package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.SettingsManager_;

public abstract class LocationUtils {
	/**
	 * Returns the distance in meters between the two points, as computed by
	 * Location.distanceBetween.
	 */
	public static float distance( double fromLat, double fromLng, double destLat, double destLng  ) {
		float[] results = new float[1];
		Location.distanceBetween( 
				fromLat, 
				fromLng, 
				destLat, 
				destLng, 
				results);
		return results[0];
	}
	
	/**
	 * @param value Value in meters
	 * @return FormattedDistance with proper localized unit abbrevation, or null if invalid or absurd input given
	 * (value < 0 ou value > 1_000_000 meters)
	 */
	@Nullable
	public static String formattedDistanceFromUser( @NonNull Context context, final float value ) {
		if ( value < 0 )
			return null;
		else if ( value > 1_000_000 )
			return null;
		else {
			// get the number of decimals to display
			int decimals = 0;
			// Only values over 1000 m and under 9500 m get one decimal, since the rounded km must
			// stay under 10. For example, 2345 gives "2.3 km", 12000 gives "12 km" and 1000 gives
			// "1 km".
			if (value > 1000)
				if ( Math.round(value / 1000) < 10 )
					decimals = 1;
			return formatDistance( context, value, decimals );
		}
	}

	/**
	 *
	 * @param value Value in meters
	 * @param decimal Number of decimal
	 * @return FormattedDistance with proper localized unit abbrevation
	 */
	public static String formatDistance( Context context, final float value, final int decimal ) {
		if ( context == null )
			return "";
		// The distance unit chosen in the settings decides.
		if ( !SettingsManager_.getInstance_(context).isDistanceUnitMetric() )
			return formatDistanceMiles( context, value, decimal );

		// A negative decimal count is clamped to 0; a count of 1 builds "%.1f %s". String.format
		// uses the default locale, so the decimal separator follows it.
		String format = "%." + ( (decimal < 0) ? 0 : decimal ) + "f %s";
		if ( value >= 1000 )
			return String.format(format, (value / 1000), context.getString(R.string.distance_km));
		else
			return String.format(format, (value), context.getString(R.string.distance_m));
	}

	public static String formatDistanceMiles( Context context, final float value, final int decimal ) {
		String format = "%." + ( (decimal < 0) ? 0 : decimal ) + "f %s";
		float imperialValue = (float)DistanceUtils.metricToImperialDistance(value);
		if ( imperialValue >= 5280 )
			return String.format(format, (imperialValue / 5280), context.getString(R.string.distance_miles));
		else
			return String.format(format, (imperialValue), context.getString(R.string.distance_feet));
	}
	
	
	// Request for user location.
	private static final float MIN_DISTANCE = 1000;
	private static final long MIN_TIME = 400;
	/**
	 * Listens on the network provider only, with at least 400 ms and 1000 m between updates.
	 * Returns false when the request throws, for example a SecurityException without location
	 * permission. Without an explicit Looper, updates are delivered on the calling thread's
	 * Looper.
	 */
	public static boolean sendUserLocationRequest(Context c, LocationListener locationListener){
		LocationManager mgr = (LocationManager)c.getSystemService(Context.LOCATION_SERVICE);
		try {
			mgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListener);
			return true;
		} catch ( Exception e ) {
			Logger.debug("Error sending location request", e);
			return false;
		} 
	}
}
