// The image compressor's listener for several files (stands in for AdvancedLuban, which the
// registry does not serve; see README, stubs/).
package compress.image.core;

import java.io.File;
import java.util.List;

public interface MultiResultCallback {
    void onStart();

    void onSuccess(List<File> files);

    void onError(Throwable e);
}
