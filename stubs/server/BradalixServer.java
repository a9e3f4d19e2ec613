package server;

import java.util.Map;

/**
 * Stand-in for the second SDK's (com.bradalix.sdk) service, for the launcher and the tests.
 */
public class BradalixServer extends StandInServer {
    @Override
    protected String answer(String path, Map<String, String> fields) {
        return "{\"code\":404,\"msg\":\"unknown api\",\"data\":null}";
    }
}
