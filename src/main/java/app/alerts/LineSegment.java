package app.alerts;

/**
 * Equality and hash cover start, end and kind, so a segment is directed: A to B differs from B to
 * A.
 */
public class LineSegment {
	public Point start;
	public Point end;
	/** Indicates what kind of shape this line-segment represents */
	public String kind;

	/**
	 * Line-segment between start and end<br>
	 * Sets kind attribute to line-segment
	 *
	 * @param start
	 * @param end
	 */
	public LineSegment(Point start, Point end) {
		this.start = start;
		this.end = end;
		kind = "LineSegment";
	}

	/**
	 * bounds[0]=min<br>
	 * bounds[1]=max
	 *
	 * @return Array of 2 points, indicating minimum and maximum, respectively
	 */
	public Point[] bounds() {
		// Axis-aligned bounding box, e.g. (3,1) to (0,4) gives min (0,1) and max (3,4).
		return new Point[] { 
			new Point(Math.min(start.x, end.x), Math.min(start.y, end.y)),
			new Point(Math.max(start.x, end.x), Math.max(start.y, end.y)) 
		};
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		result = prime * result + ((kind == null) ? 0 : kind.hashCode());
		result = prime * result + ((end == null) ? 0 : end.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (LineSegment.class != obj.getClass())
			return false;
		LineSegment other = (LineSegment) obj;
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		if (kind == null) {
			if (other.kind != null)
				return false;
		} else if (!kind.equals(other.kind))
			return false;
		if (end == null) {
			if (other.end != null)
				return false;
		} else if (!end.equals(other.end))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Only the default kind prints its endpoints; any other kind prints as the kind text
		// alone.
		if (kind.equals("LineSegment"))
			return "LineSegment [" + start + " to " + end + "]";
		else
			return kind;
	}
}
