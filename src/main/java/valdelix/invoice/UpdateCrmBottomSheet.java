/*
 * Asks the user to confirm one change to a reminder and, on confirmation, passes the reminder's
 * values to AddReminderActivity.updateCrmEntry. onCreate copies the id, date, title, status and
 * header from the arguments. onCreateView then inflates the sheet, applies two asset fonts, picks
 * the explanatory text from the header and wires the update and close buttons. The lifecycle runs
 * onCreate first, so the arguments are already read when bindContent uses them.
 */
package valdelix.invoice;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valdelix.AddReminderActivity;
import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UpdateCrmBottomSheet extends BottomSheetDialogFragment {

    ImageView closeButton;
    Button updateButton;
    Typeface quicksandTypeface;
    Typeface fontTypeface;
    TextView headerText,descriptionText;
    View contentView;

    // items
    String reminderId = null,reminderDate = null,reminderTitle = null,reminderStatus = null,headerTitle = null;



    /**
     * Converts a yyyy-MM-dd string to dd MMM yy, using the default locale's month names. Any parse
     * failure, including the "0" default, returns null, which then shows up as "null" in the date
     * description.
     */
    private String formatDate(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat spf = new SimpleDateFormat("dd MMM yy",Locale.getDefault());
        String new_date = null;
        try {
           new_date = spf.format(sdf.parse(date));
        }catch (Exception e){

        }
        return new_date;
    }

    private void bindContent(){
        headerText.setText(headerTitle);
        String description = null;
        // headerTitle is never null here because onCreate defaults it to "0". A header that
        // matches none of the four cases leaves description null, so the text view shows nothing.
        switch (headerTitle){
            case "Set Done":
                description = "If you click update, "+"we consider "+"your reminder task has "+"been completed.";
                break;
            case "Delete":
                description = "If you click update, you cannot view this reminder again."+" It will be remove from server.";
                break;
            case "Reminder Date":
                description = "If you click update, "+"we will "+"update your reminder date to "+formatDate(reminderDate)+".";
                break;
            case "Reminder Title":
                description = "If you click update, "+" we will "+"update your reminder cation as "+reminderTitle+".";
                break;
        }

        descriptionText.setText(description);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the sheet has to be created with an arguments
        // bundle; any missing key falls back to "0".
        reminderId = getArguments().getString("id","0");
        reminderDate = getArguments().getString("reminder_date","0");
        reminderTitle = getArguments().getString("reminder_title","0");
        reminderStatus = getArguments().getString("status","0");
        headerTitle = getArguments().getString("header","0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.bottom_update_crm_entries,container,false);
        closeButton = contentView.findViewById(R.id.img_bucrm_close_sheet);
        // Both fonts are loaded from assets each time the view is created, and a missing asset
        // makes createFromAsset throw.
        quicksandTypeface = Typeface.createFromAsset(requireActivity().getAssets(),"Quicksand Bold-use.otf");
        fontTypeface = Typeface.createFromAsset(requireActivity().getAssets(),"fontastique.ttf");
        updateButton = contentView.findViewById(R.id.btn_ucrm_update);
        headerText = contentView.findViewById(R.id.txt_cupdate_header_title);
        descriptionText = contentView.findViewById(R.id.txt_describtion_buce);
        descriptionText.setTypeface(quicksandTypeface);
        headerText.setTypeface(fontTypeface);
        bindContent();
        // finally bind event listener
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The values passed are exactly those read in onCreate; the sheet itself changes
                // none of them.
                AddReminderActivity.updateCrmEntry(reminderId,reminderDate,reminderTitle,reminderStatus);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
