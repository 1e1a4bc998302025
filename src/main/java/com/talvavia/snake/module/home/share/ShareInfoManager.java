/*
 * Singleton holding the user's share info; it is loaded from a local cache file when first created
 * and refreshed from the server on request. getServerShareInfo sends the cached share code, or an
 * empty code when nothing is cached, and on success writes the raw JSON to the cache before
 * replacing the in-memory copy and passing the reply on. getUserShareInfo returns the in-memory
 * copy, which stays null until a local parse or a server call succeeds.
 */
package com.talvavia.snake.module.home.share;

import com.talvavia.snake.base.BaseManager;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.talvavia.snake.module.net.handler.ShareInfoHandler;

/**
 * 分享信息管理类
 */
public class ShareInfoManager extends BaseManager {
    //本地分享信息数据
    private UserShareInfo mUserShareInfo;


    /**
     * Created on the first call, and the constructor reads the cache file at that moment.
     */
    public static ShareInfoManager getInstance() {
        if(instance == null){
            instance = new ShareInfoManager();
        }
        return instance;
    }
    private static ShareInfoManager instance;

    private ShareInfoManager(){
        initLocalData();
    }

    public void getServerShareInfo(final ShareInfoHandler.ShareInfoCallback callback){
        // Stays empty when no info has been cached or loaded yet.
        String code = "";
        if (mUserShareInfo != null){
            code = mUserShareInfo.share_code;
        }

        HttpUtil.getShareInfo(code, new ShareInfoHandler.ShareInfoCallback() {

            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
            }

            @Override
            public void onSuccess(String jsonString, UserShareInfo userShareInfo) {
                //保存
                save2File(jsonString);
                // The raw reply has just been written to the cache file, so a later initLocalData
                // parses the same data that is kept here.
                mUserShareInfo = userShareInfo;
                callback.onSuccess(jsonString, userShareInfo);
            }
        });

    }

    public UserShareInfo getUserShareInfo(){
        return mUserShareInfo;
    }

    /**
     * 获取文件目录
     */
    @Override
    public String getCacheFilePath(){
        return "share_info.a";
    }

    /**
     * 初始化用户本地
     */
    @Override
    public void initLocalData(){
        // Parse failures are ignored, which leaves mUserShareInfo null.
        ShareInfoHandler.parseShareInfo(getLocalJson(), new ShareInfoHandler.ShareInfoCallback() {
            @Override
            public void onFail(String errMsg) {
            }

            @Override
            public void onSuccess(String jsonString, UserShareInfo userShareInfo) {
                mUserShareInfo = userShareInfo;
            }
        });
    }


}
