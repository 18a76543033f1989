/*
 * Binds each InfoListItem to a list row that holds one button, setting its text, leading icon and
 * click listener. Rows are inflated from a given layout or from the default info_list_item layout,
 * and a row the list passes back is reused.
 */
package dortanex.tech.dsp.unfiled;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.ArrayList;

import dortanex.tech.dsp.R;

public final class InfoListAdapter extends ArrayAdapter<InfoListItem> {
    private final int layoutResId;

    public InfoListAdapter(Context context, int layoutResId, ArrayList<InfoListItem> menuItems) {
        super(context, layoutResId, menuItems);
        this.layoutResId = layoutResId;
    }

    public InfoListAdapter(Context context, ArrayList<InfoListItem> menuItems) {
        this(context, R.layout.info_list_item, menuItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a null convertView causes inflation, with attachToRoot false so the list adds the
        // row itself. Any other convertView is reused as it is.
        if (convertView == null) {
            convertView = layoutInflater.inflate(this.layoutResId, parent, false);
        }

        Button infoListItemButton = convertView.findViewById(R.id.info_list_item_button);

        InfoListItem item = this.getItem(position);
        // A null item returns the row untouched, so a reused row keeps its old text, icon and
        // listener.
        if (item == null) {
            return convertView;
        }

        infoListItemButton.setText(item.title);
        infoListItemButton.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);

        infoListItemButton.setOnClickListener(item.clickListener);

        return convertView;
    }
}
