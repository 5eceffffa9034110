// Stand-in for the Alibaba SDK's InitWaitTask: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.task;

public abstract class InitWaitTask {

    /** Init is done at once in the stand-in, so the work runs right away. */
    public void execute() {
        doWhenInitOK();
    }

    protected abstract void doWhenInitOK();
}
