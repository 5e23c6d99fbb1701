// Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage: a push message and its
// extra key/value pairs.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
