package com.melteno.ad.mediation.core

sealed class GlobalFlag {

    object A : FlagMap<Any>()

    /**
     * Each property is stored under its own name, such as "isDebug", and reads false until it is
     * set.
     */
    object B : FlagMap<Boolean>() {
        /**
         * 是否使用测试广告
         */
        @JvmStatic
        var isTestAdModel by self(false)

        /**
         * 是否是调试模式
         */
        @JvmStatic
        var isDebug by self(false)
    }

    object F : FlagMap<Float>()

    object I : FlagMap<Int>()

    object L : FlagMap<Long>()

    object S : FlagMap<String>()
}
