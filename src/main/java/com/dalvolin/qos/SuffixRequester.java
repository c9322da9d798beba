/*
 * Base for requesters that append a fixed suffix to the inherited request path and need no prepare
 * step.
 */
package com.dalvolin.qos;

/**
 * 在基础路径后附加后缀的请求器基类
 */
abstract class SuffixRequester extends QosRequestBase {

    public final String suffix;


    protected SuffixRequester(QosRequest request, String suffix) {
        super(request);
        this.suffix = suffix;
    }

    @Override
    final String getPath() {
        return super.getPath() + suffix;
    }

    @Override
    void prepare() {
        // Do nothing
    }


}
