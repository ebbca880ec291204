package com.brinelia.gkqproject.configs;

/**
 * 运行时配置
 */
public class AppConfigs {

    /**
     * 图形验证码的校验密钥，由获取图形验证码的响应头 X-Verification 给出
     */
    public static String verification;
}
