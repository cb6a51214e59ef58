/*
 * Shows a Google Map of the records passed in the launching intent, drawing markers, a route
 * polyline and end-location circles according to a map type code "1" to "5". onCreate opens the
 * local and active company databases through initDependencies, reads the record list and type, and
 * requests the map. onMapReady installs the listeners and draws everything once through
 * onMapLoaded, guarded by markersDrawn. For each record onMapLoaded resolves a latitude/longitude
 * string pair from the company database, from JSON held in the record, or from the Geocoder, then
 * adds a labelled marker and moves the camera. Route types 3, 4 and 5 collect points in
 * routePoints and redraw one polyline from them, and a marker tap opens customer info for type 1
 * or a time dialog for types 4 and 5.
 */
package valdelix.DeliveryModule;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class DeliveryCustomersMapView extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLoadedCallback {

    /**
     * Records to plot, replaced in onCreate by the intent's list. Each getter carries different
     * data per map type: for types 4 and 5 the title holds JSON with times, the city holds the end
     * location JSON and the state holds the other location JSON.
     */
    ArrayList<RecordItem> visitRecords;
    private GoogleMap googleMap;

    /**
     * Most recently added marker; after each drawn record its title is overwritten with
     * selectedName, and for type 1 that title is what a marker tap passes on.
     */
    private Marker lastMarker;
    /**
     * Latitude and longitude of the first record drawn in onMapLoaded; reset to 0 when drawing
     * starts and only written to the debug log afterwards.
     */
    Double firstLat;
    Double firstLng;
    /**
     * customerDb is the active company's database, used for the type 1 coordinate lookups; localDb
     * is the one the active company is read from.
     */
    DbHelper customerDbHelper;
    SQLiteDatabase customerDb;
    SQLiteDatabase localDb;

    CompanyDatabaseHelper customerQueries;
    ValdeLixDatabaseHelper localDbHelper;
    /**
     * Value returned by getActiveCompanyDb and handed to DbHelper.create to pick which database
     * customerDb opens; onMapLoaded declares a local of the same name that hides this field.
     */
    String userId = null;

    /**
     * Map type from the intent extra "mtype"; the strings "1" to "5" select how onMapLoaded reads
     * coordinates and draws, and which action a marker tap takes.
     */
    String mapType = null;
    /**
     * The one route line on the map; every drawn record of types 3 to 5 removes it and adds a new
     * one built from all routePoints gathered so far.
     */
    Polyline routePolyline = null;
    /**
     * Route points gathered across all records of one drawing pass; the list is never cleared, so
     * each redrawn polyline runs through every earlier point.
     */
    ArrayList<LatLng> routePoints;
    /**
     * Held as a field so the close listener set up in showDetailDialog can dismiss the dialog
     * created afterwards.
     */
    AlertDialog detailDialog = null;
    /**
     * "Out time" label text for the current type 4 or 5 record, either reformatted or " --- "; the
     * parsing step writes it and the drawing step of the same iteration reads it.
     */
    String formattedTime = null;
    /**
     * Last end location parsed for a type 4 or 5 record; it is not reset between records, so later
     * records without an end location still draw a circle here.
     */
    LatLng endLatLng;
    /**
     * The activity itself, kept for the marker listener, dialogs and icon generators.
     */
    Context context;

    /**
     * Marker title for types 1 and 2; for types 3 to 5 nothing assigns it, so those markers get a
     * null title.
     */
    String selectedName;

    /**
     * Set on the first onMapLoaded call so the second call, from the registered loaded callback,
     * returns without drawing markers twice.
     */
    private boolean markersDrawn = false;


    /**
     * Renders the drawable resource into an ARGB_8888 bitmap at its intrinsic size so a vector
     * resource can serve as a marker icon. Bitmap.createBitmap throws IllegalArgumentException for
     * a width or height that is not positive, so the drawable must declare an intrinsic size.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor createMarkerIcon(Context context, int iconResId) {
        Drawable vectorDrawable = androidx.core.content.ContextCompat.getDrawable(context, iconResId);
        // Drawable.draw paints within its bounds, which start empty, so they must cover the whole
        // bitmap before drawing.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());

        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);

        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    /**
     * Order matters: localDb must be open before getActiveCompanyDb reads the active company from
     * it, and that result decides which database DbHelper.create opens for customerDb.
     */
    private void initDependencies() {
        context = this;
        visitRecords = new ArrayList<>();

        customerQueries = new CompanyDatabaseHelper(context);
        localDbHelper = ValdeLixDatabaseHelper.getInstance(context);
        localDb = localDbHelper.getReadableDatabase();

        userId = customerQueries.getActiveCompanyDb(localDb);
        customerDbHelper = DbHelper.create(context, userId);
        customerDb = customerDbHelper.getReadableDatabase();
    }


    /**
     * Builds one dialog from the whole record list, not from the tapped marker: each record's
     * title is parsed as JSON and its start and end times are written into the same five views.
     * Type "4" reads created_time and modified_time, type "5" reads chk_in_time and chk_out_time;
     * a missing time shows " --- ".
     */
    private void showDetailDialog(Context context, ArrayList<RecordItem> visitRecords, String type) {

        // Get the LayoutInflater service
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the layout
        View popupView = inflater.inflate(R.layout.map_list_voiew, null);
        // This view acts as the dialog's close control through the listener set below.
        LinearLayout llo_save_process = popupView.findViewById(R.id.llo_save_process);

        TextView txtLeftName = popupView.findViewById(R.id.txt_customer_name),

                txtLeftAdd1 = popupView.findViewById(R.id.txt_h1),
                txtLeftAdd2 = popupView.findViewById(R.id.txt_h2),

                txtRightMobile1 = popupView.findViewById(R.id.txt_h1_cont),
                txtRightMobile2 = popupView.findViewById(R.id.txt_h2_cont);

        // Build the dialog
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(context);
        imageDialog.setView(popupView);

        // Every pass writes the same text views, so what stays visible comes from the last record
        // whose title parses as JSON.
        for (int index = 0; index < visitRecords.size(); index++) {

            RecordItem record = visitRecords.get(index);
            String startDate = null, endDate = null;
            AppUtils.logDebug("start timne is ::" + record.getTitle());

            try {
                // A title that is not valid JSON throws here; the catch logs it and leaves the
                // views as the previous record set them.
                JSONObject jsonObject = new JSONObject(record.getTitle());


                if (type != null && type.equals("4")) {


                    String createdTime = null, modifiedTime = null, userName = null;
                    createdTime = AppUtils.getJsonStringOrNull(jsonObject, "created_time");
                    modifiedTime = AppUtils.getJsonStringOrNull(jsonObject, "modified_time");
                    userName = AppUtils.getJsonStringOrNull(jsonObject, "user_name");

                    // The literal text "null" is treated as missing, like null and the empty
                    // string, and gives " --- ".
                    if (createdTime != null && !createdTime.equals("") && !createdTime.equals("null")) {
                        startDate = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss", createdTime);
                    } else {
                        startDate = " --- ";
                    }
                    if (modifiedTime != null && !modifiedTime.equals("") && !modifiedTime.equals("null")) {
                        endDate = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss", modifiedTime);
                    } else {
                        endDate = " --- ";
                    }


                } else if (type != null && type.equals("5")) {

                    // Type 5 times are handed over with the pattern "yyyy-MM-dd HH:mm:ss aa",
                    // which adds an AM/PM marker to the type 4 pattern.
                    String checkInTime = null, checkOuTime = null, userName;
                    checkInTime = AppUtils.getJsonStringOrNull(jsonObject, "chk_in_time");
                    checkOuTime = AppUtils.getJsonStringOrNull(jsonObject, "chk_out_time");
                    userName = AppUtils.getJsonStringOrNull(jsonObject, "user_name");

                    if (checkInTime != null && !checkInTime.equals("") && !checkInTime.equals("null")) {
                        startDate = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss aa", checkInTime);
                    } else {
                        startDate = " --- ";
                    }
                    if (checkOuTime != null && !checkOuTime.equals("") && !checkOuTime.equals("null")) {
                        endDate = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss aa", checkOuTime);
                    } else {
                        endDate = " --- ";
                    }

                }


                // The record's address is shown as the name line; the labels on the left are fixed
                // and the times go on the right.
                txtLeftName.setText(record.getAddress());

                txtLeftAdd1.setText("Start Time");
                txtLeftAdd2.setText("End Time");

                // For any type other than "4" or "5" both dates stay null, so these views end up
                // empty.
                txtRightMobile1.setText(startDate);
                txtRightMobile2.setText(endDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // The listener reads detailDialog only when clicked, by which time create() below has
        // assigned it.
        llo_save_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();

            }
        });

        detailDialog = imageDialog.create();
        // Clears the window background so only the inflated layout is drawn.
        detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        detailDialog.show();

        // Dismiss the popup window when touched outside of it
        detailDialog.setCanceledOnTouchOutside(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_customers_map_view);
        initDependencies();
        // This replaces the list created in initDependencies and may be null; onMapLoaded() draws nothing in
        // that case. getExtras() must be non-null or reading "mtype" throws.
        visitRecords = (ArrayList<RecordItem>)
                getIntent().getSerializableExtra("listvalues");
        mapType = getIntent().getExtras().getString("mtype");

        // The layout must contain a SupportMapFragment with id map, or this lookup returns null
        // and the next call throws.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map arrives later through onMapReady on the main thread, not during this call.
        supportMapFragment.getMapAsync(this);
        // onMapLoaded() appends to routePoints, so the list must exist before onMapReady calls onMapLoaded().
        routePoints = new ArrayList<>();
        Handler handler = new Handler();


    }

    /**
     * Returning true consumes the tap, so the map skips its default camera move and info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }


    /**
     * Stores the map, registers the listeners, then draws through onMapLoaded. Because the marker
     * tap listener is set inside the same try after onMapLoaded, any exception from drawing is
     * swallowed by the empty catch and the tap listener is then never registered.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;
        // Taps on info windows reach onInfoWindowClick, whose body is empty, so they do nothing.
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // onMapLoaded is also called directly just below; markersDrawn makes whichever call comes
        // second a no-op.
        googleMap.setOnMapLoadedCallback(this);
        AppUtils.logDebug("mtype value is ::" + mapType);
        try {

            onMapLoaded();
            // Type 1 passes the marker title, which onMapLoaded set to the record's state value;
            // types 4 and 5 open the time dialog for the whole list.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (mapType != null && mapType.equals("1")) {
                        AppUtils.showDeliveryCustomerInfo(context, String.valueOf(marker.getTitle()));
                    } else if (mapType != null && mapType.equals("4") || mapType.equals("5")) {
                        showDetailDialog(context, visitRecords, mapType);
                    }

                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    // Places the markers, the route and the camera for the records according to the map type
    @Override
    public void onMapLoaded() {
        // Guard for the double call from onMapReady and the loaded callback; the flag is set
        // before drawing, so a failed pass is not retried.
        if (markersDrawn) {
            return;
        }
        markersDrawn = true;


        // A null list (missing intent extra) or an empty one draws nothing.
        if (visitRecords != null && visitRecords.size() > 0) {
            boolean isFirst = false;

            firstLat = Double.valueOf(0);
            firstLng = Double.valueOf(0);
            // mLat and mLong live across iterations: each type branch may set them, the drawing
            // step reads them, and the end of the loop clears them.
            String mLat = null, mLong = null;
            AppUtils.logDebug("check data size is ::" + visitRecords.size());

            // Declared outside the loop, so noValue and jsonLat keep their last type 2 values; for
            // type 1 they stay null for every record.
            String locationName = null, userId = null, noValue = null;
            String jsonLat = null, jsonLong = null;

            for (int index = 0; index < visitRecords.size(); index++) {

                RecordItem record = visitRecords.get(index);
                AppUtils.logDebug("Chk type is ::" + record.getCity());

                // Type 1: coordinates come from the company database, looked up with the record's
                // state value as the key.
                if (mapType != null && mapType.equals("1")) {

                    userId = record.getState();

                    AppUtils.logDebug("Chk location name ::" + record.getTitle());
                    AppUtils.logDebug("Chk master id ::" + record.getState());

                    // getLedgerCurrencyValue is asked for the "usr_lat" and "usr_long" values for
                    // that key; a null result skips drawing for this record.
                    mLat = customerQueries.getLedgerCurrencyValue(customerDb, userId, "usr_lat");

                    mLong = customerQueries.getLedgerCurrencyValue(customerDb, userId, "usr_long");
                    AppUtils.logDebug("mLat:: " + mLat);
                    AppUtils.logDebug("mLong:: " + mLong);


                } else if (mapType != null && mapType.equals("2")) {
                    // Type 2: coordinates come from JSON in the record's email field, falling back
                    // to geocoding the title.
                    locationName = record.getTitle();
                    noValue = record.getCity();


                    // Cleared per record so a previous record's JSON coordinates cannot pick the
                    // marker style below.
                    jsonLat = null;
                    jsonLong = null;
                    try {
                        String jsonStringDownloadDateTimeObject = record.getEmail();
                        JSONObject jsonObject = new JSONObject(jsonStringDownloadDateTimeObject);
                        jsonLat = AppUtils.getJsonStringOrNull(jsonObject, "lat");
                        jsonLong = AppUtils.getJsonStringOrNull(jsonObject, "long");

                        AppUtils.logDebug("Check lat  is ::" + AppUtils.getJsonStringOrNull(jsonObject, "lat"));
                        AppUtils.logDebug("Check lng  is ::" + AppUtils.getJsonStringOrNull(jsonObject, "long"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AppUtils.logDebug("Chk location name ::" + locationName + "no.of visit::" + noValue);
                    // JSON coordinates win unless the latitude is missing, empty or exactly "0.0";
                    // only then is the title geocoded.
                    if (jsonLat != null && !jsonLat.equals("") && !jsonLat.equals("0.0")) {
                        mLat = jsonLat;
                        mLong = jsonLong;
                    } else {
                        if (locationName != null && !locationName.equals("")) {
                            Geocoder coder = new Geocoder(this);
                            List<Address> address;

                            try {
                                // Asks for at most one match. An empty result makes get(0) throw,
                                // which the catch below absorbs, leaving mLat as it was, empty or
                                // null, so no marker is drawn.
                                address = coder.getFromLocationName(locationName, 1);
                                if (address.get(0).equals("0")) {

                                } else {
                                    Address location = address.get(0);
                                    AppUtils.logDebug("address info::" + location.getLatitude() + " longotute::" + location.getLongitude());

                                    mLat = String.valueOf(location.getLatitude());
                                    mLong = String.valueOf(location.getLongitude());

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                AppUtils.logDebug("Error getting latlng::" + ex.getMessage());
                            }
                        }

                    }

                    AppUtils.logDebug("mLat:: " + mLat + "    lng " + mLong);

                } else if (mapType != null && mapType.equals("3")) {
                    AppUtils.logDebug("type 3 end status  ::" + record.getRemarks());

                    // A null remark skips the record just like "PI".
                    if (record.getRemarks() != null && !record.getRemarks().equals("PI")) {
                        String endLocation = record.getStartDate();

                        if (endLocation != null && !endLocation.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(endLocation);
                                mLat = AppUtils.getJsonStringOrNull(jsonObject, "lat");
                                mLong = AppUtils.getJsonStringOrNull(jsonObject, "long");


                                // Only non-zero positions join the route; e.g. lat "0.0" gives no
                                // route point.
                                if (mLat != null && !mLat.equals("0.0") && !mLat.equals("")) {
                                    routePoints.add(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils.logDebug("json error ::" + e.getMessage());
                            }
                        }


                    }

                    AppUtils.logDebug("mLat:: " + mLat + "    lng " + mLong);


                } else if (mapType != null && mapType.equals("4")) {
                    // Types 4 and 5 read one record as a start JSON with times (title), an end
                    // location JSON (city) and another location JSON (state); up to two route
                    // points come from each record.
                    String startLocation = record.getTitle();
                    String userName = record.getSubtitle();
                    String endLocation = record.getCity();
                    String oppLocation = record.getState();
                    AppUtils.logDebug("user name is::" + userName);

                    if (startLocation != null && !startLocation.equals("")) {
                        try {
                            AppUtils.logDebug("list  getlatlng ::" + startLocation);
                            JSONObject parentJsonObject = new JSONObject(startLocation);
                            // The reformatted modified_time becomes the marker's "Out Time" label
                            // later in this iteration.
                            formattedTime = AppUtils.getJsonStringOrNull(parentJsonObject, "modified_time");
                            if (formattedTime != null && !formattedTime.equals("") && !formattedTime.equals("null")) {
                                formattedTime = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss", formattedTime);

                            } else {
                                formattedTime = " --- ";
                            }


                            // "0" or empty means no end location. getString throws JSONException
                            // when "lat" or "long" is absent, which skips the rest of this
                            // record's parsing.
                            if (endLocation != null && !endLocation.equals("0") && !endLocation.equals("")) {
                                JSONObject jsonObject = new JSONObject(endLocation);
                                mLat = jsonObject.getString("lat");
                                mLong = jsonObject.getString("long");

                                // Kept for the red circle drawn for this and later records.
                                endLatLng = new LatLng(Double.valueOf(mLat), Double.valueOf(mLong));

                            }


                            if (mLat != null && !mLat.equals("0.0") && !mLat.equals("")) {
                                routePoints.add(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                            }

                            AppUtils.logDebug("type 4 lat 1 :" + mLat + " mlong: " + mLong + "list size is ::" + routePoints.size());


                            AppUtils.logDebug("chk type 4 end location::" + oppLocation);

                            // With no other location, mLat still holds the end location, so the
                            // check below adds that same point a second time; e.g. end
                            // {"lat":"12.5","long":"77.5"} and state "0" give two identical route
                            // points.
                            if (oppLocation != null && !oppLocation.equals("0") && !oppLocation.equals("")) {
                                JSONObject jsonObject = new JSONObject(oppLocation);
                                mLat = jsonObject.getString("lat");
                                mLong = jsonObject.getString("long");
                            }


                            if (mLat != null && !mLat.equals("0.0") && !mLat.equals("")) {
                                routePoints.add(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                            }

                            AppUtils.logDebug("type 4 lat 2 :" + mLat + " mlong: " + mLong + "list size is ::" + routePoints.size());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("json error ::" + e.getMessage());
                        }
                    } else {
                        // Without start JSON nothing is parsed; mLat keeps its cleared or earlier
                        // value.
                        AppUtils.logDebug("type 4 lat 2 :" + mLat + " mlong: " + mLong + "list size is ::" + routePoints.size());
                    }


                } else if (mapType != null && mapType.equals("5")) {
                    // Type 5 repeats type 4 except that the label time comes from chk_out_time and
                    // is read with the AM/PM pattern.
                    String startLocation = record.getTitle();
                    String userName = record.getSubtitle();
                    String endLocation = record.getCity();
                    String oppLocation = record.getState();
                    AppUtils.logDebug("user name is::" + userName);

                    if (startLocation != null && !startLocation.equals("")) {
                        try {
                            AppUtils.logDebug("list  getlatlng ::" + startLocation);
                            JSONObject parentJsonObject = new JSONObject(startLocation);
                            formattedTime = AppUtils.getJsonStringOrNull(parentJsonObject, "chk_out_time");
                            if (formattedTime != null && !formattedTime.equals("") && !formattedTime.equals("null")) {
                                formattedTime = AppUtils.reformatDateOrDash("dd/MM/yy hh:mm aa", "yyyy-MM-dd HH:mm:ss aa", formattedTime);

                            } else {
                                formattedTime = " --- ";
                            }

                            if (endLocation != null && !endLocation.equals("0") && !endLocation.equals("")) {
                                JSONObject jsonObject = new JSONObject(endLocation);
                                mLat = jsonObject.getString("lat");
                                mLong = jsonObject.getString("long");

                                endLatLng = new LatLng(Double.valueOf(mLat), Double.valueOf(mLong));

                            }


                            if (mLat != null && !mLat.equals("0.0") && !mLat.equals("")) {
                                routePoints.add(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                            }

                            AppUtils.logDebug("type 4 lat 1 :" + mLat + " mlong: " + mLong + "list size is ::" + routePoints.size());


                            AppUtils.logDebug("chk type 4 end location::" + oppLocation);

                            if (oppLocation != null && !oppLocation.equals("0") && !oppLocation.equals("")) {
                                JSONObject jsonObject = new JSONObject(oppLocation);
                                mLat = jsonObject.getString("lat");
                                mLong = jsonObject.getString("long");
                            }


                            if (mLat != null && !mLat.equals("0.0") && !mLat.equals("")) {
                                routePoints.add(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                            }

                            AppUtils.logDebug("type 4 lat 2 :" + mLat + " mlong: " + mLong + "list size is ::" + routePoints.size());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("json error ::" + e.getMessage());
                        }
                    } else {
                        AppUtils.logDebug("type 4 lat 2 :" + mLat + " mlong: " + mLong + "list size is ::" + routePoints.size());
                    }


                }


                // Drawing happens for any non-null, non-empty mLat; the marker sits at the last
                // position parsed, which for types 4 and 5 is the other location when present.
                if (mLat != null && !mLat.equals("") && !mLat.equals(0.0)) {

                    if (mapType != null && mapType.equals("3")) {
                        // IconGenerator renders text into a bubble bitmap that serves as the
                        // marker icon.
                        com.google.maps.android.ui.IconGenerator iconFactory = new com.google.maps.android.ui.IconGenerator(context);

                        // Label is the notes plus the 1-based record position, e.g. notes "Depot"
                        // at index 2 gives "Depot (3)".
                        String title = visitRecords.get(index).getNotes();


                        AppUtils.logDebug("title:: " + title + " count is ::" + (index + 1));
                        MarkerOptions repoMarkerOptions = new MarkerOptions();
                        repoMarkerOptions.position(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                        repoMarkerOptions.visible(true);

                        lastMarker = googleMap.addMarker(repoMarkerOptions);
                        lastMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(title + " (" + (index + 1) + ")")));

                        // Removing the old line before adding the new one keeps only one route
                        // polyline on the map.
                        if (routePolyline != null) {
                            routePolyline.remove();
                        }
                        PolylineOptions routepolylineOptions = new PolylineOptions();
                        routepolylineOptions.addAll(routePoints);
                        routepolylineOptions.geodesic(true);


                        routePolyline = googleMap.addPolyline(routepolylineOptions);

                        routePolyline.setColor(AppUtils.parseHexColor("#DB0D2C"));
                        // Each drawn record moves the camera at zoom 5, so the view ends on the
                        // last drawn record.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)), 5f));

                    } else if (mapType != null && mapType.equals("4")) {
                        // Type 4 draws the "Out Time" bubble, the red route of width 8 and an end
                        // circle, then animates to the marker.
                        com.google.maps.android.ui.IconGenerator iconFactory = new com.google.maps.android.ui.IconGenerator(context);

                        String title = visitRecords.get(index).getAddress();


                        AppUtils.logDebug("title:: " + formattedTime);
                        MarkerOptions repoMarkerOptions = new MarkerOptions();
                        repoMarkerOptions.position(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                        repoMarkerOptions.visible(true);

                        lastMarker = googleMap.addMarker(repoMarkerOptions);
                        lastMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("Out Time " + formattedTime)));

                        if (routePolyline != null) {
                            routePolyline.remove();
                        }
                        PolylineOptions routepolylineOptions = new PolylineOptions();
                        routepolylineOptions.addAll(routePoints);
                        routepolylineOptions.geodesic(true);


                        routePolyline = googleMap.addPolyline(routepolylineOptions);

                        routePolyline.setColor(AppUtils.parseHexColor("#DB0D2C"));
                        routePolyline.setWidth(8f);

                        // The radius is 180 metres; a circle is added for every drawn record while
                        // endLatLng is set, so repeated end locations stack circles.
                        if (endLatLng != null) {
                            googleMap.addCircle(new CircleOptions().center(endLatLng)
                                    .radius(180).strokeWidth(5)
                                    .strokeColor(Color.RED)
                                    .fillColor(Color.argb(70, 150, 50, 50)));
                        }

                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)), 10f));


                        AppUtils.logDebug("type 4  one two value is ::" + firstLat + " teo id :;" + firstLng);

                    } else if (mapType != null && mapType.equals("5")) {
                        // Type 5 drawing is the same as type 4; only the label text was computed
                        // differently.
                        com.google.maps.android.ui.IconGenerator iconFactory = new com.google.maps.android.ui.IconGenerator(context);

                        String title = visitRecords.get(index).getAddress();


                        AppUtils.logDebug("title:: " + formattedTime);
                        MarkerOptions repoMarkerOptions = new MarkerOptions();
                        repoMarkerOptions.position(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                        repoMarkerOptions.visible(true);

                        lastMarker = googleMap.addMarker(repoMarkerOptions);
                        lastMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("Out Time " + formattedTime)));

                        if (routePolyline != null) {
                            routePolyline.remove();
                        }
                        PolylineOptions routepolylineOptions = new PolylineOptions();
                        routepolylineOptions.addAll(routePoints);
                        routepolylineOptions.geodesic(true);


                        routePolyline = googleMap.addPolyline(routepolylineOptions);

                        routePolyline.setColor(AppUtils.parseHexColor("#DB0D2C"));
                        routePolyline.setWidth(8f);

                        if (endLatLng != null) {
                            googleMap.addCircle(new CircleOptions().center(endLatLng)
                                    .radius(180).strokeWidth(5)
                                    .strokeColor(Color.RED)
                                    .fillColor(Color.argb(70, 150, 50, 50)));
                        }

                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)), 10f));


                        AppUtils.logDebug("type 4  one two value is ::" + firstLat + " teo id :;" + firstLng);

                    } else {
                        // Types 1 and 2 (and any other code) end here; the marker style depends on
                        // the type 2 values noValue and jsonLat.
                        com.google.maps.android.ui.IconGenerator iconFactory = new com.google.maps.android.ui.IconGenerator(context);
                        LatLng latLng = new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong));

                        String title = visitRecords.get(index).getTitle();
                        AppUtils.logDebug("title:: " + title);

                        // A city value of "1" gets the plain text bubble with the title.
                        if (noValue != null && noValue.equals("1")) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(latLng);


                            lastMarker = googleMap.addMarker(markerOptions);
                            lastMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(title)));

                        } else {

                            // Records whose position came from JSON get the text bubble; geocoded
                            // ones and all type 1 records fall to the drawable icon below.
                            if (jsonLat != null && !jsonLat.equals("")) {
                                MarkerOptions repoMarkerOptions = new MarkerOptions();
                                repoMarkerOptions.position(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                                repoMarkerOptions.visible(true);

                                lastMarker = googleMap.addMarker(repoMarkerOptions);
                                lastMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(title)));

                            } else {

                                MarkerOptions repoMarkerOptions = new MarkerOptions();
                                repoMarkerOptions.position(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)));
                                // Set the custom icon for the marker
                                repoMarkerOptions.icon(createMarkerIcon(getApplicationContext(), R.drawable.not_visit_marker));

                                lastMarker = googleMap.addMarker(repoMarkerOptions);

                                // This title is overwritten just below with selectedName once the
                                // marker is drawn.
                                lastMarker.setTitle(title);


                            }
                        }
                        // Zoom 10 on each marker, so the last drawn record ends up centred.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLong)), 10f));

                    }
                    // Only the first drawn record sets firstLat and firstLng.
                    if (!isFirst) {
                        firstLat = Double.valueOf(mLat);
                        firstLng = Double.valueOf(mLong);
                        isFirst = true;

                    }
                    if (mapType != null && mapType.equals("1")) {
                        selectedName = userId;
                    } else if (mapType != null && mapType.equals("2")) {
                        selectedName = locationName;
                    }
                    // For type 1 the title becomes the lookup key that the tap listener hands to
                    // showDeliveryCustomerInfo; for types 3 to 5 it is null.
                    lastMarker.setTitle(selectedName);


                }
                // Clearing both after each record with a position keeps the next record from
                // reusing them when its own lookup yields nothing; the check at the drawing step
                // then skips it.
                if (mLat != null && !mLat.equals("") && mLong != null && !mLong.equals("")) {
                    mLat = "";
                    mLong = "";
                }


            }


        }

    }


}
