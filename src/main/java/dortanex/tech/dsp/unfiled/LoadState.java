/*
 * Lists four load stages, from not loaded through loading and loaded to showing.
 */
package dortanex.tech.dsp.unfiled;

public enum LoadState {
    NOT_LOADED,
    LOADING,
    LOADED,
    SHOWING,
}
