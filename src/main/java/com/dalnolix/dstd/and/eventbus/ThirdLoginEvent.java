/*
 * Holds third-party login token data in a public, mutable field for passing as an event.
 */
package com.dalnolix.dstd.and.eventbus;

import com.dalnolix.dstd.and.model.OtherLgTokenData;

/**
 * 类说明，第三方登录事件
 */

public class ThirdLoginEvent {
    public OtherLgTokenData data;

    public ThirdLoginEvent(){

    }
    public ThirdLoginEvent(OtherLgTokenData data){
        this.data = data;
    }

}
