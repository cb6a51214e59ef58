/*
 * Shows a bottom-sheet menu with a cancel icon and three rows that each open a RouteCreationSheet
 * for one master type. Views are looked up in initViews, which onCreateView calls right after
 * inflating the layout, and then every clickable view is given this fragment as its listener.
 * onClick dismisses the sheet for the cancel icon, or passes "1", "2" or "3" to openMasterEntry
 * for the district, city and route rows.
 */
package valdelix.ManufactureModule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valdelix.R;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;

public class MasterCreationMenuSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    View rootView;
    Context context;

    ImageView cancelIcon;

    LinearLayout districtLayout,cityLayout,routeLayout;

    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readDb;

    /**
     * Needs rootView to be inflated first, because every lookup here goes through it; context is
     * taken from the host activity.
     */
    private void initViews() {

        context = requireActivity();

        cancelIcon = rootView.findViewById(R.id.iv_master_cancel);

        districtLayout = rootView.findViewById(R.id.llo_master_district);
        cityLayout = rootView.findViewById(R.id.llo_master_city);
        routeLayout = rootView.findViewById(R.id.llo_master_route);

        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = dbHelper.getReadableDatabase();

        AppUtils.queryJoinedRows(readDb,"user_details",new String[]{"user_role"},null,null);
    }

    /**
     * Only "type" is put in the bundle, so RouteCreationSheet falls back to "0" for city, id,
     * header and dealer_id. For "3", an id of "0" makes it load the city list itself. The cast
     * means the host activity must be an AppCompatActivity.
     */
    private void openMasterEntry(String type) {

        Bundle args = new Bundle();
        args.putString("type",type);

        RouteCreationSheet bottomSheetFragment = new RouteCreationSheet();
        bottomSheetFragment.setArguments(args);
        bottomSheetFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "MasterEntry");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.bottom_master_creation_menu, container, false);

        initViews();

        cancelIcon.setOnClickListener(MasterCreationMenuSheet.this);

        districtLayout.setOnClickListener(MasterCreationMenuSheet.this);
        cityLayout.setOnClickListener(MasterCreationMenuSheet.this);
        routeLayout.setOnClickListener(MasterCreationMenuSheet.this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Views are compared with equals, so a view that matches none of the four does nothing.
        if (v.equals(cancelIcon)) {
            dismiss();
        } else {

            if (v.equals(districtLayout)) {
                openMasterEntry("1");

            } else if (v.equals(cityLayout)) {
                openMasterEntry("2");

            } else if (v.equals(routeLayout)) {
                openMasterEntry("3");
            }
        }

    }
}
