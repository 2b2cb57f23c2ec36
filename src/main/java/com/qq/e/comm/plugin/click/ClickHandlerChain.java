/*
 * Runs a fixed list of click handlers in order.
 */
package com.qq.e.comm.plugin.click;

import com.qq.e.comm.plugin.click.listener.ClickListener;

/**
 * Runs its handlers in order and stops at the first one that is applicable and handles the click.
 */
class ClickHandlerChain {
    private final ClickHandler[] handlers;

    ClickHandlerChain(ClickHandler... handlers) {
        this.handlers = handlers;
    }

    void process(ClickContext context, ClickListener listener) {
        for (ClickHandler handler : handlers) {
            // handle runs only after isApplicable returns true; a false from handle moves on to
            // the next handler, and when no handler returns true the method just returns.
            if (handler.isApplicable(context) && handler.handle(context, listener)) {
                return;
            }
        }
    }
}
