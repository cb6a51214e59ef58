/*
 * Redirects at once: when user and last-sync data are both present it opens CustomerLedger with
 * category customer, otherwise it goes home, and it finishes itself in both cases.
 */
package com.valdelix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import valdelix.AppUtils;
import valdelix.CustomerLedger;
import valdelix.UserDetailsStore;

public class IntentToLedger extends AppCompatActivity {

    UserDetailsStore permissionHelper;
    Context context;

    boolean hasAccess = false;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_to_ledger);
        context = this;
        permissionHelper = new UserDetailsStore(this);
        hasAccess = getPermissionLevel() == 1;
        if (!hasAccess)
            AppUtils.goToHome(context);
        else startActivity(new Intent(context, CustomerLedger.class).putExtra("category", "customer"));
        // Finishing here leaves only the started screen, so Back from it does not return to this
        // empty one.
        finish();
    }
}
