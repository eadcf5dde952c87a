// Stand-in for Minecraft's AgeableMob (class_1296), not the game.
package net.minecraft;

public class class_1296 extends class_1309 {
}
