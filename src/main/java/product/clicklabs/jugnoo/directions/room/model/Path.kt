/*
 * Room entity holding two coordinate pairs with a distance, time and timestamp, and helpers that
 * turn distance and time into display text.
 */
package product.clicklabs.jugnoo.directions.room.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.text.DecimalFormat

@Entity
data class Path(
    val plat: Double,

    val pLng: Double,

    val dLat: Double,

    val dLng: Double,

    val distance: Double,

    val time: Double,

    val timeStamp: Long
) {

    @PrimaryKey(autoGenerate = true)
    var rowId: Long = 0

    /**
     * Treats distance as metres, so 1500.0 gives "1.5 km".
     */
    fun formatDistance() = DecimalFormat("#.##").format(distance / 1000) + " km"

    /**
     * Truncates, so 150.0 gives "2 min".
     */
    fun formatTime() = (time / 60).toInt().toString() + " min"
}
