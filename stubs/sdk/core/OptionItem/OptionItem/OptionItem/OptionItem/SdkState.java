// Stand-in for the vendor OUID (open device id) SDK that sdk.core.api wraps; not served (see README, stubs/).
package sdk.core.OptionItem.OptionItem.OptionItem.OptionItem;

/** Whether the SDK was started, and whether the device supports it. */
public class SdkState {
    public static boolean initialized;
    public static boolean enabled;
}
