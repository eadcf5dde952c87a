// Stand-in for Minecraft's HitResult (class_239), not the game.
package net.minecraft;

public class class_239 {
}
