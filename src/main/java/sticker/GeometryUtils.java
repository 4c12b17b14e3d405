/*
 * Static distance, angle and point-rotation helpers, with angles in degrees and screen coordinates
 * where y grows downward.
 */
package sticker;

import android.graphics.PointF;

/**
 * 几何数学计算工具
 */
public class GeometryUtils {

    /**
     * 计算两点之间的距离
     */
    public static float distance(PointF p1, PointF p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 计算两点之间角度（-180 到 180 度）
     */
    public static float angleBetween(float endX, float endY, float startX, float startY) {
        // Gives the direction from end to start through atan2, in the range -180 to 180. A start
        // directly right of the end gives 0.
        float dx = startX - endX;
        float dy = startY - endY;
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * 计算两点相对于旋转中心的旋转角度（以角度为单位）
     */
    public static float rotationAngle(float centerX, float centerY, float x1, float y1) {
        double dx = x1 - centerX;
        double dy = y1 - centerY;
        // atan2(dx, -dy) measures from straight up and increases clockwise on screen. A point
        // right of the center gives 90, and a point above it gives 0.
        return (float) Math.toDegrees(Math.atan2(dx, -dy));
    }

    /**
     * 计算点(x0, y0)绕中心点(x, y)的旋转结果
     * @param x 中心点x坐标
     * @param y 中心点y坐标
     * @param x0 原始x坐标
     * @param y0 原始y坐标
     * @param angle 旋转角度（度）
     * @return 旋转后的坐标
     */
    public static PointF rotatePointAround(float x, float y, float x0, float y0, float angle) {
        PointF rotatePoint = new PointF();
        double dx = x0 - x;
        double radians = angle * Math.PI / 180;
        double dy = y0 - y;

        // Standard rotation by angle: with center (0,0), point (1,0) and 90 degrees the result is
        // (0,1).
        rotatePoint.set((float) (x + Math.cos(radians) * dx - Math.sin(radians) * dy),
                (float) (y + dx * Math.sin(radians) + dy * Math.cos(radians)));
        return rotatePoint;
    }

    public static PointF rotatePoint(float centerX, float centerY, float x, float y, float angle) {
        PointF rotatePoint = new PointF();

        // Rotates by the negative angle, the opposite way to rotatePointAround: with center (0,0),
        // point (1,0) and 90 degrees the result is (0,-1).
        rotatePoint.set(   (float) (centerX + (x-centerX) * Math.cos(Math.PI* angle/180)+(y - centerY)*Math.sin(Math.PI * angle / 180)),
               (float) (centerY+(centerX - x)*Math.sin(Math.PI* angle/180) - (centerY-y)*Math.cos(Math.PI*angle/180)));
        return rotatePoint;
    }
}
