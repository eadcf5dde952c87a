// Stand-in for Blaze3D's GpuBufferSlice, not the game.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
