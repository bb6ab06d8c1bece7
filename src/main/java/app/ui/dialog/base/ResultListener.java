package app.ui.dialog.base;

/** The answer of one image-effect request (ImageEffectRequest.start): its result text, or a failure. */
public interface ResultListener {
    void onSuccess(String result);

    void error();
}
