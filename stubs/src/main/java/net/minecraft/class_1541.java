// Stand-in for Minecraft's PrimedTnt (class_1541), not the game.
package net.minecraft;

public class class_1541 extends class_1297 {
}
