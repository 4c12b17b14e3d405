/*
 * Parses a JSON array into a List of ImagePathBean. The anonymous TypeToken keeps the generic
 * element type, so Gson builds beans rather than maps.
 */
package app.dialog2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmevik.module_main.bean.ImagePathBean;

import java.util.List;

public class ImagePathParser {

    public static List<ImagePathBean> parseImagePaths(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ImagePathBean>>() {
        }.getType());
    }
}
