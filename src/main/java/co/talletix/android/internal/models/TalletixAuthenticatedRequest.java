/*
 * Holds the credentials a request carries: an API key read from the app's string resources and a
 * device ID filled in later by a background advertising ID lookup. The Context constructor starts
 * that lookup, and its result is assigned on the main thread, so the device ID stays null until
 * the task finishes. Instances are passed around as a Parcelable that writes and reads the API key
 * and then the device ID.
 */
package co.talletix.android.internal.models;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class TalletixAuthenticatedRequest implements Parcelable {
    private String _deviceId;
    private String _apiKey;
    private int _configVersion = 0;

    public TalletixAuthenticatedRequest(Context context) {
        // Finds the string resource named talletix_api_key in the app's own package; getIdentifier
        // returns 0 when no such resource exists, and getString then throws
        // Resources.NotFoundException.
        int resource_id = context.getResources().getIdentifier("talletix_api_key", "string", context.getPackageName());
        _apiKey = context.getString(resource_id);
        new getAdvertisingId().execute(context);
    }

    /**
     * Reads fields in the same order writeToParcel writes them, API key first and then device ID.
     */
    public TalletixAuthenticatedRequest(Parcel in) {
        _apiKey = in.readString();
        _deviceId = in.readString();
    }

    protected String getApiKey() {
        return _apiKey;
    }

    protected String getDeviceId() {
        return _deviceId;
    }

    protected int getConfigVersion() {
        return _configVersion;
    }

    public void setApiKey(String apiKey) {
        this._apiKey = apiKey;
    }

    public void setDeviceId(String deviceId) {
        this._deviceId = deviceId;
    }

    public void setConfigVersion(int configVersion) {
        this._configVersion = configVersion;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_apiKey);
        dest.writeString(_deviceId);
    }

    /**
     * Runs the Play services call off the main thread because it blocks; onPostExecute then stores
     * the result into the enclosing instance.
     */
    private class getAdvertisingId extends AsyncTask<Context, Integer, String> {
        @Override
        protected void onPostExecute(String result) {
            TalletixAuthenticatedRequest.this._deviceId = result;
        }

        @Override
        protected String doInBackground(Context... params) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);
            } catch (IOException e) {
                // Unrecoverable error connecting to Google Play services (e.g.,
                // the old version of the service doesn't support getting AdvertisingId).
                e.printStackTrace();

                // Each failure path returns the same fixed fallback ID rather than null, so a
                // failed lookup still yields a device ID.
                return "38400000-8cf0-11bd-b23e-10b96e40000d";
            } catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                e.printStackTrace();
                return "38400000-8cf0-11bd-b23e-10b96e40000d";
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return "38400000-8cf0-11bd-b23e-10b96e40000d";
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                return "38400000-8cf0-11bd-b23e-10b96e40000d";
            }
            return adInfo.getId();
        }
    }

    /**
     * Rebuilds instances through the Parcel constructor, which skips both the resource lookup and
     * the background task.
     */
    public static final Parcelable.Creator<TalletixAuthenticatedRequest> CREATOR
            = new Parcelable.Creator<TalletixAuthenticatedRequest>() {
        public TalletixAuthenticatedRequest createFromParcel(Parcel in) {
            return new TalletixAuthenticatedRequest(in);
        }

        public TalletixAuthenticatedRequest[] newArray(int size) {
            return new TalletixAuthenticatedRequest[size];
        }
    };
}
