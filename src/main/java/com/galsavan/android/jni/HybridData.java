package com.galsavan.android.jni;

import com.galsavan.android.common.annotation.KeepIt;

/**
 * The peer that ties a Java object to its native half. A connector made with the no-argument
 * constructor gets it from native code; this platform has no native half, so its peer is a plain
 * instance.
 */
@KeepIt
public class HybridData {
}
