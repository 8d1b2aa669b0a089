package app.launcher

import android.location.Location
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the weather service, a server that isn't on this host. It keeps the observations
 * reported to it (a place, its temperature in °C and whether the sky is clear) and answers a place
 * with the observation nearest to it, as a service answers with its nearest station's.
 */
object WeatherService {
    class Observation(val latitude: Double, val longitude: Double, val celsius: Double, val clear: Boolean)

    private val observations = CopyOnWriteArrayList<Observation>()

    fun report(observation: Observation) {
        observations += observation
    }

    /** The weather at the place, or null while nothing was observed. */
    fun current(latitude: Double, longitude: Double): Observation? = observations.minByOrNull {
        val distance = FloatArray(1)
        Location.distanceBetween(latitude, longitude, it.latitude, it.longitude, distance)
        distance[0]
    }
}
