/*
 * Handles a tap on a rights row. It marks the rights as modified, selects or clears the row's item
 * according to the checked state captured at bind time, and rebinds the whole list through
 * notifyDataSetChanged. For the four mandatory captions it adjusts the adapter's requiredCount
 * and, with an alert, refuses to clear the last one still selected. Selecting most of the listed
 * captions also opens their section in the URRights activity, while Debtor Group only opens its
 * section and is never toggled.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.view.View;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

class RightsClickListener implements View.OnClickListener {

    final String caption;
    final RightsAdapter4 adapter;
    final RecordItem item;
    final boolean checked;

    RightsClickListener(final RightsAdapter4 adapter,String caption, RecordItem item, boolean checked) {
        this.adapter = adapter;
        this.caption = caption;
        this.item = item;
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {
        adapter.rightsActivity.hasModifiedRights = true;
        // Turns a caption such as "Stock Query" into "stockquery" for the comparisons below.
        String c_caption = caption.replace(" ", "").toLowerCase();
        AppUtils.logDebug("modified_caption " + c_caption);
        // Returns before any toggle and before notifyDataSetChanged, so a tap on Debtor Group
        // never changes its selection.
        if (c_caption.equals("debtorgroup")) {
            adapter.rightsActivity.openSection("debtorgroup");
            return;
        } else if (c_caption.equals("dashboard") ||
                c_caption.equals("entries") ||
                c_caption.equals("ledger") ||
                c_caption.equals("reports") ||
                c_caption.equals("stockquery") ||
                c_caption.equals("godown") ||
                c_caption.equals("city") ||
                c_caption.equals("itemgroup") ||
                c_caption.equals("pricelist") ||
                c_caption.equals("userlist") ||
                c_caption.equals("creditorgroup") ||
                c_caption.equals("othergroup")) {

            // The guard below applies only to the four counted ones. So once requiredCount is 1,
            // none of those four can be cleared.
            if (checked) {

                // at least one of Dashboard, Ledger, Reports and Entries has to stay selected
                if (adapter.requiredCount <= 1 && (c_caption.equals("dashboard") ||
                        c_caption.equals("entries") ||
                        c_caption.equals("ledger") ||
                        c_caption.equals("reports"))) {
                    // Shows the alert and returns without clearing the item. For example, with
                    // requiredCount at 2, clearing Dashboard lowers it to 1, and a later tap on a
                    // checked Ledger then ends up here.
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                    builder.setTitle("Sorry, You must have to choose anyone from these options.")
                            .setMessage(adapter.getCircleLabel() + "  Dash Board\n" +
                                    adapter.getCircleLabel() + "  Ledger\n" +
                                    adapter.getCircleLabel() + "  Reports\n" +
                                    adapter.getCircleLabel() + "  Entries\n"
                            ).setPositiveButton("Okay", null);
                    final AlertDialog dialog = builder.create();

                    // The builder gives the positive button no listener; DialogShowListener
                    // attaches one that cancels the dialog once it is shown.
                    dialog.setOnShowListener(new DialogShowListener(this,dialog));
                    dialog.show();
                    // Touches outside the alert do not dismiss it, so it has to be closed through
                    // the button or by cancelling.
                    dialog.setCanceledOnTouchOutside(false);
                    return;
                } else {
                    switch (c_caption) {
                        case "dashboard":
                        case "entries":
                        case "ledger":
                        case "reports":
                            // Only the four mandatory captions change the count; the other listed
                            // captions just lose their selection.
                            adapter.requiredCount--;
                            break;
                    }
                    item.setSelected(false);
                    // Clearing initialState stops binds from changing requiredCount again, so from
                    // this point only this listener keeps it.
                    adapter.initialState = false;
                }
            } else {
                switch (c_caption) {
                    case "dashboard":
                    case "entries":
                    case "ledger":
                    case "reports":
                        adapter.requiredCount++;
                        break;
                }
                item.setSelected(true);
                adapter.initialState = false;

                // Only a newly selected row opens its section. Ledger and Reports have no case
                // here and just become selected, and "userlist" opens the "user" section.
                switch (c_caption) {
                    case "dashboard":
                        adapter.rightsActivity.openSection("dashboard");
                        break;
                    case "entries":
                        adapter.rightsActivity.openSection("entries");
                        break;
                    case "debtorgroup":
                        adapter.rightsActivity.openSection("debtorgroup");
                        break;
                    case "creditorgroup":
                        adapter.rightsActivity.openSection("creditorgroup");
                        break;
                    case "othergroup":
                        adapter.rightsActivity.openSection("othergroup");
                        break;
                    case "stockquery":
                        adapter.rightsActivity.openSection("stockquery");
                        break;
                    case "godown":
                        adapter.rightsActivity.openSection("godown");
                        break;
                    case "city":
                        adapter.rightsActivity.openSection("city");
                        break;
                    case "itemgroup":
                        adapter.rightsActivity.openSection("itemgroup");
                        break;
                    case "pricelist":
                        adapter.rightsActivity.openSection("pricelist");
                        break;
                    case "userlist":
                        adapter.rightsActivity.openSection("user");
                        break;
                }
            }

        } else {
            // Captions outside the list simply toggle, with no change to the count and no section
            // opened.
            item.setSelected(!checked);
        }
        // Rebinds every row so the icons update and each new listener captures the new checked
        // state.
        adapter.notifyDataSetChanged();
    }
}
