// Stand-in for Minecraft's ArmorStand (class_1531), not the game.
package net.minecraft;

public class class_1531 extends class_1309 {
}
