/*
 * Reads reward amounts from a JSON object stored under the rewardConfig key, or from a built-in
 * JSON when nothing is stored. Every getter re-reads and re-parses the JSON on each call, then
 * picks one field. A parse failure, a missing field or a non-numeric value falls into the catch,
 * which returns a hard-coded number instead.
 */
package app.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 任务奖励配置工具类
 * 用于获取云端配置的任务奖励值
 */
public class RewardConfig {
    
    /**
     * 获取完整的奖励配置JSON字符串
     */
    public static String getRewardConfigJson() {
        // The built-in JSON holds all six fields, so the catch branches run only for a stored
        // value that is malformed, lacks a field or holds a non-numeric one.
        return AppConfigManager.getInstance().getConfig("rewardConfig", 
            "{\"pay_first\":500,\"pay_multiple\":800,\"sz_create_normal\":2,\"sz_create_additional\":5,\"memory_normal\":5,\"recommend_normal\":500}");
    }
    
    /**
     * 获取付费奖励秒针值（0 为首次，其余为多次）
     * @return 秒针数量
     */
    public static int getPayAmount(int payNum) {
        String configJson = getRewardConfigJson();
        try {
            JsonObject config = new JsonParser().parse(configJson).getAsJsonObject();
            // A payNum of 0 reads pay_first; any other value, negatives included, reads
            // pay_multiple.
            if (payNum==0)
                return config.get("pay_first").getAsInt();
            else
                return config.get("pay_multiple").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            if (payNum==0)
                return 50; // 兜底默认值
            else
                return 100;
        }
    }

    /**
     * 获取创建日记奖励秒针值（0 为普通，其余为额外）
     * @return 秒针数量
     */
    public static int getSzCreateCount(int szCreateFirstDay) {
        String configJson = getRewardConfigJson();
        try {
            JsonObject config = new JsonParser().parse(configJson).getAsJsonObject();
            // A value of 0 reads sz_create_normal; any other value reads sz_create_additional.
            if (szCreateFirstDay==0)
                return config.get("sz_create_normal").getAsInt();
            else
                return config.get("sz_create_additional").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            if (szCreateFirstDay==0)
                return 2; // 兜底默认值
            else
                return 5;
        }
    }
    
    /**
     * 获取记忆正常日记奖励秒针值
     * @return 秒针数量
     */
    public static int getMemoryNormal() {
        String configJson = getRewardConfigJson();
        try {
            JsonObject config = new JsonParser().parse(configJson).getAsJsonObject();
            // Gson returns null for an absent member, so getAsInt throws NullPointerException and
            // the catch returns 5.
            return config.get("memory_normal").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            return 5; // 兜底默认值
        }
    }
    
    /**
     * 获取推荐正常日记奖励秒针值
     * @return 秒针数量
     */
    public static int getRecommendNormal() {
        String configJson = getRewardConfigJson();
        try {
            JsonObject config = new JsonParser().parse(configJson).getAsJsonObject();
            return config.get("recommend_normal").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            return 100; // 兜底默认值
        }
    }
}
