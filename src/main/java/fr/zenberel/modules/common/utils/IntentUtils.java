/*
 * Builds and starts Android intents for dialing, mail, maps, web pages, store pages, calendar
 * events and other installed apps, and extracts package names from store URLs. Most launchers
 * first read the kiosk flag from ClientConfig: in kiosk mode they either do nothing or show a
 * dialog through DialogUtils instead of leaving the app. Activities are started through
 * safelyStartActivity, which catches and logs any exception; launchPlayStore instead calls
 * startActivity directly. The class keeps no mutable state, and its constants only assemble store
 * links.
 */
package fr.zenberel.modules.common.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntentUtils {
	
    /**
     * STORE + STORE_APP_ID + package gives the https store page link used by getPlayStoreLink and
     * by the launchPlayStore fallback.
     */
    private static final String STORE_APP_ID = "apps/details?id=";
    private static final String STORE = "https://play.google.com/store/";
	private static final String MARKET_APP_ID = "details?id=";
	/**
	 * The prefix that getPackageNameFromUrl tests for market: URIs.
	 */
	private static final String MARKET = "market://";

	//--------------------------------------------------------------------------
	/** 
	 * Intent qui lance le composant Android dialeur téléphone.
	 * S'il y a plusieurs numeros, l'utilisateur choisit celui à composer.
	 * @param numbers Numeros de téléphone
	 */
	public static void launchPhone(@NonNull Context c, @NonNull final ArrayList<String> numbers ){
		// Exactly one number is dialed directly. An empty list matches neither branch, so nothing
		// happens.
		if ( numbers.size() == 1 ) {
			IntentUtils.launchPhone(c, numbers.get(0));
		} else if ( numbers.size() > 1 ) {
			// This final copy is the one captured by the adapter and listener below.
			final Context context = c;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Each row is inflated from lp_common_phone, and its label shows the number at that
			// position. The -1 checked item means no row starts selected.
			builder.setSingleChoiceItems( new ArrayAdapter<String>(context, R.layout.lp_common_phone, numbers) {
				@Override
				@NonNull
				public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(R.layout.lp_common_phone, parent, false);
					}
					TextView label = convertView.findViewById(R.id.label);
					label.setText(numbers.get(position));
					return convertView;
				}
			}, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Tapping a row dials that number through the single-number overload, which
					// applies the empty and kiosk checks again. Nothing in this listener dismisses
					// the dialog.
					IntentUtils.launchPhone(context,numbers.get(which));
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Blank numbers are ignored. In kiosk mode the number is only shown in a dialog with an empty
	 * title, and the dialer is not opened.
	 */
	public static void launchPhone(@NonNull Context c, String number) {
		if (StringUtils.isEmpty(number)) {
			return;
		} else if (ClientConfig.getInstance().kiosk) {
			DialogUtils.simpleDialog(c,"",number);
		} else {
			final Intent intent = new Intent(Intent.ACTION_DIAL);
			// The number is trimmed and then URI-encoded so that spaces or '#' survive inside the
			// tel: URI. ACTION_DIAL opens the dialer prefilled but does not place the call.
			intent.setData(Uri.parse("tel:" + Uri.encode(number.trim())));
			// NEW_TASK allows the start from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			safelyStartActivity(c, intent);
		}
	}

	//--------------------------------------------------------------------------
	/** 
	 * @param destination Destinataire du mail
	 * @param subject Sujet du mail
	 */
	public static void launchMail(Context c, String destination, String subject) {
		// Passes a null body, so no EXTRA_TEXT is added.
		launchMail(c, destination, subject, null);
	}

	/**
	 * Intent qui lance le composant Android email
	 * @param destination Destinataire du mail
	 * @param subject Sujet du mail
	 * @param body corps du mail
	 */
	public static void launchMail(Context c, String destination, String subject, String body) {
		// Kiosk mode silently does nothing. The address is URI-encoded before it is appended to
		// mailto:.
		if (!ClientConfig.getInstance().kiosk) {
			final Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:" + Uri.encode(destination)));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			if (body != null) {
				intent.putExtra(Intent.EXTRA_TEXT, body);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			safelyStartActivity(c, intent);
		}
	}
	//--------------------------------------------------------------------------
	/** 
	 * Intent qui lance le composant Android carte.
	 * @param label Label du point pts d'intérêt
	 * @param lat latitude du point d'intérêt
	 * @param lng longitude du point d'intérêt
	 */
	public static void launchMap(Context c, String label, double lat, double lng) {
		// In kiosk mode a dialog built from the app name is shown in place of the map.
		if (ClientConfig.getInstance().kiosk) {
			DialogUtils.simpleDialog(c, c.getString(R.string.lp_common_goto), c.getString(R.string.lp_common_goto_kiosk_popup, c.getString(R.string.app_name)));
		} else {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			// Example: lat 48.5, lng 2.25 and label "A B" give geo:0,0?q=48.5,2.25(A+B), because
			// URLEncoder turns the space into '+'.
			String uri = "geo:0,0?q=" + lat + "," + lng;
			if(StringUtils.hasLength(label)){
				try {
					// If encoding fails, the label is simply left off. UTF-8 is always available
					// in Java, so this catch is not expected to run.
					uri+= "("+URLEncoder.encode(label, "UTF-8")+")";
				} catch (UnsupportedEncodingException ignored) {}
			}
			intent.setData(Uri.parse(uri));
			safelyStartActivity(c, intent);
		}
	}
	
	/**
	 * Intent qui lance le composant Android carte.
	 * @param label Label du point pts d'intérêt
	 * @param address Adresse du point d'intérêt
	 */
	public static void launchMap(Context c, String label, String address){
		if (ClientConfig.getInstance().kiosk) {
			DialogUtils.simpleDialog(c, c.getString(R.string.lp_common_goto), c.getString(R.string.lp_common_goto_kiosk_popup, c.getString(R.string.app_name)));
		} else {
			final Intent intent = new Intent(Intent.ACTION_VIEW );
			try {
				// The address is form-encoded into the query, and an optional label is added in
				// parentheses, the same way as in the coordinate overload.
				String uri = "geo:0,0?q="+URLEncoder.encode(address, "UTF-8");
				if(StringUtils.hasLength(label)){
					try {
						uri+= "("+URLEncoder.encode(label, "UTF-8")+")";
					} catch (UnsupportedEncodingException ignored) {}
				}
				intent.setData(Uri.parse(uri));
				safelyStartActivity(c, intent);
			} catch (UnsupportedEncodingException e) {
				Logger.warn("",e);
			}
		}
	}

	/**
	 * Intent qui lance le navigateur web Android
	 * @param url URL à afficher
	 */
	public static void launchWebBrowser(@NonNull Context c, @Nullable String url) {
		// Nothing happens in kiosk mode. Any exception while parsing or building the intent is
		// logged and dropped.
		if (!ClientConfig.getInstance().kiosk) {
			try {
                safelyStartActivity(c, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Logger.warn("",e);
			}
		}
	}
	
	public static void launchPlayStore( Context context, String packageName ){
		if (!ClientConfig.getInstance().kiosk) {
			try {
				// The market: scheme targets the store app. If no activity handles it, the https
				// store page is tried instead, and a failure there propagates to the caller.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException anfe) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + STORE_APP_ID + packageName)));
			}
		}
	}
	
	public static void safelyStartActivity( @Nullable Context c, @Nullable Intent intent ) {
		try{
			// A null context or intent makes this call do nothing. Any exception from
			// startActivity, such as ActivityNotFoundException, is logged together with the
			// intent.
			if(c!=null && intent !=null) c.startActivity(intent);
		} catch (Exception e) {
			Logger.warn("Couldn't launch action with intent: %s",e,intent.toString());
		}
	}
	
	public static String getPlayStoreLink( String appPackage ) {
		return STORE + STORE_APP_ID + appPackage;
	}
	
	public static Intent getIntentForClass( @NonNull Context c, @NonNull String className ) {
		Intent intent = new Intent();
		// The component is the given class name inside the context's own package, which makes the
		// intent explicit.
		intent.setComponent(new ComponentName(c, className));
		return intent;
	}
	
	/**
	 * Intent qui lance une application tierce, ou à défaut sa fiche sur le store
	 */
	@Nullable
	public static Intent thirdApplication( @NonNull final Context context, @Nullable String name ) {
		// A null name returns null.
		if(name!=null) {
			String urlString = name;
			String packageName = null;
			try {
				final PackageManager pm = context.getPackageManager();
				Intent intent = null;
				// For intent: URIs, the package is read from the parsed component, or else from the intent's package.
				if ( urlString.startsWith("intent:") ) {
					intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
					packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
				} else {
					// Otherwise the name is treated as a package name and its launch intent is
					// looked up. That lookup can be null if the package has no launcher activity.
					packageName = urlString;
					intent = pm.getLaunchIntentForPackage(packageName);
				}
				// This call serves only as an installed check. NameNotFoundException skips the
				// return and falls through to the store redirect below.
				pm.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
				return intent;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.info("Application not installed");
			} catch (Exception e) {
				// Any other failure, such as a malformed intent: URI, returns null without a store
				// redirect.
				Logger.warn("",e);
				return null;
			}
			// This point is reached only when the package is not installed, and kiosk mode then
			// ends with null. Otherwise a market: details intent is returned; the raw urlString is
			// used only if building that intent throws.
			if (!ClientConfig.getInstance().kiosk) { // redirect to play store
				try {
					return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				} catch (Exception e) {
					try {
						return new Intent(Intent.ACTION_VIEW, Uri.parse( urlString ));
					} catch (Exception e1) {
						return null;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Intent qui lance le composant Android Agenda.
	 */
	public static void addToAgenda( @NonNull Context context, String title, String description, String placeName, long startMilli, long endMilli ) {
		// Opens the calendar insert screen prefilled, with times in epoch milliseconds.
		// Description and location are added only when they are non-empty. Unlike the other
		// launchers, this method makes no kiosk check.
		Intent intent = new Intent(Intent.ACTION_INSERT)
			.setData(Events.CONTENT_URI)
			.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMilli )
			.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMilli)
			.putExtra(Events.TITLE, title);
		if(StringUtils.hasLength(description))
			intent.putExtra(Events.DESCRIPTION,description);
		if(StringUtils.hasLength(placeName))
			intent.putExtra(Events.EVENT_LOCATION, placeName );
		IntentUtils.safelyStartActivity( context, intent );
	}

	@Nullable
	public static String getPackageNameFromUrl(String url){
		if (url.startsWith(MARKET)|| url.contains("play.google.com")) {
			// en https : https://play.google.com/store/apps/details?id=...
			// en market : market://details?id=...
			Pattern p = Pattern.compile(".+\\bdetails\\?id=([^&]+)");
			Matcher m = p.matcher(url);
			if (m.find()) {
				return m.group(1);
			} else {
				return null;
			}
		} else {
			// another url
			return null;
		}
	}
	
}
