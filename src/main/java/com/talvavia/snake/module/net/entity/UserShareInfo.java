/*
 * Gson target for share info, so field names must match the server's JSON keys exactly.
 */
package com.talvavia.snake.module.net.entity;

/**
 * 用户分享信息
 */
public class UserShareInfo {
    public String share_link;
    public String share_code;
    public int today_reward;
    public int total_reward;
    // 分享的标题, 描述和图片
    public String share_title;
    public String share_desc;
    public String share_image;
}
