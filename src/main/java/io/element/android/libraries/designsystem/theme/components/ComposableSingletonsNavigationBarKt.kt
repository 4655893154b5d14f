/*
 * Builds a sample navigation bar from stored composable lambdas: three icon lambdas and three
 * text-label lambdas feed three NavigationBarItem calls inside a row lambda, and the outermost
 * lambda passes that row to NavigationBar. Each value is created once with
 * composableLambdaInstance from a fixed integer key and false. The row lambda reads the icon and
 * label values through the object each time it runs rather than capturing them when it is created.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import io.element.android.compound.tokens.generated.CompoundIcons

object `ComposableSingletons$NavigationBarKt` {
    /**
     * Icon for the first item: the solid chat icon with count 5 and selected = false.
     */
    internal val `lambda$_1099312727` = composableLambdaInstance(
        -1099312727,
        false,
    ) @Composable {
        NavigationBarIcon(
            imageVector = CompoundIcons.ChatSolid(),
            count = 5,
            selected = false,
        )
    }

    /**
     * Label for the first item.
     */
    internal val `lambda$1219813126` = composableLambdaInstance(
        1219813126,
        false,
    ) @Composable {
        NavigationBarText(
            text = "Chats",
        )
    }

    /**
     * Same icon and count as the first, but with selected = true; it goes to the second item,
     * whose own selected flag is false.
     */
    internal val `lambda$298550816` = composableLambdaInstance(
        298550816,
        false,
    ) @Composable {
        NavigationBarIcon(
            imageVector = CompoundIcons.ChatSolid(),
            count = 5,
            selected = true,
        )
    }

    internal val `lambda$_109531075` = composableLambdaInstance(
        -109531075,
        false,
    ) @Composable {
        NavigationBarText(
            text = "Teams",
        )
    }

    /**
     * The only icon here with count 0, so it is the zero case beside the two counts of 5.
     */
    internal val `lambda$1225305569` = composableLambdaInstance(
        1225305569,
        false,
    ) @Composable {
        NavigationBarIcon(
            imageVector = CompoundIcons.ChatSolid(),
            count = 0,
            selected = false,
        )
    }

    internal val `lambda$817223678` = composableLambdaInstance(
        817223678,
        false,
    ) @Composable {
        NavigationBarText(
            text = "Other",
        )
    }

    /**
     * Row content: takes the RowScope and runs the three items inside it. Only the first item is
     * selected, and every onClick is a no-op. Each cast gives the stored value the lambda type the
     * parameter expects.
     */
    internal val `lambda$2053475396` = composableLambdaInstance(
        2053475396,
        false,
    ) @Composable { rowScope: RowScope ->
        with(rowScope) {
            NavigationBarItem(
                selected = true,
                onClick = {},
                icon = `ComposableSingletons$NavigationBarKt`.`lambda$_1099312727` as @Composable () -> Unit,
                label = `ComposableSingletons$NavigationBarKt`.`lambda$1219813126` as @Composable () -> Unit,
            )
            NavigationBarItem(
                selected = false,
                onClick = {},
                icon = `ComposableSingletons$NavigationBarKt`.`lambda$298550816` as @Composable () -> Unit,
                label = `ComposableSingletons$NavigationBarKt`.`lambda$_109531075` as @Composable () -> Unit,
            )
            NavigationBarItem(
                selected = false,
                onClick = {},
                icon = `ComposableSingletons$NavigationBarKt`.`lambda$1225305569` as @Composable () -> Unit,
                label = `ComposableSingletons$NavigationBarKt`.`lambda$817223678` as @Composable () -> Unit,
            )
        }
    }

    /**
     * Outermost lambda: a NavigationBar whose content is the row lambda above, cast to a RowScope
     * receiver type.
     */
    internal val `lambda$1166128797` = composableLambdaInstance(
        1166128797,
        false,
    ) @Composable {
        NavigationBar(
            content = `ComposableSingletons$NavigationBarKt`.`lambda$2053475396` as @Composable RowScope.() -> Unit,
        )
    }
}
