package com.valdelix;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** DummyAPI's date dialog: "Pick dates" opens it on the from picker, and its tabs switch the pickers; the picked tab is sky
 *  blue, the other white inside its blue edge. */
@RunWith(RobolectricTestRunner.class)
public class DummyAPITest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickDatesSwitchesBetweenFromAndTo() {
        DummyAPI screen = Robolectric.buildActivity(DummyAPI.class, new Intent(StartRig.app(), DummyAPI.class)).setup().get();
        StartRig.tap(screen, "Pick dates");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("Pick dates opens the dialog", dialog);
        View picker = dialog.getWindow().getDecorView();
        View from = dialog.findViewById(R.id.date_picker_from), to = dialog.findViewById(R.id.date_picker_to);
        assertTrue(from.isShown());
        assertFalse(to.isShown());
        tabs(picker, R.color.skyblue, android.R.color.white);

        StartRig.tap(picker, "To date");
        assertTrue(to.isShown());
        assertFalse(from.isShown());
        tabs(picker, android.R.color.white, R.color.skyblue);
        StartRig.tap(picker, "From date");
        assertTrue(from.isShown());
        assertFalse(to.isShown());
        tabs(picker, R.color.skyblue, android.R.color.white);
    }

    /** The From and To tabs' inside, beside their words, as the dialog draws them. */
    private static void tabs(View picker, int from, int to) {
        String[] words = {"From date", "To date"};
        int[] colours = {from, to};
        for (int i = 0; i < 2; i++) {
            View tab = StartRig.shown(picker, words[i]);
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            tab.draw(new android.graphics.Canvas(drawn));
            assertEquals(words[i], Integer.toHexString(tab.getContext().getColor(colours[i])), Integer.toHexString(drawn.getPixel(4, tab.getHeight() / 2)));
        }
    }
}
