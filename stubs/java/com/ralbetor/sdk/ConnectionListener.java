// Stand-in for the AiYin printer SDK's status listener (com.ralbetor.sdk), which can't be had: the
// members the app implements.
package com.ralbetor.sdk;

public interface ConnectionListener {
    void onOutPaper();

    void onLowVal();

    void onNormal();

    void onPrintFinish();

    void onOverHeat();
}
