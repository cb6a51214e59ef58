package valdelix.fragments;

import android.content.Context;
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
import java.util.List;

import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ActionListAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * The "Master" section, opened from the Reports menu: the ledger masters (Sundry Debtors, Sundry
 * Creditors, Stock Items and, with godown rights, Godown Stock) as ActionListAdapter rows. The host
 * must implement MasterListener.
 */
public class MasterFragment extends Fragment {

    View rootView;
    RecyclerView masterList;
    SQLiteDatabase database;
    CompanyDatabaseHelper dbAccess;

    public MasterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof MasterListener)) {
            throw new RuntimeException(context.toString() + " must implement MasterListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_master, container, false);
        masterList = rootView.findViewById(R.id.rcv_master_list);
        database = ValdeLixDatabaseHelper.getInstance(requireActivity()).getReadableDatabase();
        dbAccess = new CompanyDatabaseHelper(requireActivity());
        masterList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        ArrayList<RecordItem> rows = masterRows(null, null);
        SQLiteDatabase companyDb = openCompanyDb(requireActivity(), dbAccess, database);
        addGodownRow(rows, dbAccess, database, companyDb);
        masterList.setAdapter(new ActionListAdapter(requireActivity(), rows, database,
                currencySymbol(requireActivity(), dbAccess, database)));
        return rootView;
    }

    /**
     * The rows ActionListAdapter knows. Godown Stock is listed only when a godown right other than
     * "" exists, as the drawer's godown item. The subtitles are the balances, or null for none.
     */
    static ArrayList<RecordItem> masterRows(String debtorsBalance, String creditorsBalance) {
        ArrayList<RecordItem> rows = new ArrayList<>();
        rows.add(new RecordItem("Sundry Debtors", debtorsBalance));
        rows.add(new RecordItem("Sundry Creditors", creditorsBalance));
        rows.add(new RecordItem("Stock Items", (String) null));
        return rows;
    }

    static void addGodownRow(ArrayList<RecordItem> rows, CompanyDatabaseHelper dbAccess, SQLiteDatabase database,
                             SQLiteDatabase companyDb) {
        List<String> godowns = companyDb != null ? dbAccess.getGodownRights(database, companyDb) : new ArrayList<String>();
        if (godowns.size() > 1 || (godowns.size() == 1 && godowns.get(0) != null && !godowns.get(0).equals(""))) {
            rows.add(new RecordItem("Godown Stock", (String) null));
        }
    }

    /** The company's currency symbol, read from the active company database. */
    static String currencySymbol(Context context, CompanyDatabaseHelper dbAccess, SQLiteDatabase database) {
        SQLiteDatabase companyDb = openCompanyDb(context, dbAccess, database);
        return companyDb != null ? dbAccess.getCurrencySymbol(context, companyDb)
                : context.getResources().getString(R.string.currency_example);
    }

    static SQLiteDatabase openCompanyDb(Context context, CompanyDatabaseHelper dbAccess, SQLiteDatabase database) {
        try {
            return DbHelper.create(context, dbAccess.getActiveCompanyDb(database)).getReadableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    public interface MasterListener {

    }
}
