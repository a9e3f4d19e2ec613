/*
 * An unchanging value giving where the home page opens: a width, an x and y position, and whether
 * it shows at the left. toString prints all four fields, for logging.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：HomePager 悬浮球打开首页时的位置
 */
public class HomePager {

    private int width;
    private int x;
    private int y;
    private boolean showAtLeft;

    public HomePager(int width, int x, int y, boolean showAtLeft) {
        this.width = width;
        this.x = x;
        this.y = y;
        this.showAtLeft = showAtLeft;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isShowAtLeft() {
        return showAtLeft;
    }

    @Override
    public String toString() {
        return "HomePager{width=" + width + ", x=" + x + ", y=" + y + ", showAtLeft=" + showAtLeft + "}";
    }
}
