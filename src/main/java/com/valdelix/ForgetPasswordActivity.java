/*
 * Hosts the forgot-password screen. onCreate sets the layout and a toolbar with an up arrow, then,
 * on a fresh start only, puts ForgotPasswordFragment into the cns_fp_container view through
 * showFragment. Both the toolbar's home item and the back key lead to onBackPressed, which opens
 * LoginPage and closes this activity.
 */
package com.valdelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import valdelix.LoginPage;
import valdelix.fragments.ForgotPasswordFragment;

public class ForgetPasswordActivity extends AppCompatActivity {

    private void findContainer() {
        ConstraintLayout cns_fp_container = findViewById(R.id.cns_fp_container);
    }

    /**
     * Returns false and changes nothing for a null fragment. Otherwise it replaces whatever the
     * container holds and records the swap on the back stack. The commit is asynchronous, so the
     * new fragment appears after the current main-thread work ends.
     */
    public boolean showFragment(Fragment fragment) {
        boolean successful = false;
        if(fragment!=null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.cns_fp_container, fragment);
            transaction.commit();
            successful = true;
        }
        return successful;
    }

    /**
     * Back opens LoginPage with a slide animation; super is not called, so this method
     * finishes the activity itself.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginPage.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar); // set a toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show the back button
        findContainer(); // find the container for cns_fp_container
        // After a restore, the fragment manager has already re-attached the fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(new ForgotPasswordFragment()); // show forgot password fragment
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem id) {
        if(id.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so the menu event counts as handled even when the item is
        // not home.
        return true;
    }
}
