// Stand-in for Minecraft's ClientLevel (class_638), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
	public final List<class_1297> entities = new ArrayList<>();

	public Iterable<class_1297> method_18112() {
		return this.entities;
	}
}
