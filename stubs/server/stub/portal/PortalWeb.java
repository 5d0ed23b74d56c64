// The portal stand-in's web-screen transactions: current session, heartbeat, ThirdJs customer number and data methods.
package stub.portal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Data: [web.data] and [web.private] (syscode = the JSON text the method returns); users from [core.users]. */
public final class PortalWeb {

    public static void install() {
        PortalServer.register("loginService/getCurrentSession", PortalWeb::currentSession);
        PortalServer.register("commonService/queryMethod", call -> {
            user(call);
            return null;
        });
        PortalServer.register("thirdCallService/getCustNo", call -> custNo(call, false));
        PortalServer.register("thirdCallService/getCustNoAndPhone", call -> custNo(call, true));
        PortalServer.register("thirdMethodService/getCurrencyMethod", call -> dataMethod(call, "web.data"));
        PortalServer.register("getPrivateDataMethodService/getCurrencyMethod", call -> dataMethod(call, "web.private"));
    }

    /** The signed-in teller of the caller's session. */
    static String user(PortalServer.Call call) throws PortalServer.Refusal {
        Map<String, Object> s = call.session(false);
        if (s == null || s.get("user") == null) {
            throw new PortalServer.Refusal("会话已超时，请重新登录");
        }
        return String.valueOf(s.get("user"));
    }

    static Object currentSession(PortalServer.Call call) throws PortalServer.Refusal {
        String gyh = user(call);
        Map<String, String> info = new LinkedHashMap<>();
        Map<String, String> row = PortalServer.data().row("core.users", gyh);
        info.put("CUST_CODE", gyh);
        info.put("CUST_NAME", row == null ? "" : row.get("CUST_NAME"));
        info.put("ORG_CODE", row == null ? "" : row.get("ORG_CODE"));
        return info;
    }

    static Object custNo(PortalServer.Call call, boolean withPhone) throws PortalServer.Refusal {
        String gyh = user(call);
        Map<String, String> vo = new LinkedHashMap<>();
        vo.put("CUST_CODE", gyh);
        if (withPhone) {
            Map<String, String> row = PortalServer.data().row("core.users", gyh);
            vo.put("telPhone", row == null ? "" : row.get("MOBILENO"));
        }
        return Collections.singletonMap("result", Collections.singletonList(vo));
    }

    static Object dataMethod(PortalServer.Call call, String section) throws PortalServer.Refusal {
        user(call);
        String value = PortalServer.data().value(section, String.valueOf(call.param("syscode")));
        if (value == null) {
            throw new PortalServer.Refusal("未知的系统代码：" + call.param("syscode"));
        }
        return value;
    }
}
