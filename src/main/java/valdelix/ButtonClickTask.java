package valdelix;

import android.view.View;
import android.widget.Button;

class ButtonClickTask implements View.OnClickListener {

    final Button button;
    final ShowDialogListener dialogListener;

    ButtonClickTask(ShowDialogListener dialogListener, Button button) {
        this.dialogListener = dialogListener;
        this.button = button;
    }

    @Override
    public void onClick(View view) {

        button.setText("Please wait");
        ServerSyncTask serverSyncTask = new ServerSyncTask(dialogListener.context, dialogListener.dialog);
        serverSyncTask.execute();
        AppUtils.logDebug("Task status " + serverSyncTask.getStatus());
    }
}
