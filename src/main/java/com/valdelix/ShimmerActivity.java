/*
 * Shows a list of users fetched from the server, with a shimmer placeholder while the request
 * runs. onCreate sets up two lists: one that is filled at once with dummy rows from
 * ShimmerAdapter, and one that later receives a UserAdapter. It then starts FetchUsersTask with
 * the category "all". onPreExecute shows the shimmer and empties earlier results, doInBackground
 * posts the request and parses the reply off the main thread, and onPostExecute hides the shimmer
 * and attaches the adapter. The users list and the userAdapter field are shared between the
 * activity and the task.
 */
package com.valdelix;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.ApiClient;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ShimmerAdapter;
import valdelix.adapters.UserAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

public class ShimmerActivity extends AppCompatActivity {

    /**
     * Replaced by parseUsers on every fetch that reaches parsing, and cleared by onPreExecute
     * before a later fetch.
     */
    ArrayList<ReminderRow> users;
    /**
     * Set only when the server answers with status "1", so it stays null until then and keeps the
     * previous adapter if a later fetch fails.
     */
    UserAdapter userAdapter;
    ApiConfig config;
    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper settingsStore;
    SQLiteDatabase database;

    ShimmerFrameLayout shimmerLayout;
    RecyclerView userRecycler;
    RecyclerView preShimmerRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shimmer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.config = new ApiConfig(this);
        this.settingsStore = new CompanyDatabaseHelper(this);
        this.dbHelper = ValdeLixDatabaseHelper.getInstance(ShimmerActivity.this);
        // Kept open for the task, which reads the access token from it on the background thread.
        this.database = dbHelper.getReadableDatabase();


        userRecycler = findViewById(R.id.rcv_shimmer);

        preShimmerRecycler = findViewById(R.id.rcv_pre_shimmer);

        shimmerLayout = findViewById(R.id.shimmer_view_container);
        // Hidden until onPreExecute shows it and starts the animation.
        shimmerLayout.setVisibility(View.GONE);
        shimmerLayout.setClickable(false);


        /*
        Apply shimmer effect dummy lines on a new recycler adapter or layout
         */
        preShimmerRecycler.setHasFixedSize(true);
        preShimmerRecycler.setLayoutManager(new LinearLayoutManager(this));
        preShimmerRecycler.setAdapter(new ShimmerAdapter(this));


        users = new ArrayList<>();

        userRecycler.setHasFixedSize(true);
        userRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The argument becomes the request's category field; execute is called on the main thread
        // so onPreExecute can touch the views.
        new FetchUsersTask().execute("all");


    }


    class FetchUsersTask extends AsyncTask<String, Void, UserAdapter> {


        /**
         * Filled from the execute argument in doInBackground.
         */
        String category = null;
        JSONObject response = new JSONObject();

        /**
         * Builds a JSON body with token, api_key, access_token and category, and posts it to
         * endpoint. A JSONException from put is only logged, so the body is still sent with
         * whatever fields were added before it.
         */
        private JSONObject sendRequest(String endpoint, String category) {

            JSONObject data = new JSONObject();
            ApiClient apiClient = new ApiClient();
            try {
                data.put("token", apiClient.generateToken());
                data.put("api_key", config.apiKey);
                data.put("access_token", settingsStore.getAccessToken(database));
                data.put("category", category);

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not parse the value cause " + e.getMessage());
            }

            String payload = data.toString();

            return apiClient.post(payload, endpoint);

        }

        /**
         * Turns each array element into a ReminderRow by reading nine string fields in a fixed
         * order and passing null as the tenth. getString throws when a field is missing, which
         * ends the loop and returns the rows built so far; for example, a failure on element 3 of
         * 5 yields 3 rows.
         */
        private ArrayList<ReminderRow> parseUsers(JSONArray items) {

            // Assigns the activity's shared field, so the list handed to the new adapter is the
            // one onPreExecute later clears.
            users = new ArrayList<>();
            int count = 0;
            try {

                JSONObject current;
                while (count < items.length()) {
                    current = items.getJSONObject(count);
                    users.add(new ReminderRow(current.getString("user_id"),
                            current.getString("user_name"),
                            current.getString("user_status"),
                            current.getString("tkn_status"),
                            current.getString("email"),
                            current.getString("role"),
                            current.getString("tkn"),
                            current.getString("expiry_date"),
                            current.getString("img"),
                            null));
                    count++;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return users;

        }

        @Override
        protected UserAdapter doInBackground(String... strings) {


            // Only the first argument is used.
            this.category = strings[0];
            this.response = sendRequest(config.userListUrl, category);

            try {
                String status = response.getString("status");

                // Any other status, or a missing status or data key (caught below), leaves
                // userAdapter as it was, so the value returned is the previous adapter or null.
                if (status.equals("1")) {

                    JSONArray items = response.getJSONArray("data");

                    userAdapter = new UserAdapter(ShimmerActivity.this, parseUsers(items));

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return userAdapter;
        }


        @Override
        protected void onPostExecute(UserAdapter userAdapter) {

            shimmerLayout.stopShimmer(); // inner method not our own
            shimmerLayout.setVisibility(View.GONE);
            // With a null adapter the list shows nothing, and the shimmer has just been hidden.
            userRecycler.setAdapter(userAdapter);

        }


        @Override
        protected void onPreExecute() {

            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer(); // inner method

            // On the first run userAdapter is still null, so the list is only cleared when a fetch
            // is repeated.
            if (users != null /*null checks*/) {
                if (userAdapter != null /*null checks*/) {
                    // Only refresh the adapter if previously fetched data exists,
                    // so that the dummy lines can be seen when fetching data begins.

                    if (userAdapter.getItemCount() > 0) {
                        users.clear();
                        userAdapter.notifyDataSetChanged();
                    }

                }
            }

        }
    }

}
