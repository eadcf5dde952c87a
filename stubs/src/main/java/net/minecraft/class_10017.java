// Stand-in for Minecraft's EntityRenderState (class_10017), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10017 {
	public String type;
	public double field_53325;
	public double field_53326;
	public double field_53327;
	public double field_53332;
	public class_2561 field_53337;
	public class_243 field_53338;
	public boolean field_53335;
	public float field_61822;
	/**
	 * One piece a block column under the shadow.
	 */
	public final List<class_243> field_61823 = new ArrayList<>();
}
