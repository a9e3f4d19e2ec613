package server;

import java.util.Map;

/**
 * Stand-in for the overseas SDK's (com.bratevio.sdk) account and pay service, for the launcher and
 * the tests.
 */
public class BratevioServer extends StandInServer {
    @Override
    protected String answer(String path, Map<String, String> fields) {
        return "{\"state\":{\"code\":0,\"msg\":\"unknown service\"},\"data\":{}}";
    }
}
