/*
 * Callback delivering an id with a string-to-string map of user data.
 */
package cn.melvarex.kxys.listener;

import java.util.Map;

public interface ThirdLoginListener {
    void getUserData(int id, Map<String, String> map);
}
