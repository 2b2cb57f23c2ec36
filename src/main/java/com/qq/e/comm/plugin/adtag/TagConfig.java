/*
 * A shared switch that SdkEnvironment.init writes; volatile so every thread sees its latest value.
 */
package com.qq.e.comm.plugin.adtag;

public class TagConfig {
    /** Leaves the "s" tag parameter off click URLs; set from the settings' skip_tag at init. */
    public static volatile boolean skipTagParam;
}
