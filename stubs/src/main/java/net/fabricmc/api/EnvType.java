// Stand-in for Fabric Loader's EnvType (not the real Fabric Loader).
package net.fabricmc.api;

public enum EnvType {
	CLIENT
}
