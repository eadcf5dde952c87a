/*
 * Holds the mod's shared identifier, display name and logger; the class cannot be instantiated.
 */
package com.rennonex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RennoNex {
	public static final String MOD_ID = "rennonex";
	public static final String DISPLAY_NAME = "RennoNex";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private RennoNex() {
	}
}
