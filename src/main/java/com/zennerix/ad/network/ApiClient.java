package com.zennerix.ad.network;

import f.z;

import h.s;

import java.util.concurrent.TimeUnit;

/**
 * 接口管理类
 */

public class ApiClient {

    private static ApiService service;
    private static z httpClient;

    /**
     * 获取接口管理实例
     * @return
     */
    public static ApiService getService() {
        initService();
        return service;
    }
    /**
     * 初始化okHttp信息
     * */
    private static void buildHttpClient () {

        if (httpClient != null) return;

        // 打印调式信息
        f.b.a_2 logging = new f.b.a_2().a(f.b.a_2.a_3.BODY); // Level.BODY: 打印请求和响应的行，头和对象

        // 创建 OKHttpClient
        z.a_2 httpClientBuilder = new z()
                .B()
                .c(10, TimeUnit.SECONDS) // 设置 连接、写和读取的超时时间,
                .d(20, TimeUnit.SECONDS)
                .b(10, TimeUnit.SECONDS)
                .a(new JsonContentTypeInterceptor()) // 默认 application/json
                .a(logging)
                .b(new FormContentTypeInterceptor());

        httpClient = httpClientBuilder.c();
    }

    /**
     * retrofit初始化
     * */
    private static void initService () {

        buildHttpClient(); // 初始化okhttp
        service = null;
        service = new s.a_2()

                .a("http://service.example/")
                .a(h.b.b.c_2.a())
                .a(h.b.a.a_2.a())
                .a(httpClient)
                .c()
                .a(ApiService.class);
    }

}
