/*
 * Stores a SavedStateOwner on a view under the tag key from SavedStateTags.
 */
package app.savedstate;

import android.view.View;

import g2.k_2;

public abstract class ViewTreeOwnerKt {
    public static final void setViewTreeOwner(View view, SavedStateOwner owner) {
        k_2.e(view, "<this>");
        // A keyed setTag leaves the view's other tags intact.
        view.setTag(SavedStateTags.savedStateOwnerTag, owner);
    }
}
