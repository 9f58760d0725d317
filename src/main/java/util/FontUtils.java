/*
 * Walks a view tree depth first and gives every TextView in it the same typeface, which applyFont
 * loads once from the app's assets. Views that are neither a TextView nor a ViewGroup are left as
 * they are.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a typeface from the assets on every TextView under a view.
 */
public class FontUtils {

    public static void applyFont(Context context, View root, String asset) {
        apply(root, Typeface.createFromAsset(context.getAssets(), asset));
    }

    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
