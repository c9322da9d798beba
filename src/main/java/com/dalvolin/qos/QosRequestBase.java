/*
 * Base for QoS HTTP requests. It keeps the originating QosRequest as context, whose id subclasses
 * put into their results. Subclasses supply the operation, HTTP method, body, pre-request
 * preparation and reply parsing.
 */
package com.dalvolin.qos;

import com.dalvolin.a.netrequest.HttpMethod;
import com.dalvolin.a.netrequest.HttpResponse;

import java.io.IOException;

public abstract class QosRequestBase {

    public final QosRequest context;

    /**
     * 构造函数
     */
    protected QosRequestBase(QosRequest requester) {
        this.context = requester;
    }

    abstract QosOperation getAction();

    abstract HttpMethod getHttpMethod();

    String getPath() {
        // Default path. Subclasses may override it.
        return "/api/app/v2/qos/";
    }

    abstract String getBody() throws IOException;

    /**
     * 子类在此做请求前的准备动作
     */
    abstract void prepare();

    /**
     * 根据参数(服务器应答)创建Qos操作结果
     */
    abstract QosResult parseResponse(HttpResponse response) throws IOException;
}
