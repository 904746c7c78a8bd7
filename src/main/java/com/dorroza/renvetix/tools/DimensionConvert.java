/*
 * Converts dp to pixels using the screen density of the given context.
 */
package com.dorroza.renvetix.tools;

import android.content.Context;

/**
 * [FINAL] The dimension convert tool
 */
public final class DimensionConvert {
    /**
     * dp to px, rounded: 74dp at density 2 gives 148px
     * @param context current context
     * @param dpValue value in dp
     * @return value in px
     */
    public static final int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5. For negative values the cast truncates toward zero, so
        // -3dp gives -4.
        return (int) (dpValue * scale + 0.5f);
    }
}
