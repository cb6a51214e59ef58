/*
 * Receives broadcasts and only logs each intent's action, changing no state.
 */
package valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppUtils.logDebug("onReceive - Intent Action: "+ intent.getAction());
    }
}
