/*
 * Hosts the item detail screen. It locks the activity to portrait, installs the toolbar as the
 * action bar with an up arrow and, on first creation, adds an ItemDetailFragment that carries the
 * item_id extra from the launching intent. On recreation the fragment manager restores the
 * fragment, so the transaction is skipped when saved state exists, and the up arrow returns to
 * ItemListActivity.
 */
package valdelix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

public class ItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_item_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        // The floating button shows a long Snackbar whose Action button has a null listener.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar x = Snackbar.make(view, "Replace with your own detail action", Snackbar.LENGTH_LONG);

                        x.setAction("Action", null);
                        x.show();
            }
        });

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null when no action bar is set, hence the check.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only add the detail fragment on a fresh start, not when state is restored
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // If the intent has no item_id extra, getStringExtra returns null and the fragment
            // receives null under that key.
            arguments.putString("item_id",
                    getIntent().getStringExtra("item_id"));
            ItemDetailFragment fragment = new ItemDetailFragment();
            fragment.setArguments(arguments);
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.item_detail_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // navigateUpTo opens ItemListActivity and finishes this activity, and returning true
            // marks the home press as handled.
            navigateUpTo(new Intent(this, ItemListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
