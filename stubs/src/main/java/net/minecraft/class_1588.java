// Stand-in for Minecraft's Monster (class_1588), not the game.
package net.minecraft;

public class class_1588 extends class_1309 implements class_1569 {
}
