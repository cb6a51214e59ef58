package valdelix.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ReportActionAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

/**
 * The "Reports" section (drawer nav_reports, fragmentCategory 4): the report titles of the
 * "Reports" menu rights, or the base titles when there are none, as ReportActionAdapter rows.
 */
public class ReportsFragment extends Fragment {

    /**
     * Fallback menu, used when the database returns no report rights. ReportActionAdapter has 19
     * positional icons, so the list stays within 19 rows.
     */
    static final String[] baseReportTitles = {"Master", "Ledger", "Top Reports", "In Active Customers", "Items", "Day Book",
            "Pending Sales Order", "Pending Purchase Order", "Pending Delivery Note", "Pending Receipt Note",
            "Exception Reports", "Target Report", "Self Report", "Profit and Loss", "Balance Sheet"};

    View rootView;
    RecyclerView reportsList;
    SQLiteDatabase database;
    CompanyDatabaseHelper dbAccess;

    public ReportsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reports, container, false);
        reportsList = rootView.findViewById(R.id.rcv_reports_list);
        database = ValdeLixDatabaseHelper.getInstance(requireActivity()).getReadableDatabase();
        dbAccess = new CompanyDatabaseHelper(requireActivity());

        ArrayList<RecordItem> reportItems = new ArrayList<>();
        for (String title : reportRights()) {
            if (reportItems.size() < 19) {
                reportItems.add(new RecordItem(title, null, null, null));
            }
        }
        if (reportItems.isEmpty()) {
            for (String title : baseReportTitles) {
                reportItems.add(new RecordItem(title, null, null, null));
            }
        }
        String userRole = AppUtils.queryJoinedRows(database, "user_details", new String[]{"user_role"}, null, null);
        boolean isAdmin = userRole != null && userRole.equals("admin");

        reportsList.setHasFixedSize(true);
        reportsList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        reportsList.setAdapter(new ReportActionAdapter(requireActivity(), reportItems, dbAccess.getGuidValue(database),
                dbAccess.getActiveCompanyName(database), dbAccess.getActiveCid(database), false, isAdmin));
        return rootView;
    }

    /** The menu_rights rows of type "Reports", in stored order. */
    private ArrayList<String> reportRights() {
        ArrayList<String> titles = new ArrayList<>();
        try {
            Cursor cursor = database.query("menu_rights", new String[]{"menu_rights_menu"}, "menu_rights_type=?",
                    new String[]{"Reports"}, null, null, null);
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logDebug("report rights error:: " + e.getMessage());
        }
        return titles;
    }
}
