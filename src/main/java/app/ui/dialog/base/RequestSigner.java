package app.ui.dialog.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The signing parameters of one image-effect request: keys, region, service, and the request's
 * time (X-Date), taken once when the keys are set so that every part of the request names the
 * same moment.
 */
public class RequestSigner {
    private String accessKey = "";
    private String secretKey = "";
    private String region = "";
    private String service = "";
    private String signType = "";
    private String date;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        date = format.format(new Date());
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    /** The request's time in UTC, e.g. 20260101T120000Z. */
    public String date() {
        return date;
    }

    public String getRegion() {
        return region;
    }

    public String getService() {
        return service;
    }
}
