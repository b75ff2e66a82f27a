/*
 * Handles the showCharactersRest action. After the base handler runs, it reads time, forceRest,
 * clientInfo, accessToken and appId from the request and hands them to CharacterRestPao.showRest.
 * It then replies success as soon as that call returns, without checking its outcome.
 */
package com.jalnoren.bbmodule.system.route.actions;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.CharacterRestPao;

/**
 * 描述：和角色休息相关的路由
 */
public class CharacterRestRouteHandler extends RouteHandler {

    public CharacterRestRouteHandler(String module) {
        super(module);
    }

    @Override
    public void handle(RouteRequest request) {
        super.handle(request);
        switch (request.action) {
            case "showCharactersRest":
                showCharactersRest();
                break;
        }
    }

    public void showCharactersRest() {
        // The -1 and false given as fallbacks reach showRest unchecked, and nothing here rejects a
        // missing time.
        int time = getInt("time", -1);
        boolean forceRest = getBoolean("forceRest", false);
        String clientInfo = getString("clientInfo");
        String accessToken = getString("accessToken");
        String appId = getString("appId");
        CharacterRestPao.showRest(time, forceRest, clientInfo, accessToken, appId);
        reply(RouteResult.success());
    }
}
