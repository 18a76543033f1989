// Stand-in for the Mintegral ad SDK's click listener base (no registry here serves that SDK): a
// View.OnClickListener that hands each click to a(View). Kept out of the packaged jar.
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class a_2 implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        a(view);
    }

    protected abstract void a(View view);
}
