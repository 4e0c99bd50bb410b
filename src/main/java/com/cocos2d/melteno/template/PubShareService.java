package com.cocos2d.melteno.template;

/**
 * Holds the game handler: the game's calls into the app go to it.
 */
public class PubShareService {
    private static PubShareService sInstance;

    private GameBaseHandlerInterface mGameHandler;

    public static synchronized PubShareService getInstance() {
        if (sInstance == null) {
            sInstance = new PubShareService();
        }
        return sInstance;
    }

    public void setGameHandler(GameBaseHandlerInterface handler) {
        mGameHandler = handler;
    }
}
