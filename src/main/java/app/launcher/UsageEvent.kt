package app.launcher

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A usage event: the answer (type) to the survey that key names, given at time. */
@Entity(tableName = "UsageEvent")
class UsageEvent(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "time") val time: Long,
    @ColumnInfo(name = "time_zone_offset") val timeZoneOffset: Int,
)
