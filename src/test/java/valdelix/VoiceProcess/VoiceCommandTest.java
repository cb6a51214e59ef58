package valdelix.VoiceProcess;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;

import com.valdelix.R;
import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the screen the system starts for a voice command answers a spoken "closing balance of <party>" from the company's ledger and the company's name, shown and spoken. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    @Test
    public void closingBalanceQueryIsShownAndSpoken() throws Exception {
        SQLiteDatabase db = OutstandingsRig.company();
        OutstandingsRig.ledger(db, "Kumar Stores", "Sundry Debtors", "Sundry Debtors", "1520.75");
        // A recognition service on the device, so the screen sets up its recogniser.
        ComponentName recogniser = new ComponentName("com.example.speech", "com.example.speech.Recogniser");
        shadowOf(OutstandingsRig.app().getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(OutstandingsRig.app().getPackageManager())
                .addIntentFilterForService(recogniser, new IntentFilter(RecognitionService.SERVICE_INTERFACE));

        // The system starts the screen for its voice-command action, as the manifest declares it.
        Intent voice = new Intent(Intent.ACTION_VOICE_COMMAND);
        ResolveInfo found = OutstandingsRig.app().getPackageManager().resolveActivity(voice, 0);
        assertNotNull(found);
        voice.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        VoiceCommand activity = (VoiceCommand) Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), voice).setup().get();
        OutstandingsRig.idle();
        // Speak starts listening.
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StartRig.tap(activity, "Speak");
        assertNotNull(((ShadowSpeechRecognizer) Shadow.extract(activity.speechRecognizer)).getLastRecognizerIntent());

        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<>();
        heard.add("Closing balance of Kumar Stores");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        ((ShadowSpeechRecognizer) Shadow.extract(activity.speechRecognizer)).triggerOnResults(results);
        OutstandingsRig.idle();

        assertEquals("Closing balance of Kumar Stores", ((TextView) activity.findViewById(R.id.txtSpeechInput)).getText().toString());
        ShadowTextToSpeech tts = Shadow.extract(activity.tts);
        assertEquals("closing balance is :Kumar Stores1520.75\n", tts.getLastSpokenText());
        RecyclerView rows = activity.findViewById(R.id.rcv_voice_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Each row shows its own line only: what was heard, then the answer, and no placeholder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertNotNull(StartRig.shown(rows, "Closing balance of Kumar Stores"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertNull(StartRig.shown(rows.getChildAt(i), "Txtspeechin"));
            assertNull(StartRig.shown(rows.getChildAt(i), "Txtspeechout"));
        }

        // A second query: the company's name.
        heard.set(0, "Current company name");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        ((ShadowSpeechRecognizer) Shadow.extract(activity.speechRecognizer)).triggerOnResults(results);
        OutstandingsRig.idle();
        assertEquals("The current company name Valde Stores", tts.getLastSpokenText());
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    @Test
    public void yesterdaysSalesAreTold() throws Exception {
        SQLiteDatabase db = OutstandingsRig.company();
        android.content.ContentValues sale = new android.content.ContentValues();
        sale.put("vch_date", java.time.LocalDate.now().minusDays(1).toString());
        sale.put("vouc_parent", "Sales");
        sale.put("parent", "Sundry Debtors");
        sale.put("amt", "1200");
        sale.put("is_cancelled", "0");
        db.insert("vouchers", null, sale);
        ComponentName recogniser = new ComponentName("com.example.speech", "com.example.speech.Recogniser");
        shadowOf(OutstandingsRig.app().getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(OutstandingsRig.app().getPackageManager())
                .addIntentFilterForService(recogniser, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        VoiceCommand activity = Robolectric.buildActivity(VoiceCommand.class).setup().get();
        OutstandingsRig.idle();
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StartRig.tap(activity, "Speak");

        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<>();
        heard.add("Show yesterday sales");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        ((ShadowSpeechRecognizer) Shadow.extract(activity.speechRecognizer)).triggerOnResults(results);
        OutstandingsRig.idle();

        assertEquals("yesterday value is 1200", ((ShadowTextToSpeech) Shadow.extract(activity.tts)).getLastSpokenText());
    }
}
