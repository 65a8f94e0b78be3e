package com.zennerix.ad.network;

import f.ac;
import f.ae;
import f.w;

import java.io.IOException;

/**
 *@Description 为了调用接口请求头Content-Type：application/json;charset=UTF-8
 */
public class JsonContentTypeInterceptor implements w {

    @Override
    public ae intercept(w.a_2 chain) throws IOException {

        ac.a_2 builder = chain.a().f();
        builder.b("Content-Type", "application/json;charset=UTF-8"); //设置头信息
        ac request = builder.d().f().d();//创建request
        return chain.a(request);
    }
}
