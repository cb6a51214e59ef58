package valdelix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The password LoginPage stores (AES under the login key) is read back by UserDetailsStore, as "Forgot PIN" needs. */
@RunWith(RobolectricTestRunner.class)
public class StoredPasswordTest {

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void aesRoundTripNeedsTheSameKey() {
        String stored = AppUtils.encryptAes("pa55-word", "ValdeLix");
        assertNotEquals("pa55-word", stored);
        assertEquals("pa55-word", AppUtils.decryptAes(stored, "ValdeLix"));
        assertNull(AppUtils.decryptAes(stored, "another key"));
    }

    @Test
    public void theStoredLoginPasswordDecodes() {
        StartRig.loggedInUser("admin", "tok-1", "pa55-word", "2099-12-31");
        assertEquals("pa55-word", new UserDetailsStore(StartRig.app()).getDecodedPassword());
    }
}
