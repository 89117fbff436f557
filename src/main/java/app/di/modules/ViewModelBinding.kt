package app.di.modules

import androidx.lifecycle.ViewModel
import org.koin.core.definition.KoinDefinition
import org.koin.dsl.bind

/**
 * Also binds the definition to ViewModel, so the container lists it among its view models.
 */
fun <T : ViewModel> KoinDefinition<T>.bindViewModel(): KoinDefinition<out ViewModel> = bind(ViewModel::class)
