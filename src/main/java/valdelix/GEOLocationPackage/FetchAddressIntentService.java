/*
 * Turns a Location handed in an intent into a multi-line address string and sends it back through
 * a ResultReceiver handed in the same intent. onHandleIntent reads both extras and asks Geocoder
 * for at most one match, logging its fields. It then joins that match's address lines and calls
 * deliverResult with code 1, or with code 0 and an empty string when no match came back or the
 * lookup threw. The receiver field is set from each intent before deliverResult reads it.
 */
package valdelix.GEOLocationPackage;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import valdelix.AppUtils;

/**
 * calculate the address using background service
 */
public class FetchAddressIntentService extends IntentService {

    private ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            AppUtils.logDebug("Variables.RECEIVER: com.valdelix.RECEIVER");
            AppUtils.logDebug("Variables.LOCATION_DATA_EXTRA: com.valdelix.LOCATION_DATA_EXTRA");
            // Both the receiver and the location are read from fixed extra keys, which the
            // starting code must use.
            resultReceiver = intent.getParcelableExtra("com.valdelix.RECEIVER");

            // Get the location passed to this service through an extra.
            Location location = intent.getParcelableExtra("com.valdelix.LOCATION_DATA_EXTRA");
            // A missing location ends handling quietly, and no result is sent to the receiver.
            if (location == null) {
                return;
            }
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            List<Address> addresses = null;
            try {
                // Asks for at most one match; Geocoder may return null or an empty list, or throw
                // IOException when its service is unreachable.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),
                        1);
                // This string is only logged; on an empty list get(0) throws, the catch swallows
                // it, and addresses stays the empty list.
                String cityName = addresses.get(0).getLocality() + "\n" //city name
                        + " getAddressLine:: " + addresses.get(0).getAddressLine(0) + "\n" //address line
                        + " getAdminArea:: " + addresses.get(0).getAdminArea() + "\n"
                        + " getFeatureName:: " + addresses.get(0).getFeatureName() + "\n"
                        + " getMaxAddressLineIndex:: " + addresses.get(0).getMaxAddressLineIndex() + "\n"
                        + " getPostalCode:: " + addresses.get(0).getPostalCode() + "\n"
                        + " getPremises:: " + addresses.get(0).getPremises() + "\n"
                        + " getSubAdminArea:: " + addresses.get(0).getSubAdminArea() + "\n"
                        + " getLatitude:: " + addresses.get(0).getLatitude() + "\n"
                        + " getLongitude:: " + addresses.get(0).getLongitude();
                AppUtils.logDebug("cityName: " + cityName);
            } catch (Exception e) {
                // Catch network or other IO problems.
            }

            // Covers both a thrown lookup (addresses still null) and an empty match, each reported
            // as code 0 with an empty string.
            if (addresses == null || addresses.isEmpty()) {
                deliverResult(0, "");

            } else {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<>();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                AppUtils.logDebug("addressFragments: " + addressFragments);

                deliverResult(1, TextUtils.join(Objects.requireNonNull(System.getProperty("line.separator")), addressFragments));
            }
        }
    }

    /**
     * to return latest address of the current location
     */
    private void deliverResult(int resultCode, String resultData) {
        // The text travels under one fixed bundle key that the receiver must read, and the code is
        // passed on unchanged.
        Bundle address = new Bundle();
        AppUtils.logDebug("address message " + resultData);
        address.putString("com.valdelix.RESULT_DATA_KEY", resultData);
        resultReceiver.send(resultCode, address);
    }

}
