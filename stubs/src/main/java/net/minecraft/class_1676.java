// Stand-in for Minecraft's Projectile (class_1676), not the game.
package net.minecraft;

public class class_1676 extends class_1297 {
}
