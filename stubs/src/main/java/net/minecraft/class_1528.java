// Stand-in for Minecraft's WitherBoss (class_1528), not the game.
package net.minecraft;

public class class_1528 extends class_1588 {
}
