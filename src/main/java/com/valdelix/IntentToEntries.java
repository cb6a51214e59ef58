/*
 * Gates the entries screen: onCreate and onResume send the user home unless both user data and
 * last-sync data exist, and onCreate then shows the active company name and reads the company
 * rights. EntriesFragment is shown when the rights list is empty or contains "entries"; otherwise
 * an indefinite snackbar refuses access and its action leads back. Back, from the toolbar or the
 * device, always opens WorkingActivity with fragmentCategory 2 instead of popping fragments.
 */
package com.valdelix;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.UserDetailsStore;
import valdelix.WorkingActivity;
import valdelix.fragments.EntriesFragment;
import valdelix.data.CompanyDatabaseHelper;

public class IntentToEntries extends AppCompatActivity implements EntriesFragment.EntriesInteractionListener {

    UserDetailsStore permissionHelper;
    ValdeLixDatabaseHelper dbManager;
    CompanyDatabaseHelper dataHelper;
    Toolbar toolbar;
    SQLiteDatabase db;
    TextView companyNameText;

    Context context;
    List<String> permissionList;
    /**
     * fullAccess mirrors permission level 1; hasPermission holds the result of
     * checkEntriesPermission.
     */
    boolean fullAccess = false, hasPermission = false;

    /**
     * Sets hasPermission when any right equals "entries" ignoring case; an empty rights list also
     * grants it, while a non-empty list without that right denies it.
     */
    private void checkEntriesPermission()
    {
        if (permissionList.size() > 0){
            for (int i = 0; i< permissionList.size(); i++){
                if (permissionList.get(i).toLowerCase().equals("entries")){
                    hasPermission = true;
                    break;
                }
                else hasPermission = false;
            }
        }
        else hasPermission = true;
    }

    private void openWorkingActivity() {
        Intent fragIntent = new Intent(context, WorkingActivity.class);
        fragIntent.putExtra("fragmentCategory", "2");
        // The launch options come from a scene transition started from this activity.
        startActivity(fragIntent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    // 1: full access, 2: no synced company data, 3: no account data
    private int getPermissionLevel()
    {
        int level;
        if (permissionHelper.hasUserData()){
            if (permissionHelper.hasLastSyncData())
                level = 1;
            else
                level = 2;
        }
        else level =  3;
        return level;
    }

    /**
     * Replaces the container with fragment and adds the change to the back stack; for null it does
     * nothing and returns false.
     */
    public boolean showFragment(Fragment fragment)
    {
        if (fragment != null){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment_container_ite, fragment);
            fragmentTransaction.commit();
            return true;
        }
        else return false;
    }

    @Override
    public void onBackPressed() {
        openWorkingActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_to_entries);
        toolbar = findViewById(R.id.toolbar_ite);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        permissionHelper = new UserDetailsStore(this);
        // Only level 1, with both user and sync data present, counts as full access.
        fullAccess = getPermissionLevel() == 1;
        if (!fullAccess)
            AppUtils.goToHome(context);
        companyNameText = findViewById(R.id.txt_ite_cpy_name);
        dataHelper = new CompanyDatabaseHelper(context);
        dbManager = ValdeLixDatabaseHelper.getInstance(context);
        db = dbManager.getReadableDatabase();
        companyNameText.setText(dataHelper.getActiveCompanyName(db));
        companyNameText.setSelected(true);
        companyNameText.setTypeface(Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf"));
        permissionList = new ArrayList<>();
        // The empty list made above is replaced by the rights read from the app database.
        permissionList  = dataHelper.getRightsMenuValues(db);
        checkEntriesPermission();
        if (hasPermission)
            showFragment(new EntriesFragment());
        else {
            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "You don't have permission !!!", Snackbar.LENGTH_INDEFINITE);
            // The snackbar stays until Okay is tapped, which dismisses it and runs the overridden
            // Back, opening WorkingActivity.
            snackbar.setAction("Okay", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    onBackPressed();
                }
            });
            View view = snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.whiteText));
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context,R.color.material_gray_dark));
            textView.setMaxLines(16777215);
            textView.setLineSpacing(1, 1);
            TextView snackbarAction = view.findViewById(R.id.snackbar_action);
            snackbarAction.setAllCaps(false);
            snackbarAction.setTextColor(ContextCompat.getColor(context,R.color.skyblue));
            snackbar.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Access is checked again on every resume, so losing user or sync data while away sends
        // the user home on return.
        fullAccess = getPermissionLevel() == 1;
        if (!fullAccess)
            AppUtils.goToHome(context);
    }
}
