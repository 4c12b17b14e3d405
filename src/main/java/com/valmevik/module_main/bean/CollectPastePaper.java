/*
 * Pairs an item type with a position; the no-arg constructor leaves both 0.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class CollectPastePaper  implements Serializable {

    private int itemType;
    private int position;

    public CollectPastePaper(){

    }

    public CollectPastePaper(int itemType, int position){
        this.itemType=itemType;
        this.position=position;
    }



    public int getItemType() {
        return itemType;
    }

    public int getPosition() {
        return position;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
