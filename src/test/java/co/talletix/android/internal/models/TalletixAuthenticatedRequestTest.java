/*
 * Tests that TalletixAuthenticatedRequest reads its API key at construction, looks up a device id
 * on an AsyncTask, and takes the advertising id when Play Services answers or a fixed fallback id
 * otherwise. createAndLookUp drives each lookup: construct, confirm no id yet, drain the paused
 * background executor, then idle the main looper.
 */
package co.talletix.android.internal.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TalletixAuthenticatedRequestTest {
    /**
     * Holds queued AsyncTask work until runAll, so each test decides when the device id lookup
     * runs.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void pauseBackground() {
        // Without this override, background work would run on Robolectric's default executor and
        // the null check in createAndLookUp could not be relied on.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private TalletixAuthenticatedRequest createAndLookUp() {
        TalletixAuthenticatedRequest request = new TalletixAuthenticatedRequest(RuntimeEnvironment.getApplication());
        // The id is still null here because the queued lookup has not run.
        assertNull(request.getDeviceId());
        background.runAll();
        // AsyncTask delivers its result on the main thread, so the looper must be idled after
        // runAll for the device id to be set.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void readsKeyAndFallsBackWithoutPlayServices() {
        TalletixAuthenticatedRequest request = createAndLookUp();
        assertEquals("PUT-THE-APP-OWN-TALLETIX-API-KEY-HERE", request.getApiKey());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", request.getDeviceId());
    }

    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("play-services-id", false);
        }
    }

    @Test
    @Config(shadows = ShadowAdvertisingIdClient.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
    public void takesTheIdPlayServicesGives() {
        assertEquals("play-services-id", createAndLookUp().getDeviceId());
    }

    @Test
    public void parcelCarriesKeyAndDeviceIdOnly() {
        TalletixAuthenticatedRequest request = createAndLookUp();
        request.setDeviceId("device-1");
        // Set to 7 but expected as 0 in the copy, showing the config version is not written to the
        // parcel.
        request.setConfigVersion(7);
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads the fields just written.
        parcel.setDataPosition(0);
        TalletixAuthenticatedRequest copy = TalletixAuthenticatedRequest.CREATOR.createFromParcel(parcel);
        assertEquals("PUT-THE-APP-OWN-TALLETIX-API-KEY-HERE", copy.getApiKey());
        assertEquals("device-1", copy.getDeviceId());
        assertEquals(0, copy.getConfigVersion());
    }
}
