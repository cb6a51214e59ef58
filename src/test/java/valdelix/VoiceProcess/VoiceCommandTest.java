package valdelix.VoiceProcess;

import android.content.ComponentName;
import android.content.IntentFilter;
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

/** Job 23: a spoken "closing balance of <party>" is answered from the company's ledger, shown and spoken. */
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

        VoiceCommand activity = Robolectric.buildActivity(VoiceCommand.class).setup().get();
        OutstandingsRig.idle();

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
    }
}
