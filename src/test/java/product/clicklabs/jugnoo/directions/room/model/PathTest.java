/*
 * Formats a path's distance and time: 1500 shows as "1.5 km" and 150 as "2 min", two and a half
 * minutes shown as whole minutes.
 */
package product.clicklabs.jugnoo.directions.room.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathTest {

	@Test
	public void formatsDistanceInKmAndTimeInWholeMinutes() {
		Path path = new Path(30.7, 76.7, 30.8, 76.8, 1500, 150, 0L);
		assertEquals("1.5 km", path.formatDistance());
		assertEquals("2 min", path.formatTime());
	}
}
