/*
 * Stand-in for the character-rest module (not in this source): records each call.
 */
package com.jalnoren.stubs;

import com.jalnoren.plugins.interfaces.ICharacterRest;

public class CharacterRestStub extends StubPlugin implements ICharacterRest {

    @Override
    public void showRest(int time, boolean forceRest, String clientInfo, String accessToken, String appId) {
        record("showRest(" + time + "," + forceRest + "," + clientInfo + "," + accessToken + "," + appId + ")");
    }
}
