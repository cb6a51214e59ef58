/*
 * Obtains a one-off device position from Android's location service and turns it into a street
 * address or locality through the platform Geocoder. The constructor calls requestLocation at
 * once. That method checks which providers are enabled, takes the last known fix from the network
 * provider first and from GPS only if that gave none, and stores the coordinates in fields. The
 * getters read those stored values, so getAddress and getCachedLocality reverse-geocode whatever
 * coordinates the last requestLocation left behind. The listener callbacks are empty, and updates
 * are unregistered before requestLocation returns, so no fresh fixes arrive later.
 */
package valdelix;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationHelper implements LocationListener {
    /*Position values default set to zero*/
    private String addressLine;
    /**
     * Stay 0.0 until requestLocation or a getter copies them from lastLocation.
     */
    double longitude , latitude ;
    /*Getting gps and network status of the current device*/
    boolean gpsEnabled = false, networkEnabled = false;
    /*Google api geocoder object*/
    Geocoder geocoder;
    /**
     * Shared result of the most recent reverse geocode. requestLocation resets it to an empty
     * list, and a failed lookup returns whatever it held before.
     */
    List<Address> addresses;
    /**
     * Set true once either the network or the GPS provider is enabled, and never set back to false
     * in this class.
     */
    public boolean providerAvailable = false;
    LocationManager locationManager;
    Location lastLocation;
    Context context;

    public LocationHelper(Context context) {
        this.context = context;
        requestLocation();
    }

    /**
     * Asks the Geocoder for at most one address. On an IOException it logs and returns the
     * previous contents of the addresses field instead of failing.
     */
    private List<Address> reverseGeocode(double latitude, double longitude) {
        AppUtils.logDebug("lat " + latitude + " long" + longitude);
        this.geocoder = new Geocoder(this.context);

        try {
            this.addresses = this.geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.logDebug("Location Failed due to : " + e.getMessage());
        }

        return this.addresses;
    }

    public String getAddress() {
        try {
            // Without a fix, the previously cached addressLine is returned, which is null if none
            // was ever resolved. Any exception from the lookup, including get(0) on an empty
            // result list, is logged and also leaves the cached value.
            if (this.lastLocation != null) {
                List<Address> addresses = this.reverseGeocode(this.latitude, this.longitude);
                this.addressLine = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug("problem occurred due to " + ex.getMessage());
        }

        return this.addressLine;
    }

    /**
     * Refreshes the field from lastLocation when there is one. Otherwise it returns the stored
     * value, which is 0.0 if no fix was ever taken.
     */
    public double getLatitude() {
        if (this.lastLocation != null) {
            this.latitude = this.lastLocation.getLatitude();
        }

        return this.latitude;
    }



    public Location requestLocation() {
        try {
            this.addresses = new ArrayList();
            // Both values are compared with 0, which is PackageManager.PERMISSION_GRANTED. The
            // result is only logged; a missing permission shows up as an exception from the
            // location calls below, which the catch at the end handles.
            int fineLocPermStatus = ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocPermStatus = ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION);
            String permStatus = fineLocPermStatus == 0 && coarseLocPermStatus == 0 ? "Permission ENABLED" : "Permission NOT ENABLED";
            Log.e("MIUIr", permStatus);
            this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = this.locationManager.isProviderEnabled("gps");
            networkEnabled = this.locationManager.isProviderEnabled("network");
            if (networkEnabled || gpsEnabled) {
                this.providerAvailable = true;
            }

            if (networkEnabled) {
                // Registers this listener with the best enabled provider at a minimum of 300000 ms
                // (five minutes) and 10 metres. The finally block removes the registration again
                // before the method returns.
                this.locationManager.requestLocationUpdates(getBestProvider(), 300000L, 10.0F, this);
                if (this.locationManager != null) {
                    this.lastLocation = this.locationManager.getLastKnownLocation("network");
                    if (this.lastLocation != null) {
                        this.latitude = this.lastLocation.getLatitude();
                        this.longitude = this.lastLocation.getLongitude();
                        this.addresses = this.reverseGeocode(this.latitude, this.longitude);
                        String address1 = ((Address) this.addresses.get(0)).getAddressLine(0);
                    }
                }
            }

            if (gpsEnabled) {
                // GPS is consulted only when the network provider gave no last-known fix, so the
                // network fix is preferred.
                if (this.lastLocation == null) {
                    this.locationManager.requestLocationUpdates(getBestProvider(), 300000L, 10.0F, this);
                    if (this.locationManager != null) {
                        this.lastLocation = this.locationManager.getLastKnownLocation("gps");
                        if (this.lastLocation != null) {
                            this.latitude = this.lastLocation.getLatitude();
                            this.longitude = this.lastLocation.getLongitude();
                            this.addresses = this.reverseGeocode(this.latitude, this.longitude);
                            String address1 = ((Address) this.addresses.get(0)).getAddressLine(0);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("MIUIr", "why i cannot get location? " + ex.getMessage());
        } finally {
            // Runs on success and on failure, so this listener does not stay registered after the
            // method returns.
            if (this.locationManager != null) {
                this.locationManager.removeUpdates(this);
            }
        }

        return this.lastLocation;
    }

    public double getLongitude() {
        if (this.lastLocation != null) {
            this.longitude = this.lastLocation.getLongitude();
        }

        return this.longitude;
    }

    /**
     * Uses the stored coordinates without checking for a fix, so before any fix it geocodes 0.0,
     * 0.0. Returns null when the lookup yields no address.
     */
    public String getCachedLocality() {
        List<Address> addresses = this.reverseGeocode(this.latitude, this.longitude);
        if (addresses.size() > 0) {
            return addresses.get(0).getLocality();
        } else {
            return null;
        }
    }

    /**
     * Picks the enabled provider that best matches fine accuracy with high power allowed, creating
     * the LocationManager first if needed. Returns null when nothing matches or an exception is
     * caught.
     */
    public String getBestProvider() {
        String provider = null;

        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            }

            provider = this.locationManager.getBestProvider(criteria, true);
            AppUtils.logDebug("PROVIDER::: " + provider);
        } catch (Exception e) {
            AppUtils.logDebug("PROVIDER:::ERROR: " + e.getMessage());
        }
        return provider;
    }

    /**
     * Empty callbacks: positions are only read through getLastKnownLocation in requestLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

}
