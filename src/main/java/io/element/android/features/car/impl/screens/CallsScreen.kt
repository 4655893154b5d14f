/*
 * Shows a fixed message screen with a title and a back header action. It holds no state and no
 * data source, so every `onGetTemplate` call builds the same template.
 */
package io.element.android.features.car.impl.screens

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import io.element.android.libraries.ui.strings.R

class CallsScreen(carContext: CarContext) : Screen(carContext) {

    override fun onGetTemplate(): Template {
        return MessageTemplate.Builder(carContext.getString(R.string.screen_car_calls_empty_message))
            .setTitle(carContext.getString(R.string.screen_car_calls_title))
            .setHeaderAction(Action.BACK)
            .build()
    }
}
