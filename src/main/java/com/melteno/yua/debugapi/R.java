package com.melteno.yua.debugapi;

public final class R {
    private R() {
    }
}
