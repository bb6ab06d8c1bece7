// Stand-in for the vendor OUID (open device id) SDK that sdk.core.api wraps; not served (see README, stubs/).
// A plain stand-in: every device supports it, and an id is a random UUID kept in the app's preferences.
package sdk.core.OptionItem.OptionItem.OptionItem.OptionItem;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Sdk {
    public static class Holder {
        public static final Sdk instance = new Sdk();
    }

    public boolean start(Context context) {
        return true;
    }

    /** The id of this kind (e.g. "OUID"), made once and then kept. */
    public String getOuid(Context context, String kind) {
        SharedPreferences prefs = context.getSharedPreferences("vendor_device_ids", Context.MODE_PRIVATE);
        String id = prefs.getString(kind, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(kind, id).apply();
        }
        return id;
    }
}
