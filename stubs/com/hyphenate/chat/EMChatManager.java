// Stand-in for the Hyphenate IM SDK, which is not served: the IM server can't be had, so sent messages
// only go into the conversations kept in memory on this device.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    EMChatManager() {
    }

    public void loadAllConversations() {
    }

    public synchronized void sendMessage(EMMessage message) {
        EMConversation c = conversations.get(message.getTo());
        if (c == null) {
            c = new EMConversation(message.getTo());
            conversations.put(message.getTo(), c);
        }
        c.appendMessage(message);
    }

    /** The conversation with username, or null when there is none. */
    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }
}
