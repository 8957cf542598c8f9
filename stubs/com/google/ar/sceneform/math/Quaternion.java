package com.google.ar.sceneform.math;

/**
 * Stand-in for Sceneform's Quaternion: a rotation as (x, y, z, w). The values are kept as given;
 * a rotation is applied with the quaternion brought to length 1.
 */
public class Quaternion {

	public float x;
	public float y;
	public float z;
	public float w;

	public Quaternion(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public Quaternion(Quaternion q) {
		this(q.x, q.y, q.z, q.w);
	}

	public static Quaternion identity() {
		return new Quaternion(0, 0, 0, 1);
	}

	/**
	 * The rotation of degrees around axis (right-handed).
	 */
	public static Quaternion axisAngle(Vector3 axis, float degrees) {
		Vector3 n = axis.normalized();
		double half = Math.toRadians(degrees) / 2;
		float s = (float)Math.sin(half);
		return new Quaternion(n.x * s, n.y * s, n.z * s, (float)Math.cos(half));
	}

	/**
	 * The combined rotation: applying the result applies rhs first, then lhs.
	 */
	public static Quaternion multiply(Quaternion lhs, Quaternion rhs) {
		return new Quaternion(
				lhs.w * rhs.x + lhs.x * rhs.w + lhs.y * rhs.z - lhs.z * rhs.y,
				lhs.w * rhs.y - lhs.x * rhs.z + lhs.y * rhs.w + lhs.z * rhs.x,
				lhs.w * rhs.z + lhs.x * rhs.y - lhs.y * rhs.x + lhs.z * rhs.w,
				lhs.w * rhs.w - lhs.x * rhs.x - lhs.y * rhs.y - lhs.z * rhs.z);
	}

	public Quaternion normalized() {
		float length = (float)Math.sqrt(x * x + y * y + z * z + w * w);
		return (length == 0) ? identity() : new Quaternion(x / length, y / length, z / length, w / length);
	}

	public Quaternion inverted() {
		Quaternion n = normalized();
		return new Quaternion(-n.x, -n.y, -n.z, n.w);
	}

	public static Vector3 rotateVector(Quaternion q, Vector3 v) {
		Quaternion n = q.normalized();
		Vector3 u = new Vector3(n.x, n.y, n.z);
		Vector3 t = Vector3.cross(u, v).scaled(2);
		return Vector3.add(Vector3.add(v, t.scaled(n.w)), Vector3.cross(u, t));
	}

	/**
	 * The rotation that turns Vector3.forward() to forwardInWorld, with Vector3.up() turned as
	 * close as it can to desiredUpInWorld.
	 */
	public static Quaternion lookRotation(Vector3 forwardInWorld, Vector3 desiredUpInWorld) {
		Vector3 back = forwardInWorld.normalized().scaled(-1);
		Vector3 right = Vector3.cross(desiredUpInWorld, back).normalized();
		Vector3 up = Vector3.cross(back, right);
		// Rotation matrix with columns right, up, back (images of the x, y and z axes).
		float m00 = right.x, m01 = up.x, m02 = back.x;
		float m10 = right.y, m11 = up.y, m12 = back.y;
		float m20 = right.z, m21 = up.z, m22 = back.z;
		float trace = m00 + m11 + m22;
		float s;
		if (trace > 0) {
			s = (float)Math.sqrt(trace + 1) * 2;
			return new Quaternion((m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s, s / 4);
		} else if (m00 > m11 && m00 > m22) {
			s = (float)Math.sqrt(1 + m00 - m11 - m22) * 2;
			return new Quaternion(s / 4, (m01 + m10) / s, (m02 + m20) / s, (m21 - m12) / s);
		} else if (m11 > m22) {
			s = (float)Math.sqrt(1 + m11 - m00 - m22) * 2;
			return new Quaternion((m01 + m10) / s, s / 4, (m12 + m21) / s, (m02 - m20) / s);
		}
		s = (float)Math.sqrt(1 + m22 - m00 - m11) * 2;
		return new Quaternion((m02 + m20) / s, (m12 + m21) / s, s / 4, (m10 - m01) / s);
	}
}
