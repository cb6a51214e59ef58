package com.valdelix;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import valdelix.StartRig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** DummyAPI's date dialog: "Pick dates" opens it on the from picker, and its tabs switch the pickers. */
@RunWith(RobolectricTestRunner.class)
public class DummyAPITest {

    @Test
    public void pickDatesSwitchesBetweenFromAndTo() {
        DummyAPI screen = Robolectric.buildActivity(DummyAPI.class, new Intent(StartRig.app(), DummyAPI.class)).setup().get();
        StartRig.tap(screen, "Pick dates");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("Pick dates opens the dialog", dialog);
        View picker = dialog.getWindow().getDecorView();
        View from = dialog.findViewById(R.id.date_picker_from), to = dialog.findViewById(R.id.date_picker_to);
        assertTrue(from.isShown());
        assertFalse(to.isShown());

        StartRig.tap(picker, "To date");
        assertTrue(to.isShown());
        assertFalse(from.isShown());
        StartRig.tap(picker, "From date");
        assertTrue(from.isShown());
        assertFalse(to.isShown());
    }
}
