/*
 * Caches Typeface objects by name in one shared map. loadAllFonts fills the map with the bundled
 * asset font and each font file in the font directory. loadFont adds single fonts on demand, and
 * getFont looks them up with the bundled font as fallback. Fonts that fail to load are skipped
 * without any error being reported.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.util.FileStorage;
import app.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FontManager {
    public Map<String, Typeface> fonts = new HashMap();
    public static FontManager instance;

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores an empty name or path and never replaces a cached entry. A changed file under the
     * same name is not reloaded until removeFont drops the old entry.
     */
    public void loadFont(String fontName, String fontPath) {
        if (!(TextUtils.isEmpty(fontName) || TextUtils.isEmpty(fontPath))) {
            if (!this.fonts.containsKey(fontName)) {
                try {
                    this.fonts.put(fontName, Typeface.createFromFile(fontPath));
                } catch (Exception e) {
                }
            }
        }
    }

    public boolean hasFont(String fontName) {
        return this.fonts.containsKey(fontName);
    }

    public Typeface getFont(String fontName) {
        if (this.fonts.containsKey(fontName)) {
            return this.fonts.get(fontName);
        }
        // Unknown names fall back to the bundled font. That font is only present after
        // loadAllFonts has run, so before then the lookup returns null.
        return this.fonts.get("Aa喵不可言.ttf");
    }

    public void loadAllFonts(Context context) {
        Logger.error("字体加载开始时间:" + System.currentTimeMillis());
        File file = new File(FileStorage.getFontDir());
        // Registered first under its file name. put overwrites, so a file with the same name in
        // the font directory would replace it.
        this.fonts.put("Aa喵不可言.ttf", Typeface.createFromAsset(context.getAssets(), "fonts/Aa喵不可言.ttf"));
        if (file.exists() && file.isDirectory() && file.listFiles() != null) {
            for (File fontFile : file.listFiles()) {
                // Skips anything that isn't a regular file and any name ending in ".temp". Each
                // font is keyed by its full file name, extension included.
                if (fontFile.exists() && fontFile.isFile() && !fontFile.getName().endsWith(".temp")) {
                    try {
                        this.fonts.put(fontFile.getName(), Typeface.createFromFile(fontFile));
                    } catch (Exception e) {
                    }
                }
            }
        }
        System.out.println("App 字体加载完成!");
        Logger.error("字体加载结束时间:" + System.currentTimeMillis());
    }

    public void removeFont(String fontName) {
        this.fonts.remove(fontName);
    }
}
