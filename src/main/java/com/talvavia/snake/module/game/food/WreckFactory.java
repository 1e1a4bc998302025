/*
 * Keeps one Wreck per SkinInfo in a HashMap, creating it the first time a snake with that skin
 * adds wreck. drawWrecks, initWreckMesh and reset each walk every Wreck in the map. reset only
 * marks items dead instead of removing them. Later addWrecks calls can then recycle those items,
 * and drawing parks them off-screen until then. Map lookup depends on how SkinInfo implements
 * equals and hashCode.
 */
package com.talvavia.snake.module.game.food;

import com.talvavia.snake.module.game.skin.SkinInfo;
import com.talvavia.snake.module.game.snake.MeshUtil;
import com.talvavia.snake.module.game.snake.SnakeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 尾迹工厂，每种蛇皮肤对应一个尾迹对象
 */
public class WreckFactory {

    private HashMap<SkinInfo, Wreck> wreckMap;
    private MeshUtil meshUtil;

    public WreckFactory(MeshUtil meshUtil) {
        this.wreckMap = new HashMap<>();
        this.meshUtil = meshUtil;
    }


    /**
     * The snake's full bodyInfo.pointArray is sampled by Wreck.addWrecks into this skin's shared
     * Wreck.
     */
    public void addWrecks(SnakeInfo snakeInfo) {
        Wreck wreck = null;
        SkinInfo skinInfo = snakeInfo.skinInfo;
        if (wreckMap.containsKey(skinInfo)) {
            wreck = wreckMap.get(skinInfo);
        } else {
            wreck = new Wreck(skinInfo);
            wreckMap.put(skinInfo, wreck);
        }

        wreck.addWrecks(snakeInfo.bodyInfo.pointArray);
    }

    public void drawWrecks() {
        Iterator<Map.Entry<SkinInfo, Wreck>> iterator = wreckMap.entrySet().iterator();

        Map.Entry<SkinInfo, Wreck> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().drawSelf();
        }
    }

    /**
     * 创建网格信息
     */
    public void initWreckMesh() {
        Iterator<Map.Entry<SkinInfo, Wreck>> iterator = wreckMap.entrySet().iterator();

        Map.Entry<SkinInfo, Wreck> entry;
        Wreck wreck;
        while (iterator.hasNext()) {
            entry = iterator.next();

            wreck = entry.getValue();
            // Each Wreck's whole list, dead items included, is handed to the mesh.
            meshUtil.refreshWreckMesh(wreck.foodInfos);

        }
    }

    /**
     * 重置所有尾迹
     */
    public void reset() {
        Iterator<Map.Entry<SkinInfo, Wreck>> iterator = wreckMap.entrySet().iterator();

        Map.Entry<SkinInfo, Wreck> entry;
        Wreck wreck;
        ArrayList<FoodInfo> list;
        int len;
        FoodInfo item;
        while (iterator.hasNext()) {
            entry = iterator.next();
            wreck = entry.getValue();
            list = wreck.foodInfos;
            len = list.size();
            for (int i = 0; i < len; i++) {
                item = list.get(i);
                // Items stay in the list as dead, so the next addWrecks reuses them through
                // recycleArray.
                item.status = FoodInfo.STATUS_DIE;

            }
        }
    }
}
