/*
 * Runs a three-page onboarding pager with a dot indicator and Back/Next buttons, then opens the
 * login screen. onPageSelected redraws the dots, records currentPage and sets the button labels
 * and states, while the button handlers move the pager using currentPage. The Next button's label
 * signals that the last page is showing: a press while it reads 'Get Started' opens LoginPage with
 * a fade.
 */
package com.valdelix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import valdelix.AppUtils;
import valdelix.LoginPage;
import valdelix.adapters.WizardPagerAdapter;

public class WizardScreensActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private WizardPagerAdapter pagerAdapter;
    private LinearLayout dotsContainer;
    private int currentPage;

    TextView[] dots;

    Button nextButton, prevButton;

    private void updateDots(int position) {
        // The indicator is rebuilt from scratch on every call with a fixed count of three, and
        // onPageSelected uses that count to detect the last page.
        dots = new TextView[3];
        dotsContainer.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226"));
            dots[i].setTextSize(40);
            dots[i].setTextColor(getResources().getColor(R.color.white_gray));
            dotsContainer.addView(dots[i]);


            // The layout params are read after addView, once the container has assigned them;
            // every dot except the last gets a 20 px right margin.
            if (i + 1 < dots.length) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dots[i].getLayoutParams();
                params.setMargins(0, 0, 20, 0);
                dots[i].setLayoutParams(params);
            }
        }

        if (dots.length > 0) {
            // position must be between 0 and 2, or the array index throws.
            dots[position].setTextColor(getResources().getColor(R.color.whiteText));
        }
    }

    private void bindViews(){
        viewPager = findViewById(R.id.slideviewpager);
        dotsContainer = findViewById(R.id.dots);

        prevButton = findViewById(R.id.prevBtn);
        nextButton = findViewById(R.id.nextBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_screens);

        bindViews();

        pagerAdapter = new WizardPagerAdapter(this);

        viewPager.setAdapter(pagerAdapter);

        // The listener is added only after this call, so the dots for page 0 are drawn directly
        // here.
        updateDots(0);

        viewPager.addOnPageChangeListener(pageChangeListener);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before moving: onPageSelected relabels the button as soon as the last page is selected.
                String label = nextButton.getText().toString();
                viewPager.setCurrentItem(currentPage + 1);

                AppUtils.logDebug("CurrentPage: " + currentPage + " mDots.length-1: " + (dots.length-1));

                if(label.equals("Get Started")){
                    startActivity(new Intent(WizardScreensActivity.this, LoginPage.class));
                    WizardScreensActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // Example: on the middle page, Next moves to page 2, currentPage becomes 2,
                    // and the label reads 'Get Started' for the next press.
                    if(currentPage == dots.length - 1){
                        nextButton.setText("Get Started");
                    }
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page back from the page last recorded by onPageSelected.
                viewPager.setCurrentItem(currentPage - 1);
            }
        });

    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Redraws the dots before currentPage is updated; the button handlers rely on
            // currentPage matching the page on screen.
            updateDots(position);
            currentPage = position;
            if(position == 0){
                nextButton.setEnabled(true);
                prevButton.setEnabled(false);

                prevButton.setVisibility(View.INVISIBLE);

                nextButton.setText("Next");
                prevButton.setText("");
            } else if(position == dots.length - 1){
                nextButton.setEnabled(true);
                prevButton.setEnabled(true);

                prevButton.setVisibility(View.VISIBLE);

                nextButton.setText("Get Started");
                prevButton.setText("Back");
            } else {
                nextButton.setEnabled(true);
                prevButton.setEnabled(true);

                prevButton.setVisibility(View.VISIBLE);

                nextButton.setText("Next");
                prevButton.setText("Back");
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

}
