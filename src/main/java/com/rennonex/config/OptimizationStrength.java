package com.rennonex.config;

/**
 * The configured strength. Its level (0 to 3) lines up with the optimization modes LOW to TURBO.
 */
public enum OptimizationStrength {
	LOW(0, "Low"),
	MEDIUM(1, "Medium"),
	HIGH(2, "High"),
	TURBO(3, "Turbo");

	private final int level;
	private final String displayName;

	OptimizationStrength(int level, String displayName) {
		this.level = level;
		this.displayName = displayName;
	}

	public int level() {
		return this.level;
	}

	public String displayName() {
		return this.displayName;
	}
}
