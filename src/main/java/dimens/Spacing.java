/*
 * Converts dp to whole pixels; 16 dp at density 1.5 gives 24.
 */
package dimens;

public final class Spacing {

    /**
     * A margin given in dp, in pixels for the screen's density.
     */
    public static int margin(int dp, float density) {
        return Math.round(dp * density);
    }
}
