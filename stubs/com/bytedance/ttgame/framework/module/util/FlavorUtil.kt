// Stand-in for the host SDK's build-flavor checks (this build is the international flavor).
package com.bytedance.ttgame.framework.module.util

fun isCnFlavor(): Boolean = false

fun isI18nFlavor(): Boolean = true
