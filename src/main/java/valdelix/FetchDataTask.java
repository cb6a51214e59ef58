/*
 * Checks on a background thread that the first string argument parses as a JSON object, and
 * updates the fetch button and spinning image on NewPullActivity around that check. onPreExecute
 * disables the button and starts the rotation, keeping it in rotateAnimation; onPostExecute
 * cancels that same animation, so it relies on onPreExecute having run first. On success it opens
 * WorkingActivity with a fade transition; on failure it re-enables the button so the user can
 * retry.
 */
package valdelix;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valdelix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchDataTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Starts false and is set only after a successful parse, so a JSONException leaves the result
     * false.
     */
    boolean succeeded = false;
    Context context;
    public Animation rotateAnimation;

    public FetchDataTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // Only the first argument is parsed as JSON; a parse error is printed and the task
            // reports failure.
            new JSONObject((strings)[0]);
            succeeded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return succeeded;

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // rotateAnimation is assigned in onPreExecute, which AsyncTask runs before this method.
        rotateAnimation.cancel();
        if (!aBoolean) {
            NewPullActivity.fetchButton.setText("Fetch Failed");
            NewPullActivity.fetchButton.setEnabled(true);
            return;
        }
        NewPullActivity.fetchButton.setText("Data Fetched");
        Log.e("bgrunner", String.valueOf(aBoolean));
        // The context must be an AppCompatActivity, because it is cast to one on the next line to
        // apply the fade transition.
        context.startActivity(new Intent(context, WorkingActivity.class));
        ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        NewPullActivity.fetchButton.setText("Fetching Data...");
        NewPullActivity.fetchButton.setEnabled(false);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_earth);
        NewPullActivity.earthImage.startAnimation(rotateAnimation);
    }


}
