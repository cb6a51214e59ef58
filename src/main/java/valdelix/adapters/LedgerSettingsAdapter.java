/*
 * Lists ledger settings, one row per RecordItem; its subtitle is the setting key and its address
 * is the stored value. Binding turns the stored value into display text per key: mostly "0"/"1"
 * into Off/On, No/Yes or a pair of named modes, and "0" into "-- NONE --" for keys that hold a
 * name. Tapping a row sends its key and current value to a dialog on the hosting LedgerSettings
 * screen. The printer row's action area opens PrinterSettings. A row's text and click handler use
 * the values captured at bind time, so they change only after a rebind such as refresh().
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.LedgerSettings;
import com.valdelix.PrinterSettings;
import com.valdelix.R;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

import java.util.ArrayList;

public class LedgerSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    ArrayList<RecordItem> items;
    Context context;
    /**
     * The host screen, used to open dialogs and to read the godown flag during binding.
     */
    LedgerSettings settings;
    /**
     * When set to "outstanding", the bill-wise/ledger-wise row is hidden and the due-date row is
     * shown.
     */
    String type = null;

    /**
     * The context must be a LedgerSettings screen, because the cast below throws
     * ClassCastException otherwise. The items list is stored by reference, so clearItems empties
     * the caller's list too.
     */
    public LedgerSettingsAdapter(Context context, ArrayList<RecordItem> items, int resource, String label, String type) {
        super();
        this.context = context;
        this.items = items;
        settings=(LedgerSettings)context;
        this.type=type;
    }

    @Override
    public int getItemCount() {
        // One row per setting in the list.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The RecordItem for this row; its title is the label, and the click handlers below also
        // receive it.
        final RecordItem item = items.get(position);
        if (holder instanceof LedgerSettingsViewHolder) {

            final LedgerSettingsViewHolder vg = (LedgerSettingsViewHolder) holder;
            vg.headerName.setText(item.getTitle());
            // subtitle holds the setting key, address its stored value
            final String subtitle = item.getSubtitle();
            final String address = item.getAddress();
            AppUtils.logDebug("adapter type is::"+type);
            AppUtils.logDebug("adapter _mModel.get_mValue() is::" + item.getTitle());
            // Visibility is reset on every bind because holders are recycled. Otherwise a holder
            // that hid the osdb row would keep hiding whichever row it shows next.
            vg.settingContainer.setVisibility(View.VISIBLE);

            // In outstanding mode the osvb row is shown and the osdb row is hidden. Any other type
            // leaves every row visible.
            if(type!=null && type.equals("outstanding")&& subtitle.equals("osvb")){
                vg.settingContainer.setVisibility(View.VISIBLE);
            }
            if(type!=null && type.equals("outstanding")&& subtitle.equals("osdb")){
                vg.settingContainer.setVisibility(View.GONE);
            }

            // Reset for the same recycling reason. Only the pr row with value "1" shows the action
            // area, and only the gn row can hide the details.
            vg.detailsContainer.setVisibility(View.VISIBLE);
            vg.actionViewContainer.setVisibility(View.GONE);
            // Each key maps its stored value to text. A null subtitle or an unknown key matches no
            // branch, so no text is set.
            if (subtitle != null && subtitle.equals("ls")) {

                // For ls, "0" shows Off and "1" shows On; any other value, or null, sets no text.
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("Off");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("On");
                }
            } else if (subtitle != null && subtitle.equals("lt")) {

                // lt follows the same Off/On rule as ls.
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("Off");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("On");
                }
            } else if (subtitle != null && subtitle.equals("pr")) {

                // The printer row also shows its action area when on, e.g. address "1" gives "On"
                // plus the link to printer settings, while "0" gives "Off" and hides it.
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("Off");
                    vg.actionViewContainer.setVisibility(View.GONE);
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("On");
                    vg.actionViewContainer.setVisibility(View.VISIBLE);
                }
            } else if (subtitle != null && subtitle.equals("osvb")) {

                // Outstanding display basis: "0" is shown as due date, "1" as bill date.
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("Due Date");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Bill Date");
                }
            } else if (subtitle != null && subtitle.equals("svt")) {

                // Named-value keys (svt, pvt, bnk, gn) treat "0" as no selection and otherwise
                // show the stored name itself, e.g. "Sales" shows as "Sales".
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("-- NONE --");
                } else {
                    vg.valueText.setText(address);
                }
            } else if (subtitle != null && subtitle.equals("pvt")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("-- NONE --");
                } else {
                    vg.valueText.setText(address);
                }
            } else if (subtitle != null && subtitle.equals("bnk")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("-- NONE --");
                } else {
                    vg.valueText.setText(address);
                }
            } else if (subtitle != null && subtitle.equals("dcl")) {

                // Unlike svt, pvt and bnk, a null address here sets no text.
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("-- NONE --");
                } else if (address != null) {
                    vg.valueText.setText(address);
                }
            } else if (subtitle != null && subtitle.equals("bill_wise")) {

                // bill_wise, alias, rec_pay, actualqty, dn, bn, cn and egn all show "0" as No and
                // "1" as Yes; other values set no text.
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Yes");
                }
            }else if (subtitle != null && subtitle.equals("idfs")) {

                // Only "0" gives No; any other value, including null, gives Yes.
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else {
                    vg.valueText.setText("Yes");
                }
            }else if (subtitle != null && subtitle.equals("alias")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Yes");
                }
            }else if (subtitle != null && subtitle.equals("rec_pay")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Yes");
                }
            }else if (subtitle != null && subtitle.equals("actualqty")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Yes");
                }
            }
            else if (subtitle != null && subtitle.equals("osdb")) {

                // Outstanding detail: "0" is shown as bill wise, "1" as ledger wise.
                if (address != null && address.equals("0")) {
                    vg.valueText.setText("Bill Wise");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Ledger Wise");
                }
            } else if (subtitle != null && subtitle.equals("dn")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Yes");
                }
            } else if (subtitle != null && subtitle.equals("bn")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Yes");
                }
            } else if (subtitle != null && subtitle.equals("cn")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Yes");
                }
            }else if (subtitle != null && subtitle.equals("gn")) {
                // the godown row is only shown when godowns are enabled for order entries
                String value=settings.settingsRepository.getSettingValue("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES",settings.readableDb,settings.mGuid,settings.activeCid);
                // The flag is read from the repository on each bind, using the host's readable
                // database, GUID and company id. Anything but "1", including null, hides the
                // details area, so the row then shows no value and offers no click target.
                if(value!=null && value.equals("1")){
                    vg.detailsContainer.setVisibility(View.VISIBLE);
                    if (address != null && address.equals("0")) {
                        vg.valueText.setText("-- NONE --");
                    } else {
                        vg.valueText.setText(address);
                    }
                }else{
                    vg.detailsContainer.setVisibility(View.GONE);
                }

            }
            else if (subtitle != null && subtitle.equals("egn")) {

                if (address != null && address.equals("0")) {
                    vg.valueText.setText("No");
                } else if (address != null && address.equals("1")) {
                    vg.valueText.setText("Yes");
                }
            }

            // The listener is attached on every row, but the action area is visible only on the
            // printer row when it is on.
            vg.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts PrinterSettings from the adapter's context; no result is read back.
                    Intent i = new Intent(context, PrinterSettings.class);
                    context.startActivity(i);
                }
            });

            // A click on the details opens the dialog for this row's key. On/off keys pass the
            // label that matches the current value, and a value other than "0" or "1" opens
            // nothing for them.
            vg.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (subtitle != null && subtitle.equals("ls")) {
                        if (address != null && address.equals("0")) {
                            // ls, lt and pr use On/Off labels, while the toggles further down use
                            // No/Yes, matching the text shown at bind.
                            settings.showOnOffDialog("ls", "Off", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("ls", "On",item);
                        }
                    } else if (subtitle != null && subtitle.equals("pr")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("pr", "Off", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("pr", "On",item);
                        }
                    } else if (subtitle != null && subtitle.equals("svt")){
                        // Named-value keys (svt, bnk, dcl, pvt, gn) pass the raw stored value
                        // without checking it, so "0" or null reaches the dialog as is.
                        settings.showVoucherTypeDialog("svt",item,address);

                    }
                    else if (subtitle != null && subtitle.equals("lt")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("lt", "Off", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("lt", "On",item);
                        }
                    }else if (subtitle != null && subtitle.equals("osvb")) {
                        if (address != null && address.equals("0")) {
                            // The due-date and bill-wise dialogs receive the displayed label
                            // rather than a key.
                            settings.showDueDateDialog("Due Date",item);
                        } else if (address != null && address.equals("1")) {
                            settings.showDueDateDialog("Bill Date",item);
                        }
                    }else if (subtitle != null && subtitle.equals("osdb")) {
                        if (address != null && address.equals("0")) {
                            settings.showBillWiseDialog("Bill Wise",item);
                        } else if (address != null && address.equals("1")) {
                            settings.showBillWiseDialog("Ledger Wise",item);
                        }
                    }else if (subtitle != null && subtitle.equals("bnk")){
                        AppUtils.logDebug("bnk model is ::"+item+"adapter value ::"+address);
                        settings.showVoucherTypeDialog("bnk",item,address);

                    }else if (subtitle != null && subtitle.equals("dcl")){
                        AppUtils.logDebug("dcl model is ::"+item+"adapter value ::"+address);
                        settings.showVoucherTypeDialog("dcl",item,address);

                    } else if (subtitle != null && subtitle.equals("dn")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("dn", "No", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("dn", "Yes",item);
                        }
                    } else if (subtitle != null && subtitle.equals("bn")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("bn", "No", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("bn", "Yes",item);
                        }
                    } else if (subtitle != null && subtitle.equals("rec_pay")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("rec_pay", "No", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("rec_pay", "Yes",item);
                        }
                    } else if (subtitle != null && subtitle.equals("cn")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("cn", "No", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("cn", "Yes",item);
                        }
                    }else if (subtitle != null && subtitle.equals("pvt")){
                        AppUtils.logDebug("pvt model is ::"+item+"adapter value ::"+address);
                        settings.showVoucherTypeDialog("pvt",item,address);

                    }else if (subtitle != null && subtitle.equals("alias")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("alias", "No", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("alias", "Yes",item);
                        }
                    }else if (subtitle != null && subtitle.equals("actualqty")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("actualqty", "No", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("actualqty", "Yes",item);
                        }
                    }else if (subtitle != null && subtitle.equals("bill_wise")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("bill_wise", "No", item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("bill_wise", "Yes",item);
                        }
                    }else if (subtitle != null && subtitle.equals("idfs")) {
                        if (address != null && address.equals("0")) {
                            // Here the dialog key differs from the row key: idfs rows open the
                            // "description" toggle, and egn rows below open "enable_godown".
                            settings.showOnOffDialog("description", "No",item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("description", "Yes",item);
                        }
                    }else if (subtitle != null && subtitle.equals("egn")) {
                        if (address != null && address.equals("0")) {
                            settings.showOnOffDialog("enable_godown", "No",item);
                        } else if (address != null && address.equals("1")) {
                            settings.showOnOffDialog("enable_godown", "Yes",item);
                        }
                    }else if(subtitle!=null && subtitle.equals("gn")){
                        // gn can only be clicked when the godown flag was "1" at bind time,
                        // because otherwise its details area is gone.
                        AppUtils.logDebug("gn model is ::"+item+"adapter value ::"+address);
                        settings.showVoucherTypeDialog("gn",item,address);
                    }


                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.ledger_settings, parent, false);

        return new LedgerSettingsAdapter.LedgerSettingsViewHolder(itemView);

    }

    /**
     * An inner, non-static class, tied to this adapter instance.
     */
    public class LedgerSettingsViewHolder extends RecyclerView.ViewHolder {

        TextView headerName;
        TextView valueText;
        ConstraintLayout actionLayout;
        LinearLayout actionViewContainer;
        LinearLayout detailsContainer;
        LinearLayout settingContainer;

        public LedgerSettingsViewHolder(View v) {
            super(v);

            headerName = v.findViewById(R.id.txt_header_action_name);
            SwitchCompat switchCompat = v.findViewById(R.id.switch_value);
            valueText = v.findViewById(R.id.txt_details);
            detailsContainer = v.findViewById(R.id.cv_details_container);
            settingContainer = v.findViewById(R.id.llo_setting_adapter);
            actionViewContainer = v.findViewById(R.id.llo_action_view);
            actionLayout = v.findViewById(R.id.conLayout_action_view);

        }
    }
    /**
     * Rebinds every row, so row text, visibility and click handlers pick up the changed subtitle
     * and address values.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Empties the list shared with the caller, then rebinds, leaving no rows.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
