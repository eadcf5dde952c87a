// Stand-in for Minecraft's EndCrystal (class_1511), not the game.
package net.minecraft;

public class class_1511 extends class_1297 {
}
