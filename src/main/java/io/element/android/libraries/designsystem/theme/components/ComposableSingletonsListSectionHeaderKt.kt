/*
 * Holds seven composable lambdas as shared single instances. Each is built once by
 * composableLambdaInstance under a fixed integer key with tracking turned off, so callers reuse
 * the same function object on every composition instead of allocating a new one. Every lambda
 * takes the same path: it records source information, asks the composer whether to run, brackets
 * its body with trace events only while a trace is active, and otherwise skips to the end of its
 * group. Four lambdas render a ListSectionHeader titled "List section", two render
 * ListSupportingText, and one has an empty body. Two of the header lambdas take a supporting-text
 * lambda declared above them, so declaration order matters.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Because this is an object, its properties are initialized once, from top to bottom, on first
 * access. Each lambda below is therefore created a single time for the life of the process.
 */
internal object `ComposableSingletons$ListSectionHeaderKt` {
  /**
   * This body calls no composable. When it runs, it only opens and closes a trace event, so using
   * it as content renders nothing.
   */
  internal val `lambda$839914993`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          839914993,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C:ListSectionHeader.kt#53mmem")
        // The first argument is true unless the low two bits of changed equal 2. For example,
        // changed 0 gives 0 != 2, which is true, while changed 2 gives false and leaves the
        // decision to the composer. Bit 0 of changed is passed as the second argument.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          // Both traceEventStart and traceEventEnd are guarded by isTraceInProgress, so no tracing
          // work is done without an active trace. The key passed here matches the one given to
          // composableLambdaInstance.
          if (isTraceInProgress()) {
            traceEventStart(
                839914993,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderKt.lambda$839914993.<anonymous> (ListSectionHeader.kt:41)"
            )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          // When shouldExecute declines, skipToGroupEnd moves the composer past this lambda's
          // group and leaves what it emitted earlier in place.
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  internal val `lambda$969126589`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          969126589,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C73@2771L96:ListSectionHeader.kt#53mmem")
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                969126589,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderKt.lambda$969126589.<anonymous> (ListSectionHeader.kt:73)"
            )
          }
          // The trailing 10 is binary 1010. Its set bits fall on the second and fourth arguments,
          // the two passed as null, so those parameters take their declared defaults.
          ListSectionHeader("List section", null, false, null, composer, 390, 10)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  internal val `lambda$-1832945630`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -1832945630,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C84@3064L95:ListSectionHeader.kt#53mmem")
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -1832945630,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderKt.lambda$-1832945630.<anonymous> (ListSectionHeader.kt:84)"
            )
          }
          // This is identical to the header in the lambda above except that the third argument is
          // true, which gives a second variant of the same header.
          ListSectionHeader("List section", null, true, null, composer, 390, 10)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  internal val `lambda$-605889601`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -605889601,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C98@3463L217:ListSectionHeader.kt#53mmem")
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -605889601,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderKt.lambda$-605889601.<anonymous> (ListSectionHeader.kt:98)"
            )
          }
          // The trailing mask 2 has only the second argument's bit set, matching the null in that
          // position. The padding is given explicitly as Padding.None.
          ListSupportingText(
              "Supporting line text lorem ipsum dolor sit amet, consectetur. Read more",
              null,
              ListSupportingTextDefaults.Padding.None,
              composer,
              390,
              2
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  internal val `lambda$1499495749`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          1499495749,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C95@3364L373:ListSectionHeader.kt#53mmem")
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                1499495749,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderKt.lambda$1499495749.<anonymous> (ListSectionHeader.kt:95)"
            )
          }
          // The fourth argument is the supporting-text lambda declared above, so the default mask
          // drops to 2 (only the null second argument). The referenced property must stay declared
          // before this one, or it would still be uninitialized when this lambda captures it.
          ListSectionHeader("List section", null, false, `lambda$-605889601`, composer, 3462, 2)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  internal val `lambda$-1789161375`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -1789161375,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C115@4063L217:ListSectionHeader.kt#53mmem")
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -1789161375,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderKt.lambda$-1789161375.<anonymous> (ListSectionHeader.kt:115)"
            )
          }
          // This body duplicates the supporting-text lambda above. It is kept as its own instance
          // so that the true-variant header below has its own content under a distinct key.
          ListSupportingText(
              "Supporting line text lorem ipsum dolor sit amet, consectetur. Read more",
              null,
              ListSupportingTextDefaults.Padding.None,
              composer,
              390,
              2
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  internal val `lambda$-558267801`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -558267801,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C112@3964L372:ListSectionHeader.kt#53mmem")
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -558267801,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderKt.lambda$-558267801.<anonymous> (ListSectionHeader.kt:112)"
            )
          }
          // This mirrors the header with supporting text above but passes true as the third
          // argument. It also relies on the supporting-text lambda declared just before it.
          ListSectionHeader("List section", null, true, `lambda$-1789161375`, composer, 3462, 2)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}
