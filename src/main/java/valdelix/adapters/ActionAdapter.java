/*
 * Builds the settings-style action list: each RecordItem row shows its title, an icon picked by
 * position, and a description only for "Refresh". A tap is routed by the row title, either to
 * another screen or to one of two confirmation dialogs built here. The clear-cache dialog leads to
 * clearAppCache, which empties the cache directory and opens the home screen. The logout dialog
 * can drop the saved app-lock entry and then asks a hosting WorkingActivity to show its progress
 * overlay.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.AppLockActivity;
import com.valdelix.LedgerSettings;
import com.valdelix.PrinterSettings;
import com.valdelix.R;
import com.valdelix.ShareSettings;

import java.io.File;
import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.BackupData;
import valdelix.History;
import valdelix.SettingsActivity;
import valdelix.SyncManager;
import valdelix.WorkingActivity;
import valdelix.fragments.ActionFragment;
import valdelix.model.RecordItem;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionHolder> {

    Context context;
    ArrayList<RecordItem> actions;
    String companyName = null;
    String userName = null;
    String deviceId = null;
    /**
     * Icons are matched by list position, not by title, so the order of the actions list must
     * follow this array, and it has six entries.
     */
    int[] actionIcons = {R.drawable.action_settings, R.drawable.share_mat, R.drawable.action_refresh,
            R.drawable.more_about_ti, R.drawable.app_lock, R.drawable.uploadfromdevice};
    /**
     * Set only by the "Force Download" tap and kept here; nothing else in this adapter reads it.
     */
    SyncManager downloadTask;

    public ActionAdapter(Context context, ArrayList<RecordItem> actions, String userName, String company, String deviceId) {
        this.context = context;
        this.actions = actions;
        this.companyName = company;
        this.userName = userName;
        this.deviceId = deviceId;
    }

    @NonNull
    @Override
    public ActionAdapter.ActionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the adapter to be built with an AppCompatActivity as its context,
        // since the inflater is taken from that activity.
        View view = ((AppCompatActivity)context).getLayoutInflater().inflate(R.layout.child_list_action_fragment, parent, false);
        return new ActionHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActionAdapter.ActionHolder holder, int position) {
        final RecordItem item = actions.get(position);
        holder.nameTextView.setText(item.getTitle());
        // Position indexes actionIcons directly: row 0 gets the settings icon, row 2 the refresh
        // icon, and so on.
        holder.iconImageView.setImageResource(actionIcons[position]);
        holder.rightArrow.setVisibility(View.VISIBLE);

        // setting layout params
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.nameTextView.getLayoutParams();

        // Only "Refresh" keeps its description line. The titles in the second group hide the
        // description and clear the name's margins so the name sits alone in the row.
        switch (item.getTitle()) {
            case "Refresh":
                holder.descTextView.setText(item.getSubtitle());

                break;
            case "Sync":
            case "Bluetooth Printer Settings":
            case "More info":
            case "App Lock":
            case "Clear Cache":
            case "Logout":
            case "Account Settings":
            case "Share":
            case "Force Download":
                marginParams.setMargins(0, 0, 0, 0);
                holder.descTextView.setVisibility(View.GONE);
                holder.nameTextView.setLayoutParams(marginParams);

                break;

        }

        // Runs for every title, so a hidden description still receives its text, and "Refresh" has
        // it set twice with the same value.
        holder.descTextView.setText(item.getSubtitle());

        // add onClick events
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch is by exact title text, so a renamed action string must also change
                // here and in the switch above. A title missing from both lists does nothing when
                // tapped.
                switch (item.getTitle()){
                    case "Refresh":
                        context.startActivity(new Intent(context, History.class).putExtra("HistoryIntentCategory","fromActionPage"));

                        break;
                    case "App Lock":
                        context.startActivity(new Intent(context, AppLockActivity.class).putExtra("iKey","1"));

                        break;
                    case "Sync":
                        context.startActivity(new Intent(context, BackupData.class).putExtra("BackupIntentCategory", "fromActionFragment"));

                        break;
                    case "Clear Cache":
                        showClearCacheDialog();
                        break;
                    case "More info":
                        context.startActivity(new Intent(context, SettingsActivity.class));

                        break;
                    case "Share":
                        context.startActivity(new Intent(context, ShareSettings.class));

                        break;
                    case "Logout":
                        // Reads a static flag owned by ActionFragment, so the online check
                        // reflects whatever that fragment last stored.
                        if (ActionFragment.isOnline) {
                            showLogoutDialog();
                        } else {
                            AppUtils.showToast(context,"Check Your Internet Connection !!!");
                        }
                        break;
                    case "Account Settings":
                        context.startActivity(new Intent(context, LedgerSettings.class).putExtra("pdf_section","all").putExtra("header_name","Account Settings"));
                        break;
                    case "Bluetooth Printer Settings":
                        context.startActivity(new Intent(context, PrinterSettings.class));
                        break;
                    case "Force Download":
                        // Builds a SyncManager from the company, user and device id given to the
                        // constructor, with "0" and true as the other arguments.
                        downloadTask = new SyncManager(context, companyName, "0", userName, deviceId, true);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    public class ActionHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;
        TextView descTextView;
        ConstraintLayout containerLayout;
        ImageView iconImageView;
        ImageView rightArrow;

        public ActionHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.txt_action_name);
            descTextView = itemView.findViewById(R.id.txt_action_desc);
            containerLayout = itemView.findViewById(R.id.conLayout_action_data_cont);
            iconImageView = itemView.findViewById(R.id.img_action_frag);
            rightArrow = itemView.findViewById(R.id.right_arrow_dir);
        }
    }

    /**
     * Click handlers are attached in onShow, after the dialog exists, so each one can cancel the
     * dialog it belongs to. A confirmed tap closes the dialog before clearing the cache.
     */
    private void showClearCacheDialog() {
        LayoutInflater dialogInflater = LayoutInflater.from(context);
        View popup = dialogInflater.inflate(R.layout.clear_cache, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(popup);

        final LinearLayout clrCacheAbort = popup.findViewById(R.id.llo_abort_clr);
        final LinearLayout logNow = popup.findViewById(R.id.llo_clr_cache);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                logNow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        clearAppCache(context);
                    }
                });

                clrCacheAbort.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                    }
                });
            }
        });
        // A tap outside the dialog does not dismiss it, so one of the two buttons has to be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /**
     * Has an effect only when the adapter's context is a WorkingActivity; with any other context
     * it does nothing.
     */
    private void reloadWorkingActivity() {
        if (context instanceof WorkingActivity) {
            ((WorkingActivity) context).showProgressOverlay();
        }
    }

    /**
     * Same pattern as showClearCacheDialog. Confirming can remove the app-lock preference, then
     * closes the dialog and calls reloadWorkingActivity.
     */
    private void showLogoutDialog() {
        LayoutInflater dialogInflater = LayoutInflater.from(context);
        View popup = dialogInflater.inflate(R.layout.layout_logout, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(popup);

        final LinearLayout soAbort = popup.findViewById(R.id.so_abort);
        final LinearLayout logNow = popup.findViewById(R.id.so_signout);
        final CheckBox removeAppLockCheck = popup.findViewById(R.id.so_remove_app_lock);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                logNow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The lock entry is removed only when the user ticks the box; otherwise
                        // the "applock" key stays in the preferences file named by
                        // R.string.app_lock.
                        if (removeAppLockCheck.isChecked()){

                            SharedPreferences prefs = context.getSharedPreferences(
                                    context.getResources().getString(R.string.app_lock), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editPref = prefs.edit();
                            editPref.remove("applock");
                            // commit writes synchronously, so the key is already gone before the
                            // dialog closes and the overlay appears.
                            editPref.commit();
                        }

                        dialog.cancel();
                        reloadWorkingActivity();
                    }
                });

                soAbort.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                    }
                });
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Sends the user to the launcher; clearAppCache calls it after at least one cache entry
        // has been deleted.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * This clears the contents of getCacheDir() only. Sibling folders such as databases and
     * shared preferences are left in place.
     */
    public void clearAppCache(Context context) {
        // The parameter hides the context field, so the directory comes from the caller's context.
        // Only entries directly under getCacheDir() are considered.
        File newCache = context.getCacheDir();
        File parentPackage = newCache;

        if (parentPackage.exists()) {
            String[] files = parentPackage.list();
            boolean deletedAny = false;

            for (String file: files) {
                // Don't delete internal libraries
                if (!file.equals("lib")){
                    // deletedAny becomes true only when an entry was removed completely; an entry
                    // that fails part-way leaves it unchanged.
                    if (deleteRecursive(new File(parentPackage, file))) {
                        AppUtils.logDebug("File /data/data/APP_PACKAGE/"+file+" DELETED");

                        deletedAny = true;

                    }
                }
            }

            // The home screen is launched once, if any entry was fully deleted.
            if (deletedAny) {
                goHome();
            }
        }
    }

    /**
     * Depth-first: for a directory d holding a/b, it deletes b, then a, then d. A directory can be
     * removed only once it is empty, which is why children go first.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i=0; i<children.length; i++) {
                // Stops at the first child that can't be deleted and reports false. Siblings after
                // it are left alone, and those before it stay deleted.
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
        }
        // Plain files reach this line directly; directories reach it only after all their children
        // were deleted.
        return fileOrDirectory.delete();
    }

}
