/*
 * Drives a three-page intro pager: each page inflates the same layout and fills its image, title
 * and description from the same index of three parallel arrays. Every page has a skip link that
 * opens LoginPage with a fade, so the context must be an Activity.
 */
package valdelix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.valdelix.R;

import valdelix.LoginPage;

public class WizardPagerAdapter extends PagerAdapter {

    // Declare Variables
    Context context;
    LayoutInflater inflater;
    /**
     * imageIds, titles and descriptions are read at the same position, and getCount uses
     * titles.length, so all three arrays must stay the same length.
     */
    public int[] imageIds = {
            R.drawable.ws_dash, R.drawable.ws_sale_order, R.drawable.ws_receipt,
    };
    public String[] titles = {"Dashboard", "Sales Order", "Receipt"};
    public String[] descriptions = {
            "We bring your entire business to your hand",
            "Get the Sales Order at anywhere and anytime.it will move to Tally automatically",
            "Get the details of outstanding for the payment process",

    };

    public WizardPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so the pager matches a view
        // by identity.
        return view == ((ConstraintLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Declare Variables
        ImageView imgflag;
        TextView txttitle, txtdesc, txtSkip;


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root of this layout must be a ConstraintLayout, since isViewFromObject and
        // destroyItem cast the page to it.
        View itemView = inflater.inflate(R.layout.wizzard_screen_1, container,
                false);

        // Locate the ImageView in the page layout
        imgflag = itemView.findViewById(R.id.image_1);
        txtSkip = itemView.findViewById(R.id.txt_skip);

        // Locate the TextViews in the page layout
        txttitle = itemView.findViewById(R.id.headinng);
        txtdesc = itemView.findViewById(R.id.details);

        // Capture position and set to the ImageView
        imgflag.setImageResource(imageIds[position]);
        // Capture position and set to the TextView
        txttitle.setText(titles[position]);
        // Capture position and set to the TextView
        txtdesc.setText(descriptions[position]);

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen without finishing this activity; the fade pair replaces
                // the default transition.
                Intent intent = new Intent(context, LoginPage.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Add the page to the container
        container.addView(itemView);

        // Returning the view makes it the key later passed back to isViewFromObject and
        // destroyItem.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the page from the container
        container.removeView((ConstraintLayout) object);

    }
}
