package io.element.android.libraries.core.meta

/** What this build is: its version and type. */
data class BuildMeta(
    val versionName: String,
    val versionCode: Long,
    val buildType: BuildType,
)

enum class BuildType { RELEASE, NIGHTLY, DEBUG }
