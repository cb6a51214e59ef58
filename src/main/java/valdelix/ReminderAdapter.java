/*
 * Shows reminder rows in a RecyclerView and, when a row is tapped, opens a dialog of five actions
 * that lead to an UpdateCrmBottomSheet. Each row binds a RecordItem's title and address, plus a
 * date line built from its subtitle and a user name that the constructor reads from the database
 * once. Tapping a row's action container builds option rows that all carry the reminder's fields.
 * The nested OptionsAdapter then fades the options dialog away and either opens the sheet at once,
 * for done or delete, or first opens a title or date dialog whose OK button opens it. Every path
 * gives the sheet the same five Bundle keys: id, status, reminder_date, reminder_title and header.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.AddReminderActivity;
import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.invoice.UpdateCrmBottomSheet;
import valdelix.model.RecordItem;

public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    /**
     * Holds whatever getUserName returned at construction, null included, and appears on every
     * row's date line.
     */
    String userName = null;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    CompanyDatabaseHelper userDao;
    /**
     * The options dialog of the last tapped row; it is created in showOptionsDialog and handed to
     * OptionsAdapter, which cancels it after the fade.
     */
    AlertDialog optionsDialog = null;
    /**
     * dateFormat parses stored yyyy-MM-dd strings and displayFormat renders them as dd MMM yy for
     * the row; both use the default locale, so month abbreviations follow it.
     */
    SimpleDateFormat dateFormat, displayFormat;
    /**
     * Reassigned each time the nested adapter opens a date or title dialog; the button listeners
     * read these fields rather than local copies.
     */
    AlertDialog dateDialog, titleDialog;
    /**
     * The date chosen in the picker, as yyyy-MM-dd; it is reset to null whenever a date dialog
     * opens, so OK falls back to the reminder's own date when the user changes nothing.
     */
    String pickedDate = null;

    public ReminderAdapter(Context context, ArrayList<RecordItem> items, String customerName) {
        this.context = context;
        this.items = items;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        // The database is opened and the user name read here, once, so binding rows does no
        // database work.
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        database = dbHelper.getReadableDatabase();
        userDao = new CompanyDatabaseHelper(context);
        userName = userDao.getUserName(database);
        AppUtils.logDebug("Get username in user table:: " + userName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.remainders_list, parent, false);
        return new ReminderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        ReminderHolder reminderHolder = (ReminderHolder) holder;
        reminderHolder.nameView.setText(item.getTitle());
        reminderHolder.contentView.setText(item.getAddress());
        // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll a long
        // address.
        reminderHolder.contentView.setSelected(true);
        // The second argument is the same user name for every row; only the subtitle date differs
        // from row to row.
        reminderHolder.dateView.setText(formatDateLine(item.getSubtitle(), userName));
        // The icon passes the title to the host activity, so this adapter's context must be an
        // AddReminderActivity or the cast fails at click time.
        reminderHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddReminderActivity) context).showBottomSheet(item.getTitle());
            }
        });
        reminderHolder.actionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments go by position, not by parameter names. title, zipCode (the id), address, subtitle
                // and state land in contactName, status, timeStamp, dateString and daysString.
                showOptionsDialog(context, item.getTitle(), item.getZipCode(), item.getAddress(), item.getSubtitle(), item.getState());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds the row's date line from a yyyy-MM-dd dateField and a second text, dropping whichever
     * part is null or empty. With both present, the date is reformatted to dd MMM yy and joined to
     * the text with two spaces, a bar and two spaces. If dateField fails to parse, the error is
     * logged and null is returned even when the second text is set, because the exception skips
     * the remaining branches. With both parts empty, the result is also null.
     */
    private String formatDateLine(String dateField, String dateTime) {
        String dateFormatted = null;
        try {
            if (dateTime != null && !dateTime.equals("") && dateField != null && !dateField.equals("")) {
                dateFormatted = displayFormat.format(dateFormat.parse(dateField)) + "  |  " + dateTime;
            } else if (dateTime != null && !dateTime.equals("")) {
                dateFormatted = dateTime;
            } else if (dateField != null && !dateField.equals("")) {
                dateFormatted = displayFormat.format(dateFormat.parse(dateField));
            }
        } catch (Exception e) {
            AppUtils.logDebug("setNumberAndDate error? " + e.getMessage());
        }
        return dateFormatted;
    }

    /**
     * Builds the five-row options dialog for one reminder. Every option row carries the same five
     * strings, and rows differ only in caption and in a code from "1" to "5", which OptionsAdapter
     * switches on.
     */
    private void showOptionsDialog(Context context, String contactName, String status, String timeStamp, String dateString, String daysString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty daysString becomes "1" before it is copied into every option row.
        if (daysString == null || daysString.equals("")) {
            daysString = "1";
        }
        View view = LayoutInflater.from(context).inflate(R.layout.show_options_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_list_options);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<RecordItem> actions = new ArrayList<>();
        actions.add(new RecordItem("Set Done", "1", status, daysString, timeStamp, dateString));
        actions.add(new RecordItem("Delete", "2", status, daysString, timeStamp, dateString));
        actions.add(new RecordItem("Alter Reminder title", "3", status, daysString, timeStamp, dateString));
        actions.add(new RecordItem("Alter Reminder date", "4", status, daysString, timeStamp, dateString));
        actions.add(new RecordItem("Cancel", "5", status, daysString, timeStamp, dateString));

        ConstraintLayout containerLayout = view.findViewById(R.id.cnst_options_container_head);

        // The header container starts invisible and playSlideIn reveals it only once the dialog is
        // on screen, so the slide is seen.
        containerLayout.setVisibility(View.INVISIBLE);
        TextView headTitleView = view.findViewById(R.id.txt_head_title);
        builder.setView(view);
        // The dialog has to exist before OptionsAdapter is built, because the adapter keeps it in
        // order to cancel it after an option is tapped.
        optionsDialog = builder.create();

        headTitleView.setText("Options for " + contactName + " 's Reminder details");

        AppUtils.logDebug("parent Actions is ::" + optionsDialog);

        OptionsAdapter adapter = new OptionsAdapter(context, actions, optionsDialog, containerLayout);
        recyclerView.setAdapter(adapter);

        optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                playSlideIn(containerLayout);
            }
        });
        // The transparent window background leaves only the inflated layout's own shape visible.
        // Touches outside do not dismiss the dialog, so it closes through an option.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.show();
    }

    /**
     * Lists the actions inside the options dialog. As an inner class it uses the outer adapter's
     * pickedDate, dateFormat and dialog fields, and it opens sheets through the outer context,
     * which must be an AppCompatActivity.
     */
    public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<RecordItem> items;
        AlertDialog alertDialog;
        /**
         * The options dialog's header container; hideWithFade fades it out before the dialog is
         * cancelled.
         */
        ConstraintLayout detailsContainer;

        public OptionsAdapter(Context context, ArrayList<RecordItem> items, AlertDialog alertDialog, ConstraintLayout detailsContainer) {
            this.context = context;
            this.items = items;
            this.alertDialog = alertDialog;
            this.detailsContainer = detailsContainer;
        }

        /**
         * Opens a date picker for one reminder. OK closes the picker and opens the update sheet
         * with header "Reminder Date", sending pickedDate, or the given date if the user picked
         * none; lly_done only closes the picker. The id, status and title pass through unchanged.
         */
        private void showDatePickerDialog(Context context, final String id, final String status, final String title, final String date) {
            pickedDate = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
            ConstraintLayout cnst_container = view.findViewById(R.id.date_container);
            LinearLayout lly_cancel = view.findViewById(R.id.date_dialog_undo);
            DatePicker dtp_picker = view.findViewById(R.id.date_picker);
            LinearLayout lly_okay = view.findViewById(R.id.date_dialog_okay);
            LinearLayout lly_done = view.findViewById(R.id.date_dialog_cancel);
            // The container stays invisible until onShow slides it in, and lly_cancel is hidden,
            // which leaves lly_done as the way out.
            cnst_container.setVisibility(View.INVISIBLE);
            lly_cancel.setVisibility(View.GONE);
            builder.setView(view);
            dateDialog = builder.create();

            lly_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The isShowing check means a repeated tap while the dialog is closing does
                    // not open a second sheet.
                    if (dateDialog.isShowing()) {
                        dateDialog.cancel();
                        Bundle bundle_1 = new Bundle();
                        UpdateCrmBottomSheet crmBottom_1 = new UpdateCrmBottomSheet();
                        bundle_1.putString("id", id);
                        bundle_1.putString("status", status);
                        bundle_1.putString("reminder_date", pickedDate == null ? date : pickedDate);
                        bundle_1.putString("reminder_title", title);
                        bundle_1.putString("header", "Reminder Date");
                        crmBottom_1.setArguments(bundle_1);
                        crmBottom_1.show(((AppCompatActivity) context).getSupportFragmentManager(), "UpdateCrm");
                    }
                }
            });
            lly_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dateDialog.isShowing()) {
                        dateDialog.cancel();
                    }
                }
            });
            dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    playSlideIn(cnst_container);
                    // Initialising with the reminder's own date, when it parses, shows the date
                    // that OK sends and attaches the listener. pickedDate is therefore set only
                    // by an actual change.
                    int initYear = dtp_picker.getYear(), initMonth = dtp_picker.getMonth(), initDay = dtp_picker.getDayOfMonth();
                    try {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dateFormat.parse(date));
                        initYear = cal.get(Calendar.YEAR);
                        initMonth = cal.get(Calendar.MONTH);
                        initDay = cal.get(Calendar.DAY_OF_MONTH);
                    } catch (Exception e) {
                        AppUtils.logDebug("reminder date parse error? " + e.getMessage());
                    }
                    // Each change rebuilds pickedDate from the parts; month index 2 and day 7, for
                    // example, give "-03-07" after the year.
                    dtp_picker.init(initYear, initMonth, initDay, new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                            // month is zero-based; builds yyyy-MM-dd with zero padding
                            pickedDate = year + "-" + (String.valueOf(month + 1).length() > 1 ? (month + 1) : ("0" + (month + 1))) + "-" + (String.valueOf(day).length() > 1 ? day : ("0" + day));
                        }
                    });
                }
            });
            // Same window setup as the options dialog: transparent background and no dismissal on
            // outside touch.
            dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dateDialog.setCanceledOnTouchOutside(false);
            dateDialog.show();
        }

        /**
         * Opens a text dialog prefilled with the current title. OK closes it and opens the update
         * sheet with header "Reminder Title", the edited text and the unchanged date. Its
         * parameters put date before title, the reverse of showDatePickerDialog, so each caller
         * must follow its own method's order.
         */
        private void showTitleDialog(Context context, final String id, final String status, final String date, String title) {
            // The bold face is loaded from assets each time the dialog opens and is applied to
            // both buttons.
            Typeface bold = Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.user_bank_name, null);
            TextView text_view_cancel = view.findViewById(R.id.txt_cancel);
            TextView text_view_okay = view.findViewById(R.id.txt_okay);
            EditText edt_text = view.findViewById(R.id.edt_my_custom_bank_name);
            LinearLayout customBankLayout = view.findViewById(R.id.l_layout_other_bank_Details);
            builder.setView(view);
            titleDialog = builder.create();

            edt_text.setText(title);
            text_view_okay.setTypeface(bold);
            text_view_cancel.setTypeface(bold);
            text_view_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (titleDialog.isShowing()) {
                        titleDialog.cancel();
                        Bundle bundle_1 = new Bundle();
                        UpdateCrmBottomSheet crmBottom_1 = new UpdateCrmBottomSheet();
                        bundle_1.putString("id", id);
                        bundle_1.putString("status", status);
                        bundle_1.putString("reminder_date", date);
                        bundle_1.putString("reminder_title", edt_text.getText().toString());
                        bundle_1.putString("header", "Reminder Title");
                        crmBottom_1.setArguments(bundle_1);
                        crmBottom_1.show(((AppCompatActivity) context).getSupportFragmentManager(), "UpdateCrm");
                    }
                }
            });
            text_view_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (titleDialog.isShowing()) {
                        titleDialog.cancel();
                    }
                }
            });

            titleDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    playSlideIn(customBankLayout);
                }
            });
            titleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            titleDialog.setCanceledOnTouchOutside(false);
            titleDialog.show();
        }

        // Hides the container, animates it and closes the dialog once the animation ends
        private void hideWithFade(View view, Context context, AlertDialog dialog) {
            // The fade lasts 200 ms and the dialog is cancelled in onAnimationEnd, so the dialog
            // closes after the tapped option has already started its own sheet or dialog.
            Animation slideOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            slideOut.setDuration(200);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Setting INVISIBLE first keeps the view hidden once the animation finishes, because a
            // view animation does not change visibility itself.
            view.setVisibility(View.INVISIBLE);
            view.startAnimation(slideOut);
        }

        private class OptionHolder extends RecyclerView.ViewHolder {
            TextView captionView;
            LinearLayout containerView;

            public OptionHolder(View itemView) {
                super(itemView);
                captionView = itemView.findViewById(R.id.txt_options_caption);
                containerView = itemView.findViewById(R.id.llo_crm_options_container);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.show_options_layout_adapter, parent, false);
            return new OptionHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecordItem item = items.get(position);
            if (holder instanceof OptionHolder) {
                OptionHolder optionHolder = (OptionHolder) holder;
                optionHolder.captionView.setText(item.getTitle());
                optionHolder.containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.logDebug("Action id Alert dialog is _mAlertDialog ::" + alertDialog);
                        AppUtils.logDebug("Action id Alert dialog is _mDetailsContainer ::" + detailsContainer);
                        AppUtils.logDebug("Action id Alert dialog   mCtxis ::" + context);

                        // Every option, Cancel included, starts the fade that closes the options
                        // dialog; the chosen action runs straight away without waiting for it.
                        hideWithFade(detailsContainer, context, alertDialog);

                        // An option row's subtitle is its action code. getAddress gives the
                        // reminder id, getZipCode its date, getState its title and getCity its
                        // status.
                        String thisStatus = item.getSubtitle();
                        switch (thisStatus) {
                            case "1":
                                // set the reminder to done
                                Bundle bundleTask = new Bundle();
                                UpdateCrmBottomSheet crmBottomSheetTask = new UpdateCrmBottomSheet();
                                bundleTask.putString("id", item.getAddress());
                                // Done sends status "0" instead of the reminder's own status.
                                bundleTask.putString("status", "0");
                                bundleTask.putString("reminder_date", item.getZipCode());
                                bundleTask.putString("reminder_title", item.getState());
                                bundleTask.putString("header", "Set Done");
                                crmBottomSheetTask.setArguments(bundleTask);
                                crmBottomSheetTask.show(((AppCompatActivity) ReminderAdapter.this.context).getSupportFragmentManager(), "UpdateCrm");
                                break;
                            case "2":
                                // delete the reminder
                                Bundle bundle = new Bundle();
                                UpdateCrmBottomSheet crmBottomSheet = new UpdateCrmBottomSheet();
                                bundle.putString("id", item.getAddress());
                                // Delete sends status "2", and the sheet's header tells it which
                                // action it is handling.
                                bundle.putString("status", "2");
                                bundle.putString("reminder_date", item.getZipCode());
                                bundle.putString("reminder_title", item.getState());
                                bundle.putString("header", "Delete");
                                crmBottomSheet.setArguments(bundle);
                                crmBottomSheet.show(((AppCompatActivity) ReminderAdapter.this.context).getSupportFragmentManager(), "UpdateCrm");
                                break;
                            case "3":
                                // alter reminder title
                                showTitleDialog(ReminderAdapter.this.context, item.getAddress(), item.getCity(), item.getZipCode(), item.getState());
                                break;
                            case "4":
                                // alter reminder date
                                showDatePickerDialog(ReminderAdapter.this.context, item.getAddress(), item.getCity(), item.getState(), item.getZipCode());
                                break;
                            case "5":
                                // cancel
                                break;
                        }
                    }
                });

            }
        }
    }

    /**
     * Shared by all three dialogs: makes the view visible and slides it in over 200 ms with the
     * app's slide_left_in animation. The listener does nothing.
     */
    private void playSlideIn(View view) {
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideIn.setDuration(200);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slideIn);
    }

    /**
     * Finds the row views once per inflated row; actionContainer opens the options dialog and
     * imageView hands off to the activity's bottom sheet.
     */
    public class ReminderHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView contentView;
        TextView dateView;
        ImageView imageView;
        LinearLayout actionContainer;

        public ReminderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.user_name_remainder);
            contentView = itemView.findViewById(R.id.remainder_content_details);
            dateView = itemView.findViewById(R.id.remainder_date_time);
            ImageView contentImageView = itemView.findViewById(R.id.img_remin_content);
            imageView = itemView.findViewById(R.id.active_image);
            actionContainer = itemView.findViewById(R.id.llo_min);
        }
    }

}
