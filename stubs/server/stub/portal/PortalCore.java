// The portal stand-in's app-start and login transactions (version check, login, captcha, phone binding, mobile info, logout).
package stub.portal;

import com.brinevik.mbank.util.security.DigestUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Data: [core.version], [core.users], [core.phones]; tokens go to [core.tokens]. */
public final class PortalCore {

    private static final SecureRandom random = new SecureRandom();

    /** The code the last captcha image shows (what the user reads off the screen). */
    public static volatile String lastCaptcha;

    public static void install() {
        PortalServer.register("loginService/executeVersionCheck", PortalCore::versionCheck);
        PortalServer.register("phoneLoginService/getBindInfo", PortalCore::bindInfo);
        PortalServer.register("loginService/getCaptchaStatus", PortalCore::captchaStatus);
        PortalServer.register("loginService/executeLogin", PortalCore::login);
        PortalServer.register("loginService/executeMobileInfo", PortalCore::mobileInfo);
        PortalServer.register("loginService/executeLogout", call -> {
            Map<String, Object> s = call.session(false);
            if (s != null) {
                s.remove("user");
            }
            return null;
        });
        PortalServer.registerPath("CaptchaServlet", ex -> {
            String code = captchaCode();
            lastCaptcha = code;
            PortalServer.session(ex).put("captcha", code);
            PortalServer.send(ex, 200, "image/png", captchaImage(code));
        });
    }

    static Object versionCheck(PortalServer.Call call) {
        PortalData d = PortalServer.data();
        String client = call.param("CLIENT_VES");
        String latest = d.value("core.version", "latest");
        String need = compare(client, d.value("core.version", "minimum")) < 0 ? "2"
                : compare(client, latest) < 0 ? "1" : "0";
        Map<String, String> vo = new LinkedHashMap<>();
        vo.put("IS_NEED_UPD", need);
        vo.put("AVC_VER_NO", latest);
        vo.put("VER_DESC", d.value("core.version", "desc"));
        vo.put("VER_URL", d.value("core.version", "url"));
        return Collections.singletonMap("result", Collections.singletonList(vo));
    }

    /** Dotted versions compared number by number ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static Object bindInfo(PortalServer.Call call) throws PortalServer.Refusal {
        String phone = call.param("PHONE");
        String teller = phone == null ? null : PortalServer.data().value("core.phones", phone);
        if (teller == null) {
            throw new PortalServer.Refusal("该手机号未开通手机银行");
        }
        Map<String, String> vo = new LinkedHashMap<>();
        vo.put("CUST_NO", teller);
        vo.put("telPhone", phone);
        vo.put("CUST_CODE", teller);
        return Collections.singletonMap("result", Collections.singletonList(vo));
    }

    static Object captchaStatus(PortalServer.Call call) {
        Map<String, Object> s = call.session(false);
        Object expected = s == null ? null : s.get("captcha");
        boolean ok = expected != null && String.valueOf(expected).equalsIgnoreCase(String.valueOf(call.param("CAPTCHA")));
        if (!ok) {
            call.message = "验证码错误，请重新输入";
        }
        return Collections.singletonMap("validateResult", ok);
    }

    static Object login(PortalServer.Call call) throws PortalServer.Refusal {
        String gyh = call.param("GYH");
        Map<String, String> user = gyh == null ? null : PortalServer.data().row("core.users", gyh);
        if (user == null) {
            throw new PortalServer.Refusal("柜员号不存在");
        }
        String type = call.param("LOGIN_TYPE");
        if ("PWD".equals(type)) {
            String expected;
            try {
                expected = DigestUtil.digest(user.get("PASSWORD") + "{dhjdfu34i34u34-zmew8732dfhjd-" + gyh + "dfhjdf8347sdhxcye-ehjcbeww34}");
            } catch (Exception e) {
                throw new PortalServer.Refusal(e.toString());
            }
            if (!expected.equals(call.param("GYMM"))) {
                throw new PortalServer.Refusal("柜员号或密码错误");
            }
        } else if (!"FGR".equals(type)) {
            throw new PortalServer.Refusal("不支持的登录方式");
        }
        if (call.param("CAPTCHA") != null) {
            Map<String, Object> s = call.session(false);
            if (s == null || !String.valueOf(call.param("CAPTCHA")).equalsIgnoreCase(String.valueOf(s.get("captcha")))) {
                throw new PortalServer.Refusal("验证码错误，请重新输入");
            }
        }
        call.session(true).put("user", gyh);
        Map<String, String> info = new LinkedHashMap<>(user);
        info.remove("PASSWORD");
        info.put("CUST_CODE", gyh);
        info.put("LOGIN_TYPE", type);
        return info;
    }

    static Object mobileInfo(PortalServer.Call call) throws PortalServer.Refusal {
        Map<String, Object> s = call.session(false);
        if (s == null || s.get("user") == null) {
            throw new PortalServer.Refusal("会话已超时，请重新登录");
        }
        PortalServer.data().put("core.tokens", String.valueOf(call.param("TELLER_NO")), String.valueOf(call.param("ET_NUMBER")));
        return null;
    }

    static String captchaCode() {
        String chars = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static byte[] captchaImage(String code) throws java.io.IOException {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 12, 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
