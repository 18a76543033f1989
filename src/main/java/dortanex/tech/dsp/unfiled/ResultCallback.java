/*
 * Callback with a required onSuccess and an onFailure that does nothing unless overridden.
 */
package dortanex.tech.dsp.unfiled;

public abstract class ResultCallback<T> {
    public abstract void onSuccess(T o);

    public void onFailure(Throwable e) {
    }
}
