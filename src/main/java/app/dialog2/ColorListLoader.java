/*
 * Loads a JSON array of colour strings from the asset "color.json" into a list held by a shared
 * instance. Callers run loadColors with a context and then read the same live list through
 * getColors.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 颜色列表加载器
 */
public class ColorListLoader {

    public static ColorListLoader instance;
    public List<String> colors = new ArrayList<>();

    public static ColorListLoader getInstance() {
        if (instance == null) {
            synchronized (ColorListLoader.class) {
                if (instance == null) {
                    instance = new ColorListLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Joins lines without separators and returns "" on any IOException, such as a missing asset.
     */
    public final String readAssetText(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager asset = context.getAssets(); // 获得assets资源管理器 
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    asset.open(fileName))); // 使用IO流读取json文件内容 
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return builder.toString();
    }

    public List<String> getColors() {
        return colors;
    }

    /**
     * Gson turns "" into null, so a missing file adds nothing, while malformed JSON throws out of
     * this method. Entries are appended, so a second call duplicates every colour; for example,
     * ["#FF0000","#00FF00"] loaded twice gives four entries.
     */
    public void loadColors(Context context) {
        Gson gson = new Gson();
        String string = readAssetText(context, "color.json");
        List<String> temp = gson.fromJson(string,
                new TypeToken<List<String>>() {
                }.getType());
        if (temp != null) {
            colors.addAll(temp);
        }
    }
}
