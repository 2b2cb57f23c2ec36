/*
 * Assembles the click handler chain and chooses the request processor that leads it.
 */
package com.qq.e.comm.plugin.click;

/**
 * Builds a new chain for each click, since the handlers keep state.
 */
class HandlerChains {

    static ClickHandlerChain create(ClickContext context) {
        // A target set by the caller picks ActTypeClickRequestProcessor, which build accepts as a
        // ClickRequestProcessor.
        return build(context.target != null ? new ActTypeClickRequestProcessor() : new ClickRequestProcessor());
    }

    static ClickHandlerChain createDeferred() {
        return build(new ClickRequestProcessor());
    }

    private static ClickHandlerChain build(ClickRequestProcessor processor) {
        // Each call makes fresh handlers, with the request processor always first and
        // ClickResultReporter last.
        return new ClickHandlerChain(processor, new ClickTargetChecker(), new WeChatClickHandler(),
                new IntentClickHandler(), new AutoDownloadClickHandler(), new ClickResultReporter());
    }
}
