/*
 * Shows a user's last reported time and address in a bottom sheet and can open that location in
 * the Google Maps app. onCreate copies the name, time, address and coordinates from the arguments;
 * any of these may be null. onCreateView converts the time from "yyyy-MM-dd HH:mm:ss" into a
 * readable form and shows fallback texts for a missing time or address. Tapping the track row
 * prefers a search by address and uses the coordinates only when there is no address.
 */
package valdelix.invoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import valdelix.AppUtils;

public class LocationTrackSheet extends BottomSheetDialogFragment {

    View rootView;

    TextView userNameView, lastTimeView, addressView;

    LinearLayout trackLayout;

    SimpleDateFormat inputDateFormat,displayDateFormat;

    String userName = null, lastTime = null, address = null,latitude=null,longitude=null;

    private void bindViews() {
        userNameView = rootView.findViewById(R.id.txt_blt_user_name);
        lastTimeView = rootView.findViewById(R.id.txt_blt_lst_time);
        addressView = rootView.findViewById(R.id.txt_blt_lst_address);
        trackLayout = rootView.findViewById(R.id.llo_blt_track);
        inputDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Both formats use the device's default locale, so month names and AM/PM markers follow
        // it.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No default is given, so a missing key leaves the field null, which drives the fallback
        // texts and the branches in the click handler.
        userName = getArguments().getString("user_name");
        lastTime = getArguments().getString("lst_time");
        address = getArguments().getString("lst_address");
        latitude=getArguments().getString("lat");
        longitude=getArguments().getString("long");

        AppUtils.logDebug("mUserName:: " + userName);
        AppUtils.logDebug("mUserLstTime:: " + lastTime);
        AppUtils.logDebug("mUserLstAddress:: " + address);
        AppUtils.logDebug( "_mLat: "+latitude);
        AppUtils.logDebug("_mLong: "+longitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.bottom_loc_track, container, false);
        bindViews();
        // A time that does not match the input pattern throws here; the catch only logs it, so the
        // address line after it is not set in that case.
        try{
            userNameView.setText(userName);
            lastTimeView.setText(lastTime != null ? displayDateFormat.format(inputDateFormat.parse(lastTime)): " Not yet updated !!!");
            addressView.setText(address != null ? address: " No address found !!! ");
        }catch (Exception e){
            AppUtils.logDebug("why cant set values in location track bottom? "+e.getMessage());
        }

        trackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Nothing is opened when the address and both coordinates are all null.
                if ((address==null) && (latitude==null && longitude==null)) {
                    AppUtils.showToast(requireActivity(), "No address found !!! ");
                } else if (address!=null && !address.equals("")) {
                    AppUtils.logDebug("IT COMES IN UNDER ADDRESS NOT NULL AREA");
                    // Searches by the displayed address text, URL-encoded, with 0,0 as the geo
                    // anchor so the query decides the place.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(addressView.getText().toString()));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricted to the Google Maps app; when it is not installed resolveActivity
                    // returns null and a toast is shown instead.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }else {
                        AppUtils.showToast(requireActivity(),"Cannot locate at this moment");
                    }
                }else{
                    AppUtils.logDebug("IT COMES IN UNDER ADDRESS NULL AREA");
                    // Both coordinates must be present, non-empty and not "0"; for example "12.5"
                    // with "0" opens nothing.
                    if (!(latitude==null || latitude.equals("") || latitude.equals("0")) && !(longitude==null || longitude.equals("") || longitude.equals("0"))){
                        // The user's encoded name in parentheses becomes the marker label on the
                        // coordinates.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q="+latitude+","+longitude+"("+Uri.encode(userName)+")");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                            dismiss();
                            startActivity(mapIntent);
                        } else {
                            AppUtils.showToast(requireActivity(),"Cannot locate at this moment");
                        }
                    }
                }

            }
        });
        return rootView;
    }
}
