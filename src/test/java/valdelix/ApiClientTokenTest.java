package valdelix;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;
import valdelix.config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Every request goes to the URL ApiConfig builds from the server setting, and ApiClient only accepts replies that echo its token. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTokenTest {

    private LocalServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        server = StartRig.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void endpointsFollowTheServerSetting() {
        ApiConfig config = new ApiConfig(app);
        assertEquals(server.baseUrl() + "/loginUrl", config.loginUrl);
        assertEquals("local-api-key", config.apiKey);

        // the server hands out its own base with the register reply; a path that is no URL is ignored
        config.storePath("http://127.0.0.1:9/api");
        assertEquals("http://127.0.0.1:9/api/pullRecordsUrl", new ApiConfig(app).pullRecordsUrl);
        config.saveServerUrl("files/app.zip");
        assertEquals("http://127.0.0.1:9/api/pullRecordsUrl", new ApiConfig(app).pullRecordsUrl);
    }

    @Test
    public void aReplyIsAcceptedOnlyWithTheRequestsToken() throws Exception {
        ApiConfig config = new ApiConfig(app);
        ApiClient client = new ApiClient();
        JSONObject request = new JSONObject().put("token", client.getToken()).put("api_key", config.apiKey)
                .put("access_token", "tok-1");
        JSONObject reply = client.post(request.toString(), config.versionCheckUrl);
        assertEquals(request.getString("token"), reply.getString("token"));
        assertNotEquals("Invalid Token Parsed", reply.optString("msg"));

        ApiClient other = new ApiClient();
        other.generateToken();
        JSONObject forged = new JSONObject().put("token", "forged0000").put("api_key", config.apiKey);
        JSONObject rejected = other.post(forged.toString(), config.versionCheckUrl);
        assertEquals("0", rejected.getString("status"));
        assertEquals("Invalid Token Parsed", rejected.getString("msg"));
    }
}
