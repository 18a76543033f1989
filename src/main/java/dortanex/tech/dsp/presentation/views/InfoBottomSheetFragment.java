/*
 * Shows a bottom sheet with an advertisement label and one list entry leading to the advertiser's
 * page, built from an AdConfig. It opens in one of two ways. showInfoSheet builds a plain
 * BottomSheetDialog on the spot. An instance shown as a fragment keeps the config in its
 * arguments, restores it in onCreate and inflates its view in onCreateView. Both paths fill the
 * same layout through bindContent and open the sheet at full height, skipping the collapsed state.
 */
package dortanex.tech.dsp.presentation.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Objects;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.InfoListAdapter;
import dortanex.tech.dsp.unfiled.InfoListItem;

public final class InfoBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * bindContent reads locale and publisherUrl from this, so it must be non-null by the time
     * onCreateView runs.
     */
    private AdConfig adConfig;

    /**
     * The framework recreates the sheet through this constructor; onCreate takes the config back
     * from the arguments.
     */
    public InfoBottomSheetFragment() {
    }

    /**
     * The config goes into the arguments as well as the field, so a sheet rebuilt through the
     * empty constructor finds it again in onCreate; putSerializable requires AdConfig to be
     * Serializable.
     */
    public InfoBottomSheetFragment(AdConfig adConfig) {
        this.adConfig = adConfig;
        Bundle arguments = new Bundle();
        arguments.putSerializable("adConfig", adConfig);
        setArguments(arguments);
    }

    /**
     * Needs no FragmentManager: the dialog is built, filled and shown at once, and nothing here
     * keeps or restores it afterwards.
     */
    public static void showInfoSheet(Context context, AdConfig adConfig){
        var bottomSheetDialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        var contentView = LayoutInflater.from(context).inflate(R.layout.info_bottom_sheet_layout, null, false);
        bindContent(contentView, context, adConfig);
        bottomSheetDialog.setContentView(contentView);

        // The Material sheet container is looked up only after setContentView; if it is not found,
        // the sheet opens in the dialog's default state instead of fully expanded.
        var bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        bottomSheetDialog.show();
    }

    private static void bindContent(View view, Context context, AdConfig adConfig){
        var listView1 = (ListView) view.findViewById(R.id.listView1);
        var adInfoItemArrayList = new ArrayList<InfoListItem>();

        // Only the exact string "en" picks English; a null locale or any other value, such as
        // "de", falls to the Russian text, and the label below follows the same rule.
        String aboutAdvertiser = Objects.equals(adConfig.locale, "en") ? context.getString(R.string.about_the_advertiser_en) : context.getString(R.string.about_the_advertiser_ru);
        // Tapping the entry opens publisherUrl with ACTION_VIEW. Without a URL, or with one that no
        // app can open, nothing opens.
        adInfoItemArrayList.add(new InfoListItem(aboutAdvertiser, ContextCompat.getDrawable(context, R.drawable.info), clickedView -> {
            if (TextUtils.isEmpty(adConfig.publisherUrl)) return;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adConfig.publisherUrl));
            try {
                startActivityWithLogging(context, browserIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        }));

        var adInfoListAdapter = new InfoListAdapter(context, adInfoItemArrayList);
        listView1.setAdapter(adInfoListAdapter);

        var textView1 = (TextView) view.findViewById(R.id.textView1);
        if (Objects.equals(adConfig.locale, "en")){
            textView1.setText(context.getString(R.string.advertisement_en));
        } else {
            textView1.setText(context.getString(R.string.advertisement_ru));
        }
    }

    /**
     * Writes a fixed debug log line before each launch; a null intent is logged but not started.
     */
    public static void startActivityWithLogging(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so an instance made with the empty
        // constructor needs a bundle holding "adConfig" before it is created.
        adConfig = (AdConfig) requireArguments().getSerializable("adConfig");
        // setStyle only takes effect if it runs before the dialog is created, which happens after
        // onCreate.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var contentView = inflater.inflate(R.layout.info_bottom_sheet_layout, container, false);
        Context context = this.requireContext();
        bindContent(contentView, context, adConfig);
        return contentView;
    }

    @Override
    public void onStart() {
        // The dialog and its content exist by onStart, so the sheet container can be found here,
        // and the expanded state is set again on every start.
        super.onStart();
        Dialog dialog = this.getDialog();

        if ( dialog != null ) {
            var bottomSheet = (FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
