package com.zennerix.ad.network;

import com.zennerix.ad.model.BxmGameModel;
import com.zennerix.ad.model.ResponseData;

import f.ad;

import h.c.o;

public interface ApiService {

    @o(a = "video-report/equipment")
    h.b_2<ResponseData<Object>> reportEquipment(
            @h.c.a_2 ad body);


    @o(a = "usermedia/login")
    h.b_2<ResponseData<BxmGameModel>> login(
            @h.c.a_2 ad body);


    @o(a = "sdk/reportError")
    h.b_2<ResponseData<String>> reportError(
            @h.c.a_2 ad body);
}
