package org.almetia.studio.common.ui.resource;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Shares SWT fonts: each font is created once per name, height and style and then handed out
 * again. The fonts are disposed together with the display; callers must not dispose them.
 * Use from the UI thread.
 */
public class SWTResourceManager {
	private static final Map<String, Font> FONTS = new HashMap<>();

	/**
	 * @param name font name, e.g. "Consolas"
	 * @param height height in points
	 * @param style SWT.NORMAL, SWT.BOLD, SWT.ITALIC or a combination
	 * @return the shared font
	 */
	public static Font getFont(String name, int height, int style) {
		// Example key: "Consolas|10|1" for 10-point SWT.BOLD, since SWT.BOLD is 1.
		String key = name + '|' + height + '|' + style;
		Font font = FONTS.get(key);
		if (font == null || font.isDisposed()) {
			Display display = Display.getDefault();
			// The hook is registered only while the map is empty, once per fill of the cache.
			// After disposeFonts clears it, the next font registers the hook again.
			if (FONTS.isEmpty()) {
				display.disposeExec(SWTResourceManager::disposeFonts);
			}
			font = new Font(display, new FontData(name, height, style));
			FONTS.put(key, font);
		}
		return font;
	}

	private static void disposeFonts() {
		for (Font font : FONTS.values()) {
			font.dispose();
		}
		FONTS.clear();
	}
}
