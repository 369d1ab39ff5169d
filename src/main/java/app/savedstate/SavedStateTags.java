/*
 * Exposes the view-tag key under which a saved-state owner is stored on views.
 */
package app.savedstate;

import com.norritec.atmega_tutoriallite.R;

public abstract class SavedStateTags {
    public static final int savedStateOwnerTag = R.id.view_tree_saved_state_owner;
}
