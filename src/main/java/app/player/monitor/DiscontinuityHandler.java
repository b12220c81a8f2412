package app.player.monitor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs up to two optional callbacks in order.
 */
public final class DiscontinuityHandler {

    public static final DiscontinuityHandler instance = new DiscontinuityHandler();

    /**
     * Invokes each given callback that is not {@code null}, the first one before the second.
     *
     * @param onPlayerDisconnection The first callback, or {@code null}.
     * @param onInternalDisconnection The second callback, or {@code null}.
     */
    public void runBoth(Function0<Unit> onPlayerDisconnection, Function0<Unit> onInternalDisconnection) {
        if (onPlayerDisconnection != null) {
            onPlayerDisconnection.invoke();
        }

        if (onInternalDisconnection != null) {
            onInternalDisconnection.invoke();
        }
    }
}
