/*
 * Room entity for one lat/lng pair tagged with a pathId; Room generates rowId on insert.
 */
package product.clicklabs.jugnoo.directions.room.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Point(
    val pathId: Long,

    val lat: Double,

    val lng: Double
) {
    @PrimaryKey(autoGenerate = true)
    var rowId: Long = 0
}
