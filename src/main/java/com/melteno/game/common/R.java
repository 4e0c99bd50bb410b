package com.melteno.game.common;

public final class R {
    private R() {
    }
}
