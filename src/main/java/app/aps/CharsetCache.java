package app.aps;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * The static block runs once, on first use of this class or a subclass such as CellRecordEncoder.
 */
public class CharsetCache {
    // The thread-locals are created but no reference to them is kept.
    static {
        new ThreadLocal() {
            @Override
            public final CharsetDecoder initialValue() {
                return Charset.forName("UTF-8").newDecoder();
            }
        };
        new ThreadLocal() {
            @Override
            public final Charset initialValue() {
                return Charset.forName("UTF-8");
            }
        };
        new ThreadLocal();
    }
}
