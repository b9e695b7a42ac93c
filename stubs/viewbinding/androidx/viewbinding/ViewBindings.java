// Stand-in for androidx.viewbinding.ViewBindings (the androidx "viewbinding" library, which no
// registry reachable here serves). Only what the generated classes in
// br.com.ixrodor.coletor.databinding use: findChildViewById.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Lookups used by the binding classes. */
public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * The view with this id among the descendants of rootView (rootView itself is not matched),
     * or null when rootView is not a ViewGroup or no descendant has the id. The result is cast to
     * the caller's type, so a view of another type throws ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0, n = group.getChildCount(); i < n; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
