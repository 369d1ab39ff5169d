/*
 * Makes a clickable text span that, when clicked, puts its span id into a Bundle under a fixed key
 * and passes it, with the stored action code, to the host's dispatchAction.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

final public class ClickSpan extends ClickableSpan {
    final private ActionHandler host;
    private final int spanId;
    private final int action;

    public ClickSpan(int spanId, ActionHandler host, int action) {
        this.spanId = spanId;
        this.host = host;
        this.action = action;
    }

    /**
     * Make sure we dispatch the action to the host.
     *
     * @param widget The widget.
     */
    @Override
    public void onClick(View widget) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.dispatchAction(action, args);
    }
}
