/*
 * A callback with one method that receives the byte value of setting 16.
 */
package unnamed;

/**
 * A view that follows setting 16 when the settings are applied.
 */
public interface SettingsView {

	void applySetting(byte value);
}
