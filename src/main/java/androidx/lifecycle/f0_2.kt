package androidx.lifecycle

/** Factory of the SDK's view models; [kind] 3 is the survey one. */
class f0_2(val kind: Int)
