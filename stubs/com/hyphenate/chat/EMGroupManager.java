// Stand-in for the Hyphenate IM SDK, which is not served: groups (the app has none).
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
