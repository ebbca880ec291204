/*
 * Groups the login contract types. The nested view interface declares no methods.
 */
package com.brinelia.gkqproject.contract;

/**
 * 登录
 */
public interface LoginContract {

    interface view {
    }
}
