/*
 * The contract each chain step fills: a test, then the handling, which may end the chain.
 */
package com.qq.e.comm.plugin.click;

import com.qq.e.comm.plugin.click.listener.ClickListener;

interface ClickHandler {

    boolean isApplicable(ClickContext context);

    boolean handle(ClickContext context, ClickListener listener);
}
