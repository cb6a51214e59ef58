/*
 * Sets up a list screen whose content is picked by the list_cat extra. onCreate reads the extra,
 * prepares the RecyclerView and starts LoadListTask, which builds a fixed set of sample
 * ReminderRow entries for one of four category keys off the main thread. onPostExecute attaches
 * the adapter it receives only when that adapter is non-null and has rows.
 */
package valdelix;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListAllActivity extends AppCompatActivity {


    RecyclerView categoryList;
    /**
     * Category key from the list_cat extra; it stays null when there are no extras, and then the
     * task builds no rows.
     */
    String listCategory = null;

    private void initViews() {
        categoryList = findViewById(R.id.show_all_list_cat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_list_all);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent().getExtras() != null) {
            listCategory = getIntent().getExtras().getString("list_cat");
        }

        initViews();

        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new LinearLayoutManager(this));

        // The category reaches the task through its constructor rather than through execute's
        // arguments.
        new LoadListTask(listCategory).execute();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Builds rows for category off the main thread, then on the main thread attaches the adapter
     * returned from doInBackground.
     */
    public class LoadListTask extends AsyncTask<String, Void, StockTreeAdapter> {


        String category = null;

        /**
         * Rows for the chosen category; each task starts with an empty list.
         */
        ArrayList<ReminderRow> items = new ArrayList<>();


        public LoadListTask(String cat) {
            category = cat;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected StockTreeAdapter doInBackground(String... params) {
            // A null category or any key other than the four below builds nothing.
            if (category != null) {
                if (category.equals("cus_individual")) {
                    String[] names = new String[]{"Alder",
                            "Amber", "Ansel", "Astra", "Milo Fenwick", "Silas",
                            "Sorrel", "Sample", "Sterling", "Sable Ardent", "Tamsin", "Zebra"};

                    // Twelve rows, one per name, all with the same second field and null third and
                    // fourth fields.
                    for (int i = 0; i < 12; i++) {
                        ReminderRow item = new ReminderRow(names[i], "5550100123", null, null);
                        items.add(item);
                    }
                } else if (category.equals("cus_group")) {
                    String[] names = new String[]{"Alder",
                            "Silas", "Ansel", "Juno", "Milo Fenwick", "Sterling",
                            "Amber", "Avery", "Sterling", "Sable Ardent", "Tamsin", "Xamarin"};
                    String[] groups = new String[]{"Human", "Devil"};

                    for (int i = 0; i < 12; i++) {
                        ReminderRow item;
                        // Even indices get the first group and odd ones the second, so each group
                        // gets six rows.
                        if (i % 2 == 0) {
                            item = new ReminderRow(names[i], "5550100123", groups[0], null);
                        } else {
                            item = new ReminderRow(names[i], "5550100123", groups[1], null);
                        }

                        items.add(item);
                    }

                    // Sorted by getNumber, then again by getUser. Collections.sort is stable, so
                    // rows end up in getUser order with ties kept in getNumber order.
                    Collections.sort(items, new Comparator<ReminderRow>() {
                        @Override
                        public int compare(ReminderRow o1, ReminderRow o2) {

                            return o1.getNumber().compareTo(o2.getNumber());

                        }
                    });
                    Collections.sort(items, new Comparator<ReminderRow>() {
                        @Override
                        public int compare(ReminderRow o1, ReminderRow o2) {
                            return o1.getUser().compareTo(o2.getUser());
                        }
                    });


                } else if (category.equals("item_individual")) {
                    String[] names = new String[]{"Alder",
                            "Amber", "Ansel", "Astra", "Milo Fenwick", "Silas",
                            "Sorrel", "Sample", "Sterling", "Sable Ardent", "Tamsin"};


                    for (int i = 0; i < 11; i++) {
                        // The second field is (i + 1) * 10 as text and the third is 5 less; i = 0
                        // gives "10.0" and "5.0", i = 10 gives "110.0" and "105.0".
                        double x = (i + 1) * 10.0;
                        ReminderRow itemLine = new ReminderRow(names[i], String.valueOf(x), String.valueOf(x - 5), null);
                        items.add(itemLine);
                    }
                } else if (category.equals("item_group")) {
                    String[] names = new String[]{"Alder",
                            "Silas", "Ansel", "Juno", "Milo Fenwick", "Sterling",
                            "Amber", "Avery", "Sterling", "Sable Ardent", "Tamsin"};
                    String[] groups = new String[]{"Nestle", "Honey"};
                    // Alternates the two groups as above, with the amount in the second field and
                    // the amount less 5 in the fourth.
                    for (int i = 0; i < 11; i++) {
                        ReminderRow item;
                        if (i % 2 == 0) {
                            double x = (i + 1) * 10.0;
                            item = new ReminderRow(names[i], String.valueOf(x), groups[0], String.valueOf(x - 5));
                        } else {
                            double x = (i + 1) * 10.0;
                            item = new ReminderRow(names[i], String.valueOf(x), groups[1], String.valueOf(x - 5));
                        }

                        items.add(item);
                    }

                    // The same two-pass stable sort as above: getUser order, with ties in
                    // getNumber order.
                    Collections.sort(items, new Comparator<ReminderRow>() {
                        @Override
                        public int compare(ReminderRow o1, ReminderRow o2) {

                            return o1.getNumber().compareTo(o2.getNumber());

                        }
                    });
                    Collections.sort(items, new Comparator<ReminderRow>() {
                        @Override
                        public int compare(ReminderRow o1, ReminderRow o2) {
                            return o1.getUser().compareTo(o2.getUser());
                        }
                    });

                    // Logs each sorted row at error level under the tag GIT.
                    for (int i = 0; i < items.size(); i++) {
                        ReminderRow item = items.get(i);
                        Log.e("GIT", item.getNumber() + " " + item.getUser());
                    }

                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(StockTreeAdapter adapter) {
            // Both checks must pass, so a null or empty adapter leaves the list without one.
            if (adapter != null && adapter.getItemCount() > 0) {
                categoryList.setAdapter(adapter);
            }

        }
    }


}
