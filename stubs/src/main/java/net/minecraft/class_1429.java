// Stand-in for Minecraft's Animal (class_1429), not the game.
package net.minecraft;

public class class_1429 extends class_1296 {
}
