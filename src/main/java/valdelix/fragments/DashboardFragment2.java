package valdelix.fragments;

import android.content.Context;
import android.content.Intent;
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

import valdelix.CustomerLedger;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ActionListAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

/**
 * The "Ledger" section (drawer nav_master, fragmentCategory 5): the ledger menu with the total
 * balances of Sundry Debtors and Sundry Creditors from the company database. The argument
 * "showledger" "1" also opens the party ledger at once. The host must implement DashboardListener.
 */
public class DashboardFragment2 extends Fragment {

    View rootView;
    RecyclerView ledgerList;
    SQLiteDatabase database, companyDb;
    CompanyDatabaseHelper dbAccess;

    public DashboardFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof DashboardListener)) {
            throw new RuntimeException(context.toString() + " must implement DashboardListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dash_board2, container, false);
        ledgerList = rootView.findViewById(R.id.rcv_ledger_list);
        database = ValdeLixDatabaseHelper.getInstance(requireActivity()).getReadableDatabase();
        dbAccess = new CompanyDatabaseHelper(requireActivity());
        companyDb = MasterFragment.openCompanyDb(requireActivity(), dbAccess, database);

        ArrayList<RecordItem> rows = MasterFragment.masterRows(groupBalance("Sundry Debtors"), groupBalance("Sundry Creditors"));
        MasterFragment.addGodownRow(rows, dbAccess, database, companyDb);
        ledgerList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        ledgerList.setAdapter(new ActionListAdapter(requireActivity(), rows, database,
                MasterFragment.currencySymbol(requireActivity(), dbAccess, database)));

        if (getArguments() != null && "1".equals(getArguments().getString("showledger"))) {
            startActivity(new Intent(requireActivity(), CustomerLedger.class).putExtra("category", "customer"));
            // Opened once: coming back to this section shows the menu.
            getArguments().putString("showledger", "0");
        }
        return rootView;
    }

    /** The sum of the closing balances of the group's ledgers, or null without a company database. */
    private String groupBalance(String primaryGroup) {
        if (companyDb == null) {
            return null;
        }
        String balance = null;
        try {
            Cursor cursor = companyDb.rawQuery("select sum(closing_balance) from ledger where primary_group=?", new String[]{primaryGroup});
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                balance = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            balance = null;
        }
        return balance;
    }

    public interface DashboardListener {

    }
}
