// Stand-in for Minecraft's LightningBolt (class_1538), not the game.
package net.minecraft;

public class class_1538 extends class_1297 {
}
