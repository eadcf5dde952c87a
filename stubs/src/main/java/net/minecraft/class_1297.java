// Stand-in for Minecraft's Entity (class_1297), not the game: position, previous position, motion and
// rotation, with the game's distance, eye and view vector arithmetic.
package net.minecraft;

public class class_1297 {
	public double field_6038;
	public double field_5971;
	public double field_5989;
	/**
	 * The kind named in the world file, as the game's entity type.
	 */
	public String type;
	public class_243 motion = new class_243(0.0, 0.0, 0.0);
	public class_2561 customName;
	public boolean onFire;
	public float yaw;
	public float pitch;
	private double x;
	private double y;
	private double z;

	public void setPosition(double x, double y, double z) {
		this.x = this.field_6038 = x;
		this.y = this.field_5971 = y;
		this.z = this.field_5989 = z;
	}

	/**
	 * One game tick: the current position becomes the previous one and the entity moves by its motion.
	 */
	public void tick() {
		this.field_6038 = this.x;
		this.field_5971 = this.y;
		this.field_5989 = this.z;
		this.x += this.motion.field_1352;
		this.y += this.motion.field_1351;
		this.z += this.motion.field_1350;
	}

	public double method_23317() {
		return this.x;
	}

	public double method_23318() {
		return this.y;
	}

	public double method_23321() {
		return this.z;
	}

	public boolean method_31481() {
		return false;
	}

	public boolean method_5805() {
		return !method_31481();
	}

	public double method_5751() {
		return 0.0;
	}

	public double method_5649(double x, double y, double z) {
		double dx = this.x - x;
		double dy = this.y - y;
		double dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_5858(class_1297 other) {
		return method_5649(other.x, other.y, other.z);
	}

	public double method_5707(class_243 position) {
		return method_5649(position.field_1352, position.field_1351, position.field_1350);
	}

	/**
	 * The eye position, interpolated between the previous and the current position.
	 */
	public class_243 method_5836(float tickProgress) {
		return new class_243(this.field_6038 + (this.x - this.field_6038) * tickProgress,
				this.field_5971 + (this.y - this.field_5971) * tickProgress + method_5751(),
				this.field_5989 + (this.z - this.field_5989) * tickProgress);
	}

	/**
	 * The unit view vector; yaw 0 faces +z and positive pitch looks down.
	 */
	public class_243 method_5828(float tickProgress) {
		double pitchRadians = Math.toRadians(this.pitch);
		double yawRadians = Math.toRadians(-this.yaw);
		return new class_243(Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians), Math.cos(yawRadians) * Math.cos(pitchRadians));
	}
}
