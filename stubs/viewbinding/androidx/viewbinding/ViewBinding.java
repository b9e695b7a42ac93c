// Stand-in for androidx.viewbinding.ViewBinding (the androidx "viewbinding" library, which no
// registry reachable here serves). Only what the generated classes in
// br.com.ixrodor.coletor.databinding use: getRoot().
package androidx.viewbinding;

import android.view.View;

/** A class bound to one inflated layout. */
public interface ViewBinding {
    /** The top view of the bound layout. */
    View getRoot();
}
