// Stand-in for Minecraft's Vec3 (class_243), not the game.
package net.minecraft;

/**
 * Zero length below 1.0E-5 gives a new zero vector, where the game returns its shared ZERO.
 */
public final class class_243 {
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	public class_243 method_1020(class_243 other) {
		return new class_243(this.field_1352 - other.field_1352, this.field_1351 - other.field_1351, this.field_1350 - other.field_1350);
	}

	public double method_1027() {
		return method_1026(this);
	}

	public class_243 method_1029() {
		double length = Math.sqrt(method_1027());
		return length < 1.0E-5 ? new class_243(0.0, 0.0, 0.0) : new class_243(this.field_1352 / length, this.field_1351 / length, this.field_1350 / length);
	}

	public double method_1026(class_243 other) {
		return this.field_1352 * other.field_1352 + this.field_1351 * other.field_1351 + this.field_1350 * other.field_1350;
	}
}
