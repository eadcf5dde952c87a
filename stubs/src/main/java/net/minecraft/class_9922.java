// Stand-in for Minecraft's GraphicsResourceAllocator (class_9922), not the game.
package net.minecraft;

public class class_9922 {
}
