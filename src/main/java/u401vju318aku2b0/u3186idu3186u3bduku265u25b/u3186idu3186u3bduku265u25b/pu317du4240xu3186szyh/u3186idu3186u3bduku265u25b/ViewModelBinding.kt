package u401vju318aku2b0.u3186idu3186u3bduku265u25b.u3186idu3186u3bduku265u25b.pu317du4240xu3186szyh.u3186idu3186u3bduku265u25b

import androidx.lifecycle.ViewModel
import org.koin.core.definition.KoinDefinition
import org.koin.dsl.bind

/**
 * Also binds the definition to ViewModel, so the container lists it among its view models.
 */
fun <T : ViewModel> KoinDefinition<T>.pㅽФ0xㆆszyh(): KoinDefinition<out ViewModel> = bind(ViewModel::class)
