package com.valdelix;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import stubserver.LocalServer;
import valdelix.CropActivity;
import valdelix.StartRig;
import valdelix.UserDetailsStore;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 77: the profile screen shows the stored user_details, and an edit goes to profileUpdateUrl and back into user_details;
 *  a picture picked through Edit shows on the crop screen and goes to profileImageUploadUrl by Crop. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        // The provider the Picasso library merges into the app manifest gives it the context.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        ContentValues dob = new ContentValues();
        dob.put("my_birth_date", "1990-01-15");
        ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase().update("user_details", dob, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(UserProfile screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the options menu item by its title. */
    private static void menu(UserProfile screen, String title) {
        android.view.Menu items = ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < items.size(); i++) {
            if (title.contentEquals(items.getItem(i).getTitle())) {
                items.performIdentifierAction(items.getItem(i).getItemId(), 0);
                StartRig.idle(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void showsTheStoredUserAndSavesAnEditedProfile() throws Exception {
        // As the drawer header opens it.
        UserProfile screen = Robolectric.buildActivity(UserProfile.class,
                new Intent(StartRig.app(), UserProfile.class).putExtra("back_frag", "2")).setup().get();
        StartRig.connectivityChanged();
        assertEquals("Asha Admin", text(screen, R.id.txt_up_name));
        assertEquals("9000000001", text(screen, R.id.txt_up_mobile));
        assertEquals("admin@example.com", text(screen, R.id.txt_up_email));
        assertEquals("15 Jan 1990", text(screen, R.id.txt_up_dob));
        assertEquals("--", text(screen, R.id.txt_up_dealer_code));
        assertTrue(text(screen, R.id.txt_up_validity_date).startsWith("31 Mar 2024"));

        menu(screen, "Edit Profile");
        ((EditText) screen.findViewById(R.id.edt_uudf_name)).setText("Asha Rao");
        ((EditText) screen.findViewById(R.id.edt_uudf_mobile)).setText("9876543210");
        StartRig.tap(screen, "Update");

        Intent next = StartRig.nextScreen(screen, 15000);
        assertNotNull("the update ends on the main screen", next);
        assertEquals(WorkingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("fragmentCategory"));

        JSONArray users = server.records("users");
        assertEquals("Asha Rao", users.getJSONObject(0).getString("user_name"));
        assertEquals("9876543210", users.getJSONObject(0).getString("mobile"));
        assertEquals("1990-01-15", users.getJSONObject(0).getString("dob"));

        List<String> stored = new UserDetailsStore(StartRig.app()).listUserDetails();
        assertEquals("Asha Rao", stored.get(0));
        assertEquals("9876543210", stored.get(1));
        assertEquals("1990-01-15", stored.get(4));

        // The password line asks before it sends a reset.
        StartRig.tap(screen, "Change password");
        assertEquals("Are you sure to Change your Password ?",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Edit picture: the picked image fills the crop screen, and Crop (by its word) uploads it.
        ViewProfileImage viewer = Robolectric.buildActivity(ViewProfileImage.class,
                new Intent(StartRig.app(), ViewProfileImage.class).putExtra("mobile", "9876543210")).setup().get();
        StartRig.tap(viewer, "Edit");
        File picked = new File(StartRig.app().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, StartRig.nextScreen(viewer, 1000)).setup().get();
        StartRig.connectivityChanged();
        View picture = crop.findViewById(R.id.crop_image);
        assertTrue("the picture fills the screen", picture.getWidth() > 0 && picture.getHeight() > crop.getWindow().getDecorView().getHeight() / 2);
        assertNotNull(((com.fenchtose.nocropper.CropperView) picture).getCroppedBitmap());
        StartRig.tap(crop, "Crop");
        Intent back = StartRig.nextScreen(crop, 15000);
        assertNotNull("the upload ends on the profile", back);
        assertEquals(UserProfile.class.getName(), back.getComponent().getClassName());
        assertNotEquals("0", server.records("users").getJSONObject(0).getString("img"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theEditFormShowsOnlyWhileEditingOnAPhone() {
        UserProfile screen = Robolectric.buildActivity(UserProfile.class,
                new Intent(StartRig.app(), UserProfile.class).putExtra("back_frag", "2")).setup().get();
        StartRig.idle(100);
        assertNull("the form waits for Edit", StartRig.shown(screen.getWindow().getDecorView(), "Update"));
        menu(screen, "Edit Profile");
        int screenHeight = screen.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.img_action_cancel, R.id.img_action_ok, R.id.btn_uudf_update}) {
            View control = screen.findViewById(id);
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            assertTrue("a control of real height", control.getHeight() >= 24 * screen.getResources().getDisplayMetrics().density);
            assertTrue("on the screen", at[1] + control.getHeight() <= screenHeight);
        }
        // An emptied field still says what it takes.
        String[] hints = {"Name", "Mobile", "Date of birth", "Dealer code"};
        int[] fields = {R.id.edt_uudf_name, R.id.edt_uudf_mobile, R.id.edt_uudf_dob, R.id.edt_uudf_dealer_code};
        for (int i = 0; i < fields.length; i++) {
            EditText field = screen.findViewById(fields[i]);
            field.setText("");
            assertEquals(hints[i], String.valueOf(field.getHint()));
        }
        StartRig.tap(screen, "Cancel");
        assertEquals(View.GONE, screen.findViewById(R.id.llo_bottom_sheet).getVisibility());
        menu(screen, "Edit Profile");
        StartRig.tap(screen, "Exit");
        assertEquals(View.GONE, screen.findViewById(R.id.llo_bottom_sheet).getVisibility());
        // The picture carries its word, and a finger on the word opens the profile viewer as the picture does.
        StartRig.press(screen, "Photo");
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewProfileImage.class.getName(), viewer == null ? null : viewer.getComponent().getClassName());
    }

    /** A cropped picture whose address then gives no picture ends the upload: the wait closes and no picture is stored. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCroppedPictureWhoseAddressGivesNoPictureEndsTheWait() throws Exception {
        // The server keeps what the app sends, but answers its address with something that is no picture.
        Field images = LocalServer.class.getDeclaredField("images");
        images.setAccessible(true);
        images.set(server, new HashMap<String, byte[]>() {
            @Override
            public byte[] put(String name, byte[] picture) {
                return super.put(name, "not a picture".getBytes(StandardCharsets.UTF_8));
            }
        });
        ViewProfileImage viewer = Robolectric.buildActivity(ViewProfileImage.class,
                new Intent(StartRig.app(), ViewProfileImage.class).putExtra("mobile", "9000000001")).setup().get();
        StartRig.tap(viewer, "Edit");
        File picked = new File(StartRig.app().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, StartRig.nextScreen(viewer, 1000)).setup().get();
        StartRig.connectivityChanged();
        StartRig.tap(crop, "Crop");
        assertTrue("the wait closes", StartRig.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
        assertEquals("0", new UserDetailsStore(StartRig.app()).getUserImageUrl());
    }

    /** Back after Cancel closed the edit form leaves the profile at once. */
    @Test
    public void backAfterCancelLeavesTheProfile() {
        UserProfile screen = Robolectric.buildActivity(UserProfile.class,
                new Intent(StartRig.app(), UserProfile.class).putExtra("back_frag", "2")).setup().get();
        menu(screen, "Edit Profile");
        StartRig.tap(screen, "Cancel");
        screen.onBackPressed();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkingActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
