/*
 * Ties a registry object to a SavedStateOwner and drives its attach, restore and save steps;
 * instances come from attach or the Factory. performAttach must run while the owner's lifecycle is
 * still INITIALIZED, otherwise it throws. It hands a Recreator for the owner to the lifecycle,
 * passes the lifecycle to the registry and sets restored. performRestore attaches first if needed,
 * throws when the lifecycle passes its STARTED check, and then hands the bundle to the registry.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.savedstate.Recreator;

import g2.g_2;
import g2.k_2;

public final class SavedStateController {

    /**
     * Shared instance used by attach; its marker argument is ignored.
     */
    public static final Factory factory = new Factory(null);
    private final androidx.savedstate.a_2 savedStateRegistry;
    private final SavedStateOwner owner;
    private boolean restored;

    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker parameter is unused; this only delegates to the private constructor.
         */
        public Factory(g_2 marker) {
            this();
        }

        public final SavedStateController create(SavedStateOwner owner) {
            k_2.e(owner, "owner");
            return new SavedStateController(owner, null);
        }
    }

    public SavedStateController(SavedStateOwner owner, g_2 marker) {
        this(owner);
    }

    private SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        this.savedStateRegistry = new androidx.savedstate.a_2();
    }

    public static final SavedStateController attach(SavedStateOwner owner) {
        return factory.create(owner);
    }

    public final androidx.savedstate.a_2 getSavedStateRegistry() {
        return this.savedStateRegistry;
    }

    public final void performAttach() {
        androidx.lifecycle.g_2 lifecycle = this.owner.getLifecycle();
        if (lifecycle.b() == androidx.lifecycle.g_2.b_2.INITIALIZED) {
            lifecycle.a(new Recreator(this.owner));
            this.savedStateRegistry.e(lifecycle);
            // Set so a later performRestore does not attach a second time.
            this.restored = true;
        } else {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
        }
    }

    public final void performRestore(Bundle bundle) {
        // Restoring before attaching attaches first, which itself throws unless the lifecycle is
        // INITIALIZED.
        if (!this.restored) {
            performAttach();
        }
        androidx.lifecycle.g_2 lifecycle = this.owner.getLifecycle();
        if (lifecycle.b().b(androidx.lifecycle.g_2.b_2.STARTED)) {
            throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.b()).toString());
        }
        this.savedStateRegistry.f(bundle);
    }

    public final void saveState(Bundle bundle) {
        k_2.e(bundle, "outBundle");
        this.savedStateRegistry.g(bundle);
    }
}
