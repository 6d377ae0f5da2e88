package com.mobile.Easy7.util;

/**
 * 左边菜单的一项：类型（SlidingMenuUtil 的常量）和是否显示
 * 由 SlidingMenuUtil 用 Gson 存取
 */
public class Menu {

    private int type;
    private boolean select;

    public Menu() {
    }

    public Menu(int type, boolean select) {
        this.type = type;
        this.select = select;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
