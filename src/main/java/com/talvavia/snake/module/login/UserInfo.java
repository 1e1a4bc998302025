/*
 * Holds the user profile that Gson fills from the server's user JSON, so field names must match
 * its keys. A gender other than 1 or 2 makes both isMale and isFemale false.
 */
package com.talvavia.snake.module.login;

public class UserInfo {
    public String nickname;
    public String avatar;
    public int coin;
    public int age;
    // 1 男, 2 女
    public int gender;
    // 上次修改昵称的时间(秒)
    public long nickname_update_time;
    // 0 游客, 1 微信, 2 QQ
    public int login_type;

    public boolean isMale() {
        return gender == 1;
    }

    public boolean isFemale() {
        return gender == 2;
    }
}
