// Stand-in for Minecraft's EnderDragon (class_1510), not the game.
package net.minecraft;

public class class_1510 extends class_1309 implements class_1569 {
}
