/*
 * Bundles one menu entry's title, icon and click listener into an immutable value that code in the
 * same package reads directly, with no getters.
 */
package dortanex.tech.dsp.unfiled;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Holds a menu entry's title, icon and click handler. The fields are final and package-private.
 */
public final class InfoListItem {

    final String title;
    final Drawable icon;
    final View.OnClickListener clickListener;

    public InfoListItem(String title, Drawable icon, View.OnClickListener clickListener) {
        this.title = title;
        this.icon = icon;
        this.clickListener = clickListener;
    }

}
