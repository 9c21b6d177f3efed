// Stand-in for SimpleTooltipUtils of the SimpleTooltip library (io.github.douglasjunior.androidSimpleTooltip),
// which no registry here serves: only the member ProfileDeclarationListActivity calls.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.res.Resources;

public final class SimpleTooltipUtils {

    private SimpleTooltipUtils() {
    }

    /** Density-independent pixels to pixels, with the display's density. */
    public static float pxFromDp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
