package com.rennonex.optimization;

/**
 * The mode in force for the current frame. OFF while the mod is disabled.
 */
public enum OptimizationMode {
	OFF("Off"),
	LOW("Low"),
	MEDIUM("Medium"),
	HIGH("High"),
	TURBO("Turbo");

	private final String displayName;

	OptimizationMode(String displayName) {
		this.displayName = displayName;
	}

	public String displayName() {
		return this.displayName;
	}
}
