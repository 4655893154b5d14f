/*
 * Supplies app-scoped basics for injection elsewhere: a coroutine scope, preferences, the cache
 * and sessions directories, resources, build metadata and dispatchers. Providers marked SingleIn
 * give one shared instance per app graph; the rest are unscoped.
 */
package io.element.android.x.di

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.Provides
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.di.BaseDirectory
import io.element.android.libraries.di.CacheDirectory
import io.element.android.libraries.di.annotations.AppCoroutineScope
import io.element.android.libraries.di.annotations.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import io.element.android.x.BuildConfig
import java.io.File

@BindingContainer
@ContributesTo(AppScope::class)
object AppModule {
    @Provides
    @SingleIn(AppScope::class)
    @AppCoroutineScope
    fun providesAppCoroutineScope(): CoroutineScope = MainScope()

    @Provides
    @SingleIn(AppScope::class)
    fun providesSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    @Provides
    @CacheDirectory
    fun providesCacheDirectory(@ApplicationContext context: Context): File = context.cacheDir

    @Provides
    @BaseDirectory
    fun providesBaseDirectory(@ApplicationContext context: Context): File = File(context.filesDir, "sessions")

    @Provides
    fun providesResources(@ApplicationContext context: Context): Resources = context.resources

    @Provides
    fun providesBuildMeta(): BuildMeta = BuildMeta(
        versionName = BuildConfig.VERSION_NAME,
        versionCode = BuildConfig.VERSION_CODE.toLong(),
        buildType = BuildType.valueOf(BuildConfig.BUILD_TYPE.uppercase()),
    )

    @Provides
    @SingleIn(AppScope::class)
    fun providesCoroutineDispatchers(): CoroutineDispatchers = CoroutineDispatchers()
}
