// Stand-in for the AiYin printer SDK's print callback, which can't be had: the member the tree's
// DecorationElement and ResponseReader call.
package com.ralbetor.sdk;

public interface PrintCallback {
    void onError();
}
