/*
 * Mutable 2D point used by LineSegment and AppUtils.intersect, with value equality over both
 * coordinates and a matching hash.
 */
package app.alerts;

public class Point {
	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (Point.class != obj.getClass())
			return false;
		Point other = (Point) obj;
		// Comparing bits makes NaN equal to NaN and 0.0 unequal to -0.0, which keeps equals
		// consistent with hashCode.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "(" + x + "|" + y + ")";
	}
}
