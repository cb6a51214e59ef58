/*
 * Shows a bottom sheet asking the user to rate the app, with three choices: submit a review, never
 * ask again, or ask later. When the view is created it binds the views and sets the font. It then
 * starts an asynchronous Play in-app review request and opens the preferences that hold the
 * "shown" flag. Submit and never-ask write that flag before dismissing, while ask-later leaves it
 * untouched. Never-ask and ask-later then go through the overlay-permission check: with the
 * permission the floating widget service is started and the home screen shown, and without it the
 * permission screen is opened.
 */
package valdelix.invoice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.valdelix.R;

import valdelix.FloatingWidgetService;

public class AppRatingSheet extends BottomSheetDialogFragment {

    View rootView;
    /**
     * Set to the hosting activity in onCreateView, and cast to AppCompatActivity elsewhere, so
     * every helper here needs onCreateView to have run first.
     */
    Context context;

    TextView contentView, subContentView;

    LinearLayout neverAskAgainBar, askLaterBar, submitReviewBar;

    Typeface typeface;
    ReviewManager reviewManager;
    /**
     * Stays null until the request started in requestReviewFlow succeeds; launchReviewFlow checks
     * it, so an early tap on submit shows nothing.
     */
    ReviewInfo reviewInfo;
    SharedPreferences preferences;

    /**
     * With the overlay permission held it starts the floating widget and goes home. Without it, it
     * asks for it instead; the shell starts the floating widget on result 1222 once it is granted.
     */
    private void goToHome() {
        if (!Settings.canDrawOverlays(context)) {
            ((AppCompatActivity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())), 1222);
            return;
        }
        startFloatingWidget();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The home intent is started from this fragment after the widget service has been asked to
        // start.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void requestReviewFlow() {
        // A new manager is created each time the view is built, and the previous reviewInfo is
        // only replaced when the new request succeeds.
        reviewManager = ReviewManagerFactory.create(context);
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                }
            }
        });
    }

    private void bindViews() {
        neverAskAgainBar = rootView.findViewById(R.id.llo_bar_never_ask_again);
        askLaterBar = rootView.findViewById(R.id.llo_bar_ask_me_later);
        submitReviewBar = rootView.findViewById(R.id.llo_bar_submit_review);
        contentView = rootView.findViewById(R.id.txt_bar_content);
        subContentView = rootView.findViewById(R.id.txt_bar_sub_content);
        typeface = Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");
        contentView.setTypeface(typeface);
        subContentView.setTypeface(typeface);
    }

    private void launchReviewFlow() {
        if (reviewInfo != null) {
            // Needs the activity for the review UI, so the host must be an AppCompatActivity or
            // the cast throws.
            reviewManager.launchReviewFlow((AppCompatActivity) context, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Runs on any completion, successful or not, because the task result is never
                    // checked.
                    Toast.makeText(context, "Review Completed, Thank You!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result shows the permission toast, whatever the request code; an OK result
        // only starts the widget for code 1222.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == 1222) {
                startFloatingWidget();
            }
        } else {
            Toast.makeText(context, "Draw over other app permission not available. App won't work without permission. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void startFloatingWidget() {
        Intent widgetIntent = new Intent(context, FloatingWidgetService.class);
        context.startService(widgetIntent);
    }

    private void markRatingsShown() {
        SharedPreferences.Editor editor = preferences.edit();
        // The same string resource is used both as the preferences file name in onCreateView and
        // as the key, and "1" marks the prompt as handled.
        editor.putString(context.getResources().getString(R.string.app_review_ratings), "1");
        editor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_app_ratings, container, false);
        context = requireActivity();
        bindViews();
        requestReviewFlow();
        preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_review_ratings), Context.MODE_PRIVATE);
        // Reads "0" when the flag has never been written.
        String hasShownRatings = preferences.getString(context.getResources().getString(R.string.app_review_ratings), "0");

        submitReviewBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before dismissing. launchReviewFlow uses the stored activity
                // context, so it still works after the sheet is gone.
                markRatingsShown();
                dismiss();
                launchReviewFlow();
            }
        });
        neverAskAgainBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markRatingsShown();
                dismiss();
                goToHome();
            }
        });
        askLaterBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No flag is written here, so the stored value remains "0" if it was never set.
                dismiss();
                goToHome();
            }
        });
        return rootView;
    }

}
