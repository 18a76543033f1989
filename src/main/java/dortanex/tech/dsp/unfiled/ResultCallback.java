package dortanex.tech.dsp.unfiled;

/**
 * Subclasses only have to implement onSuccess. Failures are dropped silently unless onFailure is
 * overridden.
 */
public abstract class ResultCallback {
    public abstract void onSuccess(Object o);

    public void onFailure(Throwable e) {
    }
}
