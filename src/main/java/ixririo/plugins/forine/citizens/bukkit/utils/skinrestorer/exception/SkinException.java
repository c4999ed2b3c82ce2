/*
 * Checked error for a failed skin fetch, with an optional cause.
 */
package ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer.exception;

public class SkinException extends Exception {

	public SkinException(String message) {
		super(message);
	}

	public SkinException(String message, Throwable cause) {
		super(message, cause);
	}

}
