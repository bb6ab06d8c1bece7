// The image compressor's listener for one file (stands in for AdvancedLuban, which the registry
// does not serve; see README, stubs/).
package compress.image.core;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
