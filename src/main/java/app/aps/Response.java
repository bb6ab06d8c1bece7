/*
 * Builds a JSON-shaped body that pairs cipher output with encoded input data. The constructor
 * hands the addition cipher to AbstractCipher and stores the format template, its arguments and a
 * Cipher. transform encodes the input, fills the template through getFormatted, passes the result
 * through Codec and the cipher, and wraps both parts together.
 */
package app.aps;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class Response extends AbstractCipher {
    public String format;
    public Cipher cipher;
    public Object[] args;

    public Response(Context context, AbstractCipher addition, Cipher cipher, String format, Object... args) {
        super(addition);
        this.format = format;
        this.cipher = cipher;
        this.args = args;
    }

    /**
     * Resolves the stored format through Codec.resolve and fills in args. Any throwable is printed
     * and reported, and the initial empty string is returned, so this method never returns null.
     */
    public final String getFormatted() {
        String formatted = "";

        try {
            formatted = String.format(Codec.resolve(this.format), this.args);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "ofm", "gpj");
        }

        return formatted;
    }

    @Override
    public final byte[] transform(byte[] data) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        String elements = Codec.encode(data);
        // A null or empty encoding of the input ends the call with null before any formatting or
        // cipher work.
        if (TextUtils.isEmpty(elements)) {
            return null;
        } else {
            String formatted = this.getFormatted();
            byte[] pinfo = Codec.decode(formatted);
            pinfo = this.cipher.transform(pinfo);
            String encodedPinfo = Codec.encode(pinfo);
            // Produces {"pinfo":"<encoded cipher output>","els":[<elements>]}. elements is
            // inserted unquoted inside the brackets, so its text becomes the array contents
            // directly.
            StringBuilder builder = new StringBuilder();
            builder.append("{\"pinfo\":\"");
            builder.append(encodedPinfo);
            builder.append("\",");
            builder.append("\"els\":[");
            builder.append(elements);
            builder.append("]}");
            return Codec.decode(builder.toString());
        }
    }
}
