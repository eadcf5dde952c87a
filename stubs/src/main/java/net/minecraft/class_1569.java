// Stand-in for Minecraft's Enemy (class_1569), not the game.
package net.minecraft;

public interface class_1569 {
}
