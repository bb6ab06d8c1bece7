package app.ui.dialog.base;

import java.nio.charset.StandardCharsets;

/**
 * The credential scope of one image-effect request: the algorithm, the signed header names, the
 * request's date (the key) and the scope path (date/region/service/request) given as its url.
 */
public class CredentialScope {
    private String algorithm = "";
    private String signedHeaders = "";
    private byte[] key = new byte[0];
    private String url = "";

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getSignedHeaders() {
        return signedHeaders;
    }

    public void setSignedHeaders(String signedHeaders) {
        this.signedHeaders = signedHeaders;
    }

    /** The request's X-Date as bytes; its first eight characters are the scope's date. */
    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScope() {
        return url;
    }

    /** The short date (yyyyMMdd) of the request. */
    public String getPrefix() {
        return new String(key, StandardCharsets.UTF_8).substring(0, 8);
    }
}
