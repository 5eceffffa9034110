// Stand-in for the Xiaomi push SDK's LoggerInterface: not the real SDK; lets the app's code run.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
