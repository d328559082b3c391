package android.databinding;

import android.os.Build;
import android.view.View;

/**
 * Helpers that generated bindings call while binding.
 */
public class DynamicUtil {

    /**
     * A color resource resolved against the view's theme where the platform allows it.
     */
    @SuppressWarnings("deprecation")
    public static int getColorFromResource(View view, int resourceId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return view.getContext().getColor(resourceId);
        }
        return view.getResources().getColor(resourceId);
    }
}
