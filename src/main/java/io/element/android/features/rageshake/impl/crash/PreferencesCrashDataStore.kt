package io.element.android.features.rageshake.impl.crash

import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.annotations.ApplicationContext

/** Whether the app crashed last time, and the trace; written synchronously, since the process is about to die. */
@SingleIn(AppScope::class)
@Inject
class PreferencesCrashDataStore(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("crash_data", Context.MODE_PRIVATE)

    fun setCrashData(crashData: String) {
        prefs.edit().putBoolean("app_has_crashed", true).putString("crash_data", crashData).commit()
    }
}
