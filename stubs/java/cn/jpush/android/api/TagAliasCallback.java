// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api, the JPush push SDK, not served by
// Maven Central).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode 0 is success; alias and tags are the ones the call set. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
