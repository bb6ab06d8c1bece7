package app.aps;

/**
 * A Cipher step that carries the step added to it.
 */
public abstract class AbstractCipher implements Cipher {
    public AbstractCipher addition;

    public AbstractCipher(AbstractCipher addition) {
        this.addition = addition;
    }
}
