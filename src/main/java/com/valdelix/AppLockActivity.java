/*
 * Lets the user set or remove a four-character app PIN, kept in private SharedPreferences under
 * the key "applock" in the preferences file named by R.string.app_lock. The floating button reads
 * the field and checks it. Input that is empty, the wrong length or contains a dash opens a modal
 * dialog. Otherwise the PIN is saved and the screen is left. The "iKey" intent extra fills
 * lockMode, which decides where back presses, the home arrow and a successful save take the user.
 * bindViews looks views up by id, so onCreate must call it after setContentView.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import valdelix.SplashMain;
import valdelix.AppUtils;

public class AppLockActivity extends AppCompatActivity {

    EditText pinEdit;

    Toolbar toolbar;

    FloatingActionButton setLockFab;

    InputMethodManager inputMethod;
    View rootView;

    /**
     * Holds the text read from the field on the last button tap. Validation and saving both use
     * this copy.
     */
    String enteredPin = "";

    /**
     * Replaced in onCreate by the "iKey" extra. Only "1" and "2" have a back behaviour; any other
     * string makes onBackPressed do nothing.
     */
    String lockMode = "0";

    /**
     * Binds the views and caches the InputMethodManager. Both the invalid-code dialog and the
     * four-character watcher use it to toggle the keyboard.
     */
    private void bindViews() {
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        pinEdit = findViewById(R.id.apl_edt_app_pin);
        setLockFab = findViewById(R.id.apl_fab_set_lock);
        SparseBooleanArray bArr = new SparseBooleanArray();
        inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ArrayList<String> companies = new ArrayList();

    }

    /**
     * Reads the stored PIN with "a" as the fallback, so getting "a" back means no PIN is saved.
     * Either way it shows a toast and then calls onBackPressed, so where the user lands depends on
     * lockMode.
     */
    private void removeAppLock() {
        String message;
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_lock), MODE_PRIVATE);
        String storedPin = preferences.getString("applock", "a");
        if (storedPin != null && !storedPin.equals("a")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("applock");
            // commit writes synchronously, so the key is gone before the toast and the navigation
            // that follow.
            editor.commit();
            message = "App-Code removed";

        } else {
            message = "No app-code has found";
        }

        AppUtils.showToast(this, message);
        onBackPressed();
    }

    /**
     * Builds a dialog whose Set button is wired only after the dialog is shown. That button clears
     * the field, refocuses it, cancels the dialog and toggles the keyboard so the user can type
     * again.
     */
    private void showInvalidCodeDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Invalid Code!")
                .setMessage("You have entered invalid code. Please enter valid code to secure your app.")
                .setPositiveButton("Set", null);

        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the positive button only once the dialog is showing, which is
                // why this wiring sits in the OnShowListener.
                Button btnSet = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnSet.setAllCaps(false);
                btnSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinEdit.setText("");
                        pinEdit.requestFocus();
                        alertDialog.cancel();
                        inputMethod.toggleSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }
                });

                // Returns true for every key, so all key events, back included, are consumed by
                // the dialog. Only the Set button closes it.
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                alertDialog.setCancelable(false);
                            }
                        }
                        return true;
                    }
                });
            }
        });

        alertDialog.show();
        // Called after show, so a tap outside the dialog no longer cancels it, and Set stays the
        // only way out.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    // Mode "1" goes back normally; mode "2" sends the user to the home screen.
    @Override
    public void onBackPressed() {
        if (lockMode.equals("1")) {
            super.onBackPressed();
        } else if (lockMode.equals("2")) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_lock);

        bindViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        Intent intent = getIntent();
        // The caller picks the mode through "iKey". It is read before any listener can call
        // onBackPressed, which depends on it.
        lockMode = intent.getStringExtra("iKey");

        pinEdit.requestFocus();
        pinEdit.setText("");
        // Each time the field gains focus it is emptied, so a partly typed PIN is discarded rather
        // than appended to.
        pinEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isInFocus) {
                if (isInFocus) {
                    pinEdit.setText("");
                }
            }
        });
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // When the text reaches exactly four characters, the soft keyboard is toggled, which
            // closes it while it is open. Other lengths leave it alone.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!pinEdit.getText().toString().equals("")) {
                    if (pinEdit.getText().toString().length() == 4) {
                        inputMethod.toggleSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            }
        });
        setLockFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enteredPin = pinEdit.getText().toString();
                // Examples: "123" fails on length, "12-4" fails on the dash, and "1234" passes and
                // is saved.
                if (enteredPin == null || enteredPin.equals("") || !(enteredPin.length() == 4) || enteredPin.contains("-")) {
                    showInvalidCodeDialog();
                    return;
                }
                String message = "";
                SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_lock), MODE_PRIVATE);

                SharedPreferences.Editor editor = preferences.edit();
                // putString overwrites any PIN already stored under "applock", so setting a new
                // code replaces the old one.
                editor.putString("applock", enteredPin);
                editor.commit();
                message = "App-lock created successfully";

                AppUtils.showToast(AppLockActivity.this, message);
                // In mode "2", back would go to the home screen, so a successful save opens
                // SplashMain instead. Other modes leave through onBackPressed.
                if (lockMode.equals("2")) {
                    startActivity(new Intent(AppLockActivity.this, SplashMain.class));
                } else {
                    onBackPressed();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remove_app_lock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it follows the same lockMode rules
        // as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_apl_rlock) {
            removeAppLock();
        }
        // Returns true for every item, marking each selection as handled.
        return true;
    }
}
