// Stand-in for the uni-app host's callback: the host hands one in, and it carries the answer to the page.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /**
     * The uni-app callback also has invokeAndKeepAlive, which this lacks.
     */
    void invoke(Object data);
}
