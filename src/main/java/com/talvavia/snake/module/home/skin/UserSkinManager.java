/*
 * Singleton keeping the ids of the skins the user owns; they are loaded from a cache file when it
 * is first created, replaced by server refreshes, and extended after a purchase. getUserSkinInfos
 * maps those ids to the SkinConfig entries from ConfigManager for display. A server refresh writes
 * the raw JSON through save2File and then replaces the id list. buySkin appends the id locally
 * once the purchase call succeeds, then starts a refresh with no callback.
 */
package com.talvavia.snake.module.home.skin;

import com.talvavia.snake.base.BaseManager;
import com.talvavia.snake.helper.config.ConfigManager;
import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.CommonHandler;
import com.talvavia.snake.module.net.handler.SkinHandler;

import java.util.ArrayList;

public class UserSkinManager extends BaseManager {
    private static UserSkinManager instance;

    //用户拥有的所有的皮肤id
    private ArrayList<Integer> mSkinIds=new ArrayList<>();


    public static UserSkinManager getInstance(){
        if(instance==null){
            instance=new UserSkinManager();
        }
        return instance;
    }

    private UserSkinManager(){
        initLocalData();
    }

    @Override
    public String getCacheFilePath(){
        return "skin.a";
    }

    @Override
    public void initLocalData(){
        // A parse failure is ignored and leaves the id list as it was, empty at construction.
        SkinHandler.parseSkinInfo(getLocalJson(), new SkinHandler.SkinCallback() {
            @Override
            public void onFail(String errcode) {
            }

            @Override
            public void onSuccess(String jsonString, ArrayList<Integer> list) {
                mSkinIds.clear();
                mSkinIds.addAll(list);
            }
        });
    }

    //获取最新服务器数据,并更新本地
    public void getServerSkin(final UserSkinCallback callback){
        // The callback may be null, as buySkin passes, in which case only the cache and the id
        // list are updated.
        HttpUtil.getSkinInfo(new SkinHandler.SkinCallback() {
            @Override
            public void onFail(String errcode) {
                if(callback!=null){
                    callback.onFail(errcode);
                }
            }

            @Override
            public void onSuccess(String jsonString, ArrayList<Integer> skinIds) {
                save2File(jsonString);
                // Replaces the list rather than merging it, so the server's set is authoritative.
                mSkinIds.clear();
                mSkinIds.addAll(skinIds);

                if(callback!=null){
                    callback.onGetUserSkins(getUserSkinInfos());
                }
            }
        });
    }


    public void buySkin(final SkinConfig skinConfig,final CommonHandler.CommonCallback callback){
        HttpUtil.buySkin(skinConfig.skin_id, new CommonHandler.CommonCallback() {
            @Override
            public void onFail(String jsonString) {
                if(callback!=null){
                    callback.onFail(jsonString);
                }
            }

            @Override
            public void onSuccess() {
                // Added locally so callers see the skin as owned at once; the refresh below then
                // replaces the whole list with the server's ids.
                mSkinIds.add(skinConfig.skin_id);

                if(callback!=null){
                    callback.onSuccess();
                }
                    // A null callback means this refresh reports nothing back to the caller.
                    getServerSkin(null);
            }
        });
    }



    //获取用户拥有的皮肤信息
    public ArrayList<SkinConfig> getUserSkinInfos(){
        // Order follows mSkinIds, ids with no catalogue entry are skipped, and repeated ids give
        // repeated entries; for example ids [3, 7, 3] against a catalogue holding 3 and 5 give
        // [skin 3, skin 3].
        ArrayList<SkinConfig> skinConfigArrayList=new ArrayList<>();
        ArrayList<SkinConfig> allSkins=ConfigManager.getInstance().getAllSkins();

        for(int skinId:mSkinIds){
            for(SkinConfig skinConfig:allSkins){
                if(skinConfig.skin_id==skinId){
                    skinConfigArrayList.add(skinConfig);
                    break;
                }
            }
        }

        return skinConfigArrayList;
    }

    /**
     * True only when the URL equals some catalogue skin's headimgurl exactly; a null argument
     * matches nothing, because equals(null) returns false.
     */
    public boolean isSystemAvatar(String headImgUrl){
        for(SkinConfig skinConfig:ConfigManager.getInstance().getAllSkins()){
            if(skinConfig.headimgurl.equals(headImgUrl)){
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the ids in memory only; nothing is written to the cache file here.
     */
    public void setSkinIds(ArrayList<Integer> list){
        mSkinIds.clear();
        mSkinIds.addAll(list);
    }


    /**
     * Receives the owned skins as SkinConfig entries, already mapped through getUserSkinInfos, or
     * the failure message.
     */
    public interface UserSkinCallback{
        public void onGetUserSkins(ArrayList<SkinConfig> skinConfigArrayList);
        public void onFail(String errMsg);
    }
}
