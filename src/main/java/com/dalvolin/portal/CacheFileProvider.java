package com.dalvolin.portal;

import com.dalvolin.a.netrequest.HttpOptions;

import java.io.File;
import java.io.InputStream;

/**
 * 缓存文件提供者
 */
public interface CacheFileProvider {

    /**
     * 通过指定的文件名，返回一个本地文件对象。此文件名用于作为缓存文件使用
     *
     * @param fileName 文件名
     */
    File getFile(String fileName);

    /**
     * 打开一个不包含缓存文件的数据输入流
     */
    InputStream openInputStream();

    /**
     * 返回一个网络配置对象
     */
    HttpOptions getNetworkConfig();
}
